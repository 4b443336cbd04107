/*
 * Reports a failed remote evaluation and keeps the output the remote side printed before it
 * failed, alongside the message and cause. rethrow() brings the underlying expression error to the
 * surface: if the cause is itself an ExpressionException, that cause is thrown in place of this
 * wrapper; otherwise the wrapper itself is thrown.
 */
package com.cisco.expression;

public class ExpressionRemoteException extends ExpressionException
{
    private String output = "";

    /** Raised by a remote evaluation; output is what it printed before failing. */
    public ExpressionRemoteException(String s, Throwable ex, String output)
    {
        super(s, ex);
        this.output = output;
    }

    public String getOutput()
    {
        return output;
    }

    public void rethrow() throws ExpressionException
    {
        if (getCause() instanceof ExpressionException) throw (ExpressionException) getCause();
        throw this;
    }

    public ExpressionRemoteException()
    {
        super();
    }

    public ExpressionRemoteException(String s)
    {
        super(s);
    }

    public ExpressionRemoteException(String s, int line, int col)
    {
        super(s, line, col);
    }

    public ExpressionRemoteException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionRemoteException(String s, Throwable ex, int line, int col)
    {
        super(s, ex, line, col);
    }
}
