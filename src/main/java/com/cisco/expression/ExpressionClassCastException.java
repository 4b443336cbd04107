/*
 * A kind of ExpressionRuntimeException for a failed cast in an expression. Each constructor
 * forwards its arguments unchanged.
 */
package com.cisco.expression;

public class ExpressionClassCastException extends ExpressionRuntimeException
{
    public ExpressionClassCastException()
    {
        super();
    }

    public ExpressionClassCastException(String s)
    {
        super(s);
    }

    /**
     * This form carries the line and column of the cast.
     */
    public ExpressionClassCastException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionClassCastException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionClassCastException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
