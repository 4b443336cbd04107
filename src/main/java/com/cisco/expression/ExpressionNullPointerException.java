/*
 * A kind of ExpressionRuntimeException for a null dereferenced while running an expression. Each
 * constructor forwards its arguments unchanged.
 */
package com.cisco.expression;

public class ExpressionNullPointerException extends ExpressionRuntimeException
{
    public ExpressionNullPointerException()
    {
        super();
    }

    public ExpressionNullPointerException(String s)
    {
        super(s);
    }

    /**
     * This form carries the line and column of the fault.
     */
    public ExpressionNullPointerException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionNullPointerException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionNullPointerException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
