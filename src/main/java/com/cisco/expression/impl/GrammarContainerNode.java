/*
 * Collects two or more grammar operands into one node whose evaluation yields a CompoundGrammar.
 * The constructor checks the first two operands, and later add calls append more. Each operand's
 * source line and column are kept in lists parallel to operands, so errors can be reported at the
 * operand that caused them. Reduction reduces operands in place and, unless only operands are
 * wanted, drops empty grammars and collapses the container to its single operand or to an
 * EmptyGrammar. Evaluation converts each operand's value to Recognizable and adds it to a fresh
 * CompoundGrammar in list order.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.grammar.CompoundGrammar;
import com.cisco.grammar.Recognizable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * GrammarContainerNode lazily evaluated semantic center for compound grammar logical group node.
 * This class encapsulates the grammar logic between grammar operands as well as the conversion
 * logic for expression object types to grammar object type.
 */
class GrammarContainerNode extends NodeImpl implements Serializable
{
    // NOTE: rollover the serialVersionUID upon a SERIALIZATION-incompatible change.
    static final long serialVersionUID = 27748493333212123L;

    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Set to CompoundGrammar by the constructor and compared by equals.
     */
    private Class clazz;

    private List operands = new LinkedList();
    /**
     * Parallel to operands: entry j holds the Integer line of operand j, and the same entry in
     * cols holds its column; both are used to tag exceptions.
     */
    private List lines;
    private List cols;

    /**
     * Transient, so it is not written; readObjectCurrentVersion sets it to true, which makes every
     * deserialized container report itself frozen.
     */
    private transient boolean frozen = false;

