package com.cisco.expression;

/**
 * An operand that can be assigned, incremented or decremented.
 */
public interface Modifiable
{
    /**
     * post is true for the postfix form x++ and false for ++x, as the parser passes it.
     */
    Number increment(boolean post, ExpressionContext context) throws ExpressionException;

    Number decrement(boolean post, ExpressionContext context) throws ExpressionException;

    void assign(Object object, ExpressionContext context) throws ExpressionException;
}
