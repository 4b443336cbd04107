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
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Internal <i>unary minus</i> node.
 */
class Uminus extends UnaryNode implements Serializable {
    /**
     * Changing this breaks reading of streams written earlier.
     */
    static final long serialVersionUID = 332111888772232637L;

    /** 当前版本。*/
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    } //getVersionID

    /** 类型Id。*/
    private int typeId;

    /**
     * Initializes the unary minus node.
     *
     * @param operand the operand.
     * @param line the line number.
     * @param col the column number.
     * @param context the expression context to test supported class(es).
     * @throws ExpressionLexicalException thrown if a lexical error is found.
     */
    Uminus(Object operand, int line, int col, ExpressionContext context)
           throws ExpressionLexicalException {
        super(operand, line, col);

        Class type = Expression.classOf(operand);
        if (type == null)
            throw new ExpressionLexicalException("invalid null operand");

        // Maps the operand class to a numeric type id; -1 means not numeric and is rejected.
        typeId = NodeImpl.ntypeId(type);
        if (typeId == -1)
            throw new ExpressionLexicalException("invalid numerical operand type: " + type.getName());

        // The result type is the numeric type for this id, so negation keeps the operand's kind.
        super.type = NodeImpl.ntype(typeId);

        if (context != null && !context.supports(super.type))
            throw new ExpressionLexicalException("operand type not supported: " + super.type.getName());
    } //constructor

    /** Reduces negative of argument value. */
    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            // The reduced operand is stored back so later reductions start from it.
            super.operand = Expression.reduceOf(operand, context);

            if (operand == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);
            else
                if (operand instanceof Node)
                    return this;

            // A constant operand is converted once and stored, so the node now holds a plain
            // number.
            Number n = (Number)convert(operand, type);
            super.operand = n;

            // The typeId picks the arithmetic: 3 int, 4 long, 5 BigInteger, 6 float, 8 BigDecimal,
            // any other id double. int and long negation wrap on their minimum value, e.g.
            // -Integer.MIN_VALUE stays Integer.MIN_VALUE.
            return
                (typeId == 3) ? (Object)(-n.intValue()) :
                (typeId == 4) ? (Object)(-n.longValue()) :
                (typeId == 5) ? (Object)(((BigInteger)n).negate()) :
                (typeId == 6) ? (Object)(-n.floatValue()) :
                (typeId == 8) ? (Object)(((BigDecimal)n).negate()) : (Object)(-n.doubleValue());

        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //reduce

    /**
     * Performs the actual calculate and returns negative of
     * the calculated value. This value will always be of
     * the 'supported' type of the original operand.
     */
    public Object evaluate(final ExpressionContext context)
                           throws ExpressionException {
        try {
            Object v = Expression.valueOf(operand, context);

            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);

            // Converting to the stored type first makes the cast below match typeId.
            Number n = (Number)convert(v, type);

            return
                (typeId == 3) ? (Object)(-n.intValue()) :
                (typeId == 4) ? (Object)(-n.longValue()) :
                (typeId == 5) ? (Object)(((BigInteger)n).negate()) :
                (typeId == 6) ? (Object)(-n.floatValue()) :
                (typeId == 8) ? (Object)(((BigDecimal)n).negate()) : (Object)(-n.doubleValue());

        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //evaluate

    /** Returns 'true' if object is of the same class and is equals. */
    public boolean equals(final Object object) {
        return (object instanceof Uminus) && super.equals(object);
    } //equals

    /** {@inheritDoc} */
    public String toString() {
        return "-" + NodeImpl.stringOf(operand, true);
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
        // typeId is the only field of this class written to the stream; the base class handles the
        // operand.
        typeId = in.readInt();
    } //readObjectCurrentVersion

    /** Writes the content. Invoked if current version of object. */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
                                           throws IOException {
        out.writeInt(typeId);
    } //writeObjectCurrentVersion

    /** Throws exception if incompatible version. */
    private void readObjectIncompatibleVersion(int version, final ObjectInputStream in)
                                               throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    } //readObjectIncompatibleVersion
} //class Uminus
