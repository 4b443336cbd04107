/*
 * Raised when no script has the requested name; both constructors pass straight through to
 * ScriptException.
 */
package com.cisco.script;

/**
 * No script of that name.
 */
public class ScriptNotFoundException extends ScriptException
{
    public ScriptNotFoundException(String message)
    {
        super(message);
    }

    public ScriptNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
