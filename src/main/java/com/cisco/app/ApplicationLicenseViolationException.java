/*
 * A subclass of InvalidApplicationException with no state of its own, so handlers for
 * InvalidApplicationException also catch it.
 */
package com.cisco.app;

public class ApplicationLicenseViolationException extends InvalidApplicationException
{
    /**
     * Every constructor forwards to the matching superclass constructor with the same arguments.
     */
    public ApplicationLicenseViolationException()
    {
        super();
    }

    public ApplicationLicenseViolationException(String message)
    {
        super(message);
    }

    public ApplicationLicenseViolationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationLicenseViolationException(Object source, String message)
    {
        super(source, message);
    }

    public ApplicationLicenseViolationException(Object source, String message, Throwable cause)
    {
        super(source, message, cause);
    }
}
