/*
 * A kind of ExpressionRuntimeException for arithmetic faults in an expression. Each constructor
 * forwards its arguments to the superclass unchanged.
 */
package com.cisco.expression;

public class ExpressionArithmeticException extends ExpressionRuntimeException
{
    public ExpressionArithmeticException()
    {
        super();
    }

    public ExpressionArithmeticException(String s)
    {
        super(s);
    }

    /**
     * This form carries the line and column of the fault.
     */
    public ExpressionArithmeticException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionArithmeticException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionArithmeticException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
