/*
 * A kind of ExpressionRuntimeException for an array created with a negative size in an expression.
 * Each constructor forwards its arguments unchanged.
 */
package com.cisco.expression;

public class ExpressionNegativeArraySizeException extends ExpressionRuntimeException
{
    public ExpressionNegativeArraySizeException()
    {
        super();
    }

    public ExpressionNegativeArraySizeException(String s)
    {
        super(s);
    }

    /**
     * This form carries the line and column of the allocation.
     */
    public ExpressionNegativeArraySizeException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionNegativeArraySizeException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionNegativeArraySizeException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
