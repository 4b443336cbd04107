/*
 * A kind of ExpressionLexicalException with no state of its own. Each constructor forwards its
 * arguments unchanged.
 */
package com.cisco.expression;

public class ExpressionAuthorizationException extends ExpressionLexicalException
{
    public ExpressionAuthorizationException()
    {
        super();
    }

    public ExpressionAuthorizationException(String s)
    {
        super(s);
    }

    /**
     * Line and col set here are kept by any later call to ExpressionException.rethrow.
     */
    public ExpressionAuthorizationException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionAuthorizationException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionAuthorizationException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
