/*
 * Checks at construction that both operands of a bitwise operator have a usable type, and records
 * it in type and typeId for subclasses such as BXor. Two Boolean operands give the Boolean type
 * with typeId -1. Otherwise both promoted classes must share a convertible type whose id is
 * neither -1 nor 6 or above. When a context is given, it must also support that type, or an
 * ExpressionLexicalException is thrown.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

abstract class BitwiseNode
extends NumberNode
implements Serializable
{	static final long serialVersionUID = 280000077777727292L;
	private	static int getVersionID()
		{return(1);
		}
	private static final int CURRENT_VERSION	= getVersionID();
	BitwiseNode(Object lhs, Object rhs, int line, int col, ExpressionContext context)
	throws ExpressionLexicalException
		{super(lhs,rhs,line,col);
		//	Validate the operand types...
		Class lhc = NodeImpl.promote(Expression.classOf(lhs));
		Class rhc = NodeImpl.promote(Expression.classOf(rhs));
		if (lhc == null)
			{throw new ExpressionLexicalException("invalid null left operand");
			}
		if (rhc == null)
			{throw new ExpressionLexicalException("invalid null right operand");
			}
		//	Boolean bitwise logic is allowed...
		if (Boolean.class.equals(lhc) && Boolean.class.equals(rhc))
			{super.type = Boolean.class;
			super.typeId = -1;
			return;
			}
		//	Find a common type both operands can be converted to...
		Class ntype = NodeImpl.convertableTo(lhc,rhc);
		super.typeId = NodeImpl.ntypeId(ntype);
		// -1 is reserved for the Boolean case above, so reaching it here is rejected, along with
		// ids 6 and above.
		if (typeId == -1 || typeId >= 6)
			{System.out.println("lhc = "+lhc);
			System.out.println("rhc = "+rhc);
			throw new ExpressionLexicalException("invalid operand type: "+ntype.getName());
			}
		super.type = NodeImpl.ntype(typeId);
		//	Make sure the type is supported by the context...
		if (context != null && !context.supports(type))
			{throw new ExpressionLexicalException("operand type not supported: "+type.getName());
			}
		}
	//	Serializable implementation...
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{int v = in.readInt();
		// Only version 1 is accepted. No fields follow the version int at this level.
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
	
	private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{}
		
	private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
		{}
	
	private void readObjectIncompatibleVersion(int version,ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{throw new IOException("unsupported version format: "+version);
		}
	}
