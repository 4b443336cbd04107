package com.cisco.expression;

/**
 * A parsed expression that is not a plain value: it has a result type and gives its value in a
 * context.
 */
public interface Node
{
    Class getType();

    boolean isConstant();

    /**
     * TextExpression.preprocess calls this once its text is parsed.
     */
    void preprocess(ExpressionContext context) throws ExpressionException;

    Object reduce(ExpressionContext context) throws ExpressionException;

    Object evaluate(ExpressionContext context) throws ExpressionException;

    String toString(boolean parent);
}
