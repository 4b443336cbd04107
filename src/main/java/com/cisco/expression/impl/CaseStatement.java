/*
 * Represents one case or default label of a switch-style statement, together with the statement it
 * guards (which may be null). The checking constructor reduces the label against a context and
 * rejects results that are still a Node or Label. It unwraps an IntConstant to a boxed int and
 * accepts only classes that have a node type id, String or Locale. That reduced value lives in the
 * transient exprr and is exposed through getReducedExpression. Validation, reduction, evaluation
 * and preprocessing are all delegated to the guarded statement, and errors are re-raised with this
 * case's line and column.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.Locale;

/**
 * This class represents a <code>CaseStatement</code>.
 * 
 */
class CaseStatement extends StatementImpl implements Serializable {

    static final long serialVersionUID = 891123121113832722L;

    /**
     * Written first by writeObject; readObject rejects any other value with an IOException.
     */
    private static final int CURRENT_VERSION = 1;

    @SuppressWarnings("unused")
	private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private Object expr;

    private Statement stmt;

    private boolean isDefault;

    /**
     * Reduced constant value of the label; transient, so after deserialization it holds the
     * unreduced expr instead.
     */
    private transient Object exprr = null;

    CaseStatement(Object expr, Statement stmt, int line, int col, ExpressionContext context) throws ExpressionLexicalException {

        super(Expression.classOf(stmt), line, col);

        try {
            // Any reduction failure is turned into a lexical error that keeps the original
            // exception as its cause.
            this.exprr = Expression.reduceOf(expr, context);
        } catch (ExpressionException e) {
            throw new ExpressionLexicalException("unable to reduce constant expression", e);
        }

        // A Node or Label left after reduction means the label still depends on runtime values, so
        // it is not a constant.
        if (exprr instanceof Node || exprr instanceof Label) {
            throw new ExpressionLexicalException("constant expression required");
        }

        if (exprr instanceof IntConstant) {
            // intValue() is autoboxed into an Integer here, so later comparisons see a plain boxed
            // int rather than the constant wrapper.
            exprr = ((IntConstant) exprr).intValue();
        }

        // The type check uses the unreduced expression; if classOf returns null, clazz stays null
        // and the check below accepts it.
        Class clazz = Expression.classOf(expr);
        int ntypeId = clazz != null ? NodeImpl.ntypeId(clazz) : -1;

        if (ntypeId != -1) {
            // Classes with a node type id are replaced by the canonical class registered for that
            // id.
            clazz = NodeImpl.ntype(ntypeId);
        }

        if (clazz != null && ntypeId == -1 && !String.class.isAssignableFrom(clazz) && !Locale.class.isAssignableFrom(clazz)) {
            throw new ExpressionLexicalException("expecting string, number or language expression");
        }

        this.expr = expr;
        this.stmt = stmt;
        isDefault = false;

    }

    /**
     * Default label: it has no expression and needs no checks, and exprr stays null.
     */
    CaseStatement(Statement stmt, int line, int col) {

        super(Expression.classOf(stmt), line, col);

        this.expr = null;
        this.stmt = stmt;
        isDefault = true;

    }

    /**
     * Builds a case from an already-reduced value without repeating the constant and type checks.
     */
    CaseStatement(Object expr, Statement stmt, Object exprr, int line, int col) {

        super(Expression.classOf(stmt), line, col);

        this.expr = expr;
        this.stmt = stmt;
        isDefault = false;
        this.exprr = exprr;

    }

    Object getExpression() {
        return expr;
    }

    Object getReducedExpression() {
        return exprr;
    }

    Statement getStatement() {
        return stmt;
    }

    void setStatement(Statement stmt) {
        this.stmt = stmt;
    }

    boolean isDefault() {
        return isDefault;
    }

    /**
     * Returns true when the guarded statement reduces to null or was already null. On
     * ExpressionEndException it keeps the statement carried by the exception and propagates the
     * exception without adding a position; unlike reduceStatement, it does not absorb it.
     */
    boolean reduceStatement0(ExpressionContext ctx) throws ExpressionException {

        if (stmt != null) {

            try {
                stmt = stmt.reduceStatement(ctx);
            } catch (ExpressionEndException e) {
                stmt = e.getStatement();
                throw e;
            } catch (ExpressionException e) {
                // rethrow is given this case's position; the throw that follows makes sure the
                // exception still propagates if rethrow returns normally.
                e.rethrow(line, col);
                throw e;
            }

        }

        return (stmt == null);

    }

    public boolean isConstant() {
        // An empty case, such as a label that falls through, counts as constant.
        return stmt == null || stmt.isConstant();
    }

