package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Left Shift Assignment
 *
 */
class LShiftAssign extends Assign implements Serializable {

    static final long serialVersionUID = 862725555555555200L;

    private static final int CURRENT_VERSION = 1;

    private static final int getVersionID() { return CURRENT_VERSION; }

    LShiftAssign(Object lhs, Object rhs, int line, int col, ExpressionContext conx) throws ExpressionLexicalException {
        // The right side is wrapped in an LShift over the same left operand, so a <<= b is stored
        // as a = a << b.
        super(lhs, new LShift(lhs, rhs, line, col, conx), line, col, conx);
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
        return object instanceof LShiftAssign && super.equals(object);
    }

    /**
     * Return the node as a string
     */
    @Override
    public String toString() {
        // Relies on rhs being the LShift built in the constructor; its right operand is the
        // original shift count.
        return NodeImpl.stringOf(lhs, true) + " <<= "
            + NodeImpl.stringOf(((LShift) rhs).rhs, true);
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

    /**
     * Writes only the version marker; the target and the wrapped shift node belong to the
     * superclass state.
     */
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
