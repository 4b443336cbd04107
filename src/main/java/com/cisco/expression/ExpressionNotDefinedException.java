/*
 * A kind of ExpressionEvaluationException with no state of its own. Each constructor hands its
 * arguments to the superclass unchanged.
 */
package com.cisco.expression;

public class ExpressionNotDefinedException extends ExpressionEvaluationException
{
    public ExpressionNotDefinedException()
    {
        super();
    }

    public ExpressionNotDefinedException(String s)
    {
        super(s);
    }

    /**
     * Line and col set here are not replaced by rethrow.
     */
    public ExpressionNotDefinedException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionNotDefinedException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionNotDefinedException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
