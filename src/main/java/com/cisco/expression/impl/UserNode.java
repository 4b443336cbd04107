package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.user.User;
import com.cisco.user.UserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Internal <code>User</code> node.
 */
class UserNode extends UnaryNode implements Serializable {
    /**
     * Changing this breaks reading of streams written earlier.
     */
    static final long serialVersionUID = 363633000066666666L;

    /** 当前版本。*/
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    } //getVersionID

    private UserNode() {
        // disable default constructor
        throw new IllegalStateException("invalid constructor");
    } //UserNode

    /**
     * Initializes the <code>User</code> node.
     *
     * @param operand the operand.
     * @param line the line number.
     * @param col the column number.
     * @throws ExpressionLexicalException thrown if a lexical error is found.
     */
    UserNode(Object operand, int line, int col)
             throws ExpressionLexicalException {
        // The result type is always User; the operand's type is not checked here.
        super(operand, User.class, line, col);
    } //constructor

    /** Reduces this node. */
    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            super.operand = Expression.reduceOf(operand, context);

            if (operand == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);

            // Never folds to a constant, so the user lookup always happens in evaluate.
            return this;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //reduce

    /**
     * Evaluates the operand as a user id and returns the
     * matching <code>User</code>.
     */
    public Object evaluate(final ExpressionContext context)
                           throws ExpressionException {
        // Starts as empty so that the error message after a failure can always use name.
        String name = "";
        try {
            Object v = Expression.valueOf(operand, context);

            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);

            // Any non-null operand is turned into text and used as the user id.
            name = String.valueOf(v);

            return User.getUserById(name);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        } catch (UserException e) {
            // A failed lookup is wrapped with the id and this node's position.
            throw new ExpressionTargetException("unable to create user: " + name, e, line, col);
        }
    } //evaluate

    /** Returns 'true' if object is of the same class and is equal. */
    public boolean equals(final Object object) {
        return (object instanceof UserNode) && super.equals(object);
    } //equals

    /** {@inheritDoc} */
    public String toString() {
        return "USER[" + NodeImpl.stringOf(operand, true) + ']';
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
} //class UserNode
