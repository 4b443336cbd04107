package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

/**
 * Application interruption instance for an application exception.
 */

class ApplicationExceptionInterruption extends ExceptionInterruption
{
    /**
     * Equality and matching of this interruption are delegated to this exception.
     */
    private final ApplicationException e;

    /**
     * Create an application interruption for an application exception.
     *
     * @param e the exception to wrap
     */
    public ApplicationExceptionInterruption(final ApplicationException e)
    {
        // Message comes from the wrapped exception, so both report the same text.
        super(e.getMessage());

        // link to original exception
        this.e = e;
        // Links this interruption to the exception it stands for.
        linkFrom(e);
    }

    /**
     * Return the underlying exception
     *
     * @return the specific application exception instance
     */
    ApplicationException getException()
    {
        return e;
    }

    /**
     * Get the exception trace object, which is the wrapped application exception.
     *
     * @return the exception to determine the trace
     */
    Throwable getExceptionTraceObject()
    {
        return e;
    }

    /**
     * An application interruption matches an interruption equal to it.
     *
     * @param interruption an application interruption
     * @return <code>true</code> if the given interruption is equal to this interruption
     * @see ApplicationInterruption#matches(ApplicationInterruption)
     */
    public boolean matches(final ApplicationInterruption interruption)
    {
        // Matches only through equals below, i.e. only interruptions wrapping an equal exception.
        return this.equals(interruption);
    }

    /**
     * Application interruption instances are equal if their wrapped exceptions are equal.
     *
     * @param obj an object to check
     * @return <code>true</code> if the given object is an ApplicationExceptionInterruption and the underlying exceptions are equal
     */
    public boolean equals(final Object obj)
    {
        if (obj instanceof ApplicationExceptionInterruption)
        {
            // Depends on the wrapped exception's equals; without an override that is identity.
            return this.e.equals(((ApplicationExceptionInterruption)obj).e);
        }
        return false;
    }
}
