package com.cisco.wfapi;

/** A workflow uses a step that the licence does not allow. */
public class WFStepLicensingException extends WFException
{
    /**
     * Unchecked; a detail given here becomes both the cause and the public detail field.
     */
    public WFStepLicensingException()
    {
        super();
    }

    public WFStepLicensingException(String message)
    {
        super(message);
    }

    public WFStepLicensingException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFStepLicensingException(Throwable detail)
    {
        super(detail);
    }
}
