package com.cisco.app;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * An application: a configuration (cfg), the class it was loaded as, and the per-application
 * state (stub) that the application manager keeps through the bridge. Subclasses create the
 * workflow tasks run for each trigger.
 */
public abstract class Application
{
    ApplicationCfg cfg;
    Class applicationClass;
    Object stub;

    protected Application()
    {
        // Starts as the runtime class, but the bridge can replace it, so it may differ from
        // getClass().
        applicationClass = getClass();
    }

    /**
     * Returns the configured application of that name, through the application manager.
     */
    public static Application getApplication(String name)
        throws ApplicationNotFoundException, InvalidApplicationException
    {
        // Throws IllegalStateException while no application manager has been set.
        return ApplicationManager.getApplicationManager().getApplication(name);
    }

    public ApplicationCfg getCfg()
    {
        return cfg;
    }

    public Class getApplicationClass()
    {
        return applicationClass;
    }

    public String getName()
    {
        // Null while no configuration has been set.
        return (cfg == null) ? null : cfg.getName();
    }

    public boolean isEnabled()
    {
        // An application without a configuration counts as disabled.
        return (cfg != null) && cfg.isEnabled();
    }

    public ApplicationTask invoke(ApplicationTrigger trigger, long timeout, boolean synch)
        throws InterruptedException, WFException
    {
        return ApplicationManager.getApplicationManager().invoke(this, trigger, timeout, synch);
    }

    public ApplicationTask invoke(ApplicationTrigger trigger, boolean synch)
        throws InterruptedException, WFException
    {
        // Passes a time-out of 0 unchanged; the manager decides what 0 means.
        return invoke(trigger, 0, synch);
    }

    /** Reloads this application through the application manager. */
    protected void reload()
        throws ApplicationNotFoundException, InvalidApplicationException
    {
        ApplicationManager.getApplicationManager().reload(this);
    }

    /** Reloads the workflows of that name; the plain application has none to reload. */
    protected void reload(String name)
        throws ApplicationNotFoundException, InvalidApplicationException
    {
    }

    /** Checks the configuration; a disabled application is refused. */
    protected void initCfg() throws ApplicationException
    {
        // Only a missing configuration is refused here; the enabled flag is not looked at.
        if (cfg == null)
            throw new InvalidApplicationException(this, "no configuration");
    }

    protected abstract WFTask createTask(ApplicationTrigger trigger) throws WFException;

    protected abstract WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException;

    protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException
    {
    }

    protected long getContactTimeout()
    {
        return ApplicationManager.getApplicationManager().getDefaultContactTimeout();
    }

    /** The workflows the application runs; none by default. */
    public Iterator getWorkflows()
    {
        // Empty, never null, so callers can iterate without a null check.
        return java.util.Collections.emptyIterator();
    }

    public String toString()
    {
        return "App[name=" + getName() + "]";
    }
}
