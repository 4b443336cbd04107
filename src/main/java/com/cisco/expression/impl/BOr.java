/*
 * Implements the | operator over either booleans or integral numbers, chosen by the typeId
 * inherited from BitwiseNode. When typeId is -1, both operands are taken as Boolean and combined
 * without short-circuiting. Otherwise both operands are converted to the node's common type and
 * combined as int, BigInteger or long, depending on typeId. reduce replaces constant operands with
 * their combined value and returns the node while either side is still a Node; evaluate does the
 * same for run-time values.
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
import java.math.BigInteger;

class BOr extends BitwiseNode implements Serializable {
	static final long serialVersionUID = 283282362380000300L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	BOr(Object lhs, Object rhs, int line, int col, ExpressionContext expc) throws ExpressionLexicalException {
		super(lhs, rhs, line, col, expc);
	}

	/**
	 * Both reduced operands are written back first, so a node that returns this carries its
	 * simplified children.
	 */
	public Object reduce(ExpressionContext expc) throws ExpressionException {
		try {
			this.lhs = Expression.reduceOf(lhs, expc);
			this.rhs = Expression.reduceOf(rhs, expc);
			// Null is tested before Node, so a null constant fails even when the other operand is
			// not yet reducible.
			if (lhs == null)
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			if (rhs == null)
				throw new ExpressionNullPointerException("invalid null right operand", line, col);
			if (lhs instanceof Node || rhs instanceof Node)
				return this;
			// typeId -1 is the boolean branch. A null produced by conversion gets the same error
			// as a null operand.
			if (typeId == -1) {
				Boolean lhv = (Boolean)NodeImpl.convert(lhs, Boolean.class);
				Boolean rhv = (Boolean)NodeImpl.convert(rhs, Boolean.class);
				if (lhv == null)
					throw new ExpressionNullPointerException("invalid null left operand", line, col);
				if (rhv == null)
					throw new ExpressionNullPointerException("invalid null right operand", line, col);
				this.lhs = lhv;
				this.rhs = rhs;
				return lhv.booleanValue() | rhv.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
			} else {
				Number lhn = (Number)NodeImpl.convert(lhs, type);
				Number rhn = (Number)NodeImpl.convert(rhs, type);
				if (lhn == null)
					throw new ExpressionNullPointerException("invalid null left operand", line, col);
				if (rhn == null)
					throw new ExpressionNullPointerException("invalid null right operand", line, col);
				// Converted numbers replace the operands, so afterwards the node holds constants
				// of its common type.
				this.lhs = lhn;
				this.rhs = rhn;
				// Case 3 computes in int, case 5 on BigInteger operands, and any other id in long;
				// for example, 6 | 3 gives 7, because binary 110 | 011 is 111.
				switch (typeId) {
					case 3: return lhn.intValue() | rhn.intValue();
					case 5: return ((BigInteger)lhn).or((BigInteger)rhn);
					default: return lhn.longValue() | rhn.longValue();
				}
			}
		} catch (ExpressionException ee) {
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public Object evaluate(ExpressionContext expc) throws ExpressionException {
		try {
			if (typeId == -1) {
				// Both operands are evaluated before either is tested, so the right side runs even
				// when the left one is true, unlike ||.
				Boolean lhv = (Boolean)Expression.valueOf(lhs, expc);
				Boolean rhv = (Boolean)Expression.valueOf(rhs, expc);
				if (lhv == null)
					throw new ExpressionNullPointerException("invalid null left operand", line, col);
				if (rhv == null)
					throw new ExpressionNullPointerException("invalid null right operand", line, col);
				return lhv.booleanValue() | rhv.booleanValue() ? Boolean.TRUE : Boolean.FALSE;
			} else {
				Object lhv = Expression.valueOf(lhs, expc);
				Object rhv = Expression.valueOf(rhs, expc);
				if (lhv == null)
					throw new ExpressionNullPointerException("invalid null left operand", line, col);
				if (rhv == null)
					throw new ExpressionNullPointerException("invalid null right operand", line, col);
				// The values are checked before conversion and the numbers again after it, so no
				// null reaches the bitwise operation.
				Number lhn = (Number)NodeImpl.convert(lhv, type);
				Number rhn = (Number)NodeImpl.convert(rhv, type);
				if (lhn == null)
					throw new ExpressionNullPointerException("invalid null left operand", line, col);
				if (rhn == null)
					throw new ExpressionNullPointerException("invalid null right operand", line, col);
				switch (typeId) {
					case 3: return lhn.intValue() | rhn.intValue();
					case 5: return ((BigInteger)lhn).or((BigInteger)rhn);
					default: return lhn.longValue() | rhn.longValue();
				}
			}
		} catch (ExpressionException ee) {
			// rethrow receives this node's line and column so nested errors can carry a location.
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public boolean equals(Object object) {
		return object instanceof BOr && super.equals(object);
	}

	public String toString() {
		return NodeImpl.stringOf(lhs, true) + " | " + NodeImpl.stringOf(rhs, true);
	}

	/**
	 * BOr has no fields of its own, so after the version check the current-version methods read
	 * and write nothing.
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
