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

/**
 * Class representing operation of logical negation (!).
 */
class Not extends UnaryNode implements Serializable {
    /**
     * Every class in this hierarchy writes its own version int ahead of its fields, so a stream
     * holds one version per serializable level.
     */
    static final long serialVersionUID = 888888888882222222L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Constructs unary operation of logical negation.
     * @param operand Expression being negated
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    Not(final Object operand, final int line, 
        final int col, final ExpressionContext context) throws ExpressionLexicalException {
        super(operand, Boolean.class, line, col);
        // The operand type is promoted before the check, so any type that promotes to Boolean is
        // accepted.
        Class t = NodeImpl.promote(Expression.classOf(operand));
        if (t == null) {
            throw new ExpressionLexicalException("invalid null operand");
        }
        if (!Boolean.class.equals(t)) {
            throw new ExpressionLexicalException("invalid operand type: " + t.getName());
        }
        // The context check runs after the operand checks, so an invalid operand is reported
        // first.
        if (context != null && !context.supports(this.type)) {
            throw new ExpressionLexicalException("operand type not supported: " + this.type);
        }
    }

    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            super.operand = Expression.reduceOf(this.operand, context);
            // A null constant operand fails during reduction with this node's position, not later
            // in evaluate.
            if (this.operand == null) {
                throw new ExpressionNullPointerException("invalid null operand", line, col);
            }
            // A non-Boolean operand is still an unresolved node, so negation waits until evaluate.
            if (!(this.operand instanceof Boolean)) {
                return this;
            } else {
                return ((Boolean)this.operand).booleanValue() ? Boolean.FALSE : Boolean.TRUE;
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluate the expression and return an object as result.
     * The evaluation returns actual value from nodes and performs 
     * necessary conversions.
     * @param context Individual execution context
     * @return Object instance being result of the expression evaluation
     * @throws ExpressionException
     */
    public Object evaluate(final ExpressionContext context) throws ExpressionException {
        try {
            // The cast relies on the constructor's check that the operand is Boolean-typed; a null
            // value fails explicitly below.
            Boolean v = (Boolean)Expression.valueOf(this.operand, context);
            if (v == null) {
                throw new ExpressionNullPointerException("invalid null operand", line, col);
            }
            return v.booleanValue() ? Boolean.FALSE : Boolean.TRUE;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Indicates whether this node is equal to other object.
     */
    public boolean equals(Object object) {
        return object instanceof Not && super.equals(object);
    }

    /**
     * Converts this node to string form.
     */
    public String toString() {
        return "!" + stringOf(this.operand, true);
    }

    /**
     * Reads data to this object manually. 
     * @param in Data source
     * @exception IOException
     */
    private void readObject(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
        // The version is read before any field and must equal CURRENT_VERSION, otherwise reading
        // stops with an IOException.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes data from this object manually.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Deserializes fields from current data version.
     * @param in Data source
     * @exception IOException
     */
    private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
    }

    /**
     * Serializes fields to current data version.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
    }

    /**
     * Deserializes fields from incompatible data version.
     * @param version Data version
     * @param in Data source
     * @exception IOException
     */
    private void readObjectIncompatibleVersion(final int version, 
        final ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
