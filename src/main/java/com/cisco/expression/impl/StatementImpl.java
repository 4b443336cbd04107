package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * A base statement implementation.
 */
abstract class StatementImpl extends NodeImpl implements Statement, Serializable
{
    static final long serialVersionUID = 558882076262277272L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the serialization version identifier for this class.
     * 
     * @return the serialization version identifier
     */
    private static int getVersionID()
    { 
        return 1; 
    }

    /**
     * Constructs a statement.
     * 
     * @param  line  a line number
     * @param  col   a column number
     */
    StatementImpl(int line, int col)
    {
        super(line, col);
    }

    /**
     * Constructs a statement.
     * 
     * @param  type  a type
     * @param  line  a line number
     * @param  col   a column number
     */
    StatementImpl(Class type, int line, int col)
    {
        super(line, col);
        super.type = type;
    }

    /**
     * Tests if this node ends the execution of a statement list.
     * 
     * @param  breaks    labels that can be broken or null
     * @param  continues labels that can be continued or null
     * @return true if this node ends the execution of a statement list
     */
    @Override
	public boolean ends(LinkedList breaks, LinkedList continues)
    {
        return false;
    }

    /**
     * Tests if this node has any returns.
     * 
     * @return true if this node has any returns
     */
    @Override
	public boolean hasReturns()
    {
        return false;
    }

    /**
     * Reduces and validates an expression. 
     * 
     * @param  context  an expression context
     * @return the node or the reduced constant object
     * @throws ExpressionException  if an expression error occurs
     */
	public Object reduce(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            // A reduced ExprStatement is unwrapped to its expression so callers get a plain value
            // or node. Other statements, including null when nothing is left, are returned as they
            // are.
            Statement s = reduceStatement(context);
            if (!(s instanceof ExprStatement))
            {
                return s;
            }
            else
            {
                return ((ExprStatement)s).getExpression();
            }
        }
        catch (ExpressionReturnException e)
        {
            return e.getValue();
        }
        catch (ExpressionException e)
        {
            // Adds this statement's position to the error before throwing it again.
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluates an expression. 
     * 
     * @param  context  an expression context
     * @return the evaluated expression value
     * @throws ExpressionException  if an expression error occurs
     */
    @Override
	public Object evaluate(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            // A statement has no value of its own, so normal completion yields null. Only a return
            // exception gives a value.
            evaluateStatement(context);
            return null;
        }
        catch (ExpressionReturnException e)
        {
            return e.getValue();
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Tests that this node equals another node. 
     *
     * @param  object the object to test
     * @return true if equal
     */
    @Override
	public boolean equals(Object object)
    {
        // Equality needs both objects to be statements and then defers to the node comparison.
        return (object instanceof StatementImpl) && super.equals(object);
    }

    /**
     * Returns a string representation of this statement.
     *
     * @return a string representation
     */
    @Override
	public String toStatementString()
    {
        return toString();
    }

    /**
     * Returns a string representation. 
     *
     * @param parent if true, this node is enclosed in parenthesis
     * @return       a string representation
     */
    @Override
	public String toString(boolean parent)
    {
        // A statement never needs parentheses, so the flag is ignored.
        return toString();
    }

    /**
     * Reads this class from an object stream.
     * 
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int is read before anything else. Any value other than 1 fails with an
        // IOException.
        int v = in.readInt();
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
     * Writes this class to an object stream.
     * 
     * @param  out  an output stream
     * @throws IOException  if an I/O error occurs
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // Only the version number is written; this class adds no serialized fields.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads this class from an object stream in a current version format.
     * 
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    { }

    /**
     * Writes this class to an object stream in the current version format.
     * 
     * @param  out  an output stream
     * @throws IOException  if an I/O error occurs
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        
    }

    /**
     * Reads this class from an object stream in an incompatible version format.
     * 
     * @param  version  a version identifier
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
