/*
 * Checks, when a shift node is built, that both operands have numeric type ids below set limits.
 * It fixes the node's result type from the left operand alone, because the right operand only
 * gives the shift distance. The chosen type id is kept in typeId, compared by equals, and written
 * after a version number during serialization.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

abstract class ShiftNode extends BinaryNode implements Serializable {
	static final long serialVersionUID = 988219237234000000L;
	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	/**
	 * Stays -1 only until the constructor or readObject assigns it.
	 */
	protected int typeId = -1;

	ShiftNode(Object lhs, Object rhs, int line, int col, ExpressionContext ctx) throws ExpressionLexicalException {
		// Uses 6 as the default bound, the same bound applied to the right operand below.
		this(lhs, rhs, line, col, ctx, 6);
	}

	ShiftNode(Object lhs, Object rhs, int line, int col, ExpressionContext ctx, int invalidId) throws ExpressionLexicalException {
		super(lhs, rhs, line, col);
		Class lhc = Expression.classOf(lhs);
		Class rhc = Expression.classOf(rhs);
		if (lhc == null) throw new ExpressionLexicalException("invalid null left operand");
		if (rhc == null) throw new ExpressionLexicalException("invalid null right operand");
		this.typeId = NodeImpl.ntypeId(lhc);
		// Subclasses can pass a different invalidId to change which left operand types are
		// accepted; the right operand's bound stays fixed at 6.
		if (this.typeId >= invalidId) throw new ExpressionLexicalException("invalid integral type: " + lhc.getName());
		this.type = NodeImpl.ntype(typeId);
		// A null context skips the support check.
		if ((ctx != null) && !ctx.supports(this.type)) throw new ExpressionLexicalException("operand type not supported: " + this.type.getName());
		int shiftId = NodeImpl.ntypeId(rhc);
		// The right operand's type id is only validated, not stored, so it does not affect the
		// result type.
		if (shiftId >= 6) throw new ExpressionLexicalException("invalid integral type: " + rhc.getName());
	}

	public boolean equals(Object object) {
		if ((object instanceof ShiftNode) && super.equals(object)) return (this.typeId == ((ShiftNode)object).typeId);
		else return false;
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
		this.typeId = in.readInt();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeInt(this.typeId);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		switch (version) {
		default:
			throw new IOException("unsupported version format: " + version);
		}
	}
}
