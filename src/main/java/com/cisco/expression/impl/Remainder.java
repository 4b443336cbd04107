/*
 * Computes the remainder of two numeric operands after converting both to the node's inherited
 * result type, with the operation chosen by the inherited typeId. reduce folds the node into a
 * constant once both operands reduce to plain values, and otherwise keeps the node with its
 * operands replaced by their reduced forms. evaluate computes a fresh value on each call without
 * changing the node. The two switches must stay in step so that folding and evaluation agree.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionArithmeticException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

class Remainder extends NumberNode implements Serializable {
	static final long serialVersionUID = -322234234234222227L;
	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	Remainder(Object lhs, Object rhs, int line, int col, ExpressionContext ctx) throws ExpressionLexicalException {
		super(lhs, rhs, line, col, ctx);
	}

	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			// Replaces the operands in place with their reduced forms, so a later evaluate works
			// on the simplified tree even when this call returns the node.
			this.lhs = Expression.reduceOf(this.lhs, context);
			this.rhs = Expression.reduceOf(this.rhs, context);
			if (this.lhs == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
			if (this.rhs == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
			// If either side is still an unevaluated node, the remainder cannot be computed yet,
			// so the partly reduced node is returned.
			if ((this.lhs instanceof Node) || (this.rhs instanceof Node)) return this;
			Number lhn = (Number)NodeImpl.convert(this.lhs, this.type);
			Number rhn = (Number)NodeImpl.convert(this.rhs, this.type);
			try {
				switch (this.typeId) {
				case 3:
					// Java's % keeps the sign of the dividend: -7 % 3 gives -1 and 7 % -3 gives 1.
					// An int or long divisor of zero throws ArithmeticException, which is caught
					// below.
					return lhn.intValue() % rhn.intValue();
				case 4:
					return lhn.longValue() % rhn.longValue();
				case 6:
					// Float and double remainders by zero yield NaN instead of throwing, so no
					// exception reaches the handler for these cases.
					return lhn.floatValue() % rhn.floatValue();
				case 8: {
					return NodeImpl.remainder((BigDecimal)lhn, (BigDecimal)rhn);
				}
				case 5: {
					return ((BigInteger)lhn).remainder((BigInteger)rhn);
				}
				default:
					return lhn.doubleValue() % rhn.doubleValue();
				}
			} catch (ArithmeticException e) {
				// Wraps arithmetic failures, such as an integer or BigInteger divisor of zero,
				// with this node's line and column.
				throw new ExpressionArithmeticException(e.getMessage(), e, line, col);
			}
		} catch (ExpressionException e) {
			// Passes this node's position to rethrow, then rethrows the same exception if that
			// call returns normally.
			e.rethrow(line, col);
			throw e;
		}
	}

	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			Object lhv = Expression.valueOf(this.lhs, context);
			Object rhv = Expression.valueOf(this.rhs, context);
			if (lhv == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
			if (rhv == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
			Number lhn = (Number)NodeImpl.convert(lhv, this.type);
			Number rhn = (Number)NodeImpl.convert(rhv, this.type);
			try {
				switch (this.typeId) {
				case 3:
					return lhn.intValue() % rhn.intValue();
				case 4:
					return lhn.longValue() % rhn.longValue();
				case 6:
					return lhn.floatValue() % rhn.floatValue();
				case 8: {
					return NodeImpl.remainder((BigDecimal)lhn, (BigDecimal)rhn);
				}
				case 5: {
					return ((BigInteger)lhn).remainder((BigInteger)rhn);
				}
				default:
					return lhn.doubleValue() % rhn.doubleValue();
				}
			} catch (ArithmeticException e) {
				throw new ExpressionArithmeticException(e.getMessage(), e, line, col);
			}
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	public boolean equals(Object object) {
		return object instanceof Remainder && super.equals(object);
	}

	public String toString() {
		return NodeImpl.stringOf(this.lhs, true) + " % " + NodeImpl.stringOf(this.rhs, true);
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
