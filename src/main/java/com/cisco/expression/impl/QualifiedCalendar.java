package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.holiday.BusinessCalendar;
import com.cisco.holiday.Localizable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * A calendar design element with an optional locale qualifier, written "operand @ locale".
 */
class QualifiedCalendar extends UnaryNode implements Serializable
{

    static final long serialVersionUID = 85552221874392233L;

    private final static int CURRENT_VERSION = 1;
    
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    private Object locale = null;

    //--------------------------------------------------------------------------

    // the operand must be compatible with a business calendar
    QualifiedCalendar(Object operand, int line, int col, ExpressionContext context)
    throws ExpressionLexicalException
    {
        // The operand is checked only for compatibility with BusinessCalendar; conversion happens
        // at evaluation.
        super(operand, BusinessCalendar.class, line, col);
        
        Class t = Expression.classOf(operand);

        if (t == null)
        { // (1)
            throw new ExpressionLexicalException("invalid null left operand");
        } // (1)

        if (!isCompatible(BusinessCalendar.class, t))
        { // (2)
            throw new ExpressionLexicalException("invalid left operand type: " + t.getName());
        } // (2)
    }
    
    /**
     * Accepts only an operand whose promoted type is a Locale; a later call replaces the previous
     * locale.
     */
    void set(Object rhs, ExpressionContext context) throws ExpressionLexicalException
    { //{
        Class t = promote(Expression.classOf(rhs));

        if (t == null)
        { // (1)
            throw new ExpressionLexicalException("invalid null right operand");
        } // (1)

        if (Locale.class.isAssignableFrom(t))
        { // (2)
            locale = rhs;
        } // (2)
        else
        { // (3)
            throw new ExpressionLexicalException("invalid right operand type: " + t.getName());
        } // (3)
    } //}
    
    //--------------------------------------------------------------------------

    /**
     * Check if this node might be reduced to a constant.
     *
     */
    public boolean isConstant()
    { //{
        // With no locale set this relies on isConstant accepting null.
        return isConstant(locale) && super.isConstant();
    } //}

    /*
     * Reduce both the calendar operand and the locale.
     */
    public Object reduce(ExpressionContext context) throws ExpressionException
    { // (1)
        try
        { // (2)
            // Both the operand and the locale are replaced by their reduced forms, and the node
            // itself is returned.
            super.operand = Expression.reduceOf(operand, context);

            locale = Expression.reduceOf(locale, context);

            return this;
        } // (2)
        catch (ExpressionException e)
        { // (3)
            e.rethrow(line, col);
            throw e;
        } // (3)
    } // (1)
    
    //--------------------------------------------------------------------------

    /**
     * Set expression info on sub-nodes.
     *
     */
    protected void setInfo(ExpressionInfo info)
    { //{
        super.setInfo(info);

        setInfo(locale, info);
    } //}

    /**
     * Preprocess this qualified calendar node.
     *
     */
    public void preprocess(ExpressionContext context) throws ExpressionException
    { //{
        try
        { // (1)
            super.preprocess(context);

            preprocess(locale, context, getInfo());
        } // (1)
        catch (ExpressionException e)
        { // (2)
            e.rethrow(line, col);
            throw e;
        } // (2)
    } //}

    /**
     * Compute this unary qualified calendar.
     *
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException
    { //{
        try
        { // (1)
            //
            // first take care of the left operand which indicates what the design element is.  this is the
            // unqualified design element and could be defined as an inline variable such as 
            // 
            //     [|Holiday : company.Holidays()|]
            //
            // when evaluated, this left operand will evaluate to an instance of a design element ... in this example,
            // a BusinessCalendar.
            //
            
            BusinessCalendar lhv = (BusinessCalendar) convert(Expression.valueOf(operand, context), BusinessCalendar.class);

            //
            // next, check for a right operand.  if one is present, this is the Locale to qualify the design element
            // with.
            //
            
            if (locale != null && lhv instanceof Localizable)
            { // (2)
                // A locale expression that evaluates to null is an error, while having no locale
                // at all is allowed.
                Locale rhv = (Locale)Expression.valueOf(locale, context);

                if (rhv == null)
                { // (3)
                    throw new ExpressionNullPointerException("invalid null right operand", line, col);
                } // (3)

                ((Localizable)lhv).setLocale(rhv);
            } // (2)

            return lhv;
        } // (1)
        catch (ExpressionException e)
        { // (4)
            e.rethrow(line, col);
            throw e;
        } // (4)
    } //}
    
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    /**
     * Test for equality.
     *
     */
    public boolean equals(Object object)
    { //{
        if (object instanceof QualifiedCalendar && super.equals(object))
        { // (1)
            QualifiedCalendar qd = (QualifiedCalendar)object;

            Object locale = this.locale;
            Object qdlocale = qd.locale;

            // Locales are compared null-safely; the operand is compared by super.equals.
            return locale == null ? qdlocale == null : locale.equals(qdlocale);
        } // (1)
        else
        { // (2)
            return false;
        } // (2)
    } //}

    /**
     * Return a string representation of this qualified calendar.
     *
     */
    public String toString()
    { //{
        StringBuffer buf = new StringBuffer(stringOf(operand, true));

        if (this.locale != null)
        { // (1)
            buf.append(" @ ").append(stringOf(locale, true));
        } // (1)

        return buf.toString();
    } //}

    //--------------------------------------------------------------------------

    /**
     * Deserialize a unary node.
     *
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    { //{
        int v = in.readInt();

        if (v == getVersionID())
        { // (1)
            readObjectCurrentVersion(in);
        } // (1)
        else
        { // (2)
            //
            // in case we'll need some level of backward compatibility:
            // here could be placed some cross-version migration code
            //

            readObjectIncompatibleVersion(v, in);
        } // (2)
    } //}

    /**
     * Serialize a unary node.
     *
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    { //{
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    } //}

    //--------------------------------------------------------------------------

    /**
     * Read a node that matches this version.
     *
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    { //{
        // Only the locale is written by this class; the operand belongs to the UnaryNode
        // serialized form.
        locale = in.readObject();
    } //}

    /**
     * Write a node that matches this version.
     *
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    { //{
        out.writeObject(locale);
    } //}

    /**
     * Deal with an incompatible re-stored node.
     *
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    { //{
        throw new IOException("unsupported version format: " + version);
    } //}
} //}
