/*
 * Builds and runs the expression node that yields the length of an array operand as an Integer.
 * The constructor fixes the result type to Integer and rejects a context that does not support it.
 * reduce folds the node to a constant length once the operand reduces to a non-Node value, and
 * evaluate computes the length from the run-time value. Serialization writes only a version
 * number, which is checked again on read.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

class ArrayLength extends UnaryNode implements Serializable {
	static final long serialVersionUID = 888111222334455678L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Both checks fail at construction rather than at evaluation: one when the context cannot
	 * handle Integer results, the other when the superclass constructor leaves type null.
	 */
	ArrayLength(Object operand, int line, int col, ExpressionContext expc) throws ExpressionLexicalException {
		super(operand, Integer.class, line, col);
		if (expc != null && !expc.supports(Integer.class))
			throw new ExpressionLexicalException("operand type not supported: java.lang.Integer");
		if (type == null)
			throw new ExpressionLexicalException("invalid null operand");
	}

	/**
	 * The reduced operand is stored back, so the node keeps the simplified subtree when it returns
	 * this. The node returns this while the operand is still a Node and otherwise returns the
	 * folded length; for example, a constant int[3] gives 3.
	 */
	public Object reduce(ExpressionContext expc) throws ExpressionException {
		operand = Expression.reduceOf(operand, expc);
		if (operand == null)
			throw new ExpressionNullPointerException("invalid null operand");
		if (operand instanceof Node)
			return this;
		// Array.getLength accepts primitive and object arrays alike, so this test is the only type
		// guard; a String operand, for example, fails here.
		if (!operand.getClass().isArray())
			throw new ExpressionClassCastException("not an array");
		return Array.getLength(operand);
	}

	public Object evaluate(ExpressionContext expc) throws ExpressionException {
		try {
			Object v = Expression.valueOf(operand, expc);
			if (v == null)
				throw new ExpressionNullPointerException("invalid null operand", line, col);
			if (!v.getClass().isArray())
				throw new ExpressionClassCastException("not an array", line, col);
			return Array.getLength(v);
		} catch (ExpressionException ee) {
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public boolean equals(Object object) {
		return object instanceof ArrayLength && super.equals(object);
	}

	public String toString() {
		return NodeImpl.stringOf(operand, true) + ".length";
	}

	/**
	 * The version int must be read first, in the same order writeObject writes it. Any value other
	 * than CURRENT_VERSION makes deserialization fail with IOException.
	 */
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
