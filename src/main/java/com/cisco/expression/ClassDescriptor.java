package com.cisco.expression;

/**
 * A type named in an expression, as a variable declaration gives it.
 */
public interface ClassDescriptor
{
    /**
     * The resolved class. getTypeName gives its name as a given context writes it.
     */
    Class getType();

    String getTypeName(ExpressionContext context);

    boolean isFinal();
}
