/*
 * Marks an ExpressionEvaluationException raised while an expression runs. Its constructors pass
 * the message, cause and optional line and column directly to the parent and add no fields.
 */
package com.cisco.expression;

public class ExpressionRuntimeException extends ExpressionEvaluationException
{
    public ExpressionRuntimeException()
    {
        super();
    }

    public ExpressionRuntimeException(String s)
    {
        super(s);
    }

    public ExpressionRuntimeException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionRuntimeException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionRuntimeException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
