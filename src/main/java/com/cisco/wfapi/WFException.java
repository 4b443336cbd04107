package com.cisco.wfapi;

/**
 * A workflow error (unchecked: it crosses the task and step interfaces). The detail is the exception that caused it, if any.
 */
public class WFException extends RuntimeException
{
    /**
     * Public and mutable. Set only by the constructors that take a detail, where it equals
     * getCause(); null otherwise.
     */
    public Throwable detail;

    public WFException()
    {
        super();
    }

    public WFException(String message)
    {
        super(message);
    }

    public WFException(String message, Throwable detail)
    {
        super(message, detail);
        this.detail = detail;
    }

    public WFException(Throwable detail)
    {
        super(detail);
        this.detail = detail;
    }
}
