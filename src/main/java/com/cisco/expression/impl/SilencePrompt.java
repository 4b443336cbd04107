/*
 * Builds a silence prompt from a numeric duration operand. The constructor checks that the context
 * supports Playable results and that the operand's static type is compatible with Number. evaluate
 * repeats the check on the runtime value and passes its long value to the prompt class of the same
 * simple name in the prompt package. reduce only simplifies the operand and keeps the node.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.prompt.Playable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class SilencePrompt extends UnaryNode implements Serializable {
	static final long serialVersionUID = 923742349234262984L;
	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	SilencePrompt(Object value, int line, int col, ExpressionContext ctx) throws ExpressionLexicalException {
		super(value, Playable.class, line, col);
		// A null context skips the Playable support check, but the operand checks below still run.
		if ((ctx != null) && !ctx.supports(Playable.class)) throw new ExpressionLexicalException("operand type not supported: java.lang.Playable");
		Class type = Expression.classOf(value);
		if (type == null) throw new ExpressionLexicalException("invalid null operand");
		// Rejects operands whose static type cannot be a Number, so such errors surface when the
		// tree is built rather than at evaluation.
		if (!NodeImpl.isCompatible(Number.class, type)) throw new ExpressionLexicalException("invalid operand type: " + type.getName());
	}

	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			this.operand = Expression.reduceOf(this.operand, context);
			if (this.operand == null) throw new ExpressionNullPointerException("invalid null operand", line, col);
			// Never folds into a prompt, even for a constant operand, so a new prompt object is
			// created on each evaluate.
			return this;
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			Object v = Expression.valueOf(this.operand, context);
			if (v == null) throw new ExpressionNullPointerException("invalid null operand", line, col);
			// longValue truncates toward zero for floating values, so a duration of 2.9 becomes 2
			// and -2.9 becomes -2.
			if (v instanceof Number) return new com.cisco.prompt.SilencePrompt(((Number)v).longValue());
			else throw new ExpressionClassCastException("invalid operand type: " + v.getClass().getName(), line, col);
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	public boolean equals(Object object) {
		return object instanceof SilencePrompt && super.equals(object);
	}

	public String toString() {
		return "DP[" + NodeImpl.stringOf(this.operand, false) + "]";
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
