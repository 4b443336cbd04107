package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.Recognizable;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class implements the GSL operation.
 */
class GSLGrammar extends UnaryNode implements Serializable
{
    /**
     * Defines the serializable version ID for this class.
     */
    static final long serialVersionUID = 177212738666666666L;

    /**
     * Defines the current serialization format version for this class.
     */
    private final static int CURRENT_VERSION  = 1;

    /**
     * Returns the current serialization format version for this class.
     */
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Constructs an instance of Grammar.
     * 
     * @param operand the operand
     * @param line the line number that this node was at
     * @param col the column number that this node was at
     * @throws ExpressionLexicalException if a syntax error is found.
     */
    GSLGrammar(Object operand, int line, int col) throws
        ExpressionLexicalException
    {
        // Recognizable is the declared result type of this node.
        super(operand, Recognizable.class, line, col);
    }

    /**
     * Reduces the expression.  If the expression cannot be fully reduced,
     * this node is returned.
     * 
     * @param context the context on which the expression will be evaluated
     * @return the reduced Expression
     * @throws ExpressionException if the expression could not be reduced
     */
    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        try
        {
            // The operand is reduced, but no grammar is built here; a new grammar object is
            // created on every evaluate.
            super.operand = Expression.reduceOf(operand, context);
            // A null operand after reduction is rejected before evaluation can start.
            if (operand == null)
                throw new ExpressionNullPointerException("invalid null " +
                    "operand", line, col);
            return this;
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluates the expression, creating a text grammar from a String operand
     * or a file grammar from a File operand.
     * 
     * @param context the context on which the expression will be evaluated
     * @return the resulting object after evaluation
     * @throws ExpressionException if an exception occurs during evaluation
     */
    public Object evaluate(ExpressionContext context)
         throws ExpressionException
    {
        try
        {
            // Only a String or a File is accepted; any other value type is a class cast error at
            // this node's position.
            final Object v = Expression.valueOf(operand, context);
            if (v == null)
                throw new ExpressionNullPointerException("invalid null " +
                    "operand", line, col);
            else if (v instanceof String)
            {
                // A String operand is used as grammar text.
                return new GSLTextGrammar("tag",
                    (String)v);
            }
            else if (v instanceof File)
            {
                // A File operand names the grammar file.
                return new GSLFileGrammar("tag",
                    (File)v);
            }
            throw new ExpressionClassCastException("invalid operand type: " +
                v.getClass().getName(), line, col);
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Checks for the equality of this object with the given expression tree.
     * 
     * @param object the given expression tree
     */
    public boolean equals(Object object)
    {
        return (object instanceof GSLGrammar) && super.equals(object);
    }

    /**
     * Returns the expression string.
     * 
     * @return the expression string
     */
    public String toString()
    {
        // A String operand is printed raw, without quotes: "abc" gives GG[abc].
        if (operand instanceof String)
            return "GG[" + operand + "]";
        return "GG[" + NodeImpl.stringOf(operand, false) + "]";
    }

    /**
     * Called during deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException
    {
        final int v = in.readInt();
        if (v == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Called during serialization.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * This class declares no fields of its own, so only the version number is written and read.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
    }    

    private void readObjectIncompatibleVersion(int version,
        ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
