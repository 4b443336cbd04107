package com.cisco.wfapi;

/** Reported by a manager's keep-alive check when it is no longer in service. */
public class WFKeepAliveException extends WFException
{
    /**
     * Unchecked; a detail given here becomes both the cause and the public detail field.
     */
    public WFKeepAliveException()
    {
        super();
    }

    public WFKeepAliveException(String message)
    {
        super(message);
    }

    public WFKeepAliveException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFKeepAliveException(Throwable detail)
    {
        super(detail);
    }
}
