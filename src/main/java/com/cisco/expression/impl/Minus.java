/*
 * Subtracts two numeric operands in an expression tree. Both reduce and evaluate turn the operands
 * into values and reject nulls. They then convert both to the node's type and subtract with the
 * arithmetic chosen by typeId, defaulting to double. reduce also stores the reduced operands back
 * into lhs and rhs and returns the node itself while any operand is still a Node, so a partly
 * constant expression stays a Minus. Serialization adds only its own version number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.math.BigDecimal;
import java.math.BigInteger;

class Minus extends NumberNode implements java.io.Serializable {

	// --- <<IS-START-SHARED>> ---

	static final long serialVersionUID = 742111888772232637L;
	/**
	 * writeObject writes this value, and readObject accepts only this value.
	 */
	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() { return CURRENT_VERSION; }

	// --- <<IS-END-SHARED>> ---

	Minus (Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException {

		// --- <<IS-START(Minus)>> ---

		super(lhs, rhs, line, col, context);

		// --- <<IS-END>> ---
	}

	/**
	 * Reduces both operands and stores them back first, so a partial result keeps its simplified
	 * children. The subtraction is folded only when both operands are plain values.
	 */
	public Object reduce(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(Minus.reduce)>> ---

		try {
			super.lhs = Expression.reduceOf(lhs, context);
			super.rhs = Expression.reduceOf(rhs, context);

			if (lhs == null) {
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			}
			if (rhs == null) {
				throw new ExpressionNullPointerException("invalid null right operand", line, col);
			}
			// An operand that is still a Node has no value until evaluate, so the node is returned
			// with its reduced operands.
			if ((lhs instanceof Node) || (rhs instanceof Node)) {
				return this;
			}

			Number lhn = (Number)convert(lhs, type);
			Number rhn = (Number)convert(rhs, type);

			super.lhs = lhn;
			super.rhs = rhn;

			// Each branch subtracts using its Number accessor. The intValue and longValue branches
			// wrap on overflow, so Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE. The BigInteger
			// and BigDecimal branches are exact.
			switch (typeId) {
				case 3:
					return lhn.intValue() - rhn.intValue();
				case 4:
					return lhn.longValue() - rhn.longValue();
				case 6:
					return lhn.floatValue() - rhn.floatValue();
				case 5:
					return ((BigInteger)lhn).subtract((BigInteger)rhn);
				case 8:
					return ((BigDecimal)lhn).subtract((BigDecimal)rhn);
				default:
					// Any other typeId subtracts as double.
					return lhn.doubleValue() - rhn.doubleValue();
			}
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}

		// --- <<IS-END>> ---
	}

	/**
	 * Computes the difference without changing the node: operands are valued, checked for null,
	 * converted and subtracted with the same per-typeId arithmetic as reduce.
	 */
	public Object evaluate(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(Minus.evaluate)>> ---

		try {
			Object lhv = Expression.valueOf(lhs, context);
			Object rhv = Expression.valueOf(rhs, context);

			// Left and right nulls are reported separately, so the message names the side.
			if (lhv == null) {
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			}
			if (rhv == null) {
				throw new ExpressionNullPointerException("invalid null right operand", line, col);
			}

			Number lhn = (Number)convert(lhv, type);
			Number rhn = (Number)convert(rhv, type);

			switch (typeId) {
				case 3:
					return lhn.intValue() - rhn.intValue();
				case 4:
					return lhn.longValue() - rhn.longValue();
				case 6:
					return lhn.floatValue() - rhn.floatValue();
				case 5:
					return ((BigInteger)lhn).subtract((BigInteger)rhn);
				case 8:
					return ((BigDecimal)lhn).subtract((BigDecimal)rhn);
				default:
					return lhn.doubleValue() - rhn.doubleValue();
			}
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}

		// --- <<IS-END>> ---
	}

	/**
	 * Requiring Minus keeps a node of another operator with equal operands from comparing equal;
	 * the superclass compares the operands.
	 */
	public boolean equals(Object object) {

		// --- <<IS-START(Minus.equals)>> ---

		return ((object instanceof Minus) && super.equals(object));

		// --- <<IS-END>> ---
	}

	public String toString() {

		// --- <<IS-START(Minus.toString)>> ---

		return 
			stringOf(lhs, true) + 
			" - " + 
			stringOf(rhs, true);

		// --- <<IS-END>> ---
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
		int version = in.readInt();
		// Only CURRENT_VERSION is read; any other version fails.
		if (version == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(version, in);
		}
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Minus has no fields of its own, so nothing beyond the version is read or written here.
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {

	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws java.io.IOException {

	}

	/**
	 * Any version other than CURRENT_VERSION fails with an IOException.
	 */
	private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in)
		throws java.io.IOException, java.lang.ClassNotFoundException {

		// --- <<IS-START(Minus.readObjectIncompatibleVersion)>> ---

		throw new java.io.IOException("unsupported version format: " + version);

		// --- <<IS-END>> ---
	}
}
