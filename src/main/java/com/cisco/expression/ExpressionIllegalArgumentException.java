/*
 * A kind of ExpressionRuntimeException for a bad argument met while running an expression. Each
 * constructor forwards its arguments unchanged.
 */
package com.cisco.expression;

public class ExpressionIllegalArgumentException extends ExpressionRuntimeException
{
    public ExpressionIllegalArgumentException()
    {
        super();
    }

    public ExpressionIllegalArgumentException(String s)
    {
        super(s);
    }

    /**
     * This form carries the line and column of the fault.
     */
    public ExpressionIllegalArgumentException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionIllegalArgumentException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionIllegalArgumentException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
