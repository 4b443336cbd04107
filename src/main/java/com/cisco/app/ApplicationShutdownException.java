package com.cisco.app;

/**
 * Aborts the running tasks when the engine shuts down.
 */
public class ApplicationShutdownException extends ApplicationInterruption
{
    ApplicationShutdownException(String message, Throwable detail)
    {
        // A null message is replaced by a default text.
        super(message == null ? "engine shutdown" : message, detail);
    }

    public boolean matches(ApplicationInterruption interruption)
    {
        // Any two shutdown interruptions match, whatever their message or detail.
        return interruption instanceof ApplicationShutdownException;
    }
}
