/*
 * Gives code outside com.cisco.app access to package-private fields and protected methods of
 * Application, ApplicationTask, ApplicationTrigger, ApplicationException and
 * ApplicationInterruption. Each method is a single forwarding call or field assignment with no
 * checks of its own, so a null target fails with a NullPointerException; getCfg and
 * getContactTimeout are the two that accept null. The bridge holds no state, so every bridge
 * instance behaves the same.
 */
package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.lang.sync.PermitSet;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Map;

/**
 * Gives the application manager implementation, and the contact and channel managers, access
 * to what the application package keeps to itself: the state of applications, tasks,
 * triggers and interruptions. Only ApplicationManager.setManager creates one.
 */
public final class ApplicationBridge
{
    /**
     * Package-private, so only code in com.cisco.app can build one; setManager makes a new one on
     * every call.
     */
    ApplicationBridge()
    {
    }

    // --- applications

    public Object getStub(Application application)
    {
        // Null until setStub has been called for this application.
        return application.stub;
    }

    public void setStub(Application application, Object stub)
    {
        application.stub = stub;
    }

    /**
     * A null config yields null instead of throwing; otherwise each call builds a new Cfg view
     * that reads the record's fields live.
     */
    public ApplicationCfg getCfg(ApplicationConfig config)
    {
        return (config == null) ? null : config.getCfg();
    }

    public void setCfg(Application application, ApplicationCfg cfg)
    {
        application.cfg = cfg;
    }

    /**
     * Replaces the class that Application's constructor recorded from getClass().
     */
    public void setApplicationClass(Application application, Class clazz)
    {
        application.applicationClass = clazz;
    }

    /**
     * The base check throws InvalidApplicationException while cfg is null, so call setCfg before
     * this.
     */
    public void initCfg(Application application) throws ApplicationException
    {
        application.initCfg();
    }

    public void reload(Application application, String name)
        throws ApplicationNotFoundException, InvalidApplicationException
    {
        // The base Application.reload(String) does nothing; only subclasses that override it
        // reload anything.
        application.reload(name);
    }

    public WFTask createTask(Application application, ApplicationTrigger trigger) throws WFException
    {
        return application.createTask(trigger);
    }

    public WFTask createDefaultTask(Application application, ApplicationTrigger trigger) throws WFException
    {
        return application.createDefaultTask(trigger);
    }

    public void initDefaultTask(Application application, WFTask defaultTask, WFTask task) throws WFException
    {
        application.initDefaultTask(defaultTask, task);
    }

    /**
     * The no-application branch still needs a registered manager, or getApplicationManager throws
     * IllegalStateException.
     */
    public long getContactTimeout(Application application)
    {
        // a contact may have no application (ContactStubImpl): it gets the default time-out
        return application == null ? ApplicationManager.getApplicationManager().getDefaultContactTimeout()
            : application.getContactTimeout();
    }

    // --- triggers

    public void terminate(ApplicationTrigger trigger, ApplicationTask task)
    {
        trigger.terminate(task);
    }

    public void abort(ApplicationTrigger trigger, ApplicationTask task, ApplicationTaskInactiveException e)
    {
        trigger.abort(task, e);
    }

    // --- tasks

    public void setTask(WFAbstractAppTask task, WFAppTask appTask)
    {
        task.setAppTask(appTask);
    }

    public void addContact(ApplicationTask task, Contact contact)
    {
        task.addContact(contact);
    }

    public void removeContact(ApplicationTask task, Contact contact, ContactInactiveException e)
    {
        task.removeContact(contact, e);
    }

    public Object getChannelLock(ApplicationTask task)
    {
        return task.getChannelLock();
    }

    public PermitSet getPermitSet(ApplicationTask task)
    {
        return task.getPermitSet();
    }

    public void addChannels(ApplicationTask task, Map channels, boolean replace) throws DuplicateChannelException
    {
        task.addChannels(channels, replace);
    }

    public void removeChannel(ApplicationTask task, Channel channel)
    {
        task.removeChannel(channel);
    }

    // --- exceptions and interruptions

    public void link(ApplicationException from, ApplicationException to)
    {
        // Direction matters: the exception to records from as its origin, which to.getLinked()
        // later returns.
        to.linked = from;
    }

    public void reset(ApplicationTaskInactiveException e, ApplicationTask task, Object target)
    {
        e.reset(task, target);
    }

    public ApplicationInterruption newApplicationFailoverException(String message, Throwable detail)
    {
        // The constructor is package-private, so outside code can build a failover interruption
        // only here; a null message becomes the default text.
        return new ApplicationFailoverException(message, detail);
    }

    public ApplicationInterruption newApplicationShutdownException(String message, Throwable detail)
    {
        return new ApplicationShutdownException(message, detail);
    }

    public void setTask(ApplicationInterruption i, ApplicationTask task)
    {
        // ApplicationInterruption.clear() calls clear on this task, so set it before the
        // interruption can be cleared.
        i.task = task;
    }

    public void setLock(ApplicationInterruption i, Object lock)
    {
        // clear() calls notifyAll on this object while holding its monitor, waking threads that
        // wait on it.
        i.lock = lock;
    }

    public void clearLock(ApplicationInterruption i)
    {
        // After this, clear() notifies no one and only marks the interruption cleared and informs
        // the task.
        i.lock = null;
    }

    public void setData(ApplicationInterruption i, Object data)
    {
        i.data = data;
    }

    public int getPriority(ApplicationInterruption i)
    {
        // Fixed when the interruption is built; failover and shutdown interruptions always get 0.
        return i.getPriority();
    }
}
