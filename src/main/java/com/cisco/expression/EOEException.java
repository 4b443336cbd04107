/*
 * A kind of ExpressionLexicalException that EmptyExpressionException extends. Each constructor
 * passes its message, cause, line and column straight to the superclass.
 */
package com.cisco.expression;

public class EOEException extends ExpressionLexicalException
{
    public EOEException()
    {
        super();
    }

    public EOEException(String s)
    {
        super(s);
    }

    public EOEException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public EOEException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public EOEException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
