package com.cisco.script;

/**
 * The script was saved by an older release and must be converted.
 */
public class ScriptConversionNeededException extends ScriptException
{
    /**
     * Message only. The other constructor keeps the underlying cause.
     */
    public ScriptConversionNeededException(String message)
    {
        super(message);
    }

    public ScriptConversionNeededException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
