/*
 * Holds the per-task state that the task interface reads and writes through plain setters and
 * getters, and leaves ID, start time, execution, listeners and dumping to subclasses. Only the
 * stop flag is volatile, so a stop call from another thread is seen by the running task on its
 * next isStopping check; the other fields carry no such guarantee.
 */
package com.cisco.wfapi;

/**
 * Base of the tasks: the parent, media ids, session flag and stop flag that every task keeps.
 */
public abstract class WFAbstractTask implements WFTask
{
    private WFTask parent;
    private String sourceID;
    private String destinationID;
    private Object mediaInstanceID;
    private boolean sessionHandled;
    private volatile boolean stopping;

    public void stop()
    {
        // Only records the request; the running task has to poll isStopping to act on it.
        stopping = true;
    }

    public boolean isStopping()
    {
        return stopping;
    }

    public void setParent(WFTask parent)
    {
        this.parent = parent;
    }

    public WFTask getParent()
    {
        return parent;
    }

    public void setSourceID(String id)
    {
        sourceID = id;
    }

    public String getSourceID()
    {
        return sourceID;
    }

    public void setDestinationID(String id)
    {
        destinationID = id;
    }

    public String getDestinationID()
    {
        return destinationID;
    }

    public void setMediaInstanceID(Object id)
    {
        mediaInstanceID = id;
    }

    public Object getMediaInstanceID()
    {
        return mediaInstanceID;
    }

    public void setSessionHandled(boolean flag)
    {
        sessionHandled = flag;
    }

    public boolean isSessionHandled()
    {
        return sessionHandled;
    }
}
