/*
 * Builds the left-shift operator node and computes its result in two ways. reduce folds the node
 * when both operands are already values, and stores the reduced and converted operands back into
 * the node. evaluate computes the same result from runtime values and leaves the operands
 * unchanged. Both paths convert the left side to the node's type and the right side to Integer,
 * then choose an int, BigInteger or long shift from typeId. Serialization adds only a version
 * number to the stream.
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
 * Left Shift
 *
 */
class LShift extends ShiftNode implements Serializable {

    /**
     * Fixed serialization identity for this class.
     */
    static final long serialVersionUID = 223423492342874929L;

    /**
     * Written at the head of the stream; readObject rejects any other number.
     */
    private static final int CURRENT_VERSION = 1;

    private static final int getVersionID() { return CURRENT_VERSION; }

    LShift(Object lhs, Object rhs, int line, int col, ExpressionContext conx) throws ExpressionLexicalException {
        super(lhs, rhs, line, col, conx);
    }

    /**
     * Reduce expression
     *
     * @param conx current context
     * @return this if not reducible to a value; the shifted value, otherwise
     * @throws ExpressionException
     */
    public Object reduce(ExpressionContext conx) throws ExpressionException {

        try {
            // The reduced forms are assigned back, so later reductions and toString see the folded
            // operands.
            lhs = Expression.reduceOf(lhs, conx);
            rhs = Expression.reduceOf(rhs, conx);

            // A null operand fails at once, even when the other side is still unresolved.
            if (lhs == null) {
                throw new ExpressionNullPointerException(
                    "invalid null left operand", line, col);
            }
            if (rhs == null) {
                throw new ExpressionNullPointerException(
                    "invalid null right operand", line, col);
            }
            // One side still depends on runtime values, so the node cannot fold and stays in the
            // tree.
            if (lhs instanceof Node || rhs instanceof Node) return this;
            
            Number lhn = (Number) NodeImpl.convert(lhs, type);
            // The shift distance is always converted to Integer, whatever the node's type.
            Number rhn = (Number) NodeImpl.convert(rhs, Integer.class);
            // Keeping the converted operands means a later pass works on already-typed values.
            lhs = lhn;
            rhs = rhn;
            // 3: int, 5: BigInteger, otherwise long
            switch (typeId) {
                // Java masks an int shift distance to its low 5 bits, so 1 << 3 gives 8 and 1 <<
                // 33 gives 2.
                case 3:      return lhn.intValue() << rhn.intValue();
                // The cast relies on convert having produced a BigInteger for this type; a
                // negative distance shifts right instead.
                case 5:      return ((BigInteger) lhn).shiftLeft(rhn.intValue());
                default:
                    // A long shift distance is masked to its low 6 bits, so 1L << 65 gives 2.
                    Long l = lhn.longValue() << rhn.intValue();
                    return l;
            }
        } catch (ExpressionException ex) {
            // Passes this node's line and column to the exception; if rethrow returns, the
            // original exception is thrown unchanged.
            ex.rethrow(line, col);
            throw ex; // throw original exception
        }
    }

    /**
     * Evaluate expression
     *
     * @param conx current context
     * @return the shifted value
     * @throws ExpressionException
     */
    @Override
    public Object evaluate(ExpressionContext conx) throws ExpressionException {

        try {
            // valueOf does not store its result, so the node can be evaluated again with another
            // context.
            Object lhv = Expression.valueOf(lhs, conx);
            Object rhv = Expression.valueOf(rhs, conx);

            if (lhv == null) {
                throw new ExpressionNullPointerException(
                    "invalid null left operand", line, col);
            }
            if (rhv == null) {
                throw new ExpressionNullPointerException(
                    "invalid null right operand", line, col);
            }
            
            Number lhn = (Number) NodeImpl.convert(lhv, type);
            Number rhn = (Number) NodeImpl.convert(rhv, Integer.class);
            switch (typeId) {
                case 3:      return lhn.intValue() << rhn.intValue();
                case 5:      return ((BigInteger) lhn).shiftLeft(rhn.intValue());
                default:
                    Long l = lhn.longValue() << rhn.intValue();
                    return l;
            }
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
        // Matches only another LShift whose superclass state is equal.
        return object instanceof LShift && super.equals(object);
    }

    /**
     * Return the node as a string
     */
    @Override
    public String toString() {
        return NodeImpl.stringOf(lhs, true) + " << "
            + NodeImpl.stringOf(rhs, true);
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // The leading int selects the read path; only version 1 is accepted.
        int v = in.readInt ();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version is the only data this class writes itself.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Version 1 stores no fields of its own.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
    }

    private void readObjectIncompatibleVersion(int ver, ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // Any unknown version aborts deserialization with this IOException.
        throw new IOException ("unsupported version format: " + ver);
    }
}
