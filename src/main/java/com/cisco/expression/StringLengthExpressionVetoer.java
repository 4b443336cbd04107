/*
 * Rejects a value whose toString() length lies outside min..max, with both bounds inclusive, by
 * throwing ExpressionEvaluationException.
 */
package com.cisco.expression;

/**
 * Refuses strings shorter than min or longer than max characters.
 */
public class StringLengthExpressionVetoer implements ExpressionVetoer
{
    private final int min;
    private final int max;

    public StringLengthExpressionVetoer(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public void check(Object value) throws ExpressionEvaluationException
    {
        // Null counts as length 0, so it passes only when min is 0 or below.
        int length = (value == null) ? 0 : value.toString().length();
        if (length < min || length > max)
            throw new ExpressionEvaluationException("length must be between " + min + " and " + max + ": " + length);
    }
}
