/*
 * Base class for nodes with a left and a right operand; each operand may be a plain value or
 * another node. Info propagation and preprocessing handle this node first and then both children.
 * The node counts as constant only when both operands are constant. Equality and hashing combine
 * the superclass result with the two operands. Serialization writes a version int followed by lhs
 * and then rhs, and reading expects exactly that order.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

abstract class BinaryNode
extends NodeImpl
implements Serializable
{	static final long serialVersionUID = 666474366664666644L;
	private	static int getVersionID()
		{return(1);
		}
	private static final int CURRENT_VERSION	= getVersionID();
	/**
	 * An operand may be null, a constant value or a child node; subclasses such as BXor replace
	 * the operands during reduce.
	 */
	protected Object lhs;
	protected Object rhs;
	BinaryNode(Object lhs, Object rhs, int line, int col)
		{super(line,col);
		this.lhs = lhs;
		this.rhs = rhs;
		}
	/**
	 * This form also records the result type and passes it to the NodeImpl constructor, which is
	 * declared to throw ExpressionLexicalException.
	 */
	BinaryNode(Object lhs, Object rhs, Class type, int line, int col)
	throws ExpressionLexicalException
		{super(type,line,col);
		this.lhs = lhs;
		this.rhs = rhs;
		}
	public boolean isConstant()
		{return(NodeImpl.isConstant(lhs) && NodeImpl.isConstant(rhs));
		}
	protected void setInfo(ExpressionInfo info)
		{super.setInfo(info);
		NodeImpl.setInfo(lhs,info);
		NodeImpl.setInfo(rhs,info);
		}
	public void preprocess(ExpressionContext context)
	throws ExpressionException
		{	try {super.preprocess(context);
			// Children are preprocessed with this node's info, after the node itself.
			NodeImpl.preprocess(lhs,context,getInfo());
			NodeImpl.preprocess(rhs,context,getInfo());
			}
		catch (ExpressionException e)
			{e.rethrow(line,col);
			throw e;
			}
		}
	public boolean equals(Object object)
		{if (object instanceof BinaryNode && super.equals(object))
			{BinaryNode bn = (BinaryNode)object;
			Object lhs = this.lhs;
			Object bnlhs = bn.lhs;
			Object rhs = this.rhs;
			Object bnrhs = bn.rhs;
			// A null operand equals only null; otherwise the operand's own equals decides.
			if (lhs == null ? bnlhs != null : !lhs.equals(bnlhs))
				{return(false);
				}
			return(rhs == null ? bnrhs == null : rhs.equals(bnrhs));
			}
		return(false);
		}
	public int hashCode()
		{Object lhs = this.lhs;
		Object rhs = this.rhs;
		int h = super.hashCode();
		if (lhs != null)
			{h ^= lhs.hashCode();
			}
		// XOR is symmetric, so swapping lhs and rhs leaves the hash unchanged; a null operand
		// contributes nothing.
		return(rhs == null ? h : h^rhs.hashCode());
		}
	//	Serializable implementation...
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{int v = in.readInt();
		if (v == CURRENT_VERSION)
			{readObjectCurrentVersion(in);
			}
		else
			{readObjectIncompatibleVersion(v,in);
			}
		}
		
	private void writeObject(ObjectOutputStream out)
	throws IOException
		{out.writeInt(CURRENT_VERSION);
		writeObjectCurrentVersion(out);
		}
	
	/**
	 * Must read in the order that writeObjectCurrentVersion writes: lhs, then rhs.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{lhs = in.readObject();
		rhs = in.readObject();
		}
		
	private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
		{out.writeObject(lhs);
		out.writeObject(rhs);
		}
	
	private void readObjectIncompatibleVersion(int version,ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{throw new IOException("unsupported version format: "+version);
		}
	}
