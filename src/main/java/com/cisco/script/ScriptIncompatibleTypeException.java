package com.cisco.script;

/**
 * A value given for a script variable is not of its type.
 */
public class ScriptIncompatibleTypeException extends ScriptException
{
    /**
     * Thrown when a value does not fit the type of its script variable.
     */
    public ScriptIncompatibleTypeException(String message)
    {
        super(message);
    }

    public ScriptIncompatibleTypeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
