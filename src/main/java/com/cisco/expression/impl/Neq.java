package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.Node;
import com.cisco.util.TimeComparator;
import com.cisco.util.TimeZoneComparator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.TimeZone;

/**
 * Binary operation of compare NOT EQUAL.
 */
class Neq extends BooleanNode implements Serializable {
    /**
     * Every class in this hierarchy writes its own version int ahead of its fields, so a stream
     * holds one version per serializable level.
     */
    static final long serialVersionUID = 771111111314532632L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Constructs operation of comparison representing not equal 
     * e.g. "op1 != op2".
     * @param lhs Left operand
     * @param rhs Right operand
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    Neq(final Object lhs, final Object rhs, final int line, 
        final int col, final ExpressionContext context) throws ExpressionLexicalException {
        super(lhs, rhs, line, col, context);
    }

    /**
     * Test not equal.
     * @param lhs Left object 
     * @param rhs Right object 
     */
    private boolean test(final Object lhs, final Object rhs) {
        // Times and time zones are compared through comparators rather than equals; the time zone
        // comparison uses the current instant, so its result can change with the moment of
        // evaluation.
        if (Time.class.isAssignableFrom(this.ntype)) {
            return TimeComparator.compareTime((Time)lhs, (Time)rhs) != 0L;
        } else if (TimeZone.class.isAssignableFrom(this.ntype)) {
            return TimeZoneComparator.compare((TimeZone)lhs, (TimeZone)rhs, 
                System.currentTimeMillis()) != 0L;
        } else {
            return !lhs.equals(rhs); 
        }
    }

    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            // Operands are written back so a partly reduced tree keeps its simplified children.
            super.lhs = Expression.reduceOf(this.lhs, context);
            super.rhs = Expression.reduceOf(this.rhs, context);
            // While either side is still a node, the result depends on run time, so this node is
            // kept.
            if (this.lhs instanceof Node || this.rhs instanceof Node) {
                return this; 
            }
            // Null is equal only to null: null != null is false, and null != x is true.
            if (this.lhs == null) {
                return this.rhs == null ? Boolean.FALSE : Boolean.TRUE;
            }
            if (this.rhs == null) {
               return Boolean.TRUE;
            }
            // Equal raw values are already known to be equal, so conversion is skipped.
            if (this.lhs.equals(this.rhs)) {
                return Boolean.FALSE;
            }
            // The reduced operands are overwritten with their converted values.
            super.lhs = convert(this.lhs, this.ntype);
            super.rhs = convert(this.rhs, this.ntype);
            return test(this.lhs, this.rhs) ? Boolean.TRUE : Boolean.FALSE;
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
            Object lhv = Expression.valueOf(this.lhs, context);
            Object rhv = Expression.valueOf(this.rhs, context);
            // The null rules match reduce, so a constant and an evaluated comparison give the same
            // answer.
            if (lhv == null) {
                return rhv == null ? Boolean.FALSE : Boolean.TRUE;
            }
            if (rhv == null) {
                return Boolean.TRUE;
            }
            if (lhv.equals(rhv)) {
                return Boolean.FALSE;
            }
            // Values are converted to the common type ntype before test.
            lhv = convert(lhv, this.ntype);
            rhv = convert(rhv, this.ntype);
            return test(lhv, rhv) ? Boolean.TRUE : Boolean.FALSE;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Indicates whether this node is equal to other object.
     */
    public boolean equals(Object object) {
        return object instanceof Neq && super.equals(object);
    }

    /**
     * Converts this node to string form.
     */
    public String toString() {
        return stringOf(this.lhs, true) + " != " + stringOf(this.rhs, true);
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
