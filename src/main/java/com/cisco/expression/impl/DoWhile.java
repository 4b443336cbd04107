/*
 * Implements a do-while loop, labelled or unlabelled: the body runs first, and the boolean
 * expression is tested after each pass. The constructor checks that the condition's promoted type
 * is Boolean. validateStatement and ends push the loop's label and an empty label onto the break
 * and continue lists around the body, and evaluateStatement matches thrown break and continue
 * exceptions against the same two names. preprocess needs either an authorized info or a
 * successful JAVA license checkout. toString output is cached in a transient field, which is
 * cleared whenever the label or operands change or the object is deserialized.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class DoWhile extends StatementImpl implements Serializable
{ 
	static final long serialVersionUID = 799991114400000272L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Condition expression; reduceStatement may replace it with its reduced form.
	 */
	private Object bool;
	/**
	 * Loop body. Null stands for an empty body, which is printed as a lone semicolon and skipped
	 * during evaluation.
	 */
	private Statement stmt;
	/**
	 * An empty label means the loop has none; break and continue exceptions that carry an empty
	 * label also target this loop.
	 */
	private String label = "";
	private transient String str = null;

	DoWhile(Object bool,
	Statement stmt,
	ExpressionContext context,
	int line,
	int col,
	Log log,
	Object instance)
	throws ExpressionLexicalException
	{
		super(Void.class, line, col);

		Class<?> t = Expression.classOf(bool);
	
		// promote is applied before the checks, so the type test below runs on the promoted class.
		t = NodeImpl.promote(t);

		if (t == null) {
			throw new ExpressionLexicalException(
					"invalid null boolean expression");
		}

		if (!Boolean.class.equals(t)) {
			throw new ExpressionLexicalException(
					"invalid boolean expression type: " + t.getName());
		}

		this.bool = bool;
		this.stmt = stmt;

		// When the body can return, the loop takes the body's type instead of Void.
		if (stmt != null && stmt.hasReturns()) {
			super.type = stmt.getType();
		}
	}

	void setLabel(String label, int line, int col)
	throws ExpressionLexicalException {
		// Only one label is allowed; a second call fails even when it gives the same name.
		if (!this.label.equals("")) {
			throw new ExpressionLexicalException("invalid second label: "+label, line, col);
		}
		// Drops the cached toString text so the next call includes the new label.
		this.str = null;
		this.label = label;
		set(line, col);
	}

	@Override
	public boolean ends(LinkedList breaks, LinkedList continues) {
		if (stmt == null) {
			return false;
		}

		// Null lists are replaced by fresh local ones, so callers may pass null; the pushes below
		// then go to lists the caller never sees.
		if (breaks == null) {
			breaks = new LinkedList<String>();
		}

		if (continues == null) {
			continues = new LinkedList<String>();
		}

		try {
			// The empty entry lets an unlabelled break or continue in the body bind to this loop,
			// and the label entry does the same for labelled ones. When the label is empty, both
			// entries are empty strings.
			breaks.addFirst("");
			continues.addFirst("");

			breaks.addFirst(label);
			continues.addFirst(label);

			return stmt.ends(breaks, continues);
		}

		finally {
			// Two entries are popped from each list, matching the two pushes, so the caller's
			// lists are restored even if the body throws.
			breaks.removeFirst();
			continues.removeFirst();

			breaks.removeFirst();
			continues.removeFirst();
		}
	}

	@Override
	public boolean hasReturns() {
		return stmt != null && stmt.hasReturns();
	}

	@Override
	public void validateStatement(
	ExpressionContext context,
	LinkedList breaks,
	LinkedList continues)
	throws ExpressionLexicalException {
		if (stmt != null) {
			if (breaks == null) {
				breaks = new LinkedList<String>();
			}

			else if (!label.equals("")) {
				// A label already on the list belongs to an enclosing statement, so reusing it is
				// rejected. The check is skipped for freshly created lists, which hold no labels.
				if (breaks.contains(label)) {
					throw new ExpressionLexicalException("label "+label+" already in use", line, col);
				}
			}

			if (continues == null) {
				continues = new LinkedList<String>();
			}

			else if (!label.equals("")) {
				if (continues.contains(label)) {
					throw new ExpressionLexicalException("label "+label+" already in use", line, col);
				}
			}

			try {
				breaks.addFirst("");
				continues.addFirst("");

				breaks.addFirst(label);
				continues.addFirst(label);

				stmt.validateStatement(context, breaks, continues);
			}

			finally {
				breaks.removeFirst();
				continues.removeFirst();

				breaks.removeFirst();
				continues.removeFirst();
			}
		}
	}

	@Override
	public Statement reduceStatement(ExpressionContext context) throws ExpressionException {
		try {
			str = null;

			bool = Expression.reduceOf(bool, context);

			if (stmt != null) {
				try {
					stmt = stmt.reduceStatement(context);
				}

				catch (ExpressionEndException e) {
					// The end exception carries the replacement statement, which becomes the new
					// body.
					stmt = e.getStatement();
				}
			}

			if (stmt == null && bool == null) {
				throw new ExpressionNullPointerException(
						"invalid null boolean expression", line, col);
			}
			return this;
		}

		catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	public void evaluateStatement(ExpressionContext context) throws ExpressionException {
		try {
			for (;;) {
				if (stmt != null) {
					try {
						stmt.evaluateStatement(context);
					}

					catch (ExpressionBreakException e) {
						// A break that names this loop, or no loop, stops the iteration without
						// testing the condition. Breaks for other labels propagate outward.
						if (e.getLabel().equals(label) || e.getLabel().equals("")) {
							break;
						}
						throw e;
					}

					catch (ExpressionContinueException e) {
						// A matching continue ends only the current pass of the body, and control
						// falls through to the condition test below.
						if (!e.getLabel().equals(label) && !e.getLabel().equals("")) {
							throw e;
						}
					}
				}

				// The cast depends on the constructor having required a Boolean type. A null value
				// can still occur at runtime and is rejected.
				Boolean b = (Boolean)Expression.valueOf(bool, context);

				if (b == null) {
					throw new ExpressionNullPointerException(
							"invalid null boolean expression", line, col);
				}

				if (b == false) {
					break;
				}
			}
		}

		catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	protected void setInfo(ExpressionInfo info) {
		super.setInfo(info);
		NodeImpl.setInfo(bool, info);
		NodeImpl.setInfo(stmt, info);
	}

	@Override
	public void preprocess(ExpressionContext context) throws ExpressionException {
		try {
			super.preprocess(context);

			// An authorized info skips the license checkout. Otherwise a failed checkout is logged
			// with the loop's type name and text, then thrown.
			if (!getInfo().isAuthorized()) {
				if (!ExpressionManagerImpl.license.checkout("JAVA", false)) {
					ExpressionLicenseViolationException e = new ExpressionLicenseViolationException(
							"Java extensions are not licensed to support do-while statements", line, col);
					log.log("EXPR_NOT_LICENSED", new Object[] {
							"dowhile_expr",
							type != null ? type.getName() : "null",
							this, line, col, e });
					throw e;
				}
			}

			// The condition and the body are preprocessed only after the loop itself has passed
			// the check.
			NodeImpl.preprocess(bool, context, getInfo());
			NodeImpl.preprocess(stmt, context, getInfo());
		}

		catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DoWhile) || !super.equals(object)) {
			return false;
		}

		DoWhile w = (DoWhile)object;

		if (bool == null ? w.bool != null : !bool.equals(w.bool)) {
			return false;
		}

		if (!label.equals(w.label)) {
			return false;
		}

		return (stmt == null) ? w.stmt == null : stmt.equals(w.stmt);
	}

	@Override
	public int hashCode() {
		// The hash combines the same parts that equals compares: the label, condition and body on
		// top of the superclass hash.
		int sh = super.hashCode() ^ label.hashCode();

		if (bool != null) {
			sh ^= bool.hashCode();
		}

		if (stmt != null) {
			sh ^= stmt.hashCode();
		}

		return sh;
	}

	@Override
	public String toString() {
		// The text is built once and reused until setLabel, reduceStatement or readObject clears
		// it.
		if (str == null) {
			StringBuffer buf = new StringBuffer();
			if (!label.equals("")) {
				buf.append(label).append(":\n");
			}
			buf.append("do ");
			if (stmt == null) {
				buf.append(';');
			}
			else {
				buf.append(stmt.toStatementString());
			}
			buf.append(" while (").append(NodeImpl.stringOf(bool, false)).append(");");
			str = buf.toString();
		}
		return str;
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
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		// Fields are read in the order writeObjectCurrentVersion writes them: condition, body,
		// then label.
		bool = in.readObject();
		stmt = (Statement)in.readObject();
		label = (String)in.readObject();
		// str is transient, so the cache starts empty after deserialization.
		str = null;
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(bool);
		out.writeObject(stmt);
		out.writeObject(label);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}
}
