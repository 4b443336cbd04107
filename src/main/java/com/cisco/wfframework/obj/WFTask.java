/*
 * Holds a task's id and start time, fixed at construction, and a list of task listeners, while
 * subclasses supply execute. The listeners live in a copy-on-write list, so adding or removing
 * during another thread's iteration does not throw. dump and toString print the class name with
 * the id.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskListener;

import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the engine's tasks: identity, start time and listeners.
 */
public abstract class WFTask extends com.cisco.wfapi.WFAbstractTask
{
    private final long id;
    private final long startTime;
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
