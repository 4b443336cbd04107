package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

/**
 * A step has no connection to follow, or a handler has no step to go to.
 */
public class WFConnectionBrokenException extends WFRuntimeException
{
    /**
     * Keeps the message only; no cause is attached.
     */
    public WFConnectionBrokenException(String message)
    {
        super(message);
    }
}