    public boolean ends(LinkedList breaks, LinkedList continues) {
        // A case with no statement never ends control flow, so execution falls through to the next
        // case.
        return stmt != null && stmt.ends(breaks, continues);
    }

    public boolean hasReturns() {
        return stmt != null && stmt.hasReturns();
    }

    public void validateStatement(ExpressionContext ctx, LinkedList breaks, LinkedList continues)
            throws ExpressionLexicalException {

        if (stmt != null) {

            try {
                stmt.validateStatement(ctx, breaks, continues);
            } catch (ExpressionLexicalException e) {
                e.rethrow(line, col);
                throw e;
            }

        }

    }

    /**
     * Reduces the label expression itself, replacing expr but not exprr, then the statement. An
     * ExpressionEndException from the statement is absorbed by keeping its statement, and the
     * method always returns this case.
     */
    public Statement reduceStatement(ExpressionContext ctx) throws ExpressionException {

        try {

            expr = Expression.reduceOf(expr, ctx);

            if (stmt != null) {

                try {
                    stmt = stmt.reduceStatement(ctx);
                } catch (ExpressionEndException e) {
                    stmt = e.getStatement();
                }

            }

        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }

        return this;

    }

    public void evaluateStatement(ExpressionContext ctx) throws ExpressionException {

        if (stmt != null) {

            try {
                stmt.evaluateStatement(ctx);
            } catch (ExpressionException e) {
                e.rethrow(line, col);
                throw e;
            }

        }

    }

    protected void setInfo(ExpressionInfo info) {

        super.setInfo(info);
        // Shares the same info object with the guarded statement.
        NodeImpl.setInfo(stmt, info);

    }

    public void preprocess(ExpressionContext ctx) throws ExpressionException {

        try {

            super.preprocess(ctx);

            // The license checkout runs only when the info is not already authorized; on failure,
            // the log entry records the statement type, or "null", with the position.
            if (!getInfo().isAuthorized() && !ExpressionManagerImpl.license.checkout("JAVA", false)) {

                ExpressionLicenseViolationException e = new ExpressionLicenseViolationException(
                        "Java extensions are not licensed to support case statements", line, col);

                log.log("EXPR_NOT_LICENSED", new Object[] { "case_expr", type != null ? type.getName() : "null", this,
                        Integer.valueOf(line), Integer.valueOf(col), e });

                throw e;

            }

            // The guarded statement is preprocessed only after the license check has passed.
            NodeImpl.preprocess(stmt, ctx, getInfo());

        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }

    }

    /**
     * Equality uses isDefault, stmt and expr plus the superclass state; the reduced exprr is
     * ignored.
     */
    public boolean equals(Object object) {

        if (object instanceof CaseStatement && super.equals(object)) {

            CaseStatement cs = (CaseStatement) object;

            if (isDefault != cs.isDefault) return false;

            Statement stmt = this.stmt;
            Statement csstmt = cs.stmt;

            if (stmt == null ? csstmt != null : !stmt.equals(csstmt)) return false;

            Object expr = this.expr;
            Object csexpr = cs.expr;

            if (expr == null ? csexpr != null : !expr.equals(csexpr)) return false;

            return true;

        } else {
            return false;
        }

    }

    public int hashCode() {

        // XORs the same fields that equals compares, so equal cases hash alike; isDefault only
        // flips the lowest bit.
        int sh = super.hashCode();

        if (isDefault) {
            sh ^= 1;
        }

        if (stmt != null) {
            sh ^= stmt.hashCode();
        }

        if (expr != null) {
            sh ^= expr.hashCode();
        }

        return sh;

    }

    public String toString(boolean parent) {
        return toString();
    }

    public String toString() {

        StringBuffer buf = new StringBuffer();

        if (isDefault) {
            // A default case prints "default: " with a trailing space, and a non-default case
            // prints "case <expr>:"; the statement follows on a new tab-indented line.
            buf.append("default: ");
        } else {
            buf.append("case ").append(NodeImpl.stringOf(expr, false)).append(":");
        }

        if (stmt != null) {
            buf.append("\n\t").append(stmt.toStatementString());
        }

        return buf.toString();

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        int v = in.readInt();

        // Only the current format version is accepted; any other version ends in an IOException.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }

    }

    private void writeObject(ObjectOutputStream out) throws IOException {

        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);

    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {

        this.expr = in.readObject();
        this.stmt = (Statement) in.readObject();
        this.isDefault = in.readBoolean();
        // exprr is transient, so it is restored from expr without reducing it again.
        this.exprr = this.expr;

    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {

        // Field order must match readObjectCurrentVersion: expr, stmt, then isDefault.
        out.writeObject(expr);
        out.writeObject(stmt);
        out.writeBoolean(isDefault);

    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
