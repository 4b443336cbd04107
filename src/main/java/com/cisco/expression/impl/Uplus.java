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
 * Internal <i>unary plus</i> node.
 */
class Uplus extends UnaryNode implements Serializable {
    /**
     * Changing this breaks reading of streams written earlier.
     */
    static final long serialVersionUID = 662719813263651812L;

    /** 当前版本。*/
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    } //getVersionID

    /**
     * Initializes the unary plus node.
     *
     * @param operand the operand.
     * @param line the line number.
     * @param col the column number.
     * @param context the expression context to test supported class(es).
     * @throws ExpressionLexicalException thrown if a lexical error is found.
     */
    Uplus(Object operand, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {
        super(operand, line, col);

        Class type = Expression.classOf(operand);
        if (type == null)
            throw new ExpressionLexicalException("invalid null operand");

        // typeId is kept local here because evaluate only needs the type; -1 means not numeric.
        int typeId = NodeImpl.ntypeId(type);
        if (typeId == -1)
            throw new ExpressionLexicalException("invalid numerical operand type: " + type.getName());

        super.type = NodeImpl.ntype(typeId);

        if (context != null && !context.supports(super.type))
            throw new ExpressionLexicalException("operand type not supported: " + super.type.getName());
    } //constructor

    /** Reduces positive of argument value. */
    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            super.operand = Expression.reduceOf(operand, context);

            if (operand == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);
            else
                if (operand instanceof Node)
                    return this;

            // Unary plus yields the converted value itself, so a constant node reduces to a plain
            // Number.
            Number n = (Number)convert(operand, type);
            super.operand = n;

            return n;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //reduce

    /**
     * Performs the actual calculate and returns positive of
     * the calculated value. This value will always be of
     * the 'supported' type of the original operand.
     */
    public Object evaluate(final ExpressionContext context)
                           throws ExpressionException {
        try {
            Object v = Expression.valueOf(operand, context);

            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);

            // The value is converted to the operand's numeric type and not otherwise changed.
            return convert(v, type);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //evaluate

    /** Returns 'true' if object is of the same class and is equals. */
    public boolean equals(final Object object) {
        return (object instanceof Uplus) && super.equals(object);
    } //equals

    /** {@inheritDoc} */
    public String toString() {
        return "+" + NodeImpl.stringOf(operand, true);
    } //toString

    /** Reads the version and object content. */
    private void readObject(final ObjectInputStream in)
                            throws IOException, ClassNotFoundException {
        int v = in.readInt();

        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    } //readObject

    /** Writes the version and object content. */
    private void writeObject(final ObjectOutputStream out)
                             throws IOException {
        out.writeInt(getVersionID());

        writeObjectCurrentVersion(out);
    } //writeObject

    /** Reads the content. Invoked if current version of object. */
    private void readObjectCurrentVersion(final ObjectInputStream in)
                                          throws IOException, ClassNotFoundException {
        // no op...
    } //readObjectCurrentVersion

    /** Writes the content. Invoked if current version of object. */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
                                           throws IOException {
        // no op...
    } //writeObjectCurrentVersion

    /** Throws exception if incompatible version. */
    private void readObjectIncompatibleVersion(int version, final ObjectInputStream in)
                                               throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    } //readObjectIncompatibleVersion
} //class Uplus
