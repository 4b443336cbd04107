/*
 * A subtype of ApplicationException that signals a timeout; each of its five constructors only
 * passes message, cause and source on to the matching ApplicationException constructor and keeps
 * no state of its own.
 */
package com.cisco.app;

public class ApplicationTimeoutException extends ApplicationException
{
    public ApplicationTimeoutException()
    {
        super();
    }

    public ApplicationTimeoutException(String message)
    {
        super(message);
    }

    public ApplicationTimeoutException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationTimeoutException(Object source, String message)
    {
        super(source, message);
    }

    public ApplicationTimeoutException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
