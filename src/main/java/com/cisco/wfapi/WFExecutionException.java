package com.cisco.wfapi;

/** An error while a workflow task runs; steps raise it and exception handlers catch it. */
public class WFExecutionException extends WFRuntimeException
{
    /**
     * Unchecked through WFRuntimeException; a detail given here becomes both the cause and the
     * detail field.
     */
    public WFExecutionException()
    {
        super();
    }

    public WFExecutionException(String message)
    {
        super(message);
    }

    public WFExecutionException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFExecutionException(Throwable detail)
    {
        super(detail);
    }
}
