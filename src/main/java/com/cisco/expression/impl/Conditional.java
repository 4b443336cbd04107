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
 * Ternary conditional node.
 */
class Conditional extends TernaryNode
    implements Serializable
{

    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the serialized class version ID.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    /**
     * The object class version ID.
     */
    static final long serialVersionUID = 382111738477429002L;


    /**
     * Constructs a new conditional node instance.
     *
     * @param lhs      the conditional operand.
     * @param middle   the consequent operand.
     * @param rhs      the alternative operand.
     *
     * @exception ExpressionLexicalException if an expression illegal operation occurs.
     */
    Conditional(Object lhs, Object middle, Object rhs,
                int ln, int cn,
                ExpressionContext context)
        throws ExpressionLexicalException
    {
        super(lhs, middle, rhs, ln, cn);

        // The condition, after promotion, must be Boolean; a null or non-Boolean type is rejected
        // while parsing.
        Class t = NodeImpl.promote(Expression.classOf(lhs));

        if (t == null) {
            throw
                new ExpressionLexicalException("invalid null left operand");
        } else if (!Boolean.class.equals(t)) {
            throw
                new ExpressionLexicalException("invalid left operand type: " +
                                               t.getName());
        }

        // The result type is the one that both branch types can be converted to, so either branch
        // can be returned as that type.
        super.type =
            NodeImpl.convertableTo(Expression.classOf(middle),
                                   Expression.classOf(rhs));

        // A null context skips the support check.
        if (context != null && !context.supports(type)) {
            throw
                new ExpressionLexicalException("operand type not supported: " +
                                               type);
        }
    }


    /**
     * Reduces the constant expressions below this node.
     *
     * @param context the expression context.
     * @return the new reduced operand.
     *
     * @exception ExpressionException if an expression illegal operation occurs.
     */
    public Object reduce(ExpressionContext context)
        throws ExpressionException
    {
        try {
            super.lhs = Expression.reduceOf(lhs, context);

            // A condition that reduces to null is an error at reduce time, not only at evaluation.
            if (lhs == null) {
                throw
                    new ExpressionNullPointerException("invalid null left operand", line, col);
            } else if (lhs instanceof Node) {
                //Cannot reduce the lhs expression.
                super.middle = Expression.reduceOf(middle, context);
                super.rhs    = Expression.reduceOf(rhs, context);
                return this;
            } else if (((Boolean) lhs).booleanValue()) {
                //Reduce and extract middle operand.
                super.middle = Expression.reduceOf(middle, context);

                if (!(middle instanceof Node)) {
                    // A branch folded this way is returned with the same conversion to the node's
                    // type that evaluate applies.
                    return NodeImpl.convert(middle, type);
                }

                return this;
            } else {
                //Reduce and extract alternative operand.
                super.rhs = Expression.reduceOf(rhs, context);

                if (!(rhs instanceof Node)) {
                    return NodeImpl.convert(rhs, type);
                }

                return this;
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }


    /**
     * Evaluates the operation with the specified context.
     *
     * @param context the expression context.
     * @return the operation result; <code>null</code> if void.
     *
     * @exception ExpressionException if an expression illegal operation occurs.
     */
    public Object evaluate(ExpressionContext context)
        throws ExpressionException
    {
        try {
            Boolean lhv = (Boolean) Expression.valueOf(lhs, context);

            if (lhv == null) {
                throw
                    new ExpressionNullPointerException("invalid null left operand",
                                                       line, col);
            }

            Object v;

            // Only the chosen branch is evaluated, so any errors or side effects in the other
            // branch never occur.
            if (lhv.booleanValue()) {
                v = Expression.valueOf(middle, context);
            } else {
                v = Expression.valueOf(rhs, context);
            }

            // The result is converted to the common branch type worked out in the constructor.
            return NodeImpl.convert(v, type);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }


    /**
     * Checks if the specified instance is equivalent to this instance.
     *
     * @param object  the object to test.
     */
    public boolean equals(Object object) {
        return object instanceof Conditional &&
            super.equals(object);
    }


    /**
     * Returns the string representation of the expression.
     */
    public String toString() {
        return NodeImpl.stringOf(lhs, true) + " ? " +
            NodeImpl.stringOf(middle, true) + " : " +
            NodeImpl.stringOf(rhs, true);
    }


    /**
     * Reads the object content from the specified input.
     *
     * @param in the stream used to read the object content.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Only the version number is stored for this class, so the read and write methods for the
        // current version have nothing to transfer.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }


    /**
     * Writes the object content in the specified output.
     *
     * @param out the stream used to write the object content.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }


    /**
     * Reads the object current version format.
     *
     * @param in the stream used to read the object content.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
    }

	
    /**
     * Writes the object current version format.
     *
     * @param out the stream used to write the object content.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
    }


    /**
     * Default method when the input is incompatible
     * with the current version format.
     *
     * @param version unknown version.
     * @param in the stream used to read the object content.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
