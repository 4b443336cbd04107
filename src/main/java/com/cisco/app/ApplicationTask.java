/*
 * Declares the abstract face of one application run: its id, state, start time, application,
 * trigger, workflow tasks, contacts, permits and channels, plus the calls that inject exceptions,
 * interrupt, clear interruptions, run interruptible or uninterruptible actions and join. STARTED
 * and ENDED are single shared State objects, while each abort makes its own AbortedImpl that holds
 * the exception. currentTask asks the running ApplicationManager for the calling thread's task.
 * The protected contact and channel methods are reachable only from subclasses and this package.
 */
package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.lang.sync.PermitSet;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;
import java.util.Map;

/**
 * One run of an application for a trigger. Its state is STARTED while it runs, then ENDED or an
 * Aborted state carrying the exception that stopped it.
 */
public abstract class ApplicationTask
{
    /** A state of a task. */
    public static class State implements java.io.Serializable
    {
        /**
         * The label toString returns; State defines no equals, so states compare by identity,
         * which is what lets callers test a task's state against STARTED or ENDED with ==.
         */
        private final String name;

        /**
         * Protected, so new states come only from subclasses such as AbortedImpl or from code in
         * this package.
         */
        protected State(String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }

    /** The state of a task that was aborted, with the exception that aborted it. */
    public interface Aborted
    {
        ApplicationException getException();
    }

    public static class AbortedImpl extends State implements Aborted
    {
        private final ApplicationException exception;

        public AbortedImpl(ApplicationException exception)
        {
            // Every aborted state shares the name ABORTED; toString adds the exception, giving
            // ABORTED(x) where x is the exception's own string.
            super("ABORTED");
            this.exception = exception;
        }

        public ApplicationException getException()
        {
            return exception;
        }

        public String toString()
        {
            return "ABORTED(" + exception + ")";
        }
    }

    /**
     * Shared instances: a task's state is compared to these by reference, not by name.
     */
    public static final State STARTED = new State("STARTED");
    public static final State ENDED = new State("ENDED");

    /** Returns the task the calling thread runs for, or null (also when no manager runs). */
    public static ApplicationTask currentTask()
    {
        ApplicationManager mgr = ApplicationManager.manager();
        return (mgr == null) ? null : mgr.currentTask();
    }

    public abstract long getId();

    public abstract State getState();

    public abstract boolean isActive();

    public abstract ApplicationException isAborting();

    public abstract long getTime();

    public abstract Application getApplication();

    public abstract ApplicationTrigger getTrigger();

    public abstract WFTask getTask();

    public abstract WFTask getDefaultTask();

    public abstract Iterator getContacts();

    public abstract boolean hasActiveContacts();

    public abstract PermitSet getPermitSet();

    public abstract Channel getChannel(Class clazz) throws ApplicationTaskInactiveException;

    public abstract Channel getChannel(String type) throws ApplicationTaskInactiveException;

    public abstract void isInterrupting()
        throws ApplicationException, ApplicationInterruption, InterruptedException;

    public abstract void inject(ApplicationException e)
        throws ApplicationTaskInactiveException, InterruptedException;

    public abstract void interrupt(ApplicationInterruption i)
        throws ApplicationTaskInactiveException, InterruptedException;

    public abstract boolean interrupt(ApplicationInterruption i, long timeout, InterruptibleObserver observer)
        throws ApplicationTaskInactiveException, InterruptedException;

    public abstract void clear(ApplicationInterruption i);

    public abstract Object doInterruptible(InterruptibleAction action)
        throws ApplicationException, ApplicationInterruption, InterruptedException;

    public abstract Object doUninterruptible(UninterruptibleAction action)
        throws ApplicationException, ApplicationInterruption, InterruptedException;

    public abstract void join(long timeout) throws InterruptedException;

    public abstract void postEvent(ApplicationTaskEvent event);

    public abstract void subinvoke(WFTask task, boolean isDefault) throws WFException, InterruptedException;

    protected abstract void addContact(Contact contact);

    protected abstract void removeContact(Contact contact, ContactInactiveException e);

    protected abstract Object getChannelLock();

    protected abstract void addChannels(Map channels, boolean replace) throws DuplicateChannelException;

    protected abstract void removeChannel(Channel channel);
}
