package com.cisco.wfapi;

/** An error while a workflow is prepared to run. */
public class WFPreprocessException extends WFException
{
    /**
     * Unchecked; a detail given here becomes both the cause and the detail field.
     */
    public WFPreprocessException()
    {
        super();
    }

    public WFPreprocessException(String message)
    {
        super(message);
    }

    public WFPreprocessException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFPreprocessException(Throwable detail)
    {
        super(detail);
    }
}
