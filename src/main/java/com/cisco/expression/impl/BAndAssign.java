/*
 * Implements the compound x &= y by giving Assign a right side that is a new BAnd of the same
 * target and y. Evaluating the node therefore computes x & y and stores the result back into x.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class BAndAssign extends Assign implements Serializable {
	static final long serialVersionUID = 363430018811111200L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	BAndAssign(Object lhs, Object rhs, int line, int col, ExpressionContext expc) throws ExpressionLexicalException {
		// The BAnd is built before Assign's constructor runs, so its operand checks happen first;
		// Assign then checks that the BAnd result type is compatible with the target.
		super(lhs, new BAnd(lhs, rhs, line, col, expc), line, col, expc);
	}

	public boolean equals(Object object) {
		return object instanceof BAndAssign && super.equals(object);
	}

	/**
	 * Prints the compound form by taking y back out of the inner BAnd instead of showing the
	 * expanded x = x & y.
	 */
	public String toString() {
		return NodeImpl.stringOf(lhs, true) + " &= " + NodeImpl.stringOf(((BAnd)rhs).rhs, true);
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
		throw new IOException("unsupported version format: " + version);
	}
}
