package com.cisco.wfapi;

/** The workflow reached its end (raised to leave it from a nested call). */
public class WFWorkflowCompletedExecutionException extends WFExecutionException
{
    /**
     * A WFExecutionException subclass, so a handler for WFExecutionException also catches the
     * normal end of the workflow.
     */
    public WFWorkflowCompletedExecutionException()
    {
        super();
    }

    public WFWorkflowCompletedExecutionException(String message)
    {
        super(message);
    }

    public WFWorkflowCompletedExecutionException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFWorkflowCompletedExecutionException(Throwable detail)
    {
        super(detail);
    }
}
