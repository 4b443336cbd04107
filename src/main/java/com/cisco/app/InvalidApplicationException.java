/*
 * A subtype of ApplicationException that callers can catch on its own; its five constructors only
 * forward message, cause and source to ApplicationException and add no fields.
 */
package com.cisco.app;

public class InvalidApplicationException extends ApplicationException
{
    public InvalidApplicationException()
    {
        super();
    }

    public InvalidApplicationException(String message)
    {
        super(message);
    }

    public InvalidApplicationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidApplicationException(Object source, String message)
    {
        super(source, message);
    }

    public InvalidApplicationException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
