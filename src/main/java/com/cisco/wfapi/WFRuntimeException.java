package com.cisco.wfapi;

/**
 * A workflow error that needs no declaration. The detail is the exception that caused it, if any.
 */
public class WFRuntimeException extends WFException
{
    /**
     * Adds nothing to WFException; a detail given here becomes both the cause and the detail
     * field.
     */
    public WFRuntimeException()
    {
        super();
    }

    public WFRuntimeException(String message)
    {
        super(message);
    }

    public WFRuntimeException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFRuntimeException(Throwable detail)
    {
        super(detail);
    }
}
