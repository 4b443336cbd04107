package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTaskListener;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleObserver;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.contact.Contact;
import com.cisco.event.EventBridge;
import com.cisco.executor.Executor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ApplicationManagerImpl
extends ApplicationManager
implements Constants, LogLevels, Mnemonics {

    /////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// CLASS DATA /////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    private Executor executor;
    Services services;
    ApplicationBridge bridge;
    Log log = null;
    private int state;
    private int deadlockNum = 0;
    private WFInvoker invoker;
    
    /**
     * Task state holder
     */
    static class Stub {
        public int active = 0;
        public ApplicationException error = null;
    }
    
    /**
     * Task implementation
     */
    class TaskImpl
    extends ApplicationTask {

        private Thread thread = null;

        final Application application;
        final Stub stub;
        final ApplicationTrigger trigger;

        private final WFTask otask;
        private final WFAppTask task;
        private final WFTask defaultTask;
        private boolean defaultDone = false;
        private final LinkedList wftasks = new LinkedList();
        private final boolean isDefault;

        private ApplicationTask.State state = null;
        private boolean aborting = false;
        private boolean aborted = false;

        private final LinkedList actions = new LinkedList();
        private final LinkedList observers = new LinkedList();
        private final PriorityMutex lock = new PriorityMutex();
        private final LinkedList pendingExceptions = new LinkedList();
        private int disabled = 0;

        private final Map contacts = Collections.synchronizedMap(new WeakHashMap(12));
        
        private final Set syncListeners = Collections.synchronizedSet(new HashSet(8));
        private final EventBridge eventBridge = new EventBridge();
        private Iterator syncListenersIterator = null;
        private ApplicationTaskListener listener = null;

        final Long tid;

        private boolean deadlocked = false;
        private String deadlockInfo = null;
        private final Object deadlockTLock = new Object();

        /** constructor
         */
        public TaskImpl(final WFTask task, final WFTask defaultTask,
                    final ApplicationTrigger trigger, final Stub stub,
                    final Application application) {
            super();
            this.application = application;
            this.stub = stub;
            this.trigger = trigger;
            this.isDefault = false;
            this.defaultDone = false;
            this.otask = task;
            // The wrapper is built before tid is read, because the ID comes from the wrapper and
            // not from the raw task.
            this.task = createWrapperTask(task, false);
            this.defaultTask = defaultTask;
            this.tid = this.task.getID();
            if (log.isEnabled(this, LogLevels.DEBUG)) {
                log.debug(this, "TASK_CREATED", new Object[] {
                    application, trigger, tid,
                    task.getClass().getName(),
                    this.task.getClass().getName(),
                });
            }
        }

        private void failover() {
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG, 
                          "Failing over task, Task id=" + tid);
            }
            abort(bridge.newApplicationFailoverException(null, null),
                  "FAILOVER_INTERRUPT", "failover");
        }

        private void shutdown() {
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG, 
                          "Shutting down task, Task id=" + tid);
            }
            abort(bridge.newApplicationShutdownException(null, null),
                  "SHUTDOWN_INTERRUPT", "shutdown");
        }

        private void abort(final ApplicationInterruption ai,
                           final String mnemonic,
                           final String type) {
            // Default tasks are never aborted.
            if (isDefault) {
                return;
            }
            // The aborting test is a fast path. The aborted flag, set under the task monitor,
            // makes sure only one failover or shutdown interruption is ever scheduled per task;
            // later calls return silently.
            if (aborting) {
                return;
            }
            synchronized (this) {
                if (aborted) {
                    return;
                }
                aborted = true;
            }
            ai.fillInStackTrace();
            boolean interrupted = false;
            // Scheduling is retried until executor.execute() accepts the runnable. If this thread
            // is interrupted while waiting, the interrupt status is restored only after the loop,
            // so the retry is not cut short.
            while (!aborting) {
               try {
                   if (log.isEnabled(this, LogLevels.XDEBUG)) {
                       log.debug(this, LogLevels.XDEBUG, 
                                 "schedule to interrupt with " + type +
                                 " interruption into application task for " +
                                 "Task id=" + tid, ai);
                    }
                    executor.execute(mnemonic, new Runnable() {
                        public void run() {
                            // Inside the runnable, an interrupted attempt is retried. An inactive
                            // task ends the retries, because there is nothing left to interrupt.
                            while (!aborting) {
                                try {
                                    interrupt(ai);
                                } catch (ApplicationTaskInactiveException ee) {
                                    return;
                                } catch (InterruptedException ee) {
                                    if (log.isEnabled(this, LogLevels.DEBUG)) {
                                        log.debug(this, 
                                                  "Interrupted while " + 
                                                  "interrupting with " +
                                                  type + " interruption for " +
                                                  "Task id=" + tid, ee);
                                    }
                                    continue;
                                }
                                break;
                            }
                        }
                    });
                } catch (InterruptedException ee) {
                    if (log.isEnabled(this, LogLevels.DEBUG)) {
                        log.debug(this, "interrupted while attempting to " +
                                  "schedule an interruption with " + type +
                                  " interruption for Task id=" + tid, ee);
                    }
                    interrupted = true;
                    continue;
                }
                break;
            }
            // The caller's interrupt is re-asserted here so it is not lost. A SecurityException is
            // ignored.
            if (interrupted) {
                try {
                    Thread.currentThread().interrupt();
                } catch (SecurityException e) {
                }
            }
        }

        public void postEvent (ApplicationTaskEvent event) {
            if (event == null) {
                return;
            }
            try {
                // syncListeners is a synchronized set, but iterating over it is not locked. The
                // iterator and current listener are kept in fields and always cleared in the
                // finally block. Fatal JVM errors propagate; any other listener failure is
                // swallowed so the event still reaches the event queue below.
                for (syncListenersIterator = syncListeners.iterator();
                             syncListenersIterator.hasNext(); ) {
                    listener = 
                        (ApplicationTaskListener)syncListenersIterator.next();
                    try {
                        eventBridge.dispatchEvent(event, listener, eventMap);
                    } catch (OutOfMemoryError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (StackOverflowError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (ThreadDeath e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (Throwable e) {
                        /* application handler threw an exception; ignored */
                    }
                }
            } finally {
                syncListenersIterator = null;
                listener = null;
            }
            services.getEventQueue().postEvent(event);
        }

        /**
         * Flags a potential deadlock at most once until clearDeadlock() runs. Everything happens
         * under deadlockTLock, so the check and the set of deadlocked cannot interleave with
         * clearDeadlock().
         */
        private void checkForDeadlock(final long interval) {
            synchronized (deadlockTLock) {
                if (deadlocked) {
                    return;
                }
                // Detection applies only while getTime() is at or below the interval. It also
                // needs a debug wrapper at the head of wftasks whose step time is positive and not
                // greater than the interval.
                if (getTime() > interval) {
                    return;
                }
                if (wftasks.isEmpty()) {
                    return;
                }
                final WFAppTask task;
                // wftasks may be changed by other threads between the isEmpty() check and this
                // call, so an empty list is also handled here.
                try {
                    task = (WFAppTask)wftasks.getFirst();
                } catch (NoSuchElementException e) {
                    return;
                }
                if (!(task instanceof WFWorkflowAppDebugTaskWrapper)) {
                    return;
                }
                final com.cisco.wfapi.step.WFStep bean = 
                    ((WFWorkflowAppDebugTaskWrapper)task).getStep();
                final long stime = ((WFWorkflowAppDebugTaskWrapper)task).getStepTime();
                if (stime <= 0) {
                    return;
                } else if (stime > interval) {
                    return;
                }
                if (bean != null) {
                    deadlockInfo = 
                        "step=" + bean.getClass().getName();
                }
                deadlocked = true;
                // The error is built but never thrown. Detection only records and logs the
                // condition, and the task keeps running.
                new DeadlockError("potential deadlock detected");
                final Thread thread = this.thread;
                log.log("DEADLOCK_DETECTED", new Object[] {
                            application == null ? null : application.getName(),
                            tid,
                            thread == null ? "?" : thread.getName(),
                            deadlockInfo
                        });
                // deadlockNum is shared by all tasks of the manager. Only the first task to detect
                // a deadlock resets the state; clearDeadlock() resets it again when the count
                // falls back to zero.
                if (++deadlockNum == 1) {
                    resetState();
                }
            }
        }

        /**
         * Removes every registered observer and asks each one to retry interrupting this task; a
         * throwing observer is logged and skipped. If at least one was notified and timeout > 0,
         * this waits on lock for up to timeout milliseconds to let them act. Returns whether any
         * observer was notified, and false at once when none are registered.
         */
        private boolean notifyInterruptionObservers(final long timeout) {
            boolean notified = false;
            synchronized (lock) {
                final int size = observers.size();
                if (size == 0) {
                    if (log.isEnabled(this, LogLevels.XDEBUG)) {
                        log.debug(this, LogLevels.XDEBUG, 
                                  "No interruption observers registered; " + 
                                  "no need to notify for Task id=" + tid);
                    }
                    return false;
                }
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Notifying ").
                                                append(size).
                                                append(" registered " +
                                                       "interruption " +
                                                       "observers to retry " + 
                                                       "interrupting the " +
                                                       "task for Task id=" + tid).flush();
                }
                while (!observers.isEmpty()) {
                    final InterruptibleObserver o = (InterruptibleObserver)
                                              observers.removeFirst();
                    try {
                        if (log.isEnabled(this, LogLevels.DEBUG)) {
                            log.debug(this, "NOTIFYING_OBSERVER", LogLevels.DEBUG,
                                      new Object[] {
                                          application,
                                          tid,
                                          o
                                      });
                        }
                        if (log.isEnabled(this, LogLevels.XDEBUG)) {
                            log.debug(this, LogLevels.XDEBUG, 
                                      "notifying interruption observer: " + o
                                      + " for Task id=" + tid);
                        }
                        o.retryInterrupt(this);
                        notified = true;
                    } catch (ThreadDeath e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (OutOfMemoryError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (StackOverflowError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (Throwable e) {
                        /* interruption observer threw an exception */
                        /* do not propagate, log approprietly */
                        if (log.isEnabled(this, LogLevels.DEBUG)) {
                            log.debug(this, 
                                      "interruptible observer throws " + 
                                      "exception for Task id=" + tid, e);
                        }
                    }
                }
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG, 
                              "Done notifying registered interruption " + 
                              "observers for Task id=" + tid);
                }
                if (notified && (timeout > 0)) {
                    if (log.isEnabled(this, LogLevels.XDEBUG)) {
                        log.debug(this, LogLevels.XDEBUG).
                                                  append("About to yield " +
                                                         "control for ").
                                                  append(timeout).
                                                  append(" msecs for " +
                                                         "Task id=" + tid).
                                                  flush();
                    }
                    try {
                        // wait() releases lock while waiting, so other threads can take it during
                        // the yield.
                        lock.wait(timeout);
                    } catch (InterruptedException e) {
                        /* restore the interrupt status */
                        try {
                            Thread.currentThread().interrupt();
                        } catch (SecurityException ex) {
                        }
                    }
                    if (log.isEnabled(this, LogLevels.XDEBUG)) {
                        log.debug(this, LogLevels.XDEBUG).
                                                  append("Done yielding " +
                                                         "control for ").
                                                  append(timeout).
                                                  append(" msecs for " +
                                                         "Task id=" + tid).
                                                  flush();
                    }
                }
            }
            return notified;
        }

        protected void addContact(final Contact contact) {
            if (contact == null) {
                return;
            }
            // Contacts can be added only while the task is active; otherwise the attempt is logged
            // and the contact is ignored.
            if (!isActive()) {
                log.log("INVALID_TASK_STATE_ERROR", new Object[] {
                            application == null ? null : application.getName(),
                            tid,
                            new IllegalStateException("unable to add contact: "
                                                      + contact.getId())
                        });
                return;
            }
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG).
                                          append("Task: ").
                                          append(getId()).
                                          append(" is managing ").
                                          append(contact).
                                          flush();
            }
            // contacts is a weak map, so an entry may disappear once its key is no longer
            // referenced elsewhere. hasActiveContacts() therefore only reflects contacts that are
            // still reachable.
            contacts.put(contact.getId(), contact);
        }

        public boolean hasActiveContacts() {
            return !contacts.isEmpty();
        }

        protected final void removeContact(final Contact contact,
                                     final com.cisco.contact.ContactInactiveException e) {
            removeContact(contact, e, false, true);
        }

        void removeContact(final Contact contact,
                           final com.cisco.contact.ContactInactiveException e,
                           final boolean direct,
                           final boolean fromContactMgr) {
            if (contact == null) {
                return;
            }
            // The key is boxed as an Integer. It has to match the key type used by put() in
            // addContact for the removal to take effect. A contact that is not managed ends the
            // method here.
            if (contacts.remove(Integer.valueOf(contact.getId())) == null) {
                return;
            }
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG).
                                          append("Task: ").
                                          append(getId()).
                                          append(" is no longer managing ").
                                          append("contact: ").
                                          append(contact).
                                          flush();
            }
            // Only a contact that was terminated remotely affects the task. When the call comes
            // from the contact manager, a ContactInactiveInterruption is injected: synchronously
            // if direct, otherwise on the executor. Any other caller instead drops a pending
            // interruption already queued for that contact.
            final Contact.State state = contact.getState();
            if (state instanceof Contact.Terminated) {
                if (((Contact.Terminated)state).isRemote()) {
                    if (fromContactMgr) {
                        final ContactInactiveInterruption cii = 
                                  new ContactInactiveInterruption(contact, e);
                        // The direct path injects on the calling thread and retries when
                        // interrupted, so this thread's interrupt status is consumed and not
                        // restored.
                        if (direct) {
                            while (true) {
                                try {
                                    inject(cii);
                                } catch (ApplicationTaskInactiveException ee) {
                                    return;
                                } catch (InterruptedException ee) {
                                    if (log.isEnabled(this, LogLevels.DEBUG)) {
                                        log.debug(this,
                                                  "Interrupted while " + 
                                                  "injecting " +
                                                  "ContactInactiveInterruption "
                                                  + "for Task id=" + tid, ee);
                                    }
                                    continue;
                                }
                                break;
                            }
                            return;
                        }
                        boolean interrupted = false;
                        while (true) {
                           try {
                               if (log.isEnabled(this, LogLevels.XDEBUG)) {
                                   log.debug(this, LogLevels.XDEBUG, 
                                             "schedule to inject a contact " +
                                             "inactive interruption into " +
                                             "application task for Task id=" + 
                                             tid, cii.getExceptionTraceObject());
                                }
                                executor.execute("CONTACT_INACTIVE_INJECT",
                                                 new Runnable() {
                                               public void run() {
                                                   while (true) {
                                                       try {
                                                           inject(cii);
                                                       } catch (ApplicationTaskInactiveException ee) {
                                                           return;
                                                       } catch (InterruptedException ee) {
                                                           if (log.isEnabled(this, LogLevels.DEBUG)) {
                                                               log.debug(this,
                                                                         "Interrupted while " + 
                                                                         "injecting " +
                                                                         "ContactInactiveInterruption "
                                                                         + "for Task id=" + tid, ee);
                                                           }
                                                           continue;
                                                       }
                                                       break;
                                                   }
                                               }
                                            });
                            } catch (InterruptedException ee) {
                                if (log.isEnabled(this, LogLevels.DEBUG)) {
                                    log.debug(this, "interrupted while " +
                                              "attempting to schedule an " + 
                                              "injection of the contact " +
                                              "inactive interruption " + 
                                              "for Task id=" + tid, ee);
                                }
                                interrupted = true;
                                continue;
                            }
                            break;
                        }
                        if (interrupted) {
                            try {
                                Thread.currentThread().interrupt();
                            } catch (SecurityException ee) {
                            }
                        }
                    } else if (!(e instanceof ContactInactiveException)) {
                        synchronized (lock) {
                            for (Iterator i = pendingExceptions.iterator();
                                    i.hasNext(); ) {
                                final ExceptionInterruption ei = 
                                    (ExceptionInterruption)i.next();
                                // Only the first pending interruption for this exact contact
                                // instance is cleared.
                                if (ei instanceof ContactInactiveInterruption) {
                                    if (((ContactInactiveInterruption)ei).
                                            getContact() == contact) {
                                        ei.clear();
                                        i.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Picks the most specific wrapper for the engine task type; the debug task check has to
         * come first. The new wrapper's parent is the current head of wftasks, or null when that
         * list is empty.
         */
        private WFAppTask createWrapperTask(final WFTask task,
                                            final boolean isDefault) {
            final WFAppTask atask;
            if (task instanceof WFEngineWorkflowDebugTask) {
                atask = new WFWorkflowAppDebugTaskWrapper(this, 
                                                          (WFEngineWorkflowDebugTask)task, 
                                                          isDefault,
                                                          ApplicationManagerImpl.this);
            } else if (task instanceof WFWorkflowAppTask) {
                atask = new WFWorkflowAppTaskWrapper(this, 
                                                     (WFWorkflowAppTask)task, 
                                                     isDefault,
                                                     ApplicationManagerImpl.this);
            } else if (task instanceof WFWorkflowTask) {
                atask = new WFWorkflowTaskWrapper(this, 
                                                  (WFWorkflowTask)task, 
                                                  isDefault,
                                                  ApplicationManagerImpl.this);
            } else {
                atask = new WFAppTaskWrapper(this, task, isDefault,
                                             ApplicationManagerImpl.this);
            }
            atask.setParent(wftasks.isEmpty() ? null 
                                              : (WFTask)wftasks.getFirst());
            return atask;
        }

        public void subinvoke(final WFTask task, final boolean isDefault)
                throws WFException, InterruptedException {
            final WFAppTask atask = createWrapperTask(task, isDefault);
            if (log.isEnabled(this, LogLevels.DEBUG)) {
                log.debug(this, isDefault ? "DFLT_SUBTASK_CREATED" 
                                          : "SUBTASK_CREATED", new Object[] {
                              application,
                              trigger,
                              tid,
                              Long.valueOf(atask.getID()),
                              task.getClass().getName(),
                              atask.getClass().getName(),
                          });
            }
            try {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Asking engine to ").
                                            append("invoke wrapper sub-task: ").
                                            append("Application=").append(application).
                                            append(",Task id=").append(atask.getID()).flush();
                }
                invoker.invoke(atask, true);
                // A pending thread interrupt left after invoke() returns is turned into an
                // InterruptedException. Thread.interrupted() also clears the flag.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            } catch (InterruptedException e) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Interrupted while ").
                                              append("asking engine to ").
                                              append("invoke wrapper sub-task. ").
                                              append("Application Name=").append(application).
                                              append(",Task id=").append(atask.getID()).
                                              append(",Reason=").append(e).flush();
                }
                throw e;
            } catch (ApplicationInterruptedException e) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Interrupted while ").
                                              append("asking engine to ").
                                              append("invoke wrapper sub-task. ").
                                              append("Application Name=").append(application).
                                              append(",Task id=").append(atask.getID()).
                                              append(",Reason=").append(e).flush();
                }
                // The detail is cast without a check, so this relies on the detail always being an
                // InterruptedException.
                throw (InterruptedException)e.detail;
            } catch (WFException e) {
                throw e;
            } catch (ThreadDeath e) {
                /* fatal JVM errors */
                throw e; /* rethrow */
            } catch (OutOfMemoryError e) {
                /* fatal JVM errors */
                throw e; /* rethrow */
            } catch (StackOverflowError e) {
                /* fatal JVM errors */
                throw e; /* rethrow */
            } catch (Throwable e) {
                /* target threw an exception */
                throw new ApplicationTargetException(e);
            } finally {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Done asking engine to ").
                                              append("invoke wrapper sub-task. ").
                                              append("Application Name=").append(application).
                                              append(",Task id=").append(atask.getID()).flush();
                }
            }
        }

        void disableInterruptions() {
            synchronized (lock) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG, "disabling interruptions. " + 
                              "Task id=" + tid);
                }
                // Disabling nests as a counter rather than a flag, so every call needs one
                // matching enableInterruptions() before interruptions are allowed again.
                ++disabled;
                if (log.isEnabled(this, LogLevels.DEBUG)) {
                    log.debug(this, "DISABLING_INTERRUPT", LogLevels.DEBUG, 
                              new Object[] {
                                  application, 
                                  tid,
                                  Integer.valueOf(disabled)
                              });
                }
            }
        }

        void enableInterruptions() {
            synchronized (lock) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG, "enabling interruptions. " + 
                              "Task id=" + tid);
                }
                // This call must be paired with an earlier disableInterruptions(). An unpaired
                // call drives the count negative, and the zero check below then never fires.
                --disabled;
                if (log.isEnabled(this, LogLevels.DEBUG)) {
                    log.debug(this, "ENABLING_INTERRUPT", LogLevels.DEBUG, 
                              new Object[] {
                                  application, 
                                  tid,
                                  Integer.valueOf(disabled)
                              });
                }
                if (disabled == 0) {
                    lock.notifyAll();
                    if (!actions.isEmpty()) {
                        scheduleReinject(0);
                        notifyInterruptionObservers(0);
                    }
                }
            }
        }

        void clearDeadlock() {
            if (deadlocked) {
                synchronized (deadlockTLock) {
                    if (deadlocked) {
                        // This undoes the increment made in checkForDeadlock(). The outer
                        // unsynchronized read is only a fast path, and the flag is read again
                        // under deadlockTLock before anything changes.
                        if (--deadlockNum <= 0) {
                            resetState();
                        }
                        final Thread thread = this.thread;
                        log.log("DEADLOCK_AVOIDED", new Object[] {
                                  application == null ? null : application.getName(),
                                  tid,
                                  thread == null ? "?" : thread.getName(),
                                  deadlockInfo
                              });
                        deadlocked = false;
                        deadlockInfo = null;
                    }
                }
            }
        }

    }
}
