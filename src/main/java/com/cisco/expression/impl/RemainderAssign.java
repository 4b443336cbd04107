/*
 * Represents x %= y by passing the base Assign a new Remainder over the same left operand and the
 * given right operand, so the assignment stores x % y back into x. It keeps no fields of its own;
 * its serialization hooks only write a version marker and reject unknown versions on read.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class RemainderAssign extends Assign implements Serializable {
	static final long serialVersionUID = 368383999983833300L;
	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	RemainderAssign(Object lhs, Object rhs, int line, int col, ExpressionContext ctx) throws ExpressionLexicalException {
		// The Remainder constructor runs before the Assign constructor and can fail with
		// ExpressionLexicalException before the assignment exists.
		super(lhs, new Remainder(lhs, rhs, line, col, ctx), line, col, ctx);
	}

	public boolean equals(Object object) {
		return object instanceof RemainderAssign && super.equals(object);
	}

	public String toString() {
		// Takes the right operand from the wrapped Remainder, since this.rhs holds the whole x % y
		// node.
		return NodeImpl.stringOf(this.lhs, true) + " %= " + NodeImpl.stringOf(((Remainder)this.rhs).rhs, true);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
		if (v == getVersionID()) readObjectCurrentVersion(in);
		else readObjectIncompatibleVersion(v, in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		switch (version) {
		default:
			throw new IOException("unsupported version format: " + version);
		}
	}
}
