package com.cisco.manager.impl;

/*
 * TraceEntry is used by the WebAppController to remember trace messages
 * generated during the initialization of the "first" webapp, before the
 * log is available.
 */
public class TraceEntry
{
    /**
     * Holds a trace level name such as "DEBUG" and the message to replay once a log exists.
     */
    String key;
    Object reason;

    public TraceEntry(String key, Object reason)
    {
        this.key = key;
        this.reason = reason;
    }

    public String getKey()
    {
        return key;
    }

    public Object getCause()
    {
        return reason;
    }
}
