package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionArrayIndexOutOfBoundsException;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;
import com.cisco.grammar.Compoundable;
import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Grammar index node.
 * A grammar index is similar to an array index
 * for a compound grammar such as <grammar.subgrammar>.
 *
 * @see com.cisco.grammar.Compoundable
 */
class CompoundGrammarIndex extends UnaryNode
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
     * List of index dimensions expressions.
     */
    private List dims;


    /**
     * List of index expressions line numbers.
     */
    private List lines;


    /**
     * List of index expressions column numbers.
     */
    private List cols;


    /**
     * The object class version ID.
     */
    static final long serialVersionUID = 114232323000303300L;


    /**
     * Constructs a grammar index node instance.
     *
     * @param operand  the operand to be indexed.
     * @param index    the index expression.
     * @param ln       the index line number.
     * @param cn       the index column number.
     *
     * @exception ExpressionException if an expression illegal operation occurs.
     */
    CompoundGrammarIndex(Object operand,
                         Object index,
                         ExpressionContext context,
                         int ln, int cn,
                         Log log, Object sender)
        throws ExpressionException
    {
        super(operand, Expression.classOf(operand), ln, cn);

        // Simple grammars have no sub-grammars to select, so they are rejected before the general
        // grammar type check; any other operand must have a Recognizable type the context
        // supports.
        if (operand instanceof DigitGrammar ||
            operand instanceof SRGSGrammar ||
            operand instanceof GSLGrammar ||
            operand instanceof EmptyGrammar) {
            throw
                new ExpressionLexicalException("not a compound grammar: " + operand);
        } else if (Recognizable.class.isAssignableFrom(type)) {
            // A grammar type the context does not support is logged at debug level with the
            // operand type and position, then rejected at parse time rather than left to fail
            // during evaluation.
            if (!context.supports(type)) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("EXPR_UNSUPPORTED",
                              new Object[] {
                                  sender,
                                  "grammarindex_expr",
                                  type.getName(),
                                  Expression.classOf(operand).getName(),
                                  new Integer(ln),
                                  new Integer(cn)
                              });
                }

                throw
                    new ExpressionLexicalException("element not supported for type: " +
                                                   type.getName());
            }
        } else {
            throw
                new ExpressionLexicalException("not a grammar: " + operand);
        }

        // Each index must have a known type compatible with Integer. A constant Integer is also
        // checked for sign here, while an index computed at run time is checked only when it is
        // reduced or evaluated.
        Class t = Expression.classOf(index);

        if (t == null) {
            throw
                new ExpressionLexicalException("invalid null index");
        } else if (!NodeImpl.isCompatible(Integer.class, t)) {
            throw
                new ExpressionLexicalException("invalid integral index type: " +
                                               t.getName());
        } else if (index instanceof Integer &&
                   ((Integer) index).intValue() < 0) {
            throw
                new ExpressionArrayIndexOutOfBoundsException("invalid negative index: " +
                                                             index,
                                                             ln, cn);
        }

        // The three lists run in parallel: entry k of lines and cols holds the source position of
        // index k in dims. Every add and remove must keep them the same length so that error
        // positions stay correct.
        dims = new ArrayList(5);
        lines = new ArrayList(5);
        cols  = new ArrayList(5);

        dims.add(index);
        lines.add(new Integer(ln));
        cols.add(new Integer(cn));
    }


    /**
     * Adds a new dimension.
     *
     * @param index   the index expression.
     * @param context the expression context.
     * @param ln      the index line number.
     * @param cn      the index column number.
     */
    void addDimension(Object index,
                      ExpressionContext context,
                      int ln, int cn,
                      Log log, Object sender)
        throws ExpressionException
    {
        // The same checks as the constructor apply to every further dimension, so a chain such as
        // g[0][1] is validated one index at a time as it is parsed.
        Class t = Expression.classOf(index);

        if (t == null) {
            throw
                new ExpressionLexicalException("invalid null index");
        } else if (!NodeImpl.isCompatible(Integer.class, t)) {
            throw
                new ExpressionLexicalException("invalid integral index type: " +
                                               t.getName());
        } else if (index instanceof Integer &&
                   ((Integer) index).intValue() < 0) {
            throw
                new ExpressionArrayIndexOutOfBoundsException("invalid negative index: " +
                                                             index,
                                                             ln, cn);
        }

        dims.add(index);
        lines.add(new Integer(ln));
        cols.add(new Integer(cn));
    }


    /**
     * Check if this node is constant at parsing time.
     *
     * @return <code>true</code> if the node is constant;
     *         <code>false</code> otherwise.
     */
    public boolean isConstant() {
        // The node is constant only when the operand and every index are constant; a single
        // variable index, as in g[0][n], makes the whole expression non-constant.
        if (!super.isConstant()) {
            return false;
        }

        Iterator i = dims.iterator();
        while (i.hasNext()) {
            if (!NodeImpl.isConstant(i.next())) {
                return false;
            }
        }

        return true;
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
        // Leading constant indices are applied directly to a constant container and removed from
        // dims. For g[1][x][2], index 1 is extracted, x stops extraction, and x and 2 stay as
        // run-time dimensions.
        try {
            int j = 0;
            boolean extracted = true;
            // j follows the original position of the current index so that an error can report its
            // line and column.
            for (ListIterator i = dims.listIterator(); i.hasNext(); ++j) {
                try {
                    Object o = i.next();
                    Object d = Expression.reduceOf(o, context);
                    // The reduced form is stored back even when reduction does not finish, so
                    // evaluation does not repeat the work.
                    i.set(d);
                    if (d == null) {
                        throw
                            new ExpressionNullPointerException("invalid null index");
                    } else if (d instanceof Node) {
                        // An index that is not constant cannot select anything from an empty
                        // container, so this is reported at reduce time rather than at evaluation.
                        if (operand instanceof GrammarContainerNode &&
                            ((GrammarContainerNode) operand).isEmpty()) {
                            //Empty compound grammar.
                            throw
                                new ExpressionArrayIndexOutOfBoundsException("empty compound grammar");
                        }

                        // Once one index stays unresolved, no later index may be extracted, since
                        // it applies to the result of the unresolved one.
                        extracted = false;

                        continue;
                    } else {
                        // The converted value is written back so that evaluation finds an Integer
                        // and does not convert it again.
                        d = NodeImpl.convert(d, Integer.class);
                        i.set(d);

                        if (d == null) {
                            throw
                                new ExpressionNullPointerException("invalid null index");
                        } else if (!(d instanceof Integer)) {
                            throw
                                new ExpressionClassCastException("invalid index type: " +
                                                                 d.getClass().getName());
                        } else if (((Integer) d).intValue() < 0) {
                            throw
                                new ExpressionArrayIndexOutOfBoundsException("invalid negative index: " +
                                                                             d);
                        }
                    }

                    // Constant indices that follow an unresolved one are checked and kept, not
                    // applied.
                    if (!extracted) {
                        if (operand instanceof GrammarContainerNode &&
                            ((GrammarContainerNode) operand).isEmpty()) {
                            //Empty compound grammar.
                            throw
                                new ExpressionArrayIndexOutOfBoundsException("empty compound grammar");
                        }

                        continue;
                    }

                    // A constant index on an operand that is not a container literal cannot be
                    // applied at parse time and is left for evaluation.
                    if (!(operand instanceof GrammarContainerNode)) {
                        continue;
                    }

                    try {
                        // An index that fails on the container, for example one past its end, is
                        // reported as out of bounds at this index's position.
                        operand = ((GrammarContainerNode) operand).get(((Integer) d).intValue());
                    } catch (Exception e) {
                        throw
                            new ExpressionArrayIndexOutOfBoundsException(e.getMessage(), e);
                    }

                    // The extracted index is removed from dims, but its entries in lines and cols
                    // stay. After a removal, j no longer lines up with lines and cols for later
                    // dims entries.
                    i.remove();

                    // If more indices follow, the chosen element must itself be indexable; a
                    // simple grammar at this point cannot take another index.
                    if (!i.hasNext()) {
                        continue;
                    } else if (operand instanceof DigitGrammar ||
                               operand instanceof SRGSGrammar ||
                               operand instanceof GSLGrammar ||
                               operand instanceof EmptyGrammar) {
                        //A simple grammar cannot be indexed further.
                        throw
                            new ExpressionLexicalException("not a compound grammar: " +
                                                           operand);
                    }
                } catch (ExpressionException e) {
                    int line = ((Integer) lines.get(j)).intValue();
                    int col  = ((Integer) cols.get(j)).intValue();
                    // rethrow is given the failing index's position; if it returns, the exception
                    // is thrown unchanged.
                    e.rethrow(line, col);
                    throw e;
                }
            }

            // When every index has been applied, this node is replaced by the selected element.
            if (dims.isEmpty()) {
                return Expression.reduceOf(operand, context);
            } else if (operand instanceof GrammarContainerNode) {
                ((GrammarContainerNode) operand).reduceOperands(context);
            } else {
                // When indices remain, the node is kept; only its operand is reduced, in place
                // when it is a container literal.
                super.operand = Expression.reduceOf(operand, context);
            }

            return this;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }


    /**
     * Sets the expression information in nested nodes.
     *
     * @param info the expression information.
     */
    protected void setInfo(ExpressionInfo info) {
        super.setInfo(info);

        Iterator i = dims.iterator();
        while (i.hasNext()) {
            NodeImpl.setInfo(i.next(), info);
        }
    }


    /**
     * Pre-processes the nodes for JIT evaluation.
     *
     * @param context the expression context.
     */
    public void preprocess(ExpressionContext context)
        throws ExpressionException
    {
        try {
            super.preprocess(context);
            Iterator i = dims.iterator();
            while (i.hasNext()) {
                NodeImpl.preprocess(i.next(), context, getInfo());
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
            Object value = Expression.valueOf(operand, context);

            // Indices are applied left to right, each to the result of the one before. A null or
            // non-compound value partway through is reported at the node's own position, while
            // index errors use that index's position.
            for (int i = 0; i < dims.size(); ++i) {
                if (value == null) {
                    throw new ExpressionNullPointerException("invalid null grammar", line, col);
                } else if (!(value instanceof Compoundable) &&
                           !(value instanceof com.cisco.grammar.NameGrammar)) {
                    throw new ExpressionClassCastException("not a compound grammar", line, col);
                } else {
                    Object o = dims.get(i);
                    Object d = NodeImpl.convert(Expression.valueOf(o, context), Integer.class);

                    if (d == null) {
                        int line = ((Integer) lines.get(i)).intValue();
                        int col  = ((Integer) cols.get(i)).intValue();
                        throw
                            new ExpressionNullPointerException("invalid null index", line, col);
                    } else if (!(d instanceof Integer)) {
                        int line = ((Integer) lines.get(i)).intValue();
                        int col  = ((Integer) cols.get(i)).intValue();
                        throw
                            new ExpressionClassCastException("invalid index type: " +
                                                             d.getClass().getName(),
                                                             line, col);
                    }

                    try {
                        // A NameGrammar records the index on itself and stays the current value,
                        // so any later indices are recorded on the same object instead of
                        // selecting from it.
                        if (value instanceof com.cisco.grammar.NameGrammar) {
                            ((com.cisco.grammar.NameGrammar) value).addIndex((Integer)d);
                        } else {
                            // Errors raised by get, such as an index past the end, are reported as
                            // out-of-bounds at that index's position.
                            value = ((Compoundable) value).get(((Integer) d).intValue());
                        }
                    } catch (Exception e) {
                        int line = ((Integer) lines.get(i)).intValue();
                        int col  = ((Integer) cols.get(i)).intValue();
                        throw
                            new ExpressionArrayIndexOutOfBoundsException(e.getMessage(),
                                                                         e, line, col);
                    }
                }
            }

            return value;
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
        // Two index nodes are equal only when their remaining dims lists are equal, in order; the
        // positions in lines and cols are not compared.
        if (object instanceof CompoundGrammarIndex &&
            super.equals(object)) {
            CompoundGrammarIndex i = (CompoundGrammarIndex) object;
            List dims  = this.dims;
            List idims = i.dims;
            return dims == null ? idims == null : dims.equals(idims);
        }

        return false;
    }


    /**
     * Returns the hash code of this expression.
     */
    public int hashCode() {
        int h = super.hashCode();
        return dims == null ? h : h ^ dims.hashCode();
    }


    /**
     * Returns the string representation of the expression.
     */
    public String toString(boolean parent) {
        return toString();
    }


    /**
     * Returns the string representation of the expression.
     */
    public String toString() {
        // Each remaining dimension is printed as a bracket suffix, for example g[0][n]; indices
        // already extracted by reduce do not appear.
        StringBuffer buf = new StringBuffer(NodeImpl.stringOf(operand, true));

        Iterator i = dims.iterator();
        while (i.hasNext()) {
            buf.append('[').
                append(NodeImpl.stringOf(i.next(), false)).
                append(']');
        }

        return buf.toString();
    }


    /**
     * Reads the object content from the specified input.
     *
     * @param in the stream used to read the object content.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The stream starts with a version number; only the current version is read, and any other
        // value fails with IOException.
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
        // The read order must match the write order: dims, then lines, then cols.
        dims  = (List) in.readObject();
        lines = (List) in.readObject();
        cols  = (List) in.readObject();
    }

	
    /**
     * Writes the object current version format.
     *
     * @param out the stream used to write the object content.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(dims);
        out.writeObject(lines);
        out.writeObject(cols);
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
