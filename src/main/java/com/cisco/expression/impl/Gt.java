/*
 * Implements the greater-than comparison node for the expression language. The constructor accepts
 * operands only when the inherited ntype is Comparable or TimeZone. reduce folds the comparison to
 * a Boolean once both sides reduce to non-node values, while evaluate computes it from the
 * operands' runtime values. Both paths convert the values to ntype and share one test method, and
 * a null on either side yields false.
 */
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
 * Evaluates > node
 */
class Gt extends BooleanNode implements Serializable
{
    // NOTE: rollover the serialVersionUID upon a SERIALIZATION-incompatible change.
    static final long serialVersionUID = 534255166625362711L;

    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    Gt(Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException
    {
        super(lhs, rhs, line, col, context);

        Class lhc = Expression.classOf(lhs);
        Class rhc = Expression.classOf(rhs);
        // If either operand class is unknown, the type check is skipped; otherwise ntype must be
        // Comparable or TimeZone, or the node is rejected.
        if (lhc == null || rhc == null) return;
        if ( Comparable.class.isAssignableFrom(ntype) ||
             TimeZone.class.isAssignableFrom(ntype) ) return;

        throw new ExpressionLexicalException("invalid operand type: " + rhc.getName() + "; expecting: " + lhc.getName());
    }

    private boolean test(Object lhs, Object rhs)
    {
        // Time is tested before Comparable because java.sql.Time is itself Comparable through
        // java.util.Date and would otherwise fall into the general branch.
        if(Time.class.isAssignableFrom(ntype)) {
            return TimeComparator.compareTime((Time)lhs, (Time)rhs) > 0;
        }

        if(TimeZone.class.isAssignableFrom(ntype)) {
            // TimeZone is not Comparable, so it needs its own comparator, which is passed the
            // current time in milliseconds.
            return TimeZoneComparator.compare((TimeZone)lhs, (TimeZone)rhs, System.currentTimeMillis()) > 0;
        }

        if(Comparable.class.isAssignableFrom(ntype)) {
            return ((Comparable)lhs).compareTo(rhs) > 0;
        }

        // Any other ntype compares as not greater.
        return false;
    }

    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        try {
            // The reduced operands replace the fields, so later calls to evaluate and toString
            // work on the simplified forms.
            lhs = Expression.reduceOf(lhs, context);
            rhs = Expression.reduceOf(rhs, context);
            // If either side still contains a node, the comparison cannot be decided yet, so the
            // partly reduced node itself is returned.
            if (lhs instanceof Node || rhs instanceof Node) {
                return this;
            }
            // A null on either side makes the result false, so null > 3 and 3 > null both give
            // FALSE.
            if(lhs == null || rhs == null) {
                return Boolean.FALSE;
            }
            lhs = convert(lhs, ntype);
            rhs = convert(rhs, ntype);
            return  test(lhs, rhs) ? Boolean.TRUE : Boolean.FALSE;
        }
        catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public Object evaluate(ExpressionContext context) throws ExpressionException
    {
        try {
            // Unlike reduce, this works on local values and leaves lhs and rhs unchanged.
            Object lhv = Expression.valueOf(lhs, context);
            Object rhv = Expression.valueOf(rhs, context);
            if(lhv == null || rhv == null) {
                return Boolean.FALSE;
            }
            lhv = convert(lhv, ntype);
            rhv = convert(rhv, ntype);
            return  test(lhv, rhv) ? Boolean.TRUE : Boolean.FALSE;
        }
        catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public boolean equals(Object object)
    {
        return object instanceof Gt && super.equals(object);
    }

    public String toString()
    {
        return stringOf(lhs, true) + " > " + stringOf(rhs, true);
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if(v == getVersionID()){
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // nothing
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        // nothing
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
	}
}
