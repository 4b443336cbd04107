/*
 * Represents compound division assignment. It builds a Div of the target and the right-hand
 * operand and hands it to Assign as the value to store, so a /= b is handled as a = a / b. Only
 * equality and toString are specialised, and serialization writes just a version number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class DivAssign extends Assign implements Serializable
{
	static final long serialVersionUID = 368383838383833300L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	DivAssign(Object lhs,
			Object rhs,
			int line,
			int col,
			ExpressionContext context)
	throws ExpressionLexicalException
	{
		// The same lhs object is used both as the assignment target and as the Div's left operand.
		super(lhs, new Div(lhs, rhs, line, col, context), line, col, context);
	}

	@Override
	public boolean equals(Object object) {
		return (object instanceof DivAssign) ? super.equals(object) : false;
	}

	@Override
	public String toString() {
		// The cast relies on rhs being the Div built in the constructor. Printing that Div's rhs
		// shows the original right operand, so the text reads x /= 4 rather than x = x / 4.
		return NodeImpl.stringOf(lhs, true) + " /= " + NodeImpl.stringOf(((Div)rhs).rhs, true);
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{ }

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException{
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}
}
