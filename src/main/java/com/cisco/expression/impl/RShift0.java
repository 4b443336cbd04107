/*
 * Implements the unsigned right-shift operator >>>, which fills vacated high bits with zeros.
 * reduce folds the shift into a value when both reduced operands are plain values and keeps the
 * node otherwise; evaluate computes the shift at run time. Both convert the left operand to the
 * node's type and the count to Integer, then shift 32-bit for typeId 3 and 64-bit for anything
 * else. Serialization adds only a version number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A node to represent 'unsigned' right shift expression operator
 *
 * @see NodeImpl
 */
class RShift0 extends ShiftNode
    implements Serializable {

    static final long serialVersionUID =
        223423492340000000L;

    /**
     * Version number that writeObject writes; readObject accepts only this value.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    RShift0(Object lhs, Object rhs,
            int line, int col,
            ExpressionContext context)
        throws ExpressionLexicalException {
        // Unlike the signed shift, this calls the ShiftNode constructor that takes an extra
        // trailing argument, here 5.
        super(lhs, rhs, line, col, context, 5);
    }

    public Object reduce(ExpressionContext context)
        throws ExpressionException {
        try {
            lhs = Expression.reduceOf(lhs, context);
            rhs = Expression.reduceOf(rhs, context);

            // A null operand after reduction is rejected with this node's position before any
            // folding.
            if (lhs == null)
                throw new ExpressionNullPointerException
                    ("invalid null left operand", line, col);
            if (rhs == null)
                throw new ExpressionNullPointerException
                    ("invalid null right operand", line, col);
            // Any operand that is still a Node defers the shift to evaluate by keeping this node
            // in the tree.
            if (lhs instanceof Node || rhs instanceof Node)
                return this;
            else {
                Number lhn = (Number)NodeImpl.convert(lhs, type);
                Number rhn = (Number)NodeImpl.convert(rhs, Integer.class);
                
                // The converted numbers replace the operands, so the node holds constants of the
                // shift's type.
                lhs = lhn;
                rhs = rhn;
                
                // Only typeId 3 uses the int shift; every other typeId takes the long path, since
                // there is no BigInteger case. Zeros fill from the left, so -8 >>> 1 gives
                // 2147483644 as an int but 9223372036854775804 as a long.
                switch (typeId) {
                case 3:
                    return lhn.intValue() >>> rhn.intValue();
                default:
                    return lhn.longValue() >>> rhn.intValue();
                }
            }
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex;
        }
    }

    public Object evaluate(ExpressionContext context)
        throws ExpressionException {
        try {
            Object lhv = Expression.valueOf(lhs, context);
            Object rhv = Expression.valueOf(rhs, context);
            
            if (lhv == null)
                throw new ExpressionNullPointerException
                    ("invalid null left operand", line, col);
            if (rhv == null)
                throw new ExpressionNullPointerException
                    ("invalid null right operand", line, col);

            Number lhn = (Number)NodeImpl.convert(lhv, type);
            Number rhn = (Number)NodeImpl.convert(rhv, Integer.class);
            
            // Same case split as reduce, so a folded result and a run-time result agree for equal
            // inputs.
            switch (typeId) {
            case 3:
                return lhn.intValue() >>> rhn.intValue();
            default:
                return lhn.longValue() >>> rhn.intValue();
            }
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex;
        }
    }
    
    public boolean equals(Object object) {
        // Matches only another RShift0, with the operand comparison left to the superclass.
        return (object instanceof RShift0) && super.equals(object);
    }

    public String toString() {
        return
            NodeImpl.stringOf(lhs, true) + " >>> " +
            NodeImpl.stringOf(rhs, true);
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Empty: nothing beyond the version number is written or read by this class.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
    }

    private void readObjectIncompatibleVersion(int v, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + v);
    }
}
