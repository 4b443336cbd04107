/*
 * Represents compound multiply-assignment as a plain Assign whose right side is a new Times node,
 * built from the same target and the given operand, so a *= b is stored as a = a * b. Evaluation
 * is inherited from Assign, with Times computing the product. This class only restores the
 * compound form for printing and adds a version marker to serialization.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class TimesAssign extends Assign implements Serializable {
	
	static final long serialVersionUID = 366767676767676200L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	TimesAssign(Object lhs, Object rhs, int l, int c, ExpressionContext ctx)
		  throws ExpressionLexicalException
	{
		// The same lhs object goes to Assign as the target and to Times as its left factor, so
		// both refer to one operand.
		super(lhs, new Times(lhs, rhs, l, c, ctx), l, c, ctx);
	}
	
	@Override
	public boolean equals(Object object) {
		return (object instanceof TimesAssign && super.equals(object));
	}
	

	@Override
	public String toString() {
		// Prints the right factor of the Times node rather than the whole product, so a node built
		// from x and 3 prints as x *= 3 instead of showing x * 3.
		return stringOf(lhs, true) + " *= " + stringOf(((Times) rhs).rhs, true);
	}
	
	private void readObject(ObjectInputStream in)
					 throws IOException, ClassNotFoundException
	{
		int v = in.readInt();
		if (v == getVersionID()) {
			// current version
			readObjectCurrentVersion(in);
		}
		else {
			// reserved to support previous versions
			readObjectIncompatibleVersion(v, in);
		}
	}
	
	private void writeObject(ObjectOutputStream out)
	             throws IOException
	{
		// As in Times, only a version int is written, and reading any other version throws
		// IOException.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
					 throws IOException, ClassNotFoundException
	{
	}


	private void writeObjectCurrentVersion(ObjectOutputStream out)
	             throws IOException
	{
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	             throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}


}
