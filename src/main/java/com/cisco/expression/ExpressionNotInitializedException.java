/*
 * A kind of ExpressionEvaluationException with no state of its own. Each constructor forwards its
 * message, cause and place unchanged.
 */
package com.cisco.expression;

public class ExpressionNotInitializedException extends ExpressionEvaluationException
{
    public ExpressionNotInitializedException()
    {
        super();
    }

    public ExpressionNotInitializedException(String s)
    {
        super(s);
    }

    /**
     * The place given here is kept by any later rethrow.
     */
    public ExpressionNotInitializedException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionNotInitializedException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionNotInitializedException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
