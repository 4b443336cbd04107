/*
 * The base of the package's checked application errors: it extends WFRuntimeException with an
 * optional source object and a link to the exception it was derived from, both set only in the
 * constructors or through the bridge. clone gives a shallow copy that other code can link back to
 * its original.
 */
package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;

/**
 * An application error; the source is the application or task it concerns.
 */
public class ApplicationException extends WFRuntimeException implements Cloneable
{
    /**
     * Transient, so a deserialized exception returns null from getSource; the linked field is lost
     * the same way.
     */
    private transient Object source;
    /** The exception this one was cloned from, set through the bridge. */
    transient ApplicationException linked;

    public ApplicationException()
    {
        super();
    }

    public ApplicationException(String message)
    {
        super(message);
    }

    public ApplicationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationException(Object source, String message)
    {
        super(message);
        this.source = source;
    }

    public ApplicationException(Object source, String message, Throwable cause)
    {
        super(message, cause);
        this.source = source;
    }

    public Object getSource()
    {
        return source;
    }

    public ApplicationException getLinked()
    {
        return linked;
    }

    /**
     * A shallow copy through Object.clone, sharing the source, cause and link; since the class is
     * Cloneable the catch only turns the checked exception into an error.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
