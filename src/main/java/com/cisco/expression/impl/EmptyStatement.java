/*
 * Models the empty statement ";" as a constant statement of declared type Void. Validating and
 * evaluating it do nothing, and it serializes as only a version number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class EmptyStatement extends StatementImpl implements Serializable {
    static final long serialVersionUID = 922323222100832722L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return EmptyStatement.CURRENT_VERSION;
    }

    EmptyStatement(int line, int col) {
        super(Void.class, line, col);
    }

    public boolean isConstant() {
        return true;
    }

    /**
     * Holds no break or continue, so the lists passed in are left unchanged.
     */
    public void validateStatement(ExpressionContext context, LinkedList breaks, LinkedList continues) throws ExpressionLexicalException {
    }

    /**
     * Returns null rather than a statement as the reduced result.
     */
    public Statement reduceStatement(ExpressionContext context) throws ExpressionException {
        return null;
    }

    /**
     * Evaluation has no effect on the context.
     */
    public void evaluateStatement(ExpressionContext context) throws ExpressionException {
    }

    /**
     * The statement has no state of its own, so equality rests on the class check and the
     * superclass.
     */
    public boolean equals(Object object) {
        return (object instanceof EmptyStatement) && super.equals(object);
    }

    public String toString() {
        return ";";
    }

    /**
     * Rejects any version other than 1 with an IOException; the current version reads no further
     * data.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == EmptyStatement.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(EmptyStatement.getVersionID());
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
