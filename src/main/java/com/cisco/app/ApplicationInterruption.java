package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;

/**
 * Interrupts what an application task is doing (a step, a media action) so that the task
 * handles it. Once handled it is cleared, which releases whoever waits on it.
 */
public abstract class ApplicationInterruption extends WFExecutionException
{
    /**
     * Volatile so that a clear() on one thread is seen by isCleared() on another without locking.
     */
    private transient volatile boolean cleared = false;
    /** The task interrupted; set through the bridge. */
    transient ApplicationTask task;
    /** The action that is being interrupted and waits for the clearing; set through the bridge. */
    transient Object lock;
    /** Data given to the handler of the interruption; set through the bridge. */
    transient Object data;
    private final int priority;

    protected ApplicationInterruption(String message)
    {
        this(message, 0);
    }

    protected ApplicationInterruption(String message, int priority)
    {
        super(message);
        this.priority = priority;
    }

    protected ApplicationInterruption(String message, Throwable detail)
    {
        super(message, detail);
        // An interruption built with a detail always has priority 0.
        this.priority = 0;
    }

    /** True when interruption stands for the same event as this one. */
    public abstract boolean matches(ApplicationInterruption interruption);

    public boolean isCleared()
    {
        return cleared;
    }

    /** Marks the interruption handled and wakes its waiters. */
    public void clear()
    {
        // Set before notifying, so a waiter woken by notifyAll already sees it cleared.
        cleared = true;
        // Read once into a local so a concurrent clearLock cannot null the field between the check
        // and the synchronized block.
        Object l = lock;
        if (l != null)
        {
            synchronized (l)
            {
                l.notifyAll();
            }
        }
        // Read into a local for the same reason as the lock, since the bridge can change the task.
        ApplicationTask t = task;
        if (t != null)
            t.clear(this);
    }

    public ApplicationTask getTask()
    {
        return task;
    }

    public Object getData()
    {
        return data;
    }

    public int getPriority()
    {
        return priority;
    }
}
