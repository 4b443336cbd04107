package com.cisco.app;

import java.util.Locale;

/**
 * What started an application task (a contact, a remote request...). The manager tells it when
 * the task ends (terminate) or is aborted (abort).
 */
public abstract class ApplicationTrigger implements java.io.Serializable
{
    private final Locale locale;

    protected ApplicationTrigger(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Shown by paramString and toString; each subclass returns its own label.
     */
    public abstract String getType();

    /** The task started for this trigger ended normally. */
    protected void terminate(ApplicationTask task)
    {
    }

    /** The task started for this trigger was aborted with e. */
    protected void abort(ApplicationTask task, ApplicationTaskInactiveException e)
    {
    }

    /**
     * Subclasses call super and append ",name=value" pairs; toString wraps the result in the class
     * name and brackets.
     */
    protected String paramString()
    {
        return "type=" + getType() + ",locale=" + locale;
    }

    public String toString()
    {
        return getClass().getName() + "[" + paramString() + "]";
    }
}
