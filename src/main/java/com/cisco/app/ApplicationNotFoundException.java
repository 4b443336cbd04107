/*
 * A subclass of ApplicationException with no state of its own; Application.getApplication and
 * reload declare it.
 */
package com.cisco.app;

public class ApplicationNotFoundException extends ApplicationException
{
    /**
     * The five constructors mirror ApplicationException's, so the base class keeps the source,
     * message and cause.
     */
    public ApplicationNotFoundException()
    {
        super();
    }

    public ApplicationNotFoundException(String message)
    {
        super(message);
    }

    public ApplicationNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationNotFoundException(Object source, String message)
    {
        super(source, message);
    }

    public ApplicationNotFoundException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
