/*
 * Implements simple assignment both as an expression and as a statement. The constructor requires
 * the left side to be a non-final Modifiable, and the right side's type must be compatible with
 * the left side's type, which becomes the node's result type. evaluate converts the right value to
 * that type, stores it through Modifiable.assign and returns it, so the assignment also yields a
 * value to any enclosing expression. The statement methods delegate to reduce and evaluate.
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
import java.util.LinkedList;

class Assign extends BinaryNode implements Statement, Serializable {
	static final long serialVersionUID = 663525552221180000L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Every rejection here is an ExpressionLexicalException, so a bad target or an incompatible
	 * value type is caught when the node is built, not when it runs.
	 */
	Assign(Object lhs, Object rhs, int line, int col, ExpressionContext expc) throws ExpressionLexicalException {
		super(lhs, rhs, Expression.classOf(lhs), line, col);
		if (lhs instanceof Modifiable) {
			Modifiable m = (Modifiable)lhs;
			if (m.isFinal())
				throw new ExpressionLexicalException(
					"invalid final " + m.getModifiableType() + ": " + m.getModifiableName());
			final Class rht = Expression.classOf(rhs);
			if (!NodeImpl.isCompatible(type, rht))
				throw new ExpressionLexicalException(
					"incompatible types: " + rht.getName() + "; expecting: " + type.getName());
		} else throw new ExpressionLexicalException("invalid operand: " + lhs.getClass().getName());
	}

	/**
	 * An assignment never ends a block and holds no return, so ends and hasReturns give fixed
	 * answers and validateStatement has nothing to check.
	 */
	public boolean ends(LinkedList breaks, LinkedList continues) {
		return false;
	}

	public boolean hasReturns() {
		return false;
	}

	public void validateStatement(ExpressionContext expc, LinkedList breaks, LinkedList continues) throws ExpressionLexicalException {
	}

	/**
	 * Keeps the result when reduce returns a Statement, such as this node still unresolved. Any
	 * other Node result is wrapped in an ExprStatement, and null is returned when the assignment
	 * reduces to a plain value.
	 */
	public Statement reduceStatement(ExpressionContext expc) throws ExpressionException {
		Object o = reduce(expc);
		if (o instanceof Statement) return (Statement)o;
		if (o instanceof Node) return new ExprStatement(o, line, col);
		return null;
	}

	public void evaluateStatement(ExpressionContext expc) throws ExpressionException {
		evaluate(expc);
	}

	public Object reduce(ExpressionContext expc) throws ExpressionException {
		try {
			// The reduced left side is kept only in a local, used for the null and Node tests;
			// only the reduced right side is stored back into the node.
			Object lhs = Expression.reduceOf(this.lhs, expc);
			this.rhs = Expression.reduceOf(rhs, expc);
			if (lhs == null)
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			if (lhs instanceof Node || rhs instanceof Node)
				return this;
			// Neither side is a Node at this point, so the result is the right value converted to
			// the target type.
			return NodeImpl.convert(rhs, type);
		} catch (ExpressionException ee) {
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public Object evaluate(ExpressionContext expc) throws ExpressionException {
		try {
			// The right side is evaluated and converted before the left side is checked or
			// written, so an exception from the right side leaves the target untouched.
			Object rhv = NodeImpl.convert(Expression.valueOf(rhs, expc), type);
			if (lhs == null)
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			((Modifiable)lhs).assign(rhv, expc);
			return rhv;
		} catch (ExpressionException ee) {
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public boolean equals(Object object) {
		return object instanceof Assign && super.equals(object);
	}

	/**
	 * Adds the statement terminator to the expression form, so "a = b" prints as "a = b;".
	 */
	public String toStatementString() {
		return toString() + ";";
	}

	public String toString() {
		return NodeImpl.stringOf(lhs, true) + " = " + NodeImpl.stringOf(rhs, true);
	}

	/**
	 * The version int is read before any version-specific data. Assign adds no fields, so the
	 * current-version methods read and write nothing further.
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
