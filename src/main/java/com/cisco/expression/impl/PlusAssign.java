/*
 * Builds a compound x += y node as an Assign whose value is a Plus over the same left operand and
 * the new right operand, so all type rules and the addition or concatenation itself come from Plus
 * and Assign. Serialization stores only a version number at this class's level.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class PlusAssign extends Assign implements Serializable {
    static final long serialVersionUID = 662723777773333000L;
    
    private static int getVersionID() {return CURRENT_VERSION;}
    private static final int CURRENT_VERSION = 1;
    
    PlusAssign(Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        // The Plus is built as an argument before the Assign constructor runs, so a Plus type
        // error, such as a numeric left side with a null right side, is thrown before any Assign
        // check.
        super(lhs, new Plus(lhs, rhs, line, col, context), line, col, context);
    }
    
    //*****************************************************************************************
    // Object Methods
    //*****************************************************************************************
    
    @Override public boolean equals(Object object) {
        return object instanceof PlusAssign && super.equals(object);
    }
    
    @Override public String toString() {
        // Prints the compound form by taking the original right operand back out of the stored
        // Plus; the cast needs rhs to still hold that Plus.
        return NodeImpl.stringOf(lhs, true) + " += " + NodeImpl.stringOf(((Plus)rhs).rhs, true);
    }
    
    //*****************************************************************************************
    // Serialization Methods
    //*****************************************************************************************
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only the version number written by writeObject is accepted; any other value throws an
        // IOException.
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
