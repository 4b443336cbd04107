/*
 * Represents an empty grammar as a constant node whose declared type is Recognizable. Each
 * evaluation returns a new MultiDigitGrammar, the node prints as "G[]", and serialization stores
 * only a version number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.Recognizable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class EmptyGrammar extends NodeImpl implements Serializable {
    static final long serialVersionUID = 679021550027264374L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return EmptyGrammar.CURRENT_VERSION;
    }

    /**
     * No operands are held, so only the type and position go to the superclass.
     */
    EmptyGrammar(int line, int col) throws ExpressionLexicalException {
        super(Recognizable.class, line, col);
    }

    public boolean isConstant() {
        return true;
    }

    /**
     * The node is already constant, so reduction returns it unchanged.
     */
    public Object reduce(ExpressionContext context) throws ExpressionException {
        return this;
    }

    /**
     * A new instance on every call, so two evaluations never share one grammar object.
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException {
        return new MultiDigitGrammar();
    }

    public boolean equals(Object object) {
        return (object instanceof EmptyGrammar) && super.equals(object);
    }

    /**
     * The parent flag is ignored, and the output is always "G[]".
     */
    public String toString(boolean parent) {
        return toString();
    }

    public String toString() {
        return "G[]";
    }

    /**
     * Any version other than 1 ends in an IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == EmptyGrammar.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(EmptyGrammar.getVersionID());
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
