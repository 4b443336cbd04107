package com.cisco.expression;

import java.io.Serializable;

/**
 * An expression held as text or as a parsed tree, with the static helpers every node uses to
 * get the type, the reduced form and the value of an operand (a Node or a plain value).
 */
public abstract class Expression implements Serializable, Cloneable
{
    /**
     * Fixed, so serialized expressions stay readable after this class changes.
     */
    static final long serialVersionUID = 4134567723211242347L;

    /** Parses this expression and returns the parsed form. */
    public abstract Object parse(ExpressionContext context) throws ExpressionException;

    /** Evaluates this expression. */
    public abstract Object evaluate(ExpressionContext context) throws ExpressionException;

    /**
     * Reduces this expression: constant parts are folded.
     *
     * @see #reduceOf(Object, ExpressionContext)
     */
    public abstract Object reduce(ExpressionContext context) throws ExpressionException;

    // static helpers

    public static Class classOf(Object o)
    {
        if (o == null) return null;
        // A node gives its static type, not the class of the value it would evaluate to. Null
        // gives null.
        return (o instanceof Node) ? ((Node) o).getType() : o.getClass();
    }

    public static Object valueOf(Object o, ExpressionContext context) throws ExpressionException
    {
        // Plain values, null included, pass through unchanged.
        return (o instanceof Node) ? ((Node) o).evaluate(context) : o;
    }

    public static Object reduceOf(Object o, ExpressionContext context) throws ExpressionException
    {
        return (o instanceof Node) ? ((Node) o).reduce(context) : o;
    }

    public static String stringOf(Object o)
    {
        return ExpressionManager.getManager().stringOf(o);
    }

    public static ExpressionContext getDefaultContext()
    {
        return ExpressionManager.getManager().getDefaultContext();
    }

    public static ClassDescriptor parseClass(String s, ExpressionContext context) throws ExpressionException
    {
        return ExpressionManager.getManager().parseClass(s, context);
    }

    public static boolean isKeyword(String s)
    {
        return ExpressionManager.getManager().isKeyword(s);
    }

    public static void checkIdentifier(String s) throws ExpressionLexicalException
    {
        ExpressionManager.getManager().checkIdentifier(s);
    }

    /** Tests if s may name a variable. */
    public static boolean isIdentifier(String s)
    {
        try
        {
            ExpressionManager.getManager().checkIdentifier(s);
            return true;
        }
        catch (ExpressionLexicalException e)
        {
            // Any lexical error from the manager means the name cannot be used.
            return false;
        }
    }

    /** Tests if a value of class c1 converts to class c2. */
    public static boolean isConvertableTo(Class c1, Class c2)
    {
        try
        {
            // The manager answers null when no conversion exists, and that also means false.
            return ExpressionManager.getManager().convertableTo(c1, c2) != null;
        }
        catch (ExpressionLexicalException e)
        {
            return false;
        }
    }

    /** Tests if a value of class c1 may be assigned to a variable of class c2. */
    public static boolean isAssignableTo(Class c1, Class c2)
    {
        // The manager takes the target class first, hence c2 before c1.
        return ExpressionManager.getManager().isCompatible(c2, c1);
    }
}
