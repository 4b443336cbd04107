/*
 * A kind of ExpressionRuntimeException for an array index out of range in an expression. Each
 * constructor forwards its arguments to the superclass.
 */
package com.cisco.expression;

public class ExpressionArrayIndexOutOfBoundsException extends ExpressionRuntimeException
{
    public ExpressionArrayIndexOutOfBoundsException()
    {
        super();
    }

    public ExpressionArrayIndexOutOfBoundsException(String s)
    {
        super(s);
    }

    /**
     * This form carries the line and column of the bad index.
     */
    public ExpressionArrayIndexOutOfBoundsException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionArrayIndexOutOfBoundsException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionArrayIndexOutOfBoundsException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
