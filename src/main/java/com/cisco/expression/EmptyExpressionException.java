/*
 * Raised for an empty expression. ExpressionContext.getEmptyResult throws it by default. The
 * constructors only forward to EOEException.
 */
package com.cisco.expression;

public class EmptyExpressionException extends EOEException
{
    public EmptyExpressionException()
    {
        super();
    }

    public EmptyExpressionException(String s)
    {
        super(s);
    }

    /**
     * With line and col given here, ExpressionException.rethrow keeps this place.
     */
    public EmptyExpressionException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public EmptyExpressionException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public EmptyExpressionException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
