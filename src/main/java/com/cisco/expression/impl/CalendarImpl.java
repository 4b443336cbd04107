/*
 * Yields one calendar field, the time zone, or a daylight-saving flag for a date-valued operand
 * inside an expression tree. The constructor fixes the result type from the code, reduce checks a
 * constant operand's type but always keeps the node, and evaluate obtains the operand's value,
 * checks it and hands it to get. get builds a Calendar in the operand's own zone or a fallback
 * zone and reads the field. The id only names the accessor in toString and is serialized together
 * with code behind a version number.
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
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class CalendarImpl
extends UnaryNode
implements Serializable
{
    /**
     * The markers differ from each other and from every Calendar field constant, so each code
     * reaches its own branch in both tests.
     */
    static final int TIMEZONE = 99999;
    static final int IN_DT    = 99998;

    static final long serialVersionUID = 552322222000099336L;

    /**
     * The current version ID of this class.  See serialization
     * methods for details.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the current version of this class.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /************************************************************************
     * Instance Data
     ************************************************************************/

    private String id = null;

    private int code = -1;

    /************************************************************************
     * Constructors
     ************************************************************************/

    /**
     * Constructs an accessor of the specified calendar field.
     */
    CalendarImpl(Object operand, String id, int code, int line, int col, ExpressionContext context)
    throws ExpressionLexicalException
    {
        // Result type follows the code: TIMEZONE gives TimeZone, IN_DT gives Boolean, and any real
        // Calendar field such as Calendar.YEAR gives Integer.
        super(operand,
              code!=TIMEZONE ? code!=IN_DT ? Integer.class : Boolean.class : TimeZone.class,
              line, col);
        // The support check runs after super so that type is already set; a null context skips it.
        if (context != null && !context.supports(type))
            throw new ExpressionLexicalException("operand type not supported: "+type.getName());
        if (operand == null)
            throw new ExpressionLexicalException("invalid null operand");

        this.id = id;
        this.code = code;
    }

    /************************************************************************
     * UnaryNode methods
     ************************************************************************/

    private Object get(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        TimeZone tz = null;
        // Literal date and time types carry their own zone, which takes precedence over any
        // fallback.
        if (date instanceof TimeLiteral)
            tz = ((TimeLiteral)date).getTimeZone();
        else if (date instanceof DateLiteral)
            tz = ((DateLiteral)date).getTimeZone();
        else if (date instanceof com.cisco.util.TimeLiteral)
            tz = ((com.cisco.util.TimeLiteral)date).getTimeZone();
        else if (date instanceof com.cisco.util.DateLiteral)
            tz = ((com.cisco.util.DateLiteral)date).getTimeZone();
        if (tz == null)
        {
            // Without a zone from the literal, the cluster's primary zone is used, then the JVM
            // default.
            tz = NodeImpl.clusterTZ.getPrimaryTimezone();
            if (tz == null) tz = TimeZone.getDefault();
        }
        if (tz != null) c.setTimeZone(tz);
        // MONTH gets +1 because Calendar months count from zero, so January reads as 0 and is
        // returned as 1; IN_DT tests the original date against the chosen zone.
        return code==TIMEZONE ? c.getTimeZone() :
               code==IN_DT ? c.getTimeZone().inDaylightTime(date) :
               ((code==Calendar.MONTH) ?  Integer.valueOf(c.get(code)+1) : Integer.valueOf(c.get(code)));
    }

    /**
     * Reduces the specified expression to the most simplest form possible.
     */
    public Object reduce(ExpressionContext context)
    throws ExpressionException
    {
        // An operand that still reduces to a Node can only be type-checked at evaluation time.
        operand = Expression.reduceOf(operand, context);

        if (operand == null)
            throw new ExpressionNullPointerException("invalid null operand");
        else if (!(operand instanceof Node))
        {
            // Codes up to DAY_OF_WEEK (ERA through DAY_OF_WEEK) are date parts and are refused for
            // java.sql.Time, while time parts such as HOUR_OF_DAY and the two markers pass. The
            // node itself is returned rather than a folded value.
            if (!Date.class.isAssignableFrom(operand.getClass()))
                throw new ExpressionClassCastException("not a date or time");
            else if (code <= Calendar.DAY_OF_WEEK && Time.class.isAssignableFrom(operand.getClass()))
                throw new ExpressionClassCastException("not a date");
            else
                return this;
        }
        else return this;
    }

    /**
     * Evaluates this expression.
     */
    public Object evaluate(ExpressionContext context)
    throws ExpressionException
    {
        try
        {
            Object v = Expression.valueOf(operand, context);
            // Same checks as reduce, repeated because a non-constant operand is only known here.
            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);
            else if (!Date.class.isAssignableFrom(v.getClass()))
                throw new ExpressionClassCastException("not a date or time");
            else if (code <= Calendar.DAY_OF_WEEK && Time.class.isAssignableFrom(v.getClass()))
                throw new ExpressionClassCastException("not a date");
            else
                return get((Date)v);
        }
        catch (ExpressionException e)
        {
            // Stamps this node's position onto the exception before it propagates.
            e.rethrow(line, col);
            throw e;
        }
    }

    /************************************************************************
     * Object methods
     ************************************************************************/

    /** Indicates whether this object equals another object. */
    public boolean equals(Object object)
    {
        // Only code is compared here, not id, so accessors spelled differently but reading the
        // same field are equal.
        if (object instanceof CalendarImpl && super.equals(object))
            return code == ((CalendarImpl)object).code;
        return false;
    }

    /** Returns the string representation of this object. */
    public String toString()
    { return NodeImpl.stringOf(operand,true)+"."+id; }

    /************************************************************************
     * Serialization methods
     ************************************************************************/

    private void readObject(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // The version number precedes the fields and selects the reader.
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(java.io.ObjectOutputStream out)
    throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads data in the default serialization format.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // Fields are read in the same order writeObjectCurrentVersion writes them.
        id = (String)in.readObject();
        code = in.readInt();
    }
    /**
     * Writes data in the default serialization format.
     */
    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
    throws IOException
    {
        out.writeObject(id);
        out.writeInt(code);
    }
    /**
     * Method for reading incompatible versions.
     */
    private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // Any version other than CURRENT_VERSION is rejected instead of being read partially.
        throw new IOException("unsupported version format: "+version);
    }
}
