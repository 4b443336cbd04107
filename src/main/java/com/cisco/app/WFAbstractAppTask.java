package com.cisco.app;

import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskListener;

import java.io.PrintWriter;

/**
 * Base of plain (non-workflow) tasks run by applications: subclasses give execute(). Once
 * wrapped for an application task, the wrapper (set through the bridge) gives its id, start
 * time and application task.
 */
public abstract class WFAbstractAppTask implements WFTask
{
    private WFAppTask appTask;
    private WFTask parent;
    private String sourceID;
    private String destinationID;
    private Object mediaInstanceID;
    private boolean sessionHandled;
    private volatile boolean stopping;
    private final long startTime = System.currentTimeMillis();

    protected WFAbstractAppTask()
    {
    }

    void setAppTask(WFAppTask appTask)
    {
        this.appTask = appTask;
    }

    /** The application task this task runs for, once wrapped. */
    public ApplicationTask getApplicationTask()
    {
        return (appTask == null) ? null : appTask.getTask();
    }

    public long getID()
    {
        return (appTask == null) ? 0 : appTask.getID();
    }

    public long getStartTimeMillis()
    {
        return (appTask == null) ? startTime : appTask.getStartTimeMillis();
    }

    public void stop()
    {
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

    public void addTaskListener(WFTaskListener l)
    {
        if (appTask != null)
            appTask.addTaskListener(l);
    }

    public boolean removeTaskListener(WFTaskListener l)
    {
        return (appTask != null) && appTask.removeTaskListener(l);
    }

    public void dump(PrintWriter out)
    {
        out.println("An object of " + getClass().getName());
    }
}
