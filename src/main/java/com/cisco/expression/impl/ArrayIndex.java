/*
 * Represents an indexing expression such as a[i][j] over an array-valued operand. Each bracket has
 * one entry in dims, and its source position is held at the same place in lines and cols. The
 * constructor validates the first index and addDimension validates each later one, and each step
 * narrows type to the promoted component type. reduce folds a constant operand and constant
 * indices into the element value, or returns this while any part is still a Node. evaluateData
 * walks the indices at run time and records the innermost array and index, which evaluate, assign,
 * increment and decrement share to read or write that element.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionArrayIndexOutOfBoundsException;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.Node;
import com.cisco.log.Log;
import com.cisco.prompt.TTSPrompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Implements Modifiable so the indexed element can be the target of assignment, increment and
 * decrement.
 */
class ArrayIndex
        extends UnaryNode
        implements Modifiable, Serializable {

    /**
     * Fixed stream identifier checked by Java serialization; changing it makes streams written
     * with the current value unreadable.
     */
    static final long serialVersionUID = 111777732220183739L;

    /**
     * Written as the first int of each serialized instance; readObject rejects any other value
     * with an IOException.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Index expressions in bracket order, outermost first; reduce replaces entries in place with
     * their reduced and Integer-converted forms.
     */
    private List dims;
    /**
     * Source line of each index, kept parallel to dims so that errors can point at the bracket
     * that failed.
     */
    private List lines;
    /**
     * Source column of each index, parallel to dims and lines.
     */
    private List cols;

    /**
     * Validates at parse time that the operand's static type is an array and that the first index
     * is integral and not a negative literal, then narrows type one level. For a two-dimensional
     * operand, type moves from the array class to its component array class here, and to the
     * scalar component after one addDimension, each time passed through NodeImpl.promote.
     */
    ArrayIndex(
            Object object,
            Object dimension,
            ExpressionContext context,
            int line,
            int col,
            Log log,
            Object instance)
            throws ExpressionException {

        // The super constructor sets type from the operand's static class, which the array check
        // below reads before it is narrowed.
        super(object, Expression.classOf(object), line, col);

        if (!type.isArray())
            throw new ExpressionLexicalException("not an array: " + object);

        // Replaces the array type with its component type as promoted by NodeImpl; the following
        // check rejects a null result from promote.
        super.type = NodeImpl.promote(type.getComponentType(), false);

        if (type == null)
            throw new ExpressionLexicalException("exceeding array dimension "
                    + "for array");

        // Rejected element types are logged at debug level only, then reported as a lexical error.
        if (!context.supports(type)) {
            if (log.isEnabled(DEBUG))
                log.debug("EXPR_UNSUPPORTED", new Object[] { instance,
                        "arrayindex_expr", type.getName(),
                        Expression.classOf(object).getName(),
                        Integer.valueOf(line), Integer.valueOf(col) });
            throw new ExpressionLexicalException("element not "
                    + "supported for type: " + type.getName());
        }

        // Elements assignable to TTSPrompt need a successful "TTS" license checkout at parse time;
        // evaluation checks again against each actual value.
        if (TTSPrompt.class.isAssignableFrom(type)
                && !license.checkout("TTS", false)) {
            if (log.isEnabled(DEBUG))
                log.debug("EXPR_NOT_LICENSED", new Object[] { instance,
                        "arrayindex_expr", type.getName(),
                        Expression.classOf(object).getName(),
                        Integer.valueOf(line), Integer.valueOf(col) });
            throw new ExpressionLicenseViolationException("TTS prompts "
                    + "are not licensed; attempting to index an array "
                    + "with elements of type: " + type.getName(), line, col);
        }

        // Checks the index by its static class: a null class, a class not compatible with Integer,
        // or a literal negative Integer are rejected. A negative value from a non-literal index
        // surfaces later as an out-of-bounds error from Array.get, or from reduce if it becomes
        // constant.
        Class t = Expression.classOf(dimension);

        if (t == null)
            throw new ExpressionLexicalException("invalid null dimension");
        else if (!NodeImpl.isCompatible(Integer.class, t))
            throw new ExpressionLexicalException("invalid "
                    + "integral dimension type: " + t.getName());
        else if ((dimension instanceof Integer) &&
                ((Integer)dimension).intValue() < 0)
            throw new ExpressionArrayIndexOutOfBoundsException("invalid "
                    + "negative dimension: " + dimension, line, col);

        // The three lists grow together, one entry per bracket, so position j in each refers to
        // the same bracket.
        this.dims = new ArrayList(5);
        this.lines = new ArrayList(5);
        this.cols = new ArrayList(5);

        dims.add(dimension);
        lines.add(Integer.valueOf(line));
        cols.add(Integer.valueOf(col));
    }

    /**
     * Appends the next bracket, such as the [j] in a[i][j], and narrows type one more level. Calls
     * must follow the brackets' source order, because each call peels one array level off the type
     * left by the previous step.
     */
    void addDimension(Object object,
                      ExpressionContext context,
                      int line,
                      int col,
                      Log log,
                      Object instance)
            throws ExpressionException {

        // Same index checks as the constructor, plus a check that type is still an array, so
        // a[i][j] on a one-dimensional a fails here.
        Class t = Expression.classOf(object);

        if (t == null)
            throw new ExpressionLexicalException("invalid null dimension");
        else if (!NodeImpl.isCompatible(Integer.class, t))
            throw new ExpressionLexicalException("invalid "
                    + "integral dimension type: " + t.getName());
        else if ((object instanceof Integer) &&
                ((Integer)object).intValue() < 0)
            throw new ExpressionArrayIndexOutOfBoundsException("invalid "
                    + "dimension index: " + object, line, col);
        else if (!type.isArray())
            throw new ExpressionLexicalException("not an array");

        super.type = NodeImpl.promote(type.getComponentType(), false);

        // The entry is added to all three lists before the support and license checks below, so
        // when those throw, the lists already hold it.
        dims.add(object);
        lines.add(Integer.valueOf(line));
        cols.add(Integer.valueOf(col));

        if (!context.supports(type)) {
            if (log.isEnabled(DEBUG))
                log.debug("EXPR_UNSUPPORTED", new Object[] { instance,
                        "arrayindex_expr", type.getName(),
                        Expression.classOf(operand).getName(),
                        Integer.valueOf(line), Integer.valueOf(col) });
            throw new ExpressionLexicalException("element not "
                    + "supported for type: " + type.getName(), line, col);
        }

        // Each new level repeats the TTSPrompt license check, because the element type can change
        // at every level.
        if (TTSPrompt.class.isAssignableFrom(type)
                && !license.checkout("TTS", false)) {
            if (log.isEnabled(DEBUG))
                log.debug("EXPR_NOT_LICENSED", new Object[] { instance,
                        "arrayindex_expr", type.getName(),
                        Expression.classOf(operand).getName(),
                        Integer.valueOf(line), Integer.valueOf(col) });
            throw new ExpressionLicenseViolationException("TTS prompts "
                    + "are not licensed; attempting to index an array "
                    + "with elements of type: " + type.getName(), line, col);
        }
    }

    /**
     * Constant only when the operand and every index are constant, so an expression with any
     * variable index is not folded.
     */
    @Override
    public boolean isConstant() {

        if (!super.isConstant())
            return false;

        for (Iterator i = dims.iterator(); i.hasNext(); )
            if (!NodeImpl.isConstant(i.next()))
                return false;

        return true;
    }

    /**
     * Walks the indices from outermost to innermost. At each step it requires the current value to
     * be a non-null array, converts the index to Integer and steps into that element. On return,
     * array and index name the innermost array and slot, and value holds the element, so callers
     * can write back through Array.set. For a[1][2], array ends as a[1], index as 2 and value as
     * a[1][2].
     */
    private EvaluationData evaluateData(ExpressionContext context)
            throws ExpressionException {

        try {
            Object value = Expression.valueOf(operand, context);

            EvaluationData data = new EvaluationData(value);

            for (int i = 0; i < dims.size(); i++) {

                // The first pass checks the operand's value; later passes check the element just
                // read, so a null inner row reports an invalid null array.
                if (value == null)
                    throw new ExpressionNullPointerException("invalid "
                            + "null array", line, col);
                else if (!value.getClass().isArray())
                    throw new ExpressionClassCastException("not an array",
                            line, col);

                // Overwritten on each pass, so after the loop it holds the innermost array rather
                // than the operand.
                data.array = value;

                Object o = dims.get(i);
                // The index is evaluated anew on every call and converted to Integer; null and
                // non-Integer results are reported at that bracket's own position rather than this
                // node's.
                Object d = NodeImpl.convert(Expression.valueOf(o, context),
                        Integer.class);

                if (d == null) {
                    int line = ((Integer)lines.get(i)).intValue();
                    int col = ((Integer)cols.get(i)).intValue();
                    throw new ExpressionNullPointerException("invalid "
                            + "null dimension", line, col);
                } else if (!(d instanceof Integer)) {
                    int line = ((Integer)lines.get(i)).intValue();
                    int col = ((Integer)cols.get(i)).intValue();
                    throw new ExpressionClassCastException("invalid "
                            + "dimension type: " + d.getClass().getName(),
                            line, col);
                }

                data.index = ((Integer)d).intValue();

                // Array.get wraps primitive elements, and a negative or too-large index raises
                // ArrayIndexOutOfBoundsException, rethrown at the bracket's position.
                try {
                    value = Array.get(value, data.index);
                } catch (ArrayIndexOutOfBoundsException e) {
                    int line = ((Integer)lines.get(i)).intValue();
                    int col = ((Integer)cols.get(i)).intValue();
                    throw new ExpressionArrayIndexOutOfBoundsException
                            (e.getMessage(), e, line, col);
                }

                // value follows the element at each level, so data.value ends as the final
                // element.
                data.value = value;
            }

            // A null element skips both checks. Otherwise its promoted runtime class must fit the
            // narrowed static type. A TTSPrompt element in an expression whose info is not
            // authorized needs a "TTS" checkout, and a violation is logged before it is thrown.
            if (value != null) {
                if (!type.isAssignableFrom(NodeImpl.promote(
                        value.getClass(), false)))
                    throw new ExpressionClassCastException("invalid type: "
                            + value.getClass().getName() + " for element, "
                            + "expecting: " + type.getName(), line, col);
                else if (!getInfo().isAuthorized() && (value instanceof TTSPrompt)
                        && !license.checkout("TTS", false)) {
                    ExpressionLicenseViolationException e =
                            new ExpressionLicenseViolationException("TTS "
                                    + "prompts are not licensed; attempting to "
                                    + "index an array with elements "
                                    + "of type: " + value.getClass().getName(),
                            line, col);
                    log.log("EXPR_NOT_LICENSED", new Object[] { "arrayindex_expr",
                            value.getClass().getName(), value,
                            Integer.valueOf(line), Integer.valueOf(col), e });
                    throw e;
                }
            }

            return data;
        } catch (ExpressionException e) {
            // e.rethrow is given this node's position, and the following throw ensures the method
            // ends in an exception whether or not rethrow itself throws.
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Reduces the operand and each index in place. When all are non-Node values, it indexes into
     * the constant array and returns the element itself. Once any part is still a Node, fully
     * turns false: the remaining indices are still reduced but no longer applied, and this is
     * returned. For a constant int[][] with [0][n], the first step yields the inner array, then n
     * is a Node, so this is returned with dims holding the Integer 0 first.
     */
    public Object reduce(ExpressionContext context)
            throws ExpressionException {

        try {
            // The operand field takes its reduced form, so later evaluation starts from it.
            super.operand = Expression.reduceOf(operand, context);

            Object value = operand;
            boolean fully = true;

            // j counts brackets alongside the ListIterator, so an error inside the loop is
            // reported at lines[j] and cols[j].
            int j = 0;

            for (ListIterator i = dims.listIterator(); i.hasNext(); j++) {
                try {
                    if (fully) {
                        if (value == null)
                            throw new ExpressionNullPointerException("invalid "
                                    + "null array");
                        else if (value instanceof Node)
                            fully = false;
                        else if (!value.getClass().isArray())
                            throw new ExpressionClassCastException("not an array");
                    }

                    Object o = i.next();
                    Object d = Expression.reduceOf(o, context);

                    // Each reduced index is stored back into dims, and again after Integer
                    // conversion, so evaluateData later works on the simplified form.
                    i.set(d);

                    if (d == null)
                        throw new ExpressionNullPointerException("invalid "
                                + "null dimension");
                    else if (d instanceof Node)
                        fully = false;
                    else {
                        // A constant index must convert to a non-negative Integer; unlike
                        // evaluateData, reduce rejects a negative constant before Array.get is
                        // reached.
                        d = NodeImpl.convert(d, Integer.class);

                        i.set(d);

                        if (d == null)
                            throw new ExpressionNullPointerException("invalid "
                                    + "null dimension");
                        else if (!(d instanceof Integer))
                            throw new ExpressionClassCastException("invalid "
                                    + "dimension type: " + d.getClass().getName());
                        else if (((Integer)d).intValue() < 0)
                            throw new ExpressionArrayIndexOutOfBoundsException
                                    ("invalid negative dimension: " + d);
                    }

                    if (fully) {
                        int index = ((Integer)d).intValue();
                        try {
                            // The fetched element passes through Expression.reduceOf before
                            // serving as the next level's array.
                            value = Expression.reduceOf(Array.get(value, index), context);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            throw new ExpressionArrayIndexOutOfBoundsException
                                    (e.getMessage(), e);
                        }
                    }
                } catch (ExpressionException e) {
                    // Exceptions thrown inside this loop carry no position, so they receive the
                    // position of bracket j.
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
            }

            // Any Node left means the value depends on context, so this node stays in the tree.
            if (!fully)
                return this;

            else if (value != null) {
                // Same element-type and license checks as evaluateData, applied once to the folded
                // constant.
                if (!type.isAssignableFrom(NodeImpl.promote(
                        value.getClass(), false)))
                    throw new ExpressionClassCastException("invalid type: "
                            + value.getClass().getName() + " for element, "
                            + "expected: " + type.getName(), line, col);
                else if (!getInfo().isAuthorized() && (value instanceof TTSPrompt)
                        && !license.checkout("TTS", false)) {
                    ExpressionLicenseViolationException e =
                            new ExpressionLicenseViolationException("TTS "
                                    + "prompts are not licensed; attempting to "
                                    + "index an array with elements of "
                                    + "type: " + value.getClass().getName(),
                            line, col);
                    log.log("EXPR_NOT_LICENSED", new Object[] { "arrayindex_expr",
                            value.getClass().getName(), value,
                            Integer.valueOf(line), Integer.valueOf(col), e });
                    throw e;
                }
            }

            return value;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Passes the info to every index as well as to the operand, so all parts of the expression
     * share it.
     */
    protected void setInfo(ExpressionInfo info) {

        super.setInfo(info);

        for (Iterator i = dims.iterator(); i.hasNext(); )
            NodeImpl.setInfo(i.next(), info);
    }

    /**
     * Preprocesses the operand through super and then each index with this node's info; failures
     * are given this node's position.
     */
    public void preprocess(ExpressionContext context)
            throws ExpressionException {

        try {
            super.preprocess(context);

            for (Iterator i = dims.iterator(); i.hasNext(); )
                NodeImpl.preprocess(i.next(), context, getInfo());
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Returns only the element; the array and index that evaluateData also records are dropped
     * here.
     */
    public Object evaluate(ExpressionContext context)
            throws ExpressionException {

        EvaluationData data = evaluateData(context);
        return data.value;
    }

    /**
     * The element counts as final only when the operand is a final Modifiable; the indices play no
     * part.
     */
    public final boolean isFinal() {
        return ((operand instanceof Modifiable)
                && ((Modifiable)operand).isFinal());
    }

    /**
     * Gives the operand's text without brackets, so a[i] and a[j] report the same name.
     */
    public final String getModifiableName() {
        return NodeImpl.stringOf(operand, false);
    }

    public String getModifiableType() {
        return "array";
    }

    /**
     * Reads the element through evaluateData, stores the incremented value back into the same
     * slot, and returns the old value for a postfix form and the new one otherwise. When
     * NodeImpl.increment returns null, the default for type is stored and returned instead. With
     * element 4 incremented to 5, post true returns 4 and post false returns 5; the slot holds 5
     * either way.
     */
    public Number increment(boolean post, ExpressionContext context)
            throws ExpressionException {

        try {
            EvaluationData data = evaluateData(context);

            // The cast throws ClassCastException for a non-numeric element, reported below as a
            // type error for the element.
            Number old = (Number)data.value;
            Number n = NodeImpl.increment(old);

            if (n == null)
                n = (Number)NodeImpl.defaultFor(type);

            // Array.set unwraps the Number into a primitive slot; a value the slot cannot take
            // raises IllegalArgumentException, which reaches the final Throwable handler.
            Array.set(data.array, data.index, n);

            return (post ? old : n);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ExpressionArrayIndexOutOfBoundsException
                    (e.getMessage(), e, line, col);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        } catch (ClassCastException e) {
            throw new ExpressionClassCastException
                    ("invalid type for element", e, line, col);
        } catch (IllegalStateException e) {
            throw new ExpressionRuntimeException
                    ("unsupported operation for array", e, line, col);
        } catch (ThreadDeath t) {
            // ThreadDeath is rethrown untouched, so the final handler never wraps it.
            throw t;
        } catch (Throwable t) {
            // Any other failure, including errors, is wrapped as a runtime error at this node's
            // position.
            throw new ExpressionRuntimeException
                    ("error accessing element", t, line, col);
        }
    }

    /**
     * Same flow as the two-argument increment, except that typeId is passed to NodeImpl.increment
     * to compute the new value.
     */
    public Number increment(boolean post, int typeId,
                            ExpressionContext context)
            throws ExpressionException {

        try {
            EvaluationData data = evaluateData(context);

            Number old = (Number)data.value;
            Number n = NodeImpl.increment(old, typeId);

            if (n == null)
                n = (Number)NodeImpl.defaultFor(type);

            Array.set(data.array, data.index, n);

            return (post ? old : n);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ExpressionArrayIndexOutOfBoundsException
                    (e.getMessage(), e, line, col);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        } catch (ClassCastException e) {
            throw new ExpressionClassCastException
                    ("invalid type for element", e, line, col);
        } catch (IllegalStateException e) {
            throw new ExpressionRuntimeException
                    ("unsupported operation for array", e, line, col);
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            throw new ExpressionRuntimeException
                    ("error accessing element", t, line, col);
        }
    }

    /**
     * Mirror of increment using NodeImpl.decrement, with the same fallback to the default for type
     * and the same prefix and postfix return values.
     */
    public Number decrement(boolean post, ExpressionContext context)
            throws ExpressionException {

        try {
            EvaluationData data = evaluateData(context);

            Number old = (Number)data.value;
            Number n = NodeImpl.decrement(old);

            if (n == null)
                n = (Number)NodeImpl.defaultFor(type);

            Array.set(data.array, data.index, n);

            return (post ? old : n);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ExpressionArrayIndexOutOfBoundsException
                    (e.getMessage(), e, line, col);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        } catch (ClassCastException e) {
            throw new ExpressionClassCastException
                    ("invalid type for element", e, line, col);
        } catch (IllegalStateException e) {
            throw new ExpressionRuntimeException
                    ("unsupported operation for array", e, line, col);
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            throw new ExpressionRuntimeException
                    ("error accessing element", t, line, col);
        }
    }

    /**
     * Decrement variant that passes typeId to NodeImpl.decrement; otherwise it matches decrement.
     */
    public Number decrement(boolean post, int typeId,
                            ExpressionContext context)
            throws ExpressionException {

        try {
            EvaluationData data = evaluateData(context);

            Number old = (Number)data.value;
            Number n = NodeImpl.decrement(old, typeId);

            if (n == null)
                n = (Number)NodeImpl.defaultFor(type);

            Array.set(data.array, data.index, n);

            return (post ? old : n);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ExpressionArrayIndexOutOfBoundsException
                    (e.getMessage(), e, line, col);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        } catch (ClassCastException e) {
            throw new ExpressionClassCastException
                    ("invalid type for element", e, line, col);
        } catch (IllegalStateException e) {
            throw new ExpressionRuntimeException
                    ("unsupported operation for array", e, line, col);
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            throw new ExpressionRuntimeException
                    ("error accessing element", t, line, col);
        }
    }

    /**
     * Converts the value to the element type before any evaluation, then evaluates the operand and
     * indices and writes into the innermost slot.
     */
    public void assign(Object value, ExpressionContext context)
            throws ExpressionException {

        // The conversion sits outside the try, so an ExpressionException from it is not given this
        // node's position here.
        value = NodeImpl.convert(value, type);

        try {
            EvaluationData data = evaluateData(context);
            Array.set(data.array, data.index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ExpressionArrayIndexOutOfBoundsException
                    (e.getMessage(), e, line, col);
        } catch (ClassCastException e) {
            throw new ExpressionClassCastException
                    ("invalid type for element", e, line, col);
        } catch (IllegalStateException e) {
            throw new ExpressionRuntimeException
                    ("unsupported operation for array", e, line, col);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            throw new ExpressionRuntimeException
                    ("error accessing element", t, line, col);
        }
    }

    /**
     * Requires the superclass comparison to match and the index lists to be equal element by
     * element in order; lines and cols are not compared here.
     */
    public boolean equals(Object object) {

        if ((object instanceof ArrayIndex) && super.equals(object)) {
            ArrayIndex i = (ArrayIndex)object;
            List dims = this.dims;
            List idims = i.dims;
            return (dims == null ? idims == null : dims.equals(idims));
        }

        return false;
    }

    /**
     * Combines the superclass hash with the index list's hash, consistent with equals.
     */
    public int hashCode() {
        int h = super.hashCode();
        return (dims == null ? h : h ^ dims.hashCode());
    }

    /**
     * The parent flag is ignored, so the text is the same wherever this node appears.
     */
    public String toString(boolean parent) {
        return toString();
    }

    /**
     * Rebuilds source-like text: the operand as stringOf renders it with true, followed by each
     * index in brackets, for example a[i][2].
     */
    public String toString() {

        StringBuffer buf = new StringBuffer(NodeImpl.stringOf(operand, true));

        for (Iterator i = dims.iterator(); i.hasNext(); )
            buf.append('[').append(NodeImpl.stringOf(i.next(),
                    false)).append(']');

        return buf.toString();
    }

    /**
     * Reads the version int first; any value other than CURRENT_VERSION goes to
     * readObjectIncompatibleVersion, which throws.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    /**
     * Writes the version int ahead of the lists, in the order readObject expects.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the lists in the order writeObjectCurrentVersion wrote them: dims, lines, cols.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        dims = (List)in.readObject();
        lines = (List)in.readObject();
        cols = (List)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
        out.writeObject(dims);
        out.writeObject(lines);
        out.writeObject(cols);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
