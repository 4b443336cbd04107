package com.cisco.app;

import com.cisco.event.Event;

/**
 * An event about an application task: 1 started, 2 ended, 3 aborted, and others as the manager
 * posts them. An aborted task's event carries the exception, wrapped in an
 * ApplicationTargetException when it is not an application exception.
 */
public class ApplicationTaskEvent extends Event
{
    private final int type;
    private final ApplicationException exception;
    private final Object data;

    public ApplicationTaskEvent(ApplicationTask task, int type)
    {
        this(task, type, null);
    }

    /** An event with data: the exception of an aborted task, or the channels added or removed. */
    public ApplicationTaskEvent(ApplicationTask task, int type, Object data)
    {
        super(task);
        this.type = type;
        this.data = data;
        // Only Throwable data gives an exception: an ApplicationException is kept as is, any other
        // Throwable is wrapped, and channel data leaves it null.
        this.exception = !(data instanceof Throwable) ? null
            : (data instanceof ApplicationException) ? (ApplicationException) data
            : new ApplicationTargetException((Throwable) data);
    }

    public Object getData()
    {
        return data;
    }

    public ApplicationTask getTask()
    {
        // The source is always the task passed to the constructor, so this cast holds.
        return (ApplicationTask) getSource();
    }

    public int getType()
    {
        return type;
    }

    public ApplicationException getException()
    {
        return exception;
    }

    public String toString()
    {
        return "ApplicationTaskEvent[type=" + type + ",task=" + getSource()
            + (exception == null ? "" : ",exception=" + exception) + "]";
    }
}
