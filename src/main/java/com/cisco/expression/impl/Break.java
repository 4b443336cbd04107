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

/**
 * A break statement, optionally labelled, whose evaluation and reduction always end by throwing
 * ExpressionBreakException carrying this node, so the enclosing loop or switch can catch it and
 * stop.
 */
class Break
extends StatementImpl
implements Serializable
{
    /**
     * Stream identity for Java serialization; the fields themselves are written by writeObject
     * behind an int version prefix.
     */
    static final long serialVersionUID = 249993337371151812L;

    /**
     * The current version ID of this class.  See serialization
     * methods for details.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the current version of this class.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /************************************************************************
     * Instance Data
     ************************************************************************/

    /**
     * The label, which is the empty label by default.
     */
    protected String label = "";

    /************************************************************************
     * Constructors
     ************************************************************************/

    /**
     * Constructs a break statement without label.
     */
    Break(int line, int col)
    {
        // An unlabelled break keeps the empty label, which is the key enclosing loops and switches
        // use for "the current construct".
        super(Void.class, line, col);
    }

    /**
     * Constructs a break statement to the specified label.
     */
    Break(String label, int line, int col)
    throws ExpressionLexicalException
    {
        super(Void.class, line, col);
        // A null label is rejected here because equals, hashCode, toString and validation all call
        // methods on the label.
        if (label == null)
            throw new NullPointerException("invalid null label");
        // Keywords cannot be used as labels; the lexical exception reports the position of the
        // break.
        if (Expression.isKeyword(label))
            throw new ExpressionLexicalException("invalid label: "+label+"; invalid usage of keyword",
                                                 line, col);
        this.label = label;
    }

    /**
     * Read by whatever catches ExpressionBreakException to decide whether this break targets it.
     */
    String getLabel() { return label; }

    /************************************************************************
     * Constants
     ************************************************************************/

    /** Returns true indicating that this object is reduced. */
    public boolean isConstant() { return true; }

    /************************************************************************
     * Statement methods
     ************************************************************************/

    /**
     * Indicates whether this node ends without changing control flow.
     * This method returns true if this object breaks to the specific
     * label, or to the current loop by default.
     */
    public boolean ends(LinkedList breaks, LinkedList continues)
    { return breaks == null || !breaks.contains(label); }

    /************************************************************************
     * NodeImpl/UnaryNode methods
     ************************************************************************/

    /**
     * Preprocess this node, if necessary, and do a bottom-up traversal of all
     * the descendents.
     */
    public void preprocess(ExpressionContext context)
    throws ExpressionException
    {
        try
        {
            super.preprocess(context);

            // The license is checked only when the node's info is not already authorized; a failed
            // checkout is logged and then thrown.
            if (!getInfo().isAuthorized() &&
                !ExpressionManagerImpl.license.checkout("JAVA",false))
            {
                ExpressionLicenseViolationException e =
                    new ExpressionLicenseViolationException("Java extensions are not licensed to support break statements",
                                                            line,col);
                log.log("EXPR_NOT_LICENSED",
                        new Object[] {"break_expr",
                                      type==null?"null":type.getName(),
                                      this,
                                      Integer.valueOf(line),
                                      Integer.valueOf(col),
                                      e});
                throw e;
            }
        }
        catch (ExpressionException e)
        {
            // Stamps this node's position on the exception before it propagates.
            e.rethrow(line,col);
            throw e;
        }
    }

    /**
     * Validates this node and its descendents.
     * @param breaks the list of labels nested in loops or switches, or null if none.
     * @param continues the list of labels nested in loops, or null if none.
     */
    public void validateStatement(ExpressionContext context, LinkedList breaks, LinkedList continues)
    throws ExpressionLexicalException
    {
        // The label must be in the enclosing breaks list; an empty label with no enclosing loop or
        // switch gives "break outside of loop", otherwise the unknown label is named.
        if (breaks == null || !breaks.contains(label))
            throw new ExpressionLexicalException(label.equals("") ? "break outside of loop" :
                                                 "undefined label: "+label,
                                                 line, col);
    }

    /** 
     * Reduces the specified expression to the most simplest form possible.
     */
    public Statement reduceStatement(ExpressionContext context)
    throws ExpressionException
    { throw new ExpressionBreakException(this,line,col); }

    /**
     * Evaluates the specified expression.
     */
    public void evaluateStatement(ExpressionContext context)
    throws ExpressionException
    { throw new ExpressionBreakException(this,line,col); }

    /************************************************************************
     * Object methods
     ************************************************************************/

    /** Indicates whether this object equals another object. */
    public boolean equals(Object object)
    {
        // Two breaks are equal only when the base node state matches and the labels are equal.
        if (object instanceof Break && super.equals(object))
            return label.equals(((Break)object).label);
        return false;
    }

    /** Returns a hash code for this object. */
    public int hashCode()
    { return super.hashCode() ^ label.hashCode(); }

    /** Returns the string representation of this object. */
    public String toString()
    { return label.equals("") ? "break;" : "break "+label+";"; }

    /************************************************************************
     * Serialization methods
     ************************************************************************/

    private void readObject(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // The version int is read first; any value other than CURRENT_VERSION fails with an
        // IOException.
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(java.io.ObjectOutputStream out)
    throws IOException
    {
        // The version must be written before the fields so readObject can check it first.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads data in the default serialization format.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        label = (String) in.readObject();
        // Source positions are not serialized, so a deserialized break reports line and column -1.
        line = -1;
        col = -1;
    }
    /**
     * Writes data in the default serialization format.
     */
    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
    throws IOException
    {
        out.writeObject(label);
    }
    /**
     * Method for reading incompatible versions.
     */
    private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: "+version);
    }
}
