/*
 * Turns a byte-array operand into a Document by wrapping it in a CachedDocument that covers the
 * whole array. Both byte[] and Byte[] are accepted. A Byte[] is first unboxed into a fresh byte[],
 * and a null element stops the conversion with its index in the message. reduce builds the
 * document ahead of time when the reduced operand is already such an array; otherwise it leaves
 * the node for evaluate, which does the same conversion on the runtime value.
 */
package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class BinaryDoc
extends UnaryNode
implements Serializable
{	static final long serialVersionUID = 232349972392300321L;
	private	static int getVersionID()
		{return(1);
		}
	private static final int CURRENT_VERSION	= getVersionID();
	/**
	 * The result type is declared to UnaryNode as Document, whatever the operand turns out to be.
	 */
	BinaryDoc(Object operand, int line, int col)
	throws ExpressionLexicalException
		{super(operand,Document.class,line,col);
		}
	//	Builds the document early when the operand reduces to a byte array.
	public Object reduce(ExpressionContext context)
	throws ExpressionException
		{	try
			{super.operand = Expression.reduceOf(operand,context);
				if (operand == null)
					{throw new ExpressionNullPointerException("invalid null operand",line,col);
					}
				// A primitive array is wrapped as it is, with its full length, so a 4-byte array
				// gives a 4-byte document.
				if (operand instanceof byte[])
					{	byte[] b = (byte[])operand;
					return(new CachedDocument(b,b.length));
					}
				// Any operand other than a Byte[], including one that is still a Node, is left for
				// evaluate.
				if (!(operand instanceof Byte[]))
					{return(this);
					}
				Byte[] ob = (Byte[])operand;
				byte[] b = new byte[ob.length];
				// For example, {1, null, 3} fails at index 1 before any document is created.
				for (int i = 0; i < ob.length; i++)
					{if (ob[i] == null)
						{throw new ExpressionNullPointerException("invalid null byte at index: "+i,line,col);
						}
					b[i] = ob[i].byteValue();
					}
				return(new CachedDocument(b,b.length));
			}
		catch (ExpressionException e)
			{e.rethrow(line,col);
			throw e;
			}
		}
		
	public Object evaluate(ExpressionContext context)
	throws ExpressionException
		{try {	Object v = Expression.valueOf(operand,context);
				if (v == null)
					{throw new ExpressionNullPointerException("invalid null operand",line,col);
					}
				if (v instanceof byte[])
					{	byte[] b = (byte[])v;
					return(new CachedDocument(b,b.length));
					}
				// At evaluation a value that is neither byte[] nor Byte[] fails this cast with a
				// ClassCastException, not an ExpressionException.
				Byte[] ob = (Byte[])v;
				byte[] b = new byte[ob.length];
				for (int i = 0; i < ob.length; i++)
					{if (ob[i] == null)
						{throw new ExpressionNullPointerException("invalid null byte at index: "+i,line,col);
						}
					b[i] = ob[i].byteValue();
					}
				return(new CachedDocument(b,b.length));
			}
		catch (ExpressionException e)
			{e.rethrow(line,col);
			throw e;
			}
		}
		
	public boolean equals(Object object)
		{return(object instanceof BinaryDoc && super.equals(object));
		}
	public String toString()
		{return("BIN["+NodeImpl.stringOf(operand,true)+"]");
		}
	//	Serializable implementation...
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
		{int v = in.readInt();
		// Only version 1 is accepted. This class adds no fields after the version int.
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
