/*
 * Signals a failure while parsing expression text. Each constructor hands its message, cause and
 * optional line and column straight to ExpressionException and adds no state of its own.
 */
package com.cisco.expression;

public class ExpressionParsingException extends ExpressionException
{
    public ExpressionParsingException()
    {
        super();
    }

    public ExpressionParsingException(String s)
    {
        super(s);
    }

    public ExpressionParsingException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionParsingException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionParsingException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
