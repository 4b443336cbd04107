/*
 * Builds a logical OR node over two operands whose types must promote to Boolean. The constructor
 * checks both types once, reduce folds constants with short-circuiting, and evaluate computes the
 * value at run time in the same order, so the right operand is only touched when the left one is
 * false. Both methods turn a null operand value into an ExpressionNullPointerException that
 * carries the node's line and column. Serialization stores only a version number at this class's
 * level.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class Or extends BinaryNode implements Serializable {
    static final long serialVersionUID = 198839232191238311L;
    
    private static int getVersionID() {return CURRENT_VERSION;}
    private static final int CURRENT_VERSION = 1;
    
    Or(Object lhs, Object rhs, int line, int col) throws ExpressionLexicalException {
        super(lhs, rhs, Boolean.class, line, col);
        // Both operand types are promoted before the Boolean check, so the two sides accept the
        // same types.
        Class t = NodeImpl.promote(Expression.classOf(lhs));
        // The null test comes before the Boolean test so that getName is only called on a real
        // class.
        if (t == null) throw new ExpressionLexicalException("invalid null left operand");
        else if (!Boolean.class.equals(t)) throw new ExpressionLexicalException("invalid left operand type: " + t.getName());
        t = NodeImpl.promote(Expression.classOf(rhs));
        if (t == null) throw new ExpressionLexicalException("invalid null right operand");
        else if (!Boolean.class.equals(t)) throw new ExpressionLexicalException("invalid right operand type: " + t.getName());
    }
    
    //*****************************************************************************************
    // Node Methods
    //*****************************************************************************************
    
    public Object reduce(ExpressionContext context) throws ExpressionException {
        try {
            // The left operand is replaced by its reduced form, so later reductions and
            // evaluations start from the simplified value.
            lhs = Expression.reduceOf(lhs, context);
            if (lhs == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
            else if (!(lhs instanceof Boolean)) return this; //lhs has to be boolean
            else if ((Boolean)lhs) return Boolean.TRUE; //lhs is true so all of expression is true
            else {
                // Example: false || x, where x reduces to true, folds to Boolean.TRUE; if x still
                // needs evaluation, the node is returned with its left side already stored as
                // false.
                rhs = Expression.reduceOf(rhs, context); //lhs is false so expression = rhs
                if (rhs == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
                if (!(rhs instanceof Boolean)) return this; //rhs has to be boolean
                else return rhs;
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);throw e;
        }
    }
    
    @Override public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
            // The cast relies on the constructor's Boolean check; for true || y the right operand
            // y is never evaluated.
            Boolean lhv = (Boolean)Expression.valueOf(lhs, context);
            if (lhv == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
            else if (lhv) return Boolean.TRUE;
            Boolean rhv = (Boolean)Expression.valueOf(rhs, context);
            if (rhv == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
            // Maps the value onto the shared Boolean.TRUE or Boolean.FALSE instance.
            return rhv ? Boolean.TRUE : Boolean.FALSE;
        } catch (ExpressionException e) {
            e.rethrow(line, col);throw e;
        }
    }

    //*****************************************************************************************
    // Object Methods
    //*****************************************************************************************
    
    @Override public boolean equals(Object object) {
        // The other object must also be an Or, so a different binary node with the same operands
        // is not equal.
        return object instanceof Or && super.equals(object);
    }

    @Override public String toString() {
        return NodeImpl.stringOf(lhs, true) + " || " + NodeImpl.stringOf(rhs, true);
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
    /**
     * At version 1 nothing follows the version number for this class.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
