package com.cisco.expression;

/**
 * Wraps an exception thrown by the code an expression calls (a method, a constructor, a throw
 * statement); the thrown exception is kept in detail.
 */
public class ExpressionTargetException extends ExpressionEvaluationException
{
    /**
     * The same object as the cause. The constructors that take no Throwable leave it null.
     */
    public Throwable detail;

    public ExpressionTargetException()
    {
        super();
    }

    public ExpressionTargetException(String s)
    {
        super(s);
    }

    public ExpressionTargetException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionTargetException(Throwable ex)
    {
        // The message is null; the thrown exception alone describes the failure.
        super(null, ex);
        detail = ex;
    }

    public ExpressionTargetException(Throwable ex, int line, int col)
    {
        super(null, ex, line, col);
        detail = ex;
    }

    public ExpressionTargetException(String s, Throwable ex)
    {
        super(s, ex);
        detail = ex;
    }

    public ExpressionTargetException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
        detail = ex;
    }

    /**
     * Gives detail, so null when no Throwable was given.
     */
    public Throwable getTargetException()
    {
        return detail;
    }
}
