package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.Node;
import com.cisco.util.TimeComparator;
import com.cisco.util.TimeZoneComparator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.TimeZone;

/**
 * This is a node for the greater-than-or-equals operator.
 */
class Ge extends BooleanNode implements Serializable
{
    /**
     * Defines the serializable version ID for this class.
     */
    static final long serialVersionUID = 534255137362736666L;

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
     * Constructs an instance of GE.
     * 
     * @param lhs the left-hand-side of the comparison
     * @param rhs the right-hand-side of the comparison
     * @param line the line number that this node was at
     * @param col the column number that this node was at
     * @param context the context on which the expression will be evaluated
     * @throws ExpressionLexicalException if a syntax error exists
     */
    Ge(Object lhs, Object rhs, int line, int col, ExpressionContext
        context) throws ExpressionLexicalException
    {
        super(lhs, rhs, line, col, context);
        // The operand types are checked only when both are known at parse time; the error then
        // names both types.
        final Class lhc = Expression.classOf(lhs);
        final Class rhc = Expression.classOf(rhs);
        if (lhc != null && rhc != null &&
            !Comparable.class.isAssignableFrom(ntype) &&
            !TimeZone.class.isAssignableFrom(ntype))
        {
            throw new ExpressionLexicalException("invalid operand type: " +
                rhc.getName() + "; expecting: " + lhc.getName(), line, col);
        }
    }

    private boolean test(Object lhs, Object rhs)
    {
        // Time is tested before Comparable because java.sql.Time is itself Comparable, and this
        // comparison goes through TimeComparator instead.
        if (Time.class.isAssignableFrom(ntype))
        {
            return TimeComparator.compareTime((Time)lhs, (Time)rhs) >= 0;
        }
        if (TimeZone.class.isAssignableFrom(ntype))
        {
            // Time zones are compared at the current instant; a comparison folded by reduce is
            // fixed at the time of reduction.
            final long ref = System.currentTimeMillis();
            return TimeZoneComparator.compare(
                (TimeZone)lhs, (TimeZone)rhs, ref) >= 0;
        }
        else if (Comparable.class.isAssignableFrom(ntype))
        {
            // Relies on both operands having been converted to ntype first.
            return ((Comparable)lhs).compareTo(rhs) >= 0;
        }            
        else
        {
            // Other types use the equals behavior of the ntype
            return lhs.equals(rhs);
        }            
    }

    /**
     * Reduces the expression.  If the expression can be fully reduced, a
     * Boolean is returned.  If the expression cannot be reduced, this node
     * is returned instead.
     * 
     * @param context the context on which the expression will be evaluated
     * @return the reduced Expression
     * @throws ExpressionException if the expression could not be reduced
     */
    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        try
        {
            super.lhs = Expression.reduceOf(lhs, context);
            super.rhs = Expression.reduceOf(rhs, context);
            // A comparison with an operand that is still a Node waits for evaluation.
            if (lhs instanceof Node || rhs instanceof Node)
            {
                return this;
            }
            else if (lhs == null ? rhs == null : lhs.equals(rhs))
            {
                return Boolean.TRUE;
            }
            else if (lhs == null || rhs == null)
            {
                return Boolean.FALSE;
            }
            else
            {
                // Both operands are converted to ntype before test, as its casts require.
                super.lhs = NodeImpl.convert(lhs, ntype);
                super.rhs = NodeImpl.convert(rhs, ntype);
                return test(lhs, rhs) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluates the expression.
     * 
     * @param context the context on which the expression will be evaluated
     * @return the resulting object after evaluation
     * @throws ExpressionException if an exception occurs during evaluation
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException
    {
        try
        {
            Object lhv = Expression.valueOf(lhs, context);
            Object rhv = Expression.valueOf(rhs, context);
            // Same rules as in reduce: equal or both null gives true, one null gives false, and
            // anything else is converted and tested.
            if (lhv == null ? rhv == null : lhv.equals(rhv))
                return Boolean.TRUE;
            if (lhv == null || rhv == null)
                return Boolean.FALSE;
            lhv = NodeImpl.convert(lhv, ntype);
            rhv = NodeImpl.convert(rhv, ntype);
            return test(lhv, rhv) ? Boolean.TRUE : Boolean.FALSE;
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
        return (object instanceof Ge) && super.equals(object);
    }

    /**
     * Returns the expression string.
     * 
     * @return the expression string
     */
    public String toString()
    {
        return NodeImpl.stringOf(lhs, true) + " >= " +
            NodeImpl.stringOf(rhs, true);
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
