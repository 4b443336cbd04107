/*
 * Implements the unary ~ operator on integral operands. The constructor promotes the operand's
 * class and maps it to a numeric type id. It rejects non-integral ids and types the context does
 * not support, then fixes the result type from that id. reduce folds a constant operand and
 * evaluate works on run-time values; both pick int, BigInteger or long arithmetic by typeId, which
 * is serialized explicitly.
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

class BComp extends UnaryNode implements Serializable {
	static final long serialVersionUID = 882888288828882888L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Holds the numeric id of the promoted operand type and selects the arithmetic branch in
	 * reduce and evaluate.
	 */
	private int typeId = -1;

	BComp(Object operand, int line, int col, ExpressionContext expc) throws ExpressionLexicalException {
		super(operand, line, col);
		Class c = NodeImpl.promote(Expression.classOf(operand));
		// A null promoted class is rejected as a null operand before any id lookup.
		if (c == null)
			throw new ExpressionLexicalException("invalid null operand");
		typeId = NodeImpl.ntypeId(c);
		// only integral numeric types (ids below 6) support bitwise complement
		if (typeId == -1 || typeId >= 6)
			throw new ExpressionLexicalException("invalid operand type: " + c.getName());
		// The result type is rebuilt from the id, so it is the promoted type rather than the
		// operand's own class.
		super.type = NodeImpl.ntype(typeId);
		if (expc != null && !expc.supports(type))
			throw new ExpressionLexicalException("operand type not supported: " + type.getName());
	}

	public Object reduce(ExpressionContext expc) throws ExpressionException {
		try {
			this.operand = Expression.reduceOf(operand, expc);
			if (operand == null)
				throw new ExpressionNullPointerException("invalid null operand", line, col);
			if (operand instanceof Node)
				return this;
			Number n = (Number)NodeImpl.convert(operand, type);
			// The converted constant replaces the operand, so the node keeps a value of the
			// promoted type.
			operand = n;
			// Case 3 complements in int, case 5 uses BigInteger.not, and any other id uses long;
			// for example, ~5 in int gives -6, since ~x equals -x - 1.
			switch (typeId) {
				case 3: return ~n.intValue();
				case 5: return ((BigInteger)n).not();
				default: return ~n.longValue();
			}
		} catch (ExpressionException ee) {
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public Object evaluate(ExpressionContext expc) throws ExpressionException {
		try {
			Object v = Expression.valueOf(operand, expc);
			if (v == null)
				throw new ExpressionNullPointerException("invalid null operand", line, col);
			Number n = (Number)NodeImpl.convert(v, type);
			switch (typeId) {
				case 3: return ~n.intValue();
				case 5: return ((BigInteger)n).not();
				default: return ~n.longValue();
			}
		} catch (ExpressionException ee) {
			ee.rethrow(line, col);
			throw ee;
		}
	}

	public boolean equals(Object object) {
		return object instanceof BComp && super.equals(object);
	}

	public String toString() {
		return "~" + NodeImpl.stringOf(operand, true);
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
	/**
	 * typeId must be restored here. With a custom writeObject that writes fields by hand, this
	 * class's fields are not written by default, and the -1 initializer does not run on
	 * deserialization.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		typeId = in.readInt();
	}
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeInt(typeId);
	}
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}
}
