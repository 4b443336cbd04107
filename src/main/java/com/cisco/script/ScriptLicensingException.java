package com.cisco.script;

/**
 * The script uses what the licence does not allow.
 */
public class ScriptLicensingException extends ScriptException
{
    /**
     * Thrown when the script uses what the licence does not allow.
     */
    public ScriptLicensingException(String message)
    {
        super(message);
    }

    public ScriptLicensingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
