/*
 * Base of the evaluation errors; the not-defined, not-initialized and license-violation exceptions
 * extend it. The constructors forward to ExpressionException.
 */
package com.cisco.expression;

public class ExpressionEvaluationException extends ExpressionException
{
    public ExpressionEvaluationException()
    {
        super();
    }

    public ExpressionEvaluationException(String s)
    {
        super(s);
    }

    /**
     * The place is set at once here, so a later rethrow keeps it.
     */
    public ExpressionEvaluationException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionEvaluationException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionEvaluationException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
