package com.cisco.wfapi;

/** A workflow saved by an older release that must be converted before use. */
public class WFConversionNeededException extends WFException
{
    /**
     * Unchecked, like every WFException; a constructor given a detail also stores it in the public
     * detail field.
     */
    public WFConversionNeededException()
    {
        super();
    }

    public WFConversionNeededException(String message)
    {
        super(message);
    }

    public WFConversionNeededException(String message, Throwable detail)
    {
        super(message, detail);
    }

    public WFConversionNeededException(Throwable detail)
    {
        super(detail);
    }
}
