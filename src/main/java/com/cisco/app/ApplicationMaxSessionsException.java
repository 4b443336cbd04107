/*
 * A subclass of ApplicationException with no state of its own; callers tell it apart only by its
 * type.
 */
package com.cisco.app;

public class ApplicationMaxSessionsException extends ApplicationException
{
    /**
     * The five constructors mirror ApplicationException's, so the base class keeps the source,
     * message and cause.
     */
    public ApplicationMaxSessionsException()
    {
        super();
    }

    public ApplicationMaxSessionsException(String message)
    {
        super(message);
    }

    public ApplicationMaxSessionsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationMaxSessionsException(Object source, String message)
    {
        super(source, message);
    }

    public ApplicationMaxSessionsException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
