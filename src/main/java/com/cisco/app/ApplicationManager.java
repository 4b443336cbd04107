/*
 * Keeps the one running application manager in a static field and declares the contract its
 * implementation fulfils. setManager registers an implementation with the Manager base and with
 * this class, then returns the bridge through which it reaches the package's internals.
 * Application's static and instance methods reach the manager only through getApplicationManager,
 * which throws IllegalStateException until setManager has run. Every other member is abstract, so
 * loading, invoking, task tracking, listeners and initializers all depend on the registered
 * implementation.
 */
package com.cisco.app;

import com.cisco.channel.ChannelBridge;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.manager.Manager;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * The application manager: loads the configured applications and runs their tasks. The
 * implementation registers itself through setManager and gets the bridge to the package's
 * internals in return.
 */
public abstract class ApplicationManager extends Manager
{
    /**
     * Null until setManager runs; each later call replaces it.
     */
    private static ApplicationManager manager = null;

    /**
     * The Manager base is set first: if that call throws, this field keeps its old value and no
     * bridge is returned. Each call returns a new bridge.
     */
    protected static ApplicationBridge setManager(ApplicationManager mgr)
    {
        Manager.setManager(mgr);
        manager = mgr;
        return new ApplicationBridge();
    }

    /** The running manager, or null. */
    static ApplicationManager manager()
    {
        // For package callers that must cope with no manager; unlike getApplicationManager it
        // never throws.
        return manager;
    }

    /**
     * For example, calling Application.getApplication before setManager fails here with
     * IllegalStateException.
     */
    static ApplicationManager getApplicationManager()
    {
        if (manager == null)
            throw new IllegalStateException("application manager not started");
        return manager;
    }

    public abstract ApplicationBridge getApplicationBridge();

    public abstract Iterator getApplications();

    public abstract Application getApplication(String name)
        throws ApplicationNotFoundException, InvalidApplicationException;

    public abstract Application getApplication(int id);

    public abstract void reload(Application application)
        throws ApplicationNotFoundException, InvalidApplicationException;

    public abstract boolean isValid(Application application);

    public abstract void validate(Application application) throws ApplicationException;

    public abstract void subinvoke(Application application, WFTask task)
        throws WFException, InterruptedException;

    public abstract void invokeDefault(Application application)
        throws WFException, InterruptedException;

    /**
     * Application.invoke forwards here; its two-argument form passes a timeout of 0.
     */
    public abstract ApplicationTask invoke(Application application, ApplicationTrigger trigger,
        long timeout, boolean synch) throws InterruptedException, WFException;

    public abstract ApplicationTask invokeDefault(Application application,
        ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException;

    public abstract ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean synch)
        throws InterruptedException, WFException;

    /**
     * Used both by ApplicationBridge.getContactTimeout, for contacts without an application, and
     * by Application.getContactTimeout unless a subclass overrides it.
     */
    public abstract long getDefaultContactTimeout();

    public abstract ApplicationTask currentTask();

    public abstract void sleep(long timeout)
        throws InterruptedException, ApplicationException, ApplicationInterruption;

    public abstract Iterator getTasks();

    public abstract ApplicationTask getTask(long id);

    public abstract void addApplicationListener(EventListener l, Class clazz);

    public abstract void addApplicationListener(EventListener l, Class clazz, Application application);

    public abstract boolean removeApplicationListener(EventListener l, Class clazz);

    public abstract boolean removeApplicationListener(EventListener l, Class clazz, Application application);

    public abstract void addApplicationTaskListener(EventListener l, Class clazz);

    public abstract void addApplicationTaskListener(EventListener l, Class clazz, ApplicationTask task);

    public abstract boolean removeApplicationTaskListener(EventListener l, Class clazz);

    public abstract boolean removeApplicationTaskListener(EventListener l, Class clazz, ApplicationTask task);

    public abstract void setBridge(ContactBridge bridge);

    public abstract void setBridge(ChannelBridge bridge);

    public abstract void clear(ApplicationTask task, ApplicationInterruption interruption);

    public abstract void addInitializer(ApplicationTaskInitializer initializer);

    public abstract boolean removeInitializer(ApplicationTaskInitializer initializer);
}
