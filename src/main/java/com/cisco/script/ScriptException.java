package com.cisco.script;

import com.cisco.wfapi.WFException;

/**
 * A script could not be found, loaded, checked or saved.
 */
public class ScriptException extends WFException
{
    /**
     * Base of all script failures, so callers can catch them together.
     */
    public ScriptException(String message)
    {
        super(message);
    }

    public ScriptException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
