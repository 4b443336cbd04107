/*
 * Implements the division operator over two operands, in the numeric type that the NumberNode
 * superclass sets in its type and typeId fields. reduce folds the division to a constant once
 * neither reduced operand is a Node, and otherwise keeps the node. evaluate computes the same
 * division from the operands' runtime values. Both paths convert each operand to type, dispatch on
 * typeId and wrap any ArithmeticException in an ExpressionArithmeticException. Serialization
 * writes only a version number.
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

class Div extends NumberNode implements Serializable
{
	static final long serialVersionUID = 117348327642342637L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	Div(Object lhs,
			Object rhs,
			int line,
			int col,
			ExpressionContext context) throws ExpressionLexicalException
	{
		super(lhs, rhs, line, col, context);
	}

	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			// Both operands are reduced and stored back before the null checks, so a null result
			// on either side is reported with this node's position.
			lhs = Expression.reduceOf(lhs, context);
			rhs = Expression.reduceOf(rhs, context);

			if (lhs == null) {
				throw new ExpressionNullPointerException(
						"invalid null left operand", line, col);
			}

			if (rhs == null) {
				throw new ExpressionNullPointerException(
						"invalid null right operand", line, col);
			}

			// If either side is still a node its value is not known yet, so the division is left
			// for evaluate.
			if (lhs instanceof Node || rhs instanceof Node) {
				return this;
			}

			// convert brings both operands to the result type, so the switch can cast or unbox
			// them without checking each one.
			Number lhn = (Number)NodeImpl.convert(lhs, type);
			Number rhn = (Number)NodeImpl.convert(rhs, type);

			try {
				// typeId: 3 int, 4 long, 5 BigInteger, 6 float, 8 BigDecimal, otherwise double
				switch (typeId) {
					case 3:
					// Integer division truncates toward zero: 7 / 2 gives 3 and -7 / 2 gives -3. A
					// zero divisor here, or in the long, BigInteger or BigDecimal case, raises
					// ArithmeticException.
					return lhn.intValue() / rhn.intValue();

					case 4:
					return lhn.longValue() / rhn.longValue();

					case 5:
					return ((BigInteger)lhn).divide((BigInteger)rhn);

					case 6:
					// Float division by zero, like the double default, gives infinity or NaN
					// rather than an exception.
					return lhn.floatValue() / rhn.floatValue();

					case 8:
					BigDecimal lhb = (BigDecimal)lhn;
					BigDecimal rhb = (BigDecimal)rhn;
					// The quotient keeps at least 25 decimal places. For 1.5 (scale 1) divided by
					// 3 (scale 0) the scales sum to 1, which is raised to 25, giving 0.5 followed
					// by 24 zeros. Operands whose scales sum to more than 25 keep that larger
					// scale. ROUND_HALF_UP rounds the last kept digit, so 2 / 3 ends in 7.
					int scale = lhb.scale() + rhb.scale();
					if (scale < 25) {
						scale = 25;
					}
					return lhb.divide(rhb, scale, BigDecimal.ROUND_HALF_UP);

					default:
					return lhn.doubleValue() / rhn.doubleValue();
				}
			}

			catch (ArithmeticException e) {
				// The message and cause of the Java exception are kept, and this node's line and
				// column are attached.
				throw new ExpressionArithmeticException(e.getMessage(), e, line, col);
			}
		}

		catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			// evaluate works on values only and does not store them back into lhs and rhs, so the
			// tree stays the same between evaluations.
			Object lhv = Expression.valueOf(lhs, context);
			Object rhv = Expression.valueOf(rhs, context);

			if (lhv == null) {
				throw new ExpressionNullPointerException(
						"invalid null left operand", line, col);
			}

			if (rhv == null) {
				throw new ExpressionNullPointerException(
						"invalid null right operand", line, col);
			}

			Number lhn = (Number)NodeImpl.convert(lhv, type);
			Number rhn = (Number)NodeImpl.convert(rhv, type);

			try {
				switch (typeId) {
					case 3:
					return lhn.intValue() / rhn.intValue();

					case 4:
					return lhn.longValue() / rhn.longValue();

					case 5:
					return ((BigInteger)lhn).divide((BigInteger)rhn);

					case 6:
					return lhn.floatValue() / rhn.floatValue();

					case 8:
					BigDecimal lhb = (BigDecimal)lhn;
					BigDecimal rhb = (BigDecimal)rhn;
					int scale = lhb.scale() + rhb.scale();
					if (scale < 25) {
						scale = 25;
					}
					return lhb.divide(rhb, scale, BigDecimal.ROUND_HALF_UP);

					default:
					return lhn.doubleValue() / rhn.doubleValue();
				}
			}

			catch (ArithmeticException e) {
				throw new ExpressionArithmeticException(e.getMessage(), e);
			}
		}

		catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	public boolean equals(Object object) {
		return (object instanceof Div) ? super.equals(object) : false;
	}

	@Override
	public String toString() {
		return NodeImpl.stringOf(lhs, true) + " / " + NodeImpl.stringOf(rhs, true);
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
		// Only the version number is written; lhs, rhs and the type fields belong to the
		// superclasses and are not written here.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}
}
