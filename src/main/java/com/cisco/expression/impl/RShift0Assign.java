/*
 * Represents the unsigned right-shift assignment a >>>= b. Assign receives the left operand as the
 * target and a new RShift0 of that same operand and b as the value to store. The assignment itself
 * is handled by Assign; this class adds type-based equality, printing in the compound form and a
 * version-only serialization.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A node to represent 'unsigned' right shift assignment operator
 *
 * @see NodeImpl
 */
class RShift0Assign extends Assign
    implements Serializable {

    static final long serialVersionUID =
        363434318811111200L;

    /**
     * Version number that writeObject writes; readObject accepts only this value.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    RShift0Assign(Object lhs, Object rhs,
              int line, int col, ExpressionContext context)
        throws ExpressionLexicalException {
        // The same lhs object serves as both the assignment target and the shift's left operand,
        // so a >>>= 3 is stored as a = a >>> 3.
        super(lhs, new RShift0(lhs, rhs, line, col, context), line, col, context);
    }

    public boolean equals(Object object) {
        return (object instanceof RShift0Assign) && super.equals(object);
    }

    public String toString() {
        // Takes the count from the nested RShift0, so the text reads "a >>>= 3" rather than the
        // expanded shift.
        return
            NodeImpl.stringOf(lhs, true) + " >>>= " +
            NodeImpl.stringOf(((RShift0)rhs).rhs, true);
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
     * Empty: only the version number is written and read by this class.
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
