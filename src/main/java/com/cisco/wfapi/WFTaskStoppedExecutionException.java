/*
 * An execution exception for a task stopped while it runs; being a WFExecutionException, it is
 * caught by any catch of that type or of WFException.
 */
package com.cisco.wfapi;

/** The task was stopped while it ran. */
public class WFTaskStoppedExecutionException extends WFExecutionException
{
    public WFTaskStoppedExecutionException()
    {
        super();
    }

    public WFTaskStoppedExecutionException(String message)
    {
        super(message);
    }

    public WFTaskStoppedExecutionException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFTaskStoppedExecutionException(Throwable detail)
    {
        super(detail);
    }
}
