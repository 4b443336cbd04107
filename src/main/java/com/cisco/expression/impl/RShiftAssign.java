/*
 * Represents a compound right-shift assignment by handing the base Assign a new RShift over the
 * same left operand and the given shift amount, so x >>= n is stored and run as x = x >> n. It
 * keeps no state of its own; its serialization hooks write only a version marker and reject any
 * other version on read.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class RShiftAssign extends Assign implements Serializable {
	static final long serialVersionUID = 362725555555555200L;
	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	/**
	 * The same left operand object is passed both as the assignment target and as the left side of
	 * the RShift, so both refer to one node.
	 */
	RShiftAssign(Object lhs, Object rhs, int line, int col, ExpressionContext ctx) throws ExpressionLexicalException {
		super(lhs, new RShift(lhs, rhs, line, col, ctx), line, col, ctx);
	}

	public boolean equals(Object object) {
		return object instanceof RShiftAssign && super.equals(object);
	}

	public String toString() {
		// Takes the shift amount back out of the wrapped RShift, since this.rhs holds the whole x
		// >> n node, so the text shows the source form.
		return NodeImpl.stringOf(this.lhs, true) + " >>= " + NodeImpl.stringOf(((RShift)this.rhs).rhs, true);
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
