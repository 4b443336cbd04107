package com.cisco.app;

/**
 * Wraps a throwable that is not an application exception, raised while running an application.
 */
public class ApplicationTargetException extends ApplicationException
{
    private final Throwable target;

    public ApplicationTargetException(Throwable target)
    {
        // The message is the target's toString(), or "null" when the target is null.
        super(String.valueOf(target), target);
        this.target = target;
    }

    public Throwable getTargetException()
    {
        return target;
    }
}
