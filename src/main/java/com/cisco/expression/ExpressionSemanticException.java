/*
 * Marks an expression that parses but cannot be used, such as a null or wrongly typed result
 * refused by TextExpression.parse. Its constructors only forward the message, cause and position.
 */
package com.cisco.expression;

public class ExpressionSemanticException extends ExpressionException
{
    public ExpressionSemanticException()
    {
        super();
    }

    public ExpressionSemanticException(String s)
    {
        super(s);
    }

    public ExpressionSemanticException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionSemanticException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionSemanticException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