    GrammarContainerNode(Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException
    {
        super(Recognizable.class, line, col);
        // Both operand classes must be known and assignable to Recognizable; otherwise
        // construction fails with a lexical error naming the side at fault.
        Class lhc = promote(Expression.classOf(lhs));
        Class rhc = promote(Expression.classOf(rhs));
        if(lhc == null) {
            throw new ExpressionLexicalException("invalid null left operand");
        }
        if(rhc == null) {
            throw new ExpressionLexicalException("invalid null right operand");
        }
        if(!Recognizable.class.isAssignableFrom(lhc)) {
            throw new ExpressionLexicalException("invalid left operand type: " + lhc.getName());
        }
        if(!Recognizable.class.isAssignableFrom(rhc)) {
            throw new ExpressionLexicalException("invalid right operand type: " + rhc.getName());
        }
        // TODO: check context, if provided

        clazz = CompoundGrammar.class;
        operands.add(lhs);
        operands.add(rhs);

        // The first two operands share the operator's position, so a later error in either one is
        // reported at that line and column.
        lines = new ArrayList(5);
        Integer l = Integer.valueOf(line);
        cols = new ArrayList(5);
        Integer c = Integer.valueOf(col);
        lines.add(l);
        lines.add(l);
        cols.add(c);
        cols.add(c);
    }

    Object get(int i)
    {
        return operands.get(i);
    }

    boolean isEmpty()
    {
        return operands.isEmpty();
    }

    /**
     * Appends one operand with its own position, checked the same way as the constructor's right
     * operand; the frozen flag is not consulted here.
     */
    void add(Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException
    {
        Class rhc = promote(Expression.classOf(rhs));
        if(rhc == null) {
            throw new ExpressionLexicalException("invalid null right operand");
        }
        if(!Recognizable.class.isAssignableFrom(rhc)) {
            throw new ExpressionLexicalException("invalid right operand type: " + rhc.getName());
        }

        operands.add(rhs);
        lines.add(Integer.valueOf(line));
        cols.add(Integer.valueOf(col));
    }

    void freeze()
    {
        frozen = true;
    }

    boolean isFrozen()
    {
        return frozen;
    }

    /**
     * Reduces the operands in place but always keeps this container, including its EmptyGrammar
     * operands, even when one or none would remain.
     */
    void reduceOperands(ExpressionContext context) throws ExpressionException
    {
        reduce(context, true);
    }

    /**
     * Reduces each operand and stores the result back through the iterator. j counts every
     * iteration, including those whose operand was removed, so it stays an index into lines and
     * cols for a failing operand. With operandsOnly false, EmptyGrammar results are removed: [a,
     * empty, b] stays a container of two, [empty, c] returns c's reduction alone, and [empty]
     * becomes a new EmptyGrammar at the container's own position.
     */
    Object reduce(ExpressionContext context, boolean operandsOnly) throws ExpressionException
    {
        int line, col, j = 0;
        for (ListIterator i = operands.listIterator(); i.hasNext(); ) {
            try {
                Object o = Expression.reduceOf(i.next(), context);
                i.set(o);
                if(!operandsOnly && o instanceof EmptyGrammar) {
                    i.remove();
                }
            }
            catch (ExpressionException e) {
                line = ((Integer)lines.get(j)).intValue();
                col = ((Integer)cols.get(j)).intValue();
                e.rethrow(line, col);
                throw e;
            }
            j++;
        }
        if(!operandsOnly) {
            if(operands.size() == 1) {
                return operands.get(0); 	// reduce to single operand, discard container
            }
            if(operands.isEmpty()) {
                return new EmptyGrammar(this.line, this.col);
            }
        }
        return this;
    }

    /**
     * True only when every operand is constant; a container with no operands counts as constant.
     */
    public boolean isConstant()
    {
        for (Iterator i = operands.iterator(); i.hasNext(); ) {
            if(!isConstant(i.next())) {
                return false;
            }
        }
        return true;
    }

    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        return reduce(context, false);
    }

    protected void setInfo(ExpressionInfo info)
    {
        super.setInfo(info);
        for (Iterator i = operands.iterator(); i.hasNext(); ) {
            setInfo(i.next(), info);
        }
    }

    public void preprocess(ExpressionContext context) throws ExpressionException
    {
        try {
            super.preprocess(context);
            int j = 0;
            for (Iterator i = operands.iterator(); i.hasNext(); ) {
               try {
                   // Each operand is preprocessed with this node's info. A failure first gets that
                   // operand's position and then reaches the outer handler, which calls rethrow
                   // again with the container's position.
                   preprocess(i.next(), context, getInfo());
               }
               catch (ExpressionException e) {
                 int line = ((Integer)lines.get(j)).intValue();
                 int col = ((Integer)cols.get(j)).intValue();
                 e.rethrow(line, col);
                 throw e;
               }
               j++;
            }
        }
        catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public Object evaluate(ExpressionContext context) throws ExpressionException
    {
        CompoundGrammar cg = new CompoundGrammar();

        int j = 0;
        for (Iterator i = operands.iterator(); i.hasNext(); ) {
            try {
                // Each operand is evaluated, converted to Recognizable and added in list order;
                // the compound grammar is rebuilt on every call.
                cg.add((Recognizable)NodeImpl.convert(Expression.valueOf(i.next(), context), Recognizable.class));
            }
            catch (ExpressionException e) {
                int line = ((Integer)lines.get(j)).intValue();
                int col = ((Integer)cols.get(j)).intValue();
                e.rethrow(line, col);
                throw e;
            }
            j++;
        }

        return cg;
    }

    public boolean equals(Object object)
    {
        if (object instanceof GrammarContainerNode && super.equals(object)) {
            GrammarContainerNode d = (GrammarContainerNode)object;
            if(!clazz.equals(d.clazz)) {
                return false;
            }
            // List equality depends on order, so a || b differs from b || a; the positions in
            // lines and cols are not compared here.
            return operands.equals(d.operands);
        }
        return false;
    }

    public String toString()
    {
        // Joins the operands with " || ", for example "a || b || c".
        StringBuffer buf = null;
        for(Iterator i = operands.iterator(); i.hasNext(); ) {
            if(buf == null) {
                buf = new StringBuffer(stringOf(i.next(), true));
            }
            else {
                buf.append(" || ").append(stringOf(i.next(), true));
            }
        }
        return buf.toString();
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if(v == getVersionID()){
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Fields are read in the order writeObjectCurrentVersion writes them: class, operands,
        // lines, cols.
        clazz = (Class)in.readObject();
        operands = (List)in.readObject();
        lines = (List)in.readObject();
        cols = (List)in.readObject();
        frozen = true;
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        out.writeObject(clazz);
        out.writeObject(operands);
        out.writeObject(lines);
        out.writeObject(cols);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
	}
}
