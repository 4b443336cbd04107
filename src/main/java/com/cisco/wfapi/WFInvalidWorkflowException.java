/*
 * A subclass of the workflow exception with the same four constructors, each passing its arguments
 * straight to the parent.
 */
package com.cisco.wfapi;

/** A workflow that cannot be loaded or run. */
public class WFInvalidWorkflowException extends WFException
{
    public WFInvalidWorkflowException()
    {
        super();
    }

    public WFInvalidWorkflowException(String message)
    {
        super(message);
    }

    /**
     * The parent also keeps the cause in its public detail field.
     */
    public WFInvalidWorkflowException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFInvalidWorkflowException(Throwable detail)
    {
        super(detail);
    }
}
