/*
 * Computes the bitwise or boolean exclusive-or of two operands; BitwiseNode fixes the result type
 * through typeId and type at construction. reduce folds the node to a constant once both reduced
 * operands are plain values, and returns the node itself while either side is still a Node.
 * evaluate computes the value from the context on every call. Both methods reject null operands
 * before and after conversion, and pass this node's position to any ExpressionException.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;

class BXor
extends BitwiseNode
implements Serializable
{	static final long serialVersionUID = 283282211111111100L;
	private	static int getVersionID()
		{return(1);
		}
	private static final int CURRENT_VERSION	= getVersionID();
	BXor(Object lhs, Object rhs, int line, int col, ExpressionContext context)
	throws ExpressionLexicalException
		{super(lhs,rhs,line,col,context);
		}
	//	Folds the operation into a constant when both operands reduce to values.
	public Object reduce(ExpressionContext context)
	throws ExpressionException
		{	try
			{super.lhs = Expression.reduceOf(lhs,context);
			super.rhs = Expression.reduceOf(rhs,context);
				if (lhs == null)
					{throw new ExpressionNullPointerException("invalid null left operand",line,col);
					}
				if (rhs == null)
					{throw new ExpressionNullPointerException("invalid null right operand",line,col);
					}
				// At least one side still depends on the context, so folding waits for evaluate.
				if (lhs instanceof Node || rhs instanceof Node)
					{return(this);
					}
				// BitwiseNode sets typeId -1 only when both operands are Boolean; for example true
				// ^ true folds to Boolean.FALSE.
				if (typeId == -1)
					{	Boolean lhv = (Boolean)NodeImpl.convert(lhs,Boolean.class);
						Boolean rhv = (Boolean)NodeImpl.convert(rhs,Boolean.class);
					if (lhv == null)
						{throw new ExpressionNullPointerException("invalid null left operand",line,col);
						}
					if (rhv == null)
						{throw new ExpressionNullPointerException("invalid null right operand",line,col);
						}
						super.lhs = lhv;
						super.rhs = rhs;
					return(lhv.booleanValue() ^ rhv.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
					}
				Number	lhn = (Number)NodeImpl.convert(lhs,type);
				Number	rhn = (Number)NodeImpl.convert(rhs,type);
				if (lhn == null)
					{throw new ExpressionNullPointerException("invalid null left operand",line,col);
					}
				if (rhn == null)
					{throw new ExpressionNullPointerException("invalid null right operand",line,col);
					}
				super.lhs = lhn;
				super.rhs = rhn;
				// typeId 3 combines as int, 5 as BigInteger, and every other accepted id as long;
				// for example 6 ^ 3 with typeId 3 gives Integer 5 through autoboxing.
				switch (typeId)
				{
                case 3:
                    return(lhn.intValue() ^ rhn.intValue());
				case 5:
					return(((BigInteger)lhn).xor((BigInteger)rhn));
                default:
                    return(lhn.longValue() ^ rhn.longValue());
				}
			}
		catch (ExpressionException e)
			{e.rethrow(line,col);
			throw e;
			}
		}
		
	/**
	 * Nothing is cached, so the operands are evaluated against the context on each call. In the
	 * Boolean case the values are cast directly instead of going through convert.
	 */
	public Object evaluate(ExpressionContext context)
	throws ExpressionException
		{try {	if (typeId == -1)
					{	Boolean lhv = (Boolean)Expression.valueOf(lhs,context);
						Boolean rhv = (Boolean)Expression.valueOf(rhs,context);
					if (lhv == null)
						{throw new ExpressionNullPointerException("invalid null left operand",line,col);
						}
					if (rhv == null)
						{throw new ExpressionNullPointerException("invalid null right operand",line,col);
						}
					return(lhv.booleanValue() ^ rhv.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
					}
				Object lhv = Expression.valueOf(lhs,context);
				Object rhv = Expression.valueOf(rhs,context);
				// Raw values are checked for null first and checked again after conversion, in
				// case convert yields null.
				if (lhv == null)
					{throw new ExpressionNullPointerException("invalid null left operand",line,col);
					}
				if (rhv == null)
					{throw new ExpressionNullPointerException("invalid null right operand",line,col);
					}
				Number	lhn = (Number)NodeImpl.convert(lhv,type);
				Number	rhn = (Number)NodeImpl.convert(rhv,type);
				if (lhn == null)
					{throw new ExpressionNullPointerException("invalid null left operand",line,col);
					}
				if (rhn == null)
					{throw new ExpressionNullPointerException("invalid null right operand",line,col);
					}
				// Mirrors the switch in reduce, so folded and evaluated results have the same type
				// for the same typeId.
				switch (typeId)
				{   
				case 3:
					return(lhn.intValue() ^ rhn.intValue());
				case 5:
					return(((BigInteger)lhn).xor((BigInteger)rhn));
                default:
					return(lhn.longValue() ^ rhn.longValue());
				}
			}
		catch (ExpressionException e)
			{e.rethrow(line,col);
			throw e;
			}
		}
		
	public boolean equals(Object object)
		{return(object instanceof BXor && super.equals(object));
		}
	public String toString()
		{return(NodeImpl.stringOf(lhs,true)+" ^ "+NodeImpl.stringOf(rhs,true));
		}
	//	Serializable implementation...
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{int v = in.readInt();
		// Only version 1 is accepted. This class writes no fields of its own after the version
		// int.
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
