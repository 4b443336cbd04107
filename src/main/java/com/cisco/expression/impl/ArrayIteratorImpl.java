/*
 * Produces a java.util.Iterator over the elements of an array-valued expression. ArrayIteratorImpl
 * is a node whose static type is Iterator. reduce only checks a constant operand, and each
 * evaluate wraps the current array in a fresh IteratorImpl. IteratorImpl walks the array by index
 * through reflection and skips null elements, so next never returns null, and hasNext moves the
 * index past any nulls.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

class ArrayIteratorImpl
        extends UnaryNode
        implements Serializable {

    static final long serialVersionUID = 553535355555553333L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * A non-null context must support Iterator, while a null context skips that check; a null type
     * left by the super constructor is rejected.
     */
    ArrayIteratorImpl(Object operand,
                      int line,
                      int col,
                      ExpressionContext context)
            throws ExpressionLexicalException {

        super(operand, Iterator.class, line, col);

        if ((context != null) && !context.supports(Iterator.class))
            throw new ExpressionLexicalException("operand type"
                    + " not supported: java.util.Iterator");
        else if (type == null)
            throw new ExpressionLexicalException("invalid null operand");
    }

    /**
     * A constant array is checked but this node is returned unchanged, as is one whose operand is
     * still a Node, so that each evaluation creates its own iterator.
     */
    public Object reduce(ExpressionContext context)
            throws ExpressionException {

        // The reduced operand replaces the field, so later evaluations start from it.
        operand = Expression.reduceOf(operand, context);

        if (operand == null)
            throw new ExpressionNullPointerException("invalid null operand");

        else if (!(operand instanceof Node)) {
            if (!operand.getClass().isArray())
                throw new ExpressionClassCastException("not an array");
            else
                return this;
        } else
            return this;
    }

    /**
     * Each call checks that the evaluated operand is a non-null array and returns a new
     * IteratorImpl, so separate evaluations never share a position.
     */
    public Object evaluate(ExpressionContext context)
            throws ExpressionException {
        try {
            Object v = Expression.valueOf(operand, context);

            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand",
                        line, col);

            else if (!v.getClass().isArray())
                throw new ExpressionClassCastException("not an array",
                        line, col);

            return new IteratorImpl(v);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public boolean equals(Object object) {
        // Adds nothing beyond the superclass comparison, since this class holds no state of its
        // own.
        return ((object instanceof ArrayIteratorImpl) && super.equals(object));
    }

    public String toString() {
        return NodeImpl.stringOf(operand, true) + ".iterator";
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // The current-version reader has nothing to read, because this class writes no fields
        // after the version int.
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

    /**
     * Position is held in index; length is fixed at construction, while element contents are read
     * live on each access.
     */
    static class IteratorImpl
            implements Iterator, Serializable {

        private final Object objects;
        private final int length;
        private int index;

        /**
         * An iterator built this way has no elements, because hasNext returns false when objects
         * is null.
         */
        private IteratorImpl() {
            this.objects = null;
            this.length = 0;
        }

        public IteratorImpl(Object objects) {
            this.objects = objects;
            // A null array gives length 0; a non-array object makes Array.getLength throw
            // IllegalArgumentException.
            this.length = ((objects != null) ? Array.getLength(objects) : 0);
            this.index = 0;
        }

        /**
         * An out-of-range index reads as null, which hasNext treats like a null element.
         */
        private Object get(int index) {
            try {
                return Array.get(objects, index);
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }

        /**
         * Moves index forward past null elements before answering, so even a query changes the
         * position; it is synchronized on this iterator.
         */
        public final synchronized boolean hasNext() {

            if (objects != null) {
                while ((index < length) && (get(index) == null))
                    index++;

                if (index < length)
                    return true;
            }

            return false;
        }

        /**
         * Relies on hasNext having left index on a non-null element, then returns it and steps
         * past it. Over {x, null, y}, next gives x, then hasNext skips position 1 and next gives
         * y.
         */
        public final Object next() {

            if (!hasNext())
                throw new NoSuchElementException("Array Iterator");

            return get(index++);
        }

        /**
         * Removal is not supported and is signalled with IllegalStateException.
         */
        public void remove() {
            throw new IllegalStateException("Array Iterator");
        }
    }
}
