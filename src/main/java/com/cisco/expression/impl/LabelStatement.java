package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * Label statement
 *
 */
class LabelStatement extends StatementImpl implements Serializable {

    static final long serialVersionUID = 554545322215832722L;

    private static final int CURRENT_VERSION = 1;

    private static final int getVersionID() { return CURRENT_VERSION; }

    private String label = "";
    private Statement stmt;

    /**
     * The statement is dereferenced before the null label check, so a null stmt throws here
     * regardless of label.
     */
    LabelStatement(String label, Statement stmt, int line, int col)
        throws ExpressionLexicalException {

        super(stmt.getType(), line, col);
        
        if (label == null) throw new NullPointerException("invalid null label");
        // Keywords are rejected as labels so a label can never be confused with a language
        // construct.
        if (Expression.isKeyword(label)) throw new ExpressionLexicalException("invalid label: " + label + "; invalid usage of keyword", line, col);
        
        this.label = label;
        this.stmt = stmt;
    }

    /**
     * Is the node constant?
     *
     * @return true if constant; false, otherwise
     */
    @Override
    public boolean isConstant() {
        return stmt != null ? stmt.isConstant() : true;
    }

    /**
     * Does the statement end execution?
     *
     * @param breaks list of labels
     * @param continues list of labels
     * @return true if this statement ends; false, otherwise
     */
    @Override
    public boolean ends(LinkedList breaks, LinkedList continues) {
        // Labels are stacked on breaks so that a labeled break inside stmt is matched to this
        // label while it is examined.
        if (stmt == null) return false;
        if (breaks == null) breaks = new LinkedList();
        try {
            breaks.addFirst(label);
            return stmt.ends(breaks, continues);
        } finally {
            // The label is always popped in finally, so the caller's list is unchanged even when
            // the nested call throws.
            breaks.removeFirst();
        }
    }

    /**
     * Does the statement contain returns?
     *
     * @return true if it contains returns; false, otherwise
     */
    @Override
    public boolean hasReturns() {
        return stmt != null ? stmt.hasReturns() : false;
    }

    /**
     * Preprocess and validate node
     *
     * @param conx current context
     * @param breaks list of labels
     * @param continues list of labels
     * @throws ExpressionLexicalException
     */
    @Override
    public void validateStatement(ExpressionContext conx, LinkedList breaks, LinkedList continues)
        throws ExpressionLexicalException {

        // A fresh list gets no duplicate check since it is empty; otherwise a label already used
        // by an enclosing break or continue target is an error.
        if (breaks == null) breaks = new LinkedList();
        else if (breaks.contains(label) || (continues != null && continues.contains(label))) {
            throw new ExpressionLexicalException("label " + label + " already in use", line, col);
        }
        
        if (stmt == null) return;
        try {
            breaks.addFirst(label);
            stmt.validateStatement(conx, breaks, continues);
        } finally {
            breaks.removeFirst();
        }
    }

    /**
     * Reduce node
     *
     * @param conx current context
     * @return the reduced statement
     * @throws ExpressionException
     */
    @Override
    public Statement reduceStatement(ExpressionContext conx) throws ExpressionException {

        // Reduction replaces stmt with its reduced form; a null stmt stands for an empty
        // statement.
        if (stmt == null) return null;
        try {
            stmt = stmt.reduceStatement(conx);
            return stmt;
        } catch (ExpressionBreakException brx) {
            // A break aimed at this label ends here and removes the body, because nothing after
            // the break can run.
            if (brx.getLabel().equals(label)) {
                stmt = null;
                return null;
            }
            // For a break aimed elsewhere, keep the partly reduced statement carried by the
            // exception, then pass it outward.
            stmt = brx.getStatement();
            throw brx;
        } catch (ExpressionEndException ex) {
            stmt = ex.getStatement();
            throw ex;
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex; // throw original exception
        }
    }

    /**
     * Evaluate node
     *
     * @param conx current context
     * @throws ExpressionException
     */
    @Override
    public void evaluateStatement(ExpressionContext conx) throws ExpressionException {

        if (stmt == null) return;
        try {
            stmt.evaluateStatement(conx);
        } catch (ExpressionBreakException brx) {
            // A break to this label completes normally; breaks to other labels continue up to
            // their owner.
            if (brx.getLabel().equals(label)) return;
            throw brx;
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex; // throw original exception
        }
    }

    /**
     * Set some extra information for source-level debugging.
     *
     * @param info expression extra information
     */
    @Override
    protected void setInfo(ExpressionInfo info) {

        super.setInfo(info);
        NodeImpl.setInfo(stmt, info);
    }

    /**
     * Preprocess and validate block
     *
     * @param conx current context
     * @throws ExpressionException
     */
    @Override
    public void preprocess(ExpressionContext conx) throws ExpressionException {

        try {
            super.preprocess(conx);
            NodeImpl.preprocess(stmt, conx, getInfo());
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex; // throw original exception
        }
    }

    /**
     * Does the specified object belong to the same class of this
     * class and their attributes match?
     *
     * @param object object to compare
     * @return true if the specified object belong to the same class
     *              of this class; false, otherwise
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof LabelStatement && super.equals(object)) {
            LabelStatement ls = (LabelStatement) object;
            if (!label.equals(ls.label)) return false;
            // Null statements compare equal to each other, matching the null handling in hashCode.
            Statement stmt = this.stmt;
            Statement lsstmt = ls.stmt;
            return stmt == null ? lsstmt == null : stmt.equals(lsstmt);
        }
        return false;
    }

    /**
     * Returns a hash-code value
     */
    @Override
    public int hashCode() {
        // Label and statement hashes are XORed into the superclass hash so equal objects hash
        // equally.
        int sh = super.hashCode() ^ label.hashCode();
        return stmt != null ? (sh ^ stmt.hashCode()) : sh;
    }

    /**
     * String representation
     */
    @Override
    public String toString() {
        return label + ":\n" + (stmt != null ? stmt.toString() : "{}");
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        int v = in.readInt ();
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

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // Read order must mirror writeObjectCurrentVersion: statement first, then label.
        stmt = (Statement) in.readObject();
        label = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {

        out.writeObject(stmt);
        out.writeObject(label);
    }

    private void readObjectIncompatibleVersion(int ver, ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        throw new IOException ("unsupported version format: " + ver);
    }
}
