package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskListener;

import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the engine's tasks: identity, start time, parent, media ids and the stop flag.
 */
public abstract class WFTask implements com.cisco.wfapi.WFTask
{
    private final long id;
    private final long startTime;
    private com.cisco.wfapi.WFTask parent;
    private String sourceID;
    private String destinationID;
    private Object mediaInstanceID;
    private boolean sessionHandled;
    private volatile boolean stopping;
    private final List listeners = new CopyOnWriteArrayList();

    protected WFTask(long id, long startTime)
    {
        this.id = id;
        this.startTime = startTime;
    }

    public long getID()
    {
        return id;
    }

    public long getStartTimeMillis()
    {
        return startTime;
    }

    public abstract void execute() throws WFRuntimeException;

    public void stop()
    {
        stopping = true;
    }

    public boolean isStopping()
    {
        return stopping;
    }

    public void setParent(com.cisco.wfapi.WFTask parent)
    {
        this.parent = parent;
    }

    public com.cisco.wfapi.WFTask getParent()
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

    public void addTaskListener(WFTaskListener l)
    {
        listeners.add(l);
    }

    public boolean removeTaskListener(WFTaskListener l)
    {
        return listeners.remove(l);
    }

    public void dump(PrintWriter out)
    {
        out.println("An object of " + getClass().getName());
        out.println("ID: " + id);
        out.println("Start time (ms): " + startTime);
    }

    public String toString()
    {
        return getClass().getName() + "[id=" + id + "]";
    }
}
