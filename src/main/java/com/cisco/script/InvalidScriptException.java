package com.cisco.script;

/**
 * The script is not a valid workflow.
 */
public class InvalidScriptException extends ScriptException
{
    public InvalidScriptException(String message)
    {
        super(message);
    }

    /**
     * Keeps the cause of the failure.
     */
    public InvalidScriptException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
