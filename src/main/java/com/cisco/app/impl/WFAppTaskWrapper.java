/*
 * Runs a workflow task as an application task, wrapping its execute with bookkeeping on the
 * manager's TaskImpl record and with logging. execute calls taskStarted, which calls task.init,
 * and then the wrapped task's execute. After that it calls taskEnded on a normal return or
 * taskAborted on a caught exception, and both end in task.cleanup with a state and an event.
 * Parent, source and destination IDs, media instance, session-handled, stop and isStopping all go
 * to the wrapped task, while the ID and start time belong to this wrapper and are issued when it
 * is constructed. Task listeners are registered on the manager's event queue against this wrapper.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.contact.ContactInactiveException;
import com.cisco.debug.Debuggable;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFTaskIDGenerator;

import java.io.PrintWriter;

/**
 * A wrapper for WF task objects.
 * <p>This wrapper conforms to both the APP API (<i>ApplicationTask</i>) and the
 * WF API (<i>WFTask</i>). Some of the methods from the WF task delegate to the
 * wrapped object while others are trapped to log application progress.
 */
public class
    WFAppTaskWrapper
    extends WFTask
    implements WFAppTask, LogLevels, Mnemonics
{

    /**
     * Manager-side record for this run; init, cleanup, removeContact, hasActiveContacts and the
     * application and trigger reads all go through it.
     */
    private final ApplicationManagerImpl.TaskImpl task;
    /**
     * Wrapped task; execute and most WF getters and setters delegate to it.
     */
    private final com.cisco.wfapi.WFTask wftask;
    private final ApplicationManagerImpl mgr;
    /**
     * Selects the DFLT_ variant of every log message key.
     */
    private final boolean isDefault;


    //-----------------------
    // constructors
    //-----------------------

    protected WFAppTaskWrapper ()
    {
        // The superclass constructor has to run first, with zero ID and time; the throw that
        // follows means no instance is ever built this way.
        super (0L, 0L);

        // not to be used
        throw new IllegalStateException ("invalid constructor");

    }

    public WFAppTaskWrapper (
        final ApplicationManagerImpl.TaskImpl task,
        final com.cisco.wfapi.WFTask wftask,
        final boolean isDefault,
        final ApplicationManagerImpl mgr)
    {

        // A fresh ID from the generator and the current time become this wrapper's own ID and
        // start time, which getID, getStartTimeMillis and dump report instead of any values held
        // by the wrapped task.
        super
            (WFTaskIDGenerator.instance().next(),
             System.currentTimeMillis());

        this.task = task;
        this.wftask = wftask;
        this.mgr = mgr;
        this.isDefault = isDefault;

        // Only a WFAbstractAppTask is recorded against this wrapper in the manager's bridge; other
        // task types are not registered there.
        if (wftask instanceof WFAbstractAppTask)
            mgr.bridge.setTask ((WFAbstractAppTask)wftask, this);

    }

    //==========================================
    //
    //           APP TASK API METHODS
    //
    //==========================================


    public Application getApplication ()
    {
        return this.task.application;
    }

    public ApplicationTrigger getTrigger ()
    {
        return this.task.trigger;
    }


    public ApplicationTask getTask ()
    {
       return this.task;
    }


    public boolean isStopping ()
    {
        return this.wftask.isStopping ();
    }

    public void stop ()
    {
        this.wftask.stop ();
    }


    //==========================================
    //
    //              WF TASK API METHODS
    //
    //==========================================


    //-------------------
    // intercepted events
    //-------------------


    void taskStarted (final Long tid)
    {
        // Debug log the task (or subtask) initializing
        if (mgr.log.isEnabled (DEBUG)) {
            // getParent delegates to the wrapped task, so a null parent selects the TASK_ keys. A
            // task with a parent gets the SUBTASK_ keys, with task.tid as an extra argument ahead
            // of this wrapper's ID.
            if (getParent () == null)
                mgr.log.debug
                    (this.isDefault ? "DFLT_TASK_INIT" : "TASK_INIT",
                     new Object[] {task.application, task.trigger, tid, this.getClass()});
            else
                mgr.log.debug
                    (this.isDefault ? "DFLT_SUBTASK_INIT" : "SUBTASK_INIT",
                     new Object[] {task.application, task.trigger, task.tid, tid, this.getClass()});
        }

        // init receives this wrapper's ID and the wrapper itself, between the two debug logs and
        // before the wrapped execute runs.
        task.init (tid, this);

        // Debug log the task (or subtask) starting to execute
        if (mgr.log.isEnabled (DEBUG)) {
            if (getParent () == null)
                mgr.log.debug
                    (this.isDefault ? "DFLT_TASK_STARTING" : "TASK_STARTING",
                     new Object[] {task.application, task.trigger, tid, this.getClass()});
            else
                mgr.log.debug
                    (this.isDefault ? "DFLT_SUBTASK_STARTING" : "SUBTASK_STARTING",
                     new Object[] {task.application, task.trigger, task.tid, tid, this.getClass()});
        }
    }


    void taskEnded
        (final Long tid, final ApplicationTask.State state,
         final ApplicationTaskEvent event)
    {
        // Debug log the task (or subtask) having ended
        if (mgr.log.isEnabled (DEBUG)) {
            if (getParent () == null)
                mgr.log.debug
                    (this.isDefault ? "DFLT_TASK_ENDED" : "TASK_ENDED",
                     new Object[] {task.application, task.trigger, tid, this.getClass()});
            else
                mgr.log.debug
                    (this.isDefault ? "DFLT_SUBTASK_ENDED" : "SUBTASK_ENDED",
                     new Object[] {task.application, task.trigger, task.tid, tid, this.getClass()});
        }

        if (mgr.log.isEnabled (XDEBUG))
            mgr.log.debug (XDEBUG,
                "Done executing wrapped task. Task id=" + getID()
                + ",State=" + state);

        // Normal-end cleanup, called with the ENDED state.
        task.cleanup (tid, state, event);
    }


    void taskAborted
        (final Long tid, final ApplicationTask.State state,
         final ApplicationTaskEvent event,
         final Throwable e, final boolean log)
    {

        // Log aborted after this task threw an exception,
        // only at debug level unless requested otherwise
        if (!log) {
            if (mgr.log.isEnabled (DEBUG)) {
                if (getParent () == null)
                    mgr.log.debug
                        (this.isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
                         new Object[] {task.application, task.trigger, tid, this.getClass(), e});
                else
                    mgr.log.debug
                        (this.isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
                         new Object[] {task.application, task.trigger, task.tid, tid, this.getClass(), e});
            }
        }
        else {
            if (getParent () == null)
                mgr.log.log
                    (this.isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
                     new Object[] {task.application, task.trigger, tid, this.getClass(), e});
            else
                mgr.log.log
                    (this.isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
                     new Object[] {task.application, task.trigger, task.tid, tid, this.getClass(), e});
        }

        if (mgr.log.isEnabled (XDEBUG))
            mgr.log.debug (XDEBUG,
                "Done executing wrapped task. Task id=" + getID()
                + ",State=" + state);

        // Aborted runs get the same cleanup call as ended ones, with the aborted state and event.
        task.cleanup (tid, state, event);
    }


    //-------------------
    // overridden methods
    //-------------------


    @Override
    public void execute () throws WFRuntimeException
    {
        // The ID is read once so init, cleanup and every log for this run use the same value.
        final Long tid = this.getID();


        try  // application intercept handler
        {

            taskStarted (tid);


            // execute script/task
            try
                {
                wftask.execute ();
                }
            catch (final ExceptionInterruption i)
                {
                // unwrap any exceptions from execute()
                i.clear();
                if (mgr.log.isEnabled (XDEBUG))
                    mgr.log.debug (XDEBUG,
                        "unwrapping exception interruption from execute()");
                // The unwrapped exception is thrown from inside the outer try, so the catch blocks
                // below classify it as if the wrapped execute had thrown it directly.
                throw i.getException();
                }


            // Reached only when execute returns normally. Because taskEnded runs inside the outer
            // try, an exception from it is also handled by the abort catches below.
            final ApplicationTask.State state = ApplicationTask.ENDED;
            final ApplicationTaskEvent event =
                new ApplicationTaskEvent
                    (this.task, 2);  // ended
            taskEnded (tid, state, event);

        }
        catch (final ContactInactiveException e)
        {
            // Contact has gone inactive; remove it from the task.
            task.removeContact (e.getContact(), e);


            // log at normal level only while other contacts remain active
            final boolean log = this.task.hasActiveContacts();


            final ApplicationTask.State state =
                new ApplicationTask.AbortedImpl (e);
            final ApplicationTaskEvent event =
                new ApplicationTaskEvent
                    (this.task, 3, e);  // aborted


            // log is computed after removeContact. For example, if the inactive contact was the
            // task's last active one, hasActiveContacts is false and the abort is written only at
            // debug level.
            taskAborted (tid, state, event, e, log);

            // The same exception is rethrown unchanged after cleanup.
            throw e;
        }
        catch (ApplicationException ex)
        {
            final ApplicationTask.State state =
                new ApplicationTask.AbortedImpl (ex);

            final ApplicationTaskEvent event =
                new ApplicationTaskEvent
                    (this.task, 3, ex);  // aborted

            // Application exceptions are always logged at normal level.
            taskAborted (tid, state, event, ex, true);

            throw ex;
        }
        catch (WFRuntimeException ex)
        {
            final ApplicationTaskEvent event =
                new ApplicationTaskEvent
                    (this.task, 3, ex);  // aborted

            // The state takes whatever the event reports as its exception, not ex itself.
            final ApplicationTask.State state =
                new ApplicationTask.AbortedImpl (event.getException());

            taskAborted (tid, state, event, ex, true);

            throw ex;
        }
        catch (StackOverflowError e) {
            // StackOverflowError, OutOfMemoryError and ThreadDeath are rethrown ahead of the
            // Throwable catch, so they get no abort logging, event or cleanup.
            throw e;
        }
        catch (OutOfMemoryError e) {
            throw e;
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (Throwable e)
        {
            final ApplicationTaskEvent event =
                new ApplicationTaskEvent
                    (this.task, 3, e);  // aborted

            final ApplicationTask.State state =
                new ApplicationTask.AbortedImpl (event.getException());

            taskAborted (tid, state, event, e, true);

            // The caller receives the event's exception rather than the raw Throwable that was
            // caught.
            throw event.getException();
        }

    }


    //
    // WFTask specific stuff:
    //


    public void setParent (final com.cisco.wfapi.WFTask parent)
    {
        // Parent is held by the wrapped task, so the TASK_ or SUBTASK_ choice in the log methods
        // follows it.
        this.wftask.setParent (parent);
    }

    public com.cisco.wfapi.WFTask getParent ()
    {
        return this.wftask.getParent ();
    }

    public void setSourceID (final String id)
    {
        this.wftask.setSourceID (id);
    }

    public String getSourceID ()
    {
        return this.wftask.getSourceID ();
    }

    public void setDestinationID (final String id)
    {
        this.wftask.setDestinationID (id);
    }

    public String getDestinationID ()
    {
        return this.wftask.getDestinationID ();
    }

    public void setMediaInstanceID (final Object id)
    {
        this.wftask.setMediaInstanceID (id);
    }

    public Object getMediaInstanceID ()
    {
        return this.wftask.getMediaInstanceID ();
    }

    public void setSessionHandled (final boolean flag)
    {
        this.wftask.setSessionHandled (flag);
    }

    public boolean isSessionHandled ()
    {
        return this.wftask.isSessionHandled ();
    }


    /**
     * Adds a listener for WFTask events on this application task.
     * This method forwards the request to the event queue.
     */
    public void addTaskListener (final WFTaskListener l)
    {
        // Registration goes to the manager's event queue for WFTaskEvent, keyed on this wrapper
        // and not on the wrapped task.
        mgr.services.getEventQueue()
            .addEventListener (l, WFTaskEvent.class, this);
    }

    /**
     * Removes a listener for WFTask events on this application task.
     * This method forwards the request to the event queue.
     */
    public boolean removeTaskListener (final WFTaskListener l)
    {
        // Returns the queue's answer on whether the listener was removed.
        return mgr.services.getEventQueue()
            .removeEventListener (l, WFTaskEvent.class, this);
    }


    public void dump (PrintWriter out)
    {

        out.println ("An object of " + this.getClass().getName());
        out.println ("State: " + task.getState());
        out.println ("Application: " + task.application);
        out.println ("Trigger: " + task.trigger);

        // An IndentingPrintWriter passed in is reused; any other writer is wrapped with a
        // three-space indent step.
        IndentingPrintWriter ipw =
            (out instanceof IndentingPrintWriter
                ? (IndentingPrintWriter)out
                : new IndentingPrintWriter (out, "   "));
        try {
            // Wrapped-task details print one level deeper than the summary, and the finally
            // restores the indent even if a print throws.
            ipw.increaseIndent();
            ipw.println ("An object of " + this.wftask.getClass().getName());
            ipw.println ("ID: " + this.getID());
            ipw.println ("Start time (ms): " + this.getStartTimeMillis());
            ipw.println ("Source ID: " + this.getSourceID());
            ipw.println ("Destination ID: " + this.getDestinationID());
            ipw.println ("Media Instance ID: " + this.getMediaInstanceID());
            ipw.println ("Session handled: " + this.isSessionHandled());

            // A Debuggable wrapped task appends its own dump at the deeper indent.
            if (wftask instanceof Debuggable)
                ((Debuggable)wftask).dump(ipw);

        } finally {
            ipw.decreaseIndent();
        }

    }

    @Override
    public String toString()
    {
         // The text is the wrapped task's, not this wrapper's ID.
         return this.wftask.toString();
    }

}
