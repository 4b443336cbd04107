/*
 * Models an if/else statement: its condition, an optional then branch, an optional else branch and
 * an optional label. The constructor requires a condition that promotes to Boolean. push attaches
 * each else to the innermost if that can still take one, and setLabel allows one label that a
 * break can target. reduceStatement folds a constant condition and can replace the whole statement
 * with the surviving branch, while evaluateStatement runs only the chosen branch. The toString
 * text is cached in str, cleared whenever the structure changes and never serialized.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class If extends StatementImpl implements Serializable {

	static final long serialVersionUID = 919234323211177272L;

	/**
	 * Condition: either a constant Boolean or a Node still to be evaluated; reduceStatement
	 * overwrites it with its reduced form.
	 */
	private Object    bool;
	private Statement then_stmt;
	private Statement else_stmt;
	/**
	 * Optional label; a break naming it ends this statement in evaluateStatement and
	 * reduceStatement.
	 */
	private String    label = null;
	/**
	 * Cached toString text; transient and reset to null on every structural change so it is
	 * rebuilt on next use.
	 */
	private transient String str = null;

	If(Object bool,Statement then_stmt,ExpressionContext context,int line,int col,Log log,Object instance) throws ExpressionLexicalException {
		super(java.lang.Void.class,line,col);
		// The condition's class is promoted before the check, so any class NodeImpl.promote maps
		// to Boolean is accepted; a null class means a null condition.
		Class t = NodeImpl.promote(Expression.classOf(bool));
		if (t == null)
			throw new ExpressionLexicalException("invalid null boolean expression");
		if (!Boolean.class.equals(t))
			throw new ExpressionLexicalException("invalid boolean expression type: " + t.getName());
		this.bool       = bool;
		this.then_stmt  = then_stmt;
		this.else_stmt  = null;
		// Result type stays Void unless the then branch can return, in which case it takes that
		// branch's type.
		if (then_stmt != null && then_stmt.hasReturns()) super.type = then_stmt.getType();
	}

	/**
	 * Attaches an else branch to the innermost open if and returns false only when it cannot be
	 * placed. Example: for if (a) if (b) x; else y; the outer else is still null and its then
	 * branch is an If that accepts, so y becomes the inner if's else.
	 */
	boolean push(Statement else_stmt,Log log,Object instance) throws ExpressionLexicalException {
		//
		// look for if/else if
		//
		if (this.else_stmt != null) {
			// With an else already present, only an else-if chain can take another else; a plain
			// else branch refuses it.
			if (!(this.else_stmt instanceof If) || !((If)this.else_stmt).push(else_stmt,log,instance))
				return false;
			str = null;
			// When a branch can return, the type is recombined from both branches through
			// convertableToWithVoid so it covers each return path.
			if (this.else_stmt.hasReturns()) {
				if (then_stmt == null)
					super.type = this.else_stmt.getType();
				else
					super.type = NodeImpl.convertableToWithVoid(then_stmt.getType(),this.else_stmt.getType());
			}
			return true;
		}
		//
		// look for if/else with elseif statement
		//
		if (then_stmt instanceof If && ((If)then_stmt).push(else_stmt,log,instance)) {
			str = null;
			if (then_stmt.hasReturns()) {
				if (this.else_stmt == null)
					super.type = then_stmt.getType();
				else
					super.type = NodeImpl.convertableToWithVoid(then_stmt.getType(),this.else_stmt.getType());
			}
			return true;
		}
		//
		// push a new else
		//
		this.else_stmt = else_stmt;
		str = null;
		if (else_stmt != null && else_stmt.hasReturns()) {
			if (then_stmt == null)
				super.type = else_stmt.getType();
			else
				super.type = NodeImpl.convertableToWithVoid(then_stmt.getType(),else_stmt.getType());
		}
		return true;
	}

	/**
	 * A statement may carry one label; a second one is an error reported at the given position.
	 */
	void setLabel(String label,int line,int col) throws ExpressionLexicalException {
		if (this.label != null)
			throw new ExpressionLexicalException("invalid second label: " + label,line,col);
		str = null;
		this.label = label;
		set(line,col);
	}

	public boolean ends(LinkedList breaks,LinkedList continues) {
		// Without an else the false path falls through, so the statement can end only when both
		// branches exist and both end.
		if (then_stmt == null || else_stmt == null) return false;
		if (label != null) {
			// The label is pushed at the front of breaks for the nested checks and removed in
			// finally, leaving the caller's list as it was.
			if (breaks == null) breaks = new LinkedList();
			try {
				breaks.addFirst(label);
				return then_stmt.ends(breaks,continues) && else_stmt.ends(breaks,continues);
			} finally {
				breaks.removeFirst();
			}
		}
		else
			return then_stmt.ends(breaks,continues) && else_stmt.ends(breaks,continues);
	}

	public boolean hasReturns() {
		return (then_stmt != null && then_stmt.hasReturns()) || (else_stmt != null && else_stmt.hasReturns());
	}

	public void validateStatement(ExpressionContext context,LinkedList breaks,LinkedList continues) throws ExpressionLexicalException {
		// A label already used by an enclosing break or continue target is rejected before the
		// branches are checked with it in scope.
		if (label != null) {
			if (breaks == null)
				breaks = new LinkedList();
			else if (breaks.contains(label) || (continues != null && continues.contains(label)))
				throw new ExpressionLexicalException("label " + label + " already in use",line,col);
			try {
				breaks.addFirst(label);
				if (then_stmt != null)
					then_stmt.validateStatement(context,breaks,continues);
				if (else_stmt != null)
					else_stmt.validateStatement(context,breaks,continues);
			} finally {
				breaks.removeFirst();
			}
		}
		else {
			if (then_stmt != null)
				then_stmt.validateStatement(context,breaks,continues);
			if (else_stmt != null)
				else_stmt.validateStatement(context,breaks,continues);
		}
	}

	/**
	 * Folds this statement in place and returns its replacement: this while the condition is still
	 * a Node, the reduced branch once the condition is constant, or null when nothing remains.
	 */
	public Statement reduceStatement(ExpressionContext context) throws ExpressionException{
		try {
			str = null;
            // reduce bool first
			bool = Expression.reduceOf(bool,context);
			if (bool == null)
				throw new ExpressionNullPointerException("invalid null boolean expression",line,col);
			// Condition still unknown: both branches are reduced and kept, and an end exception
			// just supplies the replacement statement.
			if (bool instanceof Node) {
				// reduce both
				if (then_stmt != null) {
					try {
						then_stmt = then_stmt.reduceStatement(context);
					} catch (ExpressionEndException e) {
						then_stmt = e.getStatement();
					}
				}
				if (else_stmt != null) {
					try {
						else_stmt = else_stmt.reduceStatement(context);
					} catch (ExpressionEndException e) {
						else_stmt = e.getStatement();
					}
				}
				return this;
			}
			else if (((Boolean)bool).booleanValue()) {
				// reduce then_stmt
				else_stmt = null;
				// True constant: the else branch is dropped before the then branch is reduced.
				if (then_stmt != null) {
					try {
						then_stmt = then_stmt.reduceStatement(context);
						// A labelled if is kept so a break naming its label still has a target;
						// otherwise the reduced branch takes this statement's place.
						if (label != null)
							return this;
						else
							return then_stmt;
					} catch (ExpressionBreakException e) {
						// A break to this if's own label ends it, so the branch and the whole
						// statement are dropped; any other break or end keeps the partly reduced
						// branch and propagates.
						if (e.getLabel().equals(label)) {
							then_stmt = null;
							return null;
						}
						else {
							then_stmt = e.getStatement();
							throw e;
						}
					} catch (ExpressionEndException e) {
						then_stmt = e.getStatement();
						throw e;
					}
				}
				// A true condition with no then branch leaves nothing to run.
				return null;
			}
			else {
				// reduce else_stmt
				then_stmt = null;
				// False constant: mirrors the true case on the else branch, with the then branch
				// dropped.
				if (else_stmt != null) {
					try {
						else_stmt = else_stmt.reduceStatement(context);
						if (label != null)
							return this;
						else
							return else_stmt;
					} catch (ExpressionBreakException e) {
						if (e.getLabel().equals(label)) {
							else_stmt = null;
							return null;
						}
						else {
							else_stmt = e.getStatement();
							throw e;
						}
					} catch (ExpressionEndException e) {
						else_stmt = e.getStatement();
						throw e;
					}
				}
				return null;
			}
		} catch (ExpressionException e) {
			// The exception is given this statement's line and column before it is rethrown.
			e.rethrow(line,col);
			throw e;
		}
	}

	public void evaluateStatement(ExpressionContext context) throws ExpressionException {
		try {
			// The constructor required a Boolean type, so the value is cast directly; null is
			// reported as a null pointer error.
			Boolean b = (Boolean)Expression.valueOf(bool,context);
			if (b == null)
				throw new ExpressionNullPointerException("invalid null boolean expression",line,col);
			try {
				if (b.booleanValue()) {
					if (then_stmt != null) then_stmt.evaluateStatement(context);
				}
				else {
					if (else_stmt != null) else_stmt.evaluateStatement(context);
				}
			} catch (ExpressionBreakException e) {
				// A break naming this label stops here; any other break keeps unwinding to its
				// target.
				if (!e.getLabel().equals(label)) throw e;
			}
		} catch (ExpressionException e) {
			e.rethrow(line,col);
			throw e;
		}
	}

	protected void setInfo(ExpressionInfo info) {
		super.setInfo(info);
		NodeImpl.setInfo(bool,info);
		// Info is passed on to the condition and both branches so nested nodes share it.
		NodeImpl.setInfo(then_stmt,info);
		NodeImpl.setInfo(else_stmt,info);
	}

	public void preprocess(ExpressionContext context) throws ExpressionException {
		try {
			super.preprocess(context);
			//
			// check for java license
			//
			if (!getInfo().isAuthorized() && !ExpressionManagerImpl.license.checkout("JAVA",false)) {
				ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("Java extensions are not licensed to support if statements",line,col);
				log.log("EXPR_NOT_LICENSED",new Object[] { "if_expr", ((type != null) ? type.getName() : "null"),this,new Integer(line),new Integer(col),e });
				throw e;
			}
			NodeImpl.preprocess(bool,   context,getInfo());
			NodeImpl.preprocess(then_stmt,context,getInfo());
			NodeImpl.preprocess(else_stmt,context,getInfo());
		} catch (ExpressionException e) {
			e.rethrow(line,col);
			throw e;
		}
	}

	public boolean equals(Object object) {
		// After the superclass check, compares label, condition and both branches, treating two
		// nulls as equal.
		if (!(object instanceof If) || !super.equals(object)) return false;
		If i = (If)object;
		String label = this.label;
		String ilabel = i.label;
		if (label == null) {
			if (ilabel != null)
				return false;
		}
		else if (!label.equals(ilabel))
			return false;
		Object bool = this.bool;
		Object ibool = i.bool;
		if (bool == null) {
			if (ibool != null)
				return false;
		}
		else if (!bool.equals(ibool))
			return false;
		Statement then_stmt = this.then_stmt;
		Statement ithen_stmt = i.then_stmt;
		if (then_stmt == null) {
			if (ithen_stmt != null)
				return false;
		}
		else if (!then_stmt.equals(ithen_stmt))
			return false;
		Statement else_stmt = this.else_stmt;
		Statement ielse_stmt = i.else_stmt;
		if (else_stmt == null)
			return ielse_stmt == null;
		return else_stmt.equals(ielse_stmt);
	}

	public int hashCode() {
		int sh = super.hashCode();
		// Fields are combined by XOR, so equal then and else hashes cancel out: sh ^ 7 ^ 7 leaves
		// sh.
		if (label != null) sh ^= label.hashCode();
		if (bool != null) sh ^= bool.hashCode();
		if (then_stmt != null) sh ^= then_stmt.hashCode();
		if (else_stmt != null) sh ^= else_stmt.hashCode();
		return sh;
	}

	/**
	 * Builds and caches source-like text; label L with an empty then branch and no else gives L:,
	 * a newline, then if (cond) ;
	 */
	public String toString() {
		if (str == null) {
			StringBuffer buf = new StringBuffer();
			if (label != null) buf.append(label).append(":\n");
			buf.append("if (").append(NodeImpl.stringOf(bool,false)).append(") ");
			if (then_stmt == null)
				buf.append(';');
			else
				buf.append(then_stmt.toStatementString());
			if (else_stmt != null) buf.append(" else ").append(else_stmt.toStatementString());
			str = buf.toString();
		}
		return str;
	}

	//==================================
	//
	// Serializable Interface
	//
    //==================================

	private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The stream starts with a version int; only version 1 is read, and any other throws
		// IOException.
		int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
			readObjectIncompatibleVersion(v,in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields are read in the order writeObjectCurrentVersion wrote them, and str is reset so
        // the text is rebuilt.
        bool        = in.readObject();
		then_stmt   = (Statement)in.readObject();
		else_stmt   = (Statement)in.readObject();
		label       = (String)in.readObject();
		str         = null;
    }  
    
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(bool);
		out.writeObject(then_stmt);
		out.writeObject(else_stmt);
		out.writeObject(label);
    }  

    private void readObjectIncompatibleVersion(int version,ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }  
}
