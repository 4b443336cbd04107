package com.cisco.expression;

/**
 * Checks the value an expression panel evaluates to.
 */
public interface ExpressionVetoer
{
    /** @throws ExpressionEvaluationException if the value is refused */
    void check(Object value) throws ExpressionEvaluationException;
}
