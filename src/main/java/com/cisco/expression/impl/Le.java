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
 * Less than or equal to
 *
 */
class Le extends BooleanNode implements Serializable {

    static final long serialVersionUID = 111111117362736666L;

    private static final int CURRENT_VERSION = 1;

    private static final int getVersionID() { return CURRENT_VERSION; }

    Le(Object lhs, Object rhs, int line, int col, ExpressionContext conx) throws ExpressionLexicalException {
        super(lhs, rhs, line, col, conx);

        Class lhc = Expression.classOf(lhs);
        Class rhc = Expression.classOf(rhs);

        if (lhc != null && rhc != null) {
            // Comparison needs an ordering, so the common type must be Comparable or TimeZone;
            // otherwise construction fails.
            if (!Comparable.class.isAssignableFrom(ntype)
                && !TimeZone.class.isAssignableFrom(ntype)) {
                throw new ExpressionLexicalException("invalid operand type: "
                    + rhc.getName() + "; expecting: " + lhc.getName());
            }
        }
    }

    /**
     * Test values
     *
     * @param lhv left hand value
     * @param rhv right hand value
     * @return true, if lhv less than or equal to rhv; false, otherwise
     */
    private boolean test(Object lhv, Object rhv) {

        // Time is checked before Comparable because Time values are compared by time of day
        // through TimeComparator.
        if (Time.class.isAssignableFrom(ntype)) {
            return TimeComparator.compareTime((Time)lhv, (Time)rhv) <= 0L;
        }
        if (TimeZone.class.isAssignableFrom(ntype)) {
            // TimeZone order depends on the current instant, since offsets can change with
            // daylight saving.
            return TimeZoneComparator.compare((TimeZone)lhv, (TimeZone)rhv, System.currentTimeMillis()) <= 0;
        }
        if (Comparable.class.isAssignableFrom(ntype)) {
            return ((Comparable)lhv).compareTo(rhv) <= 0;
        }
        // Reached only if ntype is neither Time, TimeZone nor Comparable, where the ordering falls
        // back to equality.
        return lhv.equals(rhv);
    }
    
    /**
     * Reduce expression
     *
     * @param conx current context
     * @return this if not reducible to a value; the boolean result, otherwise
     * @throws ExpressionException
     */
    public Object reduce(ExpressionContext conx) throws ExpressionException {

        try {
            lhs = Expression.reduceOf(lhs, conx);
            rhs = Expression.reduceOf(rhs, conx);
            if (lhs instanceof Node || rhs instanceof Node) return this;

            // Equal values, including two nulls, are always less-or-equal, checked before any
            // conversion.
            if (lhs == null ? rhs == null : lhs.equals(rhs)) return Boolean.TRUE;
            // A single null side cannot be ordered, so the result is false rather than an
            // exception.
            if (lhs == null || rhs == null) return Boolean.FALSE;

            // Both sides are converted to the common type so compareTo sees like-typed operands,
            // such as an int against a long.
            lhs = NodeImpl.convert(lhs, ntype);
            rhs = NodeImpl.convert(rhs, ntype);
            return test(lhs, rhs) ? Boolean.TRUE : Boolean.FALSE;
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex; // throw original exception
        }
    }

    /**
     * Evaluate expression
     *
     * @param conx current context
     * @return the boolean result
     * @throws ExpressionException
     */
    @Override
    public Object evaluate(ExpressionContext conx) throws ExpressionException {

        try {
            Object lhv = Expression.valueOf(lhs, conx);
            Object rhv = Expression.valueOf(rhs, conx);

            if (lhv == null ? rhv == null : lhv.equals(rhv)) return Boolean.TRUE;
            if (lhv == null || rhv == null) return Boolean.FALSE;

            // Evaluate converts local copies only, leaving the tree operands untouched.
            lhv = NodeImpl.convert(lhv, ntype);
            rhv = NodeImpl.convert(rhv, ntype);
            return test(lhv, rhv) ? Boolean.TRUE : Boolean.FALSE;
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
        return object instanceof Le && super.equals(object);
    }

    /**
     * Return the node as a string
     */
    @Override
    public String toString() {
        return NodeImpl.stringOf(lhs, true) + " <= "
            + NodeImpl.stringOf(rhs, true);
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
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
    }

    private void readObjectIncompatibleVersion(int ver, ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        throw new IOException ("unsupported version format: " + ver);
    }
}
