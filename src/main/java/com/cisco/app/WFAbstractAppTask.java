package com.cisco.app;

import com.cisco.wfapi.WFAbstractTask;
import com.cisco.wfapi.WFTaskListener;

import java.io.PrintWriter;

/**
 * Base of plain (non-workflow) tasks run by applications: subclasses give execute(). Once
 * wrapped for an application task, the wrapper (set through the bridge) gives its id, start
 * time and application task.
 */
public abstract class WFAbstractAppTask extends WFAbstractTask
{
    /**
     * Null until the bridge wraps this task; each getter below falls back while it is null.
     */
    private WFAppTask appTask;
    /**
     * Set at construction and reported only until the task is wrapped; after that the wrapper's
     * start time is.
     */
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
        // 0 while the task is not yet wrapped.
        return (appTask == null) ? 0 : appTask.getID();
    }

    public long getStartTimeMillis()
    {
        return (appTask == null) ? startTime : appTask.getStartTimeMillis();
    }

    public void addTaskListener(WFTaskListener l)
    {
        // A listener added before wrapping is dropped, and removing one then returns false.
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
