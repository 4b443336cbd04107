package com.cisco.app;

/**
 * Raised on a task, or on the channel or contact of a task, once the task no longer runs; the
 * cause is the exception that aborted it, if any.
 */
public class ApplicationTaskInactiveException extends ApplicationException
{
    /**
     * Both transient: after serialization task and target are null, and only the message and cause
     * travel.
     */
    private transient ApplicationTask task;
    private transient Object target;

    public ApplicationTaskInactiveException(ApplicationTask task, Object target, String message)
    {
        this(task, target, message, null);
    }

    public ApplicationTaskInactiveException(ApplicationTask task, Object target, String message,
        ApplicationException cause)
    {
        super(task, message, cause);
        this.task = task;
        this.target = target;
    }

    public ApplicationTask getTask()
    {
        return task;
    }

    public Object getTarget()
    {
        return target;
    }

    /**
     * Package-private; lets this package point an existing exception at another task and target.
     */
    void reset(ApplicationTask task, Object target)
    {
        this.task = task;
        this.target = target;
    }
}
