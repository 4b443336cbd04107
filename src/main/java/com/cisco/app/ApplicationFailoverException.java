package com.cisco.app;

/**
 * Aborts the tasks of this node when the engine fails over to another node.
 */
public class ApplicationFailoverException extends ApplicationInterruption
{
    ApplicationFailoverException(String message, Throwable detail)
    {
        // A null message is replaced by a default text.
        super(message == null ? "engine failover" : message, detail);
    }

    public boolean matches(ApplicationInterruption interruption)
    {
        // Any two failover interruptions match, whatever their message or detail.
        return interruption instanceof ApplicationFailoverException;
    }
}
