package com.cisco.script;

/**
 * The script failed its preparation to run.
 */
public class ScriptPreprocessException extends ScriptException
{
    /**
     * Thrown when the script fails its preparation to run.
     */
    public ScriptPreprocessException(String message)
    {
        super(message);
    }

    public ScriptPreprocessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
