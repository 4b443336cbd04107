package com.cisco.script;

/**
 * Reading or writing the script failed.
 */
public class ScriptIOException extends ScriptException
{
    /**
     * Also thrown when opening the script fails with an IOException other than a missing file.
     */
    public ScriptIOException(String message)
    {
        super(message);
    }

    public ScriptIOException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
