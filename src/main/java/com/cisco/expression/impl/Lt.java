/*
 * Evaluates a less-than comparison between two operands, converting both to the common operand
 * type ntype before comparing. reduce folds the node to a constant Boolean when both reduced
 * operands are plain values, and evaluate compares the operands at run time. A null operand makes
 * the result false in both paths. Time, TimeZone and other Comparable types each use their own
 * comparison. Serialization writes only a version tag.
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
 * Less-than boolean expression.
 */
class Lt extends BooleanNode implements Serializable {
    static final long serialVersionUID = 666272611116662728L;
    /**
     * The version tag is the only data this class writes; readObject rejects any other number.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * The type check runs only when both operand classes are known; otherwise an unsupported type
     * is not caught here and test returns false at run time.
     */
    @SuppressWarnings("unchecked")
    Lt(Object lhs, Object rhs, int line, int col, ExpressionContext context)
        throws ExpressionLexicalException {
        
        super(lhs, rhs, line, col, context);
        Class lhc = Expression.classOf(lhs), rhc = Expression.classOf(rhs);
        
        if(lhc != null && rhc != null) {
            // Only Comparable and TimeZone operands can be compared
            if(!Comparable.class.isAssignableFrom(ntype) && !TimeZone.class.isAssignableFrom(ntype)) {
                throw new ExpressionLexicalException("invalid operand type: " + rhc.getName() +
                    "; expecting: " + lhc.getName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean test(Object lhs, Object rhs) {
        // Time is tested before Comparable because java.sql.Time is itself Comparable through
        // java.util.Date and would otherwise take the generic path.
        if(Time.class.isAssignableFrom(ntype))
            return TimeComparator.compareTime((Time)lhs, (Time)rhs) < 0;
        
        if(TimeZone.class.isAssignableFrom(ntype)) {
            // The comparison is made at the current clock time, so the result for two zones can
            // depend on when it runs.
            return TimeZoneComparator.compare((TimeZone)lhs, (TimeZone)rhs,
                System.currentTimeMillis()) < 0;
        }

        if(Comparable.class.isAssignableFrom(ntype)) {
            // Both operands have already been converted to ntype, so compareTo receives a value of
            // the same type.
            return ((Comparable)lhs).compareTo(rhs) < 0;
        }
        
        // Reached only for an ntype that is neither Time, TimeZone nor Comparable.
        return false;
    }
        
    /**
     * Optimizes the expression to the most efficient form based on the
     * context defined static constants.
     * <p>
     * @param context The context to use for expression resolution.
     * 
     * @return The reduced expression.
     *
     * @exception ExpressionException Thrown if an error occurs reducing
     *          the expression. 
     */
    public Object reduce(ExpressionContext context) throws ExpressionException {
        try {
            // The reduced operands are stored back into the fields, so a later evaluate works on
            // the simplified forms.
            super.lhs = Expression.reduceOf(lhs, context);
            super.rhs = Expression.reduceOf(rhs, context);
            
            // Any operand that is still a Node stops folding, and the node is kept for evaluation.
            if(lhs instanceof Node || rhs instanceof Node) {
                return this;
            } else if(lhs == null || rhs == null) {
                // This matches evaluate: for example, null < 5 folds to FALSE.
                return Boolean.FALSE;
            } else {
                // The converted values are written to the fields because test reads lhs and rhs
                // from them.
                super.lhs = NodeImpl.convert(lhs, ntype);
                super.rhs = NodeImpl.convert(rhs, ntype);
                return test(lhs, rhs) ? Boolean.TRUE : Boolean.FALSE;
            }            
        } catch(ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }    
    }

    /**
     * Evaluates both operands and compares them.
     * <p>
     * @param context The context to use for expression resolution.
     * 
     * @return The expression final value.
     *
     * @exception ExpressionException Thrown if an error occurs evaluating
     *          the expression. 
     */
    @Override public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
            // Both operands are evaluated before the null check, so the right operand is evaluated
            // even when the left is null.
            Object lhv = Expression.valueOf(lhs, context);
            Object rhv = Expression.valueOf(rhs, context);
            
            if(lhv == null || rhv == null)
                return Boolean.FALSE;
            
            lhv = NodeImpl.convert(lhv, ntype);
            rhv = NodeImpl.convert(rhv, ntype);
            
            return test(lhv, rhv) ? Boolean.TRUE : Boolean.FALSE;
        } catch(ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }


    @Override public boolean equals(Object object) {
        // Requiring an Lt keeps another comparison over the same operands from counting as equal.
        return object instanceof Lt && super.equals(object);
    }


    /**
     * Returns a string representation of this expression.
     * 
     * @return the expression string representation.
     */
    @Override public String toString() {
        return NodeImpl.stringOf(lhs, true) + " < " + NodeImpl.stringOf(rhs, true);
    }


    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // Only CURRENT_VERSION is accepted; any other version ends in an IOException.
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {

        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * This is empty because Lt declares no instance fields of its own.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
    }


    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
    }


    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        // Every version that differs from CURRENT_VERSION is rejected.
        throw new IOException("unsupported version format: " + version);
    }
}
