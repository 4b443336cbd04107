/*
 * Rejects a value that is not a Number, or whose int value lies outside min..max, by throwing
 * ExpressionEvaluationException with the reason.
 */
package com.cisco.expression;

/**
 * Refuses integers outside min..max (bounds included when inclusive).
 */
public class IntegerExpressionVetoer implements ExpressionVetoer
{
    private final int min;
    private final int max;
    private final boolean inclusive;

    public IntegerExpressionVetoer(int min, int max, boolean inclusive)
    {
        this.min = min;
        this.max = max;
        this.inclusive = inclusive;
    }

    public void check(Object value) throws ExpressionEvaluationException
    {
        if (!(value instanceof Number)) throw new ExpressionEvaluationException("not an integer: " + value);
        // intValue() narrows the value, so 3.9 is checked as 3.
        int v = ((Number) value).intValue();
        // With min 1 and max 5, the inclusive form accepts 1 through 5, while the exclusive form
        // accepts only 2 through 4.
        boolean ok = inclusive ? (v >= min && v <= max) : (v > min && v < max);
        if (!ok) throw new ExpressionEvaluationException("value must be between " + min + " and " + max + ": " + v);
    }
}
