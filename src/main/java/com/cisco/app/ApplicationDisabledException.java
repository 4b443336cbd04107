/*
 * A subclass of ApplicationException with no state of its own; callers tell it apart only by its
 * type.
 */
package com.cisco.app;

public class ApplicationDisabledException extends ApplicationException
{
    /**
     * The five constructors mirror ApplicationException's, so the base class keeps the source,
     * message and cause.
     */
    public ApplicationDisabledException()
    {
        super();
    }

    public ApplicationDisabledException(String message)
    {
        super(message);
    }

    public ApplicationDisabledException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationDisabledException(Object source, String message)
    {
        super(source, message);
    }

    public ApplicationDisabledException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
