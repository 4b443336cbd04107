/*
 * A kind of ExpressionEvaluationException with no state of its own. Each constructor hands its
 * message, cause and place to the superclass.
 */
package com.cisco.expression;

public class ExpressionLicenseViolationException extends ExpressionEvaluationException
{
    public ExpressionLicenseViolationException()
    {
        super();
    }

    public ExpressionLicenseViolationException(String s)
    {
        super(s);
    }

    /**
     * Once set here, the place survives ExpressionException.rethrow.
     */
    public ExpressionLicenseViolationException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionLicenseViolationException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionLicenseViolationException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
