/*
 * Holds the source text of an expression and caches the parsed form that the shared
 * ExpressionManager produces, with flags that record whether it has been parsed, preprocessed and
 * reduced. preprocess, reduce and evaluate each parse first if that has not happened yet. A new
 * parse resets the other two flags, and setText clears the cache and all three flags. An optional
 * password, stored in encoded form, masks the text in getDisplayableText and toString. Changing or
 * removing the password requires the current one.
 */
package com.cisco.expression;

import java.util.Collections;

/**
 * An expression kept as its text, parsed on demand by the expression manager. It may be
 * protected by a password: the text is then hidden from editors until unprotected.
 */
public class TextExpression extends Expression
{
    static final long serialVersionUID = 8812345622213332222L;

    private String text;
    /**
     * Holds the value encodePassword returned, as set by setPassword or copied from another
     * expression. Null means the expression is unprotected.
     */
    String password = null;
    transient boolean skipEncoding = false;
    /**
     * The parse result is either a Node or a plain constant value. reduce() replaces it with the
     * reduced form, and setText clears it.
     */
    private transient Object value = null;
    private transient boolean parsed = false;
    private transient boolean preprocessed = false;
    private transient boolean reduced = false;

    public TextExpression(String text)
    {
        this.text = text;
    }

    public TextExpression(TextExpression expr)
    {
        this.text = expr.text;
        // Only the text and the password are copied. The copy starts unparsed, because its
        // transient cache and flags keep their default values.
        this.password = expr.password;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
        value = null;
        parsed = preprocessed = reduced = false;
    }

    /** The text an editor may show: masked when protected. */
    public String getDisplayableText()
    {
        return isProtected() ? "*********" : text;
    }

    public boolean isProtected()
    {
        return password != null;
    }

    /**
     * Protects (newPassword given) or unprotects (oldPassword given) the expression.
     *
     * @throws SecurityException if oldPassword does not match
     */
    public void setPassword(String newPassword, String oldPassword) throws ExpressionException
    {
        if (password != null)
        {
            // The check compares encoded forms, so it depends on encodePassword returning the same
            // output for the same input. A wrong or null old password fails before anything
            // changes.
            String old = ExpressionManager.getManager().encodePassword(oldPassword);
            if (old == null || !old.equals(password)) throw new SecurityException("invalid password");
        }
        password = ExpressionManager.getManager().encodePassword(newPassword);
    }

    public boolean isParsed()
    {
        return parsed;
    }

    public boolean isPreprocessed()
    {
        return preprocessed;
    }

    public boolean isReduced()
    {
        return reduced;
    }

    public Object parse(ExpressionContext context) throws ExpressionException
    {
        value = ExpressionManager.getManager().parse(text, Collections.EMPTY_LIST, context);
        parsed = true;
        preprocessed = reduced = false;
        return value;
    }

    /**
     * Parses and checks that the result is of one of the expected types (null accepted only if
     * nullable).
     */
    public Object parse(ExpressionContext context, Class[] types, boolean nullable, boolean convert)
        throws ExpressionException
    {
        Object o = parse(context);
        if (types == null) return o;
        // A null result has no class. Only callers that allow nullable results accept it.
        Class type = Expression.classOf(o);
        if (type == null)
        {
            if (nullable) return o;
            throw new ExpressionSemanticException("invalid null expression");
        }
        StringBuffer expected = new StringBuffer();
        for (int i = 0; i < types.length; i++)
        {
            // Null entries in types are skipped and are left out of the expected list in the
            // message.
            if (types[i] == null) continue;
            // With convert set, a convertible type is enough; without it, the result type must be
            // assignable. The first matching entry returns at once, and a failure lists all
            // non-null types, for example "expected: java.lang.Integer, java.lang.String".
            if (convert ? Expression.isConvertableTo(type, types[i]) : Expression.isAssignableTo(type, types[i])) return o;
            if (expected.length() > 0) expected.append(", ");
            expected.append(types[i].getName());
        }
        throw new ExpressionSemanticException("invalid expression type: " + type.getName() + ", expected: " + expected);
    }

    /** The type of the parsed expression, or null if not parsed. */
    public Class getResultType()
    {
        // After reduce() the cached value is the reduced form, so the type reported is the type of
        // the reduced result.
        return parsed ? Expression.classOf(value) : null;
    }

    public boolean isInstanceOf(Class c)
    {
        Class type = getResultType();
        // When no type is known (the text is not parsed yet, or the result is null), any reference
        // class is accepted and only a primitive target is refused.
        return type == null ? !c.isPrimitive() : Expression.isAssignableTo(type, c);
    }

    public void preprocess(ExpressionContext context) throws ExpressionException
    {
        // Preprocessing works on the cached parse. A plain constant has nothing to preprocess, but
        // the flag is still set.
        if (!parsed) parse(context);
        if (value instanceof Node) ((Node) value).preprocess(context);
        preprocessed = true;
    }

    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        if (!parsed) parse(context);
        // This overwrites the cached value, so every later evaluate() call uses the reduced form
        // until the text changes.
        value = Expression.reduceOf(value, context);
        reduced = true;
        return value;
    }

    public Object evaluate(ExpressionContext context) throws ExpressionException
    {
        if (!parsed) parse(context);
        return Expression.valueOf(value, context);
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof TextExpression)) return false;
        TextExpression e = (TextExpression) o;
        return (text == null ? e.text == null : text.equals(e.text))
            && (password == null ? e.password == null : password.equals(e.password));
    }

    public int hashCode()
    {
        // The hash uses the text only. Expressions that are equal share their text, so this stays
        // consistent with equals, which also compares passwords.
        return text == null ? 0 : text.hashCode();
    }

    public String toString()
    {
        return getDisplayableText();
    }
}
