package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Internal abstract class representing a unary node.
 */
abstract class UnaryNode extends NodeImpl implements Serializable {
    /**
     * Changing this breaks reading of streams written earlier.
     */
    static final long serialVersionUID = 323233388409277721L;

    /** 当前版本。*/
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    } //getVersionID

    /** 单个参数。*/
    protected Object operand;

    /** Disables the default constructor. */
    protected UnaryNode() {
        // disable default constructor
        throw new IllegalStateException("invalid constructor");
    } //UnaryNode

    /** Initializes the unary node. */
    UnaryNode(Object operand, int line, int col) {
        // This constructor leaves the result type for the subclass to set.
        super(line, col);
        this.operand = operand;
    } //c'tor

    /** Initializes the unary node. */
    UnaryNode(Object operand, Class type, int line, int col)
              throws ExpressionLexicalException {
        // This constructor fixes the result type at construction, and may throw if that type is
        // rejected.
        super(type, line, col);
        this.operand = operand;
    } //c'tor

    /** Returns 'true' if all nodes in the tree are constant nodes. */
    public boolean isConstant() {
        return NodeImpl.isConstant(operand);
    } //isConstant

    /**
     * Sets the expression info for this and all children.
     *
     * @param info the current expression info.
     */
    protected void setInfo(final ExpressionInfo info) {
        super.setInfo(info);
        // The operand gets the same info so that nested nodes share it.
        NodeImpl.setInfo(operand, info);
    } //setInfo

    /**
     * Pre-processing callback for this node. This method traverses the node tree
     * and pre-processes is. If a pre-processing error is detected, it is thrown.
     *
     * @param context the expression context.
     * @throws ExpressionException thrown if a processing error occurs.
     * @see com.cisco.expression.Expression#preprocess(ExpressionContext)
     */
    public void preprocess(final ExpressionContext context)
                           throws ExpressionException {
        try {
            super.preprocess(context);
            // The node is preprocessed first and its operand after it, with this node's info.
            NodeImpl.preprocess(operand, context, getInfo());
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //preprocess

    /** Returns 'true' if object is of the same class and is equal. */
    public boolean equals(final Object object) {

        if ((object instanceof UnaryNode) && super.equals(object)) {
            UnaryNode un = (UnaryNode)object;
            // A null operand equals only another null operand.
            return
                (operand == null) ? (un.operand == null) : operand.equals(un.operand);
        }

        return false;
    } //equals

    /** Returns the node hash code. */
    public int hashCode() {
        Object operand = this.operand;
        int h = super.hashCode();

        // A null operand adds nothing, so the hash matches the null case of equals.
        return (operand == null) ? h : (h ^ operand.hashCode());
    } //hashCode

    /** {@inheritDoc} */
    public String toString(final boolean parent) {
        // With parent set the text gets a leading space, e.g. " -x" rather than "-x".
        return (parent ? ' ' + (toString()) : toString());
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
        // The operand is the only field of this class written to the stream; subclasses add their
        // own after it.
        operand = in.readObject();
    } //readObjectCurrentVersion

    /** Writes the content. Invoked if current version of object. */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
                                           throws IOException {
        out.writeObject(operand);
    } //writeObjectCurrentVersion

    /** Throws exception if incompatible version. */
    private void readObjectIncompatibleVersion(int version, final ObjectInputStream in)
                                               throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    } //readObjectIncompatibleVersion
} //class UnaryNode
