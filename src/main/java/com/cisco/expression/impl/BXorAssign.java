/*
 * Represents a compound "^=" assignment. Assign receives the left operand as the target and a new
 * BXor over both operands as the value, so a ^= b behaves as a = a ^ b. toString prints the source
 * form by reading the original right operand back out of that BXor. Only a version int is
 * serialized at this level, and reading any version other than 1 fails with an IOException.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class BXorAssign
extends Assign
implements Serializable
{	static final long serialVersionUID = 361111111111111200L;
	private	static int getVersionID()
		{return(1);
		}
	private static final int CURRENT_VERSION	= getVersionID();
	BXorAssign(Object lhs, Object rhs, int line, int col, ExpressionContext context)
	throws ExpressionLexicalException
		{super(lhs,new BXor(lhs,rhs,line,col,context),line,col,context);
		}
	public boolean equals(Object object)
		{return(object instanceof BXorAssign && super.equals(object));
		}
	/**
	 * The cast depends on rhs still being the BXor that the constructor built.
	 */
	public String toString()
		{return(NodeImpl.stringOf(lhs,true)+" ^= "+NodeImpl.stringOf(((BXor)rhs).rhs,true));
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
