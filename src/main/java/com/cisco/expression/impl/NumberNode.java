package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * NumberNode is a binary node whose return type may be derived from its operand types.
 */
abstract class NumberNode extends BinaryNode implements Serializable {
    /**
     * Every class in this hierarchy writes its own version int ahead of its fields, so a stream
     * holds one version per serializable level.
     */
    static final long serialVersionUID = 732111888772232637L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Logical type identifier of this node.
     */
    protected int typeId = -1;

    /**
     * Constructs binary operation where return type is fixed.
     * @param lhs Left operand
     * @param rhs Right operand
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     */
    NumberNode(final Object lhs, final Object rhs, final int line, final int col) 
        throws ExpressionLexicalException {
        super(lhs, rhs, line, col);
    }

    /**
     * Constructs binary operation where return type is derived from operands.
     * The return type cannot be fixed otherwise conversion errors may happen 
     * at runtime.
     * @param lhs Left operand
     * @param rhs Right operand
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    NumberNode(final Object lhs, final Object rhs, 
        final int line, final int col, final ExpressionContext context) 
        throws ExpressionLexicalException {
        super(lhs, rhs, line, col);
        Class lhc = Expression.classOf(lhs);
        Class rhc = Expression.classOf(rhs);
        if (lhc == null) {
            throw new ExpressionLexicalException("invalid null left operand");
        }
        if (rhc == null) {
            throw new ExpressionLexicalException("invalid null right operand");
        }
        // Both operand types are reduced to one common type, and the result type comes from its
        // id, so the node's return type follows its operands.
        Class ntype = NodeImpl.convertableTo(lhc, rhc);
        this.typeId = NodeImpl.ntypeId(ntype);
        // A common type that has no numeric id is rejected at parse time.
        if (this.typeId == -1) {
            throw new ExpressionLexicalException("invalid operand type: " + ntype.getName());
        }
        // The return type is set from the type id before the context checks whether that type is
        // supported.
        super.type = NodeImpl.ntype(this.typeId);
        if (context != null && !context.supports(this.type)) {
            throw new ExpressionLexicalException("operand type not supported: " + this.type.getName());
        }
    }

    /**
     * Indicates whether this node is equal to other object.
     */
    public boolean equals(Object object) {
        if (object instanceof NumberNode && super.equals(object)) {
            // Nodes equal in every other way still differ if they hold different numeric type ids.
            return this.typeId == ((NumberNode)object).typeId;
        } else {
            return false;
        }
    }

    /**
     * Reads data to this object manually. 
     * @param in Data source
     * @exception IOException
     */
    private void readObject(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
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
        // typeId is written to the stream, so a node that still holds -1 reads back as -1.
        this.typeId = in.readInt();
    }

    /**
     * Serializes fields to current data version.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
        out.writeInt(this.typeId);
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
