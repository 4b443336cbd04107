/*
 * Base of the lexical expression errors, which checkIdentifier and convertableTo declare.
 * EOEException and ExpressionAuthorizationException extend it.
 */
package com.cisco.expression;

public class ExpressionLexicalException extends ExpressionException
{
    public ExpressionLexicalException()
    {
        super();
    }

    public ExpressionLexicalException(String s)
    {
        super(s);
    }

    /**
     * Line and col given here are kept by rethrow.
     */
    public ExpressionLexicalException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionLexicalException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionLexicalException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
