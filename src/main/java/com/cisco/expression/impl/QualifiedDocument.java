/*
 * Wraps a document-valued operand with up to four optional qualifiers: a locale, a day of week, a
 * time of day and a weight. The parser attaches them through set and setWeight after the
 * constructor has checked the operand. preprocess, setInfo, isConstant, equals, toString and
 * serialization all walk the same four qualifier fields. At evaluation only the locale is applied:
 * the evaluated document is returned, and its locale is set first when it is Localizable.
 * Serialization writes a version number and then the four qualifiers in a fixed order that
 * readObject must mirror.
 */
package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.doc.Localizable;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.Locale;

/**
 * A node that qualifies a document operand with a locale, day of week,
 * time of day and weight
 */
class QualifiedDocument extends UnaryNode
    implements Serializable {

    static final long serialVersionUID =
        19008262874392233L;

    /**
     * Version number that writeObject writes first; readObject accepts only this value.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Locale qualifier, as an expression or a value; while it is null, evaluate returns the
     * document without touching its locale.
     */
    private Object
        locale = null;

    /**
     * Day-of-week qualifier, filled by set from a DOWConstant or any numeric-typed operand;
     * equals, toString and serialization use it, but evaluate does not read it.
     */
    Object
        dow = null;

    /**
     * Time-of-day qualifier, filled by set from an operand whose class is a java.sql.Time.
     */
    Object
        tod = null;

    /**
     * Weight qualifier, filled only through setWeight, because set sends numeric operands to dow
     * instead; toString prints it after " % ".
     */
    Object
        weight = null;

    QualifiedDocument(Object operand,
                   int line,
                   int col,
                   ExpressionContext context)
        throws ExpressionLexicalException {
        super(operand, Document.class, line, col);
        // Rejects at parse time a left operand with no class, or one that NodeImpl.isCompatible
        // does not accept as a Document.
        Class c = Expression.classOf(operand);
        if (c == null)
            throw new ExpressionLexicalException("invalid null left operand");
        if (!NodeImpl.isCompatible(Document.class, c))
            throw new ExpressionLexicalException("invalid left operand type: " + c.getName());
    }

    void setWeight(Object weight,
                   ExpressionContext context)
        throws ExpressionLexicalException {
        Class c = Expression.classOf(weight);
        // The weight is accepted only when NodeImpl.ntypeId gives a result other than -1 for its
        // class; a later call replaces an earlier weight.
        if (NodeImpl.ntypeId(c) == -1)
            throw new ExpressionLexicalException("invalid right operand type: " + c.getName());
        this.weight = weight;
    }

    void set(Object operand,
                   ExpressionContext context)
        throws ExpressionLexicalException {
        // The class goes through NodeImpl.promote before the tests, which run in the order Locale,
        // Time, then day of week. A numeric operand therefore always lands in dow, and a second
        // operand of the same kind overwrites the first.
        Class c = NodeImpl.promote(Expression.classOf(operand));

        if (c == null)
            throw new ExpressionLexicalException("invalid null right operand");
        if (Locale.class.isAssignableFrom(c))
            this.locale = operand;
        else if (Time.class.isAssignableFrom(c))
            this.tod = operand;
        else if (DOWConstant.class.isAssignableFrom(c) || NodeImpl.ntypeId(c) != -1)
            this.dow = operand;
        else
            throw new ExpressionLexicalException("invalid right operand type: " + c.getName());
    }

    public boolean isConstant() {
        // The node counts as constant only when all four qualifiers and the operand are constant,
        // so a single variable qualifier keeps it non-constant.
        return NodeImpl.isConstant(locale) &&
            NodeImpl.isConstant(dow) &&
            NodeImpl.isConstant(tod) &&
            NodeImpl.isConstant(weight) &&
            super.isConstant();
    }

    public Object reduce(ExpressionContext context)
        throws ExpressionException {
        try {
            // Reduces the operand, locale and dow in place, then returns this node rather than a
            // folded value, so the qualifier wrapper stays in the tree for evaluate.
            operand = Expression.reduceOf(operand, context);
            locale = Expression.reduceOf(locale, context);
            dow = Expression.reduceOf(dow, context);
            return this;
        } catch (ExpressionException ex) {
            // Hands this node's line and column to the exception, then propagates it.
            ex.rethrow(line, col);
            throw ex;
        }
    }

    protected void setInfo(ExpressionInfo info) {
        super.setInfo(info);
        NodeImpl.setInfo(locale, info);
        NodeImpl.setInfo(dow, info);
        NodeImpl.setInfo(tod, info);
        NodeImpl.setInfo(weight, info);
    }

    public void preprocess(ExpressionContext context)
        throws ExpressionException {
        try {
            // The operand is preprocessed through the superclass first, then each qualifier with
            // this node's ExpressionInfo.
            super.preprocess(context);
            NodeImpl.preprocess(locale, context, getInfo());
            NodeImpl.preprocess(dow, context, getInfo());
            NodeImpl.preprocess(tod, context, getInfo());
            NodeImpl.preprocess(weight, context, getInfo());
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex;
        }
    }

    public Object evaluate(ExpressionContext context)
        throws ExpressionException {
        try {
            // The operand value is converted to Document, and that same object is returned, so
            // setting its locale below changes the document itself.
            Document lhv = (Document)NodeImpl.convert(Expression.valueOf(operand, context), Document.class);

            // The locale expression is evaluated only when a locale was given and the document is
            // Localizable. Otherwise the document is returned as is; for example, a
            // non-Localizable document paired with a null-valued locale still evaluates without
            // error.
            if (locale != null && lhv instanceof Localizable) {
                Locale rhv = (Locale)Expression.valueOf(locale, context);

                if (rhv == null)
                    throw new ExpressionNullPointerException
                        ("invalid null right operand", line, col);
                ((Localizable)lhv).setLocale(rhv);
            }
            
            return lhv;
        } catch (ExpressionException ex) {
            ex.rethrow(line, col);
            throw ex;
        }
    }
    
    public boolean equals(Object object)
    {
        // Equal only to another QualifiedDocument that the superclass also considers equal and
        // whose four qualifiers match pairwise, where a null qualifier matches only null.
        if ((object instanceof QualifiedDocument) && super.equals(object)) {
            QualifiedDocument qd = (QualifiedDocument)object;
            Object l, q;
            
            if ((l=this.locale) == null?
                 (q=qd.locale) != null:
                 (!l.equals(q=qd.locale)))
                return false;
            if ((l=this.dow) == null?
                 (q=qd.dow) != null:
                 (!l.equals(q=qd.dow)))
                return false;
            if ((l=this.tod) == null?
                 (q=qd.tod) != null:
                 (!l.equals(q=qd.tod)))
                return false;
            if ((l=this.weight) == null?
                 (q=qd.weight) != null:
                 (!l.equals(q=qd.weight)))
                return false;
            
            return true;
        }
        
        return false;
    }
    
    public String toString()
    {
        // Prints the operand, then each present qualifier in field order, with " @ " before
        // locale, day and time and " % " before weight. For example, operand d with locale L and
        // weight 2 prints as "d @ L % 2", each part as NodeImpl.stringOf renders it.
        StringBuffer buf =
            new StringBuffer
            (
             NodeImpl.stringOf(operand, true));
        
        if (locale !=null)
            buf.append(" @ ").append(NodeImpl.stringOf(locale, true));
        if (dow !=null)
            buf.append(" @ ").append(NodeImpl.stringOf(dow, true));
        if (tod !=null)
            buf.append(" @ ").append(NodeImpl.stringOf(tod, true));
        if (weight !=null)
            buf.append(" % ").append(NodeImpl.stringOf(weight, true));
        return buf.toString();
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Reads the version that writeObject wrote; any other value ends in an IOException.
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
        // Must read the four fields in exactly the order writeObjectCurrentVersion writes them, or
        // the qualifiers are restored into the wrong fields.
        locale = in.readObject();
        dow = in.readObject();
        tod = in.readObject();
        weight = in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        out.writeObject(locale);
        out.writeObject(dow);
        out.writeObject(tod);
        out.writeObject(weight);
    }

    private void readObjectIncompatibleVersion(int v, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + v);
    }
}
