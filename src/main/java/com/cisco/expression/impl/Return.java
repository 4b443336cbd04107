/*
 * Models a return statement, with or without a value, whose reduce and evaluate steps never
 * complete normally. They always throw ExpressionReturnException, so enclosing code can unwind to
 * the caller carrying the returned value. A missing value is marked by storing the node itself in
 * value, and getValue, setInfo, hashCode and toString all test for that. preprocess adds a license
 * check. Serialization writes value after a version number, and a version 1 layout is still
 * readable.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class Return extends StatementImpl implements Serializable {
	static final long serialVersionUID = 552111813263651812L;
	private static final int CURRENT_VERSION = 2;
	private static int getVersionID() { return CURRENT_VERSION; }

	protected Object value;

	Return(int line, int col) {
		super(Void.class, line, col);
		this.value = this;	// signals no value
	}

	Return(Object value, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
		super(Expression.classOf(value), line, col);
		// Rejects a value expression whose static class is Void; a bare return must use the
		// two-argument constructor instead.
		if (Void.class.equals(this.type)) throw new ExpressionLexicalException("unexpected void type for return");
		this.value = value;
	}

	Object getValue() { return (this.value != this) ? this.value : null; }

	public boolean isConstant() { return NodeImpl.isConstant(this.value); }

	protected void setInfo(ExpressionInfo info) {
		super.setInfo(info);
		if (this.value != this) NodeImpl.setInfo(this.value, info);
	}

	/**
	 * Reports that control never falls through a return, whatever breaks or continues are pending.
	 */
	public boolean ends(LinkedList breaks, LinkedList continues) { return true; }
	public boolean hasReturns() { return true; }

	public void validateStatement(ExpressionContext context, LinkedList breaks, LinkedList continues) throws ExpressionLexicalException {
	}

	public Statement reduceStatement(ExpressionContext context) throws ExpressionException {
		if (this.value != this) {
			// The value is reduced and stored before the exception is thrown, so the carried value
			// is the reduced form and the node keeps it.
			this.value = Expression.reduceOf(this.value, context);
			throw new ExpressionReturnException(this, this.value, line, col);
		} else throw new ExpressionReturnException(this, line, col);
	}

	public void preprocess(ExpressionContext context) throws ExpressionException {
		try {
			super.preprocess(context);
			// Unless the expression info is already authorized, a license checkout is attempted.
			// On failure, the node's type, text and position are logged and the exception is
			// thrown.
			if (!getInfo().isAuthorized() && !ExpressionManagerImpl.license.checkout("JAVA", false)) {
				ExpressionLicenseViolationException elve = new ExpressionLicenseViolationException("Java extensions are not licensed to support return statements", line, col);
				log.log("EXPR_NOT_LICENSED", new Object[] {(Object)"return_expr",(Object)(type != null ? type.getName() : "null"),(Object)this,(Object)Integer.valueOf(line),(Object)Integer.valueOf(col),(Object)elve});
				throw elve;
			}
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	public void evaluateStatement(ExpressionContext context) throws ExpressionException {
		// The no-value case throws without a value. Otherwise the value is evaluated first, so any
		// evaluation error surfaces in place of the return.
		if (this.value == this) throw new ExpressionReturnException(this, line, col);
		else throw new ExpressionReturnException(this, Expression.valueOf(this.value, context), line, col);
	}

	public boolean equals(Object object) {
		if (object instanceof Return && super.equals(object)) {
			Return r = (Return)object;
			Object value = this.value;
			Object rvalue = r.value;
			if (value == rvalue) return true;
			else if (value == null) return (rvalue == null);
			else return value.equals(rvalue);
		} else return false;
	}

	public int hashCode() {
		Object value = this.value;
		int h = super.hashCode();
		// The self sentinel is left out of the hash, because calling value.hashCode() on it would
		// recurse into this method.
		return ((value == null) || (value == this)) ? h : h ^ value.hashCode();
	}

	public String toString() {
		if (this.value == this) return "return;";
		else return "return " + NodeImpl.stringOf(this.value, false) + ";";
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
		// Java serialization restores a stored self reference as a back-reference to this object,
		// so the no-value sentinel survives a round trip.
		this.value = in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(this.value);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		switch (version) {
		case 1:
			this.value = in.readObject();
			// For version 1 streams, the current info is also attached to a real value after it is
			// read.
			if (this.value != this) NodeImpl.setInfo(this.value, getInfo());
			break;
		default:
			throw new IOException("unsupported version format: " + version);
		}
	}
}
