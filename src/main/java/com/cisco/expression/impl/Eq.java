/*
 * Implements the == comparison as a boolean node over the lhs and rhs its superclass holds. reduce
 * folds the comparison to Boolean.TRUE or FALSE when neither reduced side is still a Node, and
 * evaluate does the same with runtime values. Both first try plain equality with null handling.
 * Only after that do they convert both sides to ntype and compare by type: Time and TimeZone
 * through their comparators, anything else through equals.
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

class Eq extends BooleanNode implements Serializable {
    static final long serialVersionUID = 992873264582349900L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return Eq.CURRENT_VERSION;
    }

    Eq(Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(lhs, rhs, line, col, context);
    }

    /**
     * Expects both arguments already converted to ntype. For TimeZone it passes the current time
     * in milliseconds to the comparison.
     */
    private boolean test(Object lhs, Object rhs) {
        if (Time.class.isAssignableFrom(ntype)) {
            return TimeComparator.compareTime((Time)lhs, (Time)rhs) == 0;
        } else if (TimeZone.class.isAssignableFrom(ntype)) {
            return TimeZoneComparator.compare((TimeZone)lhs, (TimeZone)rhs, System.currentTimeMillis()) == 0;
        } else {
            return lhs.equals(rhs);
        }
    }

    public Object reduce(ExpressionContext context) throws ExpressionException {
        try {
            // Reduced operands are stored back, so later calls to evaluate work on the reduced
            // forms.
            super.lhs = Expression.reduceOf(lhs, context);
            super.rhs = Expression.reduceOf(rhs, context);
            // If either side still needs runtime data, the node itself is returned.
            if ((lhs instanceof Node) || (rhs instanceof Node)) {
                return this;
            } else {
                // Two nulls are equal and exactly one null is unequal. Objects that are already
                // equal return TRUE before any conversion.
                if (lhs == null? rhs == null: lhs.equals(rhs)) {
                    return Boolean.TRUE;
                } else if ((lhs == null) || (rhs == null)) {
                    return Boolean.FALSE;
                } else {
                    // The converted values also replace the stored operands before the test.
                    super.lhs = NodeImpl.convert(lhs, ntype);
                    super.rhs = NodeImpl.convert(rhs, ntype);
                    return test(lhs,rhs)?Boolean.TRUE:Boolean.FALSE;
                }
            }
        } catch (ExpressionException e) {
            // The error is passed to rethrow with this node's position before being thrown on.
            e.rethrow(line, col);
            throw e;
        }
    }

    public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
            // Values are computed on each call: null and null give TRUE, and null against any
            // non-null gives FALSE without reaching test.
            Object lhv = Expression.valueOf(lhs, context);
            Object rhv = Expression.valueOf(rhs, context);
            if (lhv == null? rhv == null: lhv.equals(rhv)) {
                return Boolean.TRUE;
            } else if ((lhv == null) || (rhv == null)) {
                return Boolean.FALSE;
            } else {
                // Conversion happens only when the raw values differ and neither is null.
                lhv = NodeImpl.convert(lhv, ntype);
                rhv = NodeImpl.convert(rhv, ntype);
                return test(lhv,rhv)?Boolean.TRUE:Boolean.FALSE;
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public boolean equals(Object object) {
        return (object instanceof Eq) && super.equals(object);
    }

    public String toString() {
        return NodeImpl.stringOf(lhs, true)+" == "+NodeImpl.stringOf(rhs, true);
    }

    /**
     * Only version 1 is accepted, and Eq writes no fields of its own after the version number.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == Eq.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(Eq.getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }
}
