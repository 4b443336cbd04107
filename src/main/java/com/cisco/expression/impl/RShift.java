/*
 * Implements the signed right-shift operator >> over the two operands that ShiftNode holds. reduce
 * folds the shift into a value once both operands reduce to non-Node values, and otherwise keeps
 * the node; evaluate computes the shift at run time. Both pick the arithmetic by typeId: int,
 * BigInteger or long. The left operand is converted to the node's type and the shift count always
 * to Integer. This class adds only a version number to the serialized stream.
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
import java.math.BigInteger;

/**
 * A node to represent 'signed' right shift expression operator
 *
 * @see NodeImpl
 */
class RShift extends ShiftNode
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

    RShift(Object lhs, Object rhs,
           int line, int col,
           ExpressionContext context)
        throws ExpressionLexicalException {
        super(lhs, rhs, line, col, context);
    }

    public Object reduce(ExpressionContext context)
        throws ExpressionException {
        try {
            lhs = Expression.reduceOf(lhs, context);
            rhs = Expression.reduceOf(rhs, context);

            // A null operand after reduction is rejected with this node's position before any
            // folding is tried.
            if (lhs == null)
                throw new ExpressionNullPointerException
                    ("invalid null left operand", line, col);
            if (rhs == null)
                throw new ExpressionNullPointerException
                    ("invalid null right operand", line, col);
            // If either side is still a Node, its value is only known at run time, so the node
            // itself is returned; otherwise the shift is computed now.
            if (lhs instanceof Node || rhs instanceof Node)
                return this;
            else {
                Number lhn = (Number)NodeImpl.convert(lhs, type);
                Number rhn = (Number)NodeImpl.convert(rhs, Integer.class);
                
                // The converted numbers replace the operands, so this node now holds constants of
                // the shift's type.
                lhs = lhn;
                rhs = rhn;
                
                // typeId 3 shifts as int, 5 as BigInteger, and anything else as long; primitive
                // results are boxed, for example -8 >> 1 gives Integer -4. Java masks an int shift
                // count to its low 5 bits, so 8 >> 33 gives 4, and a long count to its low 6 bits.
                switch (typeId) {
                case 3:
                    return lhn.intValue() >> rhn.intValue();
                case 5:
                    // BigInteger.shiftRight rounds toward negative infinity, and a negative count
                    // shifts left, so a count of -2 multiplies by 4.
                    return ((BigInteger)lhn).shiftRight(rhn.intValue());
                default:
                    return lhn.longValue() >> rhn.intValue();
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

            // Uses the same conversions as reduce: the left value to the node's type, the count to
            // Integer.
            Number lhn = (Number)NodeImpl.convert(lhv, type);
            Number rhn = (Number)NodeImpl.convert(rhv, Integer.class);
            
            switch (typeId) {
            case 3:
                return lhn.intValue() >> rhn.intValue();
            case 5:
                return ((BigInteger)lhn).shiftRight(rhn.intValue());
            default:
                return lhn.longValue() >> rhn.intValue();
            }
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex;
        }
    }

    public boolean equals(Object object) {
        // Matches only another RShift, with the operand comparison left to the superclass.
        return (object instanceof RShift) && super.equals(object);
    }

    public String toString() {
        return
            NodeImpl.stringOf(lhs, true) + " >> " +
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
     * Empty: this class writes and reads nothing beyond the version number.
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
