/*
 * Wraps a playable prompt operand with optional locale, day-of-week, time-of-day and weight
 * qualifiers, which the parser attaches through set and setWeight after the constructor has
 * checked the operand. Every tree-walking method, along with equals, toString and serialization,
 * covers all four qualifier fields. At evaluation only the locale matters: the prompt is returned,
 * with its locale set first when it is a prompt Localizable. Serialization writes a version number
 * and then the four qualifiers in the same order readObject reads them.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.prompt.Localizable;
import com.cisco.prompt.Playable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.Locale;

/**
 * A node that qualifies a playable prompt operand with a locale, day of week,
 * time of day and weight
 */
class QualifiedPrompt extends UnaryNode
    implements Serializable {

    static final long serialVersionUID =
        19877729827232333L;

    /**
     * Version number that writeObject writes first; readObject accepts only this value.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Locale qualifier; while it is null, evaluate leaves the prompt's locale unchanged.
     */
    private Object
        locale = null;

    /**
     * Day-of-week qualifier, filled by set from a DOWConstant or any numeric-typed operand;
     * evaluate does not read it.
     */
    Object
        dow = null;

    Object
        tod = null;

    /**
     * Weight qualifier, filled only through setWeight, because set routes numeric operands to dow.
     */
    Object
        weight = null;

    QualifiedPrompt(Object operand,
		    int line,
		    int col,
		    ExpressionContext context)
        throws ExpressionLexicalException {
        super(operand, Playable.class, line, col);
        Class c = Expression.classOf(operand);
        if (c == null)
            throw new ExpressionLexicalException("invalid null left operand");
        // Unlike the document node, the left operand's class must be directly assignable to
        // Playable; no compatibility check is used.
        if (!Playable.class.isAssignableFrom(c))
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
	// After NodeImpl.promote, the class is tested in the order Locale, Time, day of week. A
	// numeric operand therefore goes to dow, and a repeated kind overwrites the earlier one.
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
        // The node is constant only when all four qualifiers and the operand are constant.
        return NodeImpl.isConstant(locale) &&
            NodeImpl.isConstant(dow) &&
	    NodeImpl.isConstant(tod) &&
            NodeImpl.isConstant(weight) &&
            super.isConstant();
    }

    public Object reduce(ExpressionContext context)
        throws ExpressionException {
        try {
            // Reduces the operand, locale and dow in place and returns this node, so the qualifier
            // wrapper is kept for evaluate.
            operand = Expression.reduceOf(operand, context);
            locale = Expression.reduceOf(locale, context);
            dow = Expression.reduceOf(dow, context);
            return this;
        } catch (ExpressionException ex) {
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
            // The operand value is cast straight to Playable with no conversion step, which
            // depends on the constructor's Playable check.
            Playable lhv = (Playable)Expression.valueOf(operand, context);

            // The locale is evaluated only if one was given and the prompt is Localizable; the
            // locale is then set on the returned prompt object itself. A null locale value raises
            // ExpressionNullPointerException at this node's position.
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
        // Equal only to another QualifiedPrompt that the superclass also considers equal and whose
        // four qualifiers match pairwise, with null matching only null.
        if ((object instanceof QualifiedPrompt) && super.equals(object)) {
            QualifiedPrompt qd = (QualifiedPrompt)object;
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
        // Prints the operand, then " @ " before each present locale, day or time and " % " before
        // a weight, in field order.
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
        // Must read the fields in exactly the order writeObjectCurrentVersion writes them.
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
