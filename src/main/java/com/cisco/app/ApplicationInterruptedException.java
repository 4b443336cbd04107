/*
 * A subclass of ApplicationException with no state of its own; callers tell it apart only by its
 * type.
 */
package com.cisco.app;

public class ApplicationInterruptedException extends ApplicationException
{
    /**
     * Every constructor forwards to the matching ApplicationException constructor, which stores
     * the source, message and cause.
     */
    public ApplicationInterruptedException()
    {
        super();
    }

    public ApplicationInterruptedException(String message)
    {
        super(message);
    }

    public ApplicationInterruptedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationInterruptedException(Object source, String message)
    {
        super(source, message);
    }

    public ApplicationInterruptedException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
