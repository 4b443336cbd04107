package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.executor.Executor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import java.util.LinkedList;

public final class ApplicationManagerImpl
        extends ApplicationManager
        implements Constants,
        LogLevels,
        Mnemonics
{
    private Executor executor;
    ApplicationBridge bridge;
    Log log=null;
    private int state;
    class TaskImpl
            extends ApplicationTask
    {
        final Application application;
        private final boolean isDefault;
        private ApplicationTask.State state=null;
        private boolean aborting=false;
        private final LinkedList actions=new LinkedList();
        private final PriorityMutex lock=new PriorityMutex();
        private final LinkedList pendingExceptions=new LinkedList();
        private ApplicationInterruption pending=null;
        private boolean pendingSent=false;
        private volatile int readyToInterrupt=0;
        private int disabled=0;
        final Long tid;
        /**
         * Delivers an exception into the first action on the task's action stack. Throws
         * ApplicationTaskInactiveException if the task has ended or is aborting, or if it is the
         * default task. Returns quietly if the exception was already cleared or has been queued
         * for later reinjection.
         */
        private void inject(final ExceptionInterruption i) throws ApplicationTaskInactiveException,InterruptedException {
            try {
                // Counts threads currently inside inject. The outer finally decrements it on every
                // exit, including early returns and exceptions, so the count never drifts.
                readyToInterrupt++;
                bridge.setTask(i,this);
                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"request to inject an exception into application task for Task id="+tid,i.getExceptionTraceObject());
                synchronized (lock) {
                    if (!isActive()) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                        // The state is ENDED or an Aborted instance once the task is inactive.
                        // Only the aborted case carries a cause.
                        throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                    }
                    if (isDefault||aborting) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                        throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                    }
                    if (i.isCleared()) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task exception was already cleared for Task id="+tid);
                        return;
                    }
                    // Exceptions are kept in arrival order. While earlier ones are still queued,
                    // or interruption is disabled (disabled greater than zero), a new exception
                    // goes to the tail of the queue and does not jump ahead.
                    if ((!pendingExceptions.isEmpty())||disabled>0) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"adding exception to pending list for Task id="+tid,i.getExceptionTraceObject());
                        pendingExceptions.add(i);
                        return;
                    }
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"acquiring lock for Task id="+tid);
                    // A zero wait means injection never blocks. If another thread (for example a
                    // running reinject) holds the priority lock, the exception is queued and
                    // delivered later, which keeps delivery in order.
                    if (!lock.attempt(0l)) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"failed to get lock for 0 msecs for Task id="+tid);
                        if (!isActive()) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                            throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                        }
                        if (aborting||isDefault) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                            throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                        }
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"adding exception to pending list for Task id="+tid,i.getExceptionTraceObject());
                        pendingExceptions.add(i);
                        return;
                    }
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"lock acquired for Task id="+tid);
                    if (!isActive()) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        lock.release();
                        throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                    }
                    if (aborting||isDefault) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        lock.release();
                        throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                    }
                    // Injection is committed past this point: the lock stays held and pending is
                    // set, so every exit below must clear pending and pendingSent and release the
                    // lock, either explicitly or through the finally block.
                    pending=i;
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"we can interrupt so register our exception as the current pending one for Task id="+tid);
                    if (log.isEnabled(this,DEBUG)) log.debug(this,"INTERRUPTING_TASK",new Object[]{application,tid,i.getExceptionTraceObject()});
                }
                try {
                    // Keeps offering the same exception to the current top action until it is
                    // cleared, the action stack empties, or the task stops. The interrupt call is
                    // made outside the monitor so that the action can take the monitor itself.
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            if (!isActive()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                            }
                            if (aborting) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                            }
                            if (i.isCleared()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task exception was cleared for Task id="+tid);
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                lock.release();
                                if (log.isEnabled(this,DEBUG)) log.debug(this,"TASK_INTERRUPTED",new Object[]{(application==null)?null:application.getName(),tid,i.getExceptionTraceObject().toString()});
                                // After a successful delivery, any exceptions queued meanwhile are
                                // handed to a reinject run. This happens only while interruptible
                                // actions remain.
                                if (!actions.isEmpty()) {
                                    scheduleReinject(0);
                                    notifyInterruptionObservers(0);
                                }
                                return;
                            }
                            if (actions.isEmpty()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"currently not interruptible as there are no interruptible actions on the stack for Task id="+tid);
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                lock.release();
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"adding exception to pending list for Task id="+tid,i.getExceptionTraceObject());
                                // The lock is already released here, but the list is still guarded
                                // by the monitor.
                                pendingExceptions.add(i);
                                return;
                            }
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"action stack is not empty so get the first one to try to inject in it for Task id="+tid);
                            action=(ActionImpl)actions.getFirst();
                        }
                        action.interrupt(i);
                    }
                }
                finally {
                    // This is reached only by an exception thrown out of action.interrupt or the
                    // loop. Every normal exit has already nulled pending and released the lock, so
                    // the release is guarded by pending to avoid releasing twice.
                    if (pending!=null) {
                        synchronized (lock) {
                            pending=null;
                            pendingSent=false;
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                        }
                    }
                }
            }
            finally {
                readyToInterrupt--;
            }
        }
        /**
         * Schedules reinject on the executor if anything is queued. With a positive delay, the
         * caller then waits on the monitor for up to that many milliseconds. The wait releases the
         * monitor, so the reinject thread can proceed. Delay 0 schedules only.
         */
        private void scheduleReinject(long delay) {
            synchronized (lock) {
                if (!pendingExceptions.isEmpty()) {
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"scheduling a request to reinject pending exceptions into application task for Task id="+tid);
                    try {
                        executor.execute("EXCEPTION_REINJECT",new Runnable() {
                            public void run() {
                                try { reinject(); }
                                catch (InterruptedException e) { if (log.isEnabled(this,DEBUG)) log.debug(this,"interrupted while reinjecting for Task id="+TaskImpl.this.tid,e); }
                            }
                        });
                    }
                    catch (InterruptedException e) {
                        if (log.isEnabled(this,DEBUG)) log.debug(this,"interrupted while attempting to schedule a reinjection for Task id="+tid,e);
                        try {
                            // The interrupt status is restored so that callers can still see the
                            // interruption. Nothing is scheduled in this case, and the queued
                            // exceptions stay queued.
                            Thread.currentThread().interrupt();
                        }
                        catch (SecurityException ignore) {}
                        return;
                    }
                    if (delay>0) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG).append("About to yield control for ").append(delay).append(" msecs for Task id="+tid).flush();
                        try { lock.wait(delay); }
                        catch (InterruptedException e) {
                            try { Thread.currentThread().interrupt(); }
                            catch (SecurityException ignore) {}
                        }
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG).append("Done yielding control for ").append(delay).append(" msecs for Task id="+tid).flush();
                    }
                }
            }
        }
        /**
         * Drains pendingExceptions in order. The priority lock is taken once and held across
         * several deliveries. The acquired flag records whether this thread owns it, so that every
         * exit releases it exactly once.
         */
        private void reinject() throws InterruptedException {
            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"request to reinject pending exceptions into application task for Task id="+tid);
            boolean acquired=false;
            while (true) {
                ExceptionInterruption i=null;
                synchronized (lock) {
                    if (pendingExceptions.isEmpty()) {
                        if (acquired) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                        }
                        if (!actions.isEmpty()) notifyInterruptionObservers(0);
                        return;
                    }
                    if (!isActive()) {
                        if (log.isEnabled(this,XDEBUG)) {
                            log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                            if (acquired) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        }
                        if (acquired) lock.release();
                        return;
                    }
                    if (isDefault||aborting) {
                        if (log.isEnabled(this,XDEBUG)) {
                            log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                            if (acquired) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        }
                        if (acquired) lock.release();
                        return;
                    }
                    if (!acquired) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"acquiring lock for Task id="+tid);
                        // This call blocks while another injector holds the lock. It runs inside
                        // the monitor, which assumes that PriorityMutex waits without needing this
                        // monitor.
                        lock.acquire();
                        acquired=true;
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"lock acquired for Task id="+tid);
                    }
                    // skip queued exceptions that were cleared in the meantime
                    while (!pendingExceptions.isEmpty()) {
                        i=(ExceptionInterruption)pendingExceptions.removeFirst();
                        if (!i.isCleared()) break;
                    }
                    // Every entry in the queue was cleared, so nothing remains to deliver. Threads
                    // waiting in scheduleReinject are woken early.
                    if (i==null) {
                        if (acquired) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                        }
                        lock.notifyAll();
                        if (!actions.isEmpty()) notifyInterruptionObservers(0);
                        return;
                    }
                    pending=i;
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"we can interrupt so register our exception as the current pending one for Task id="+tid);
                    if (log.isEnabled(this,DEBUG)) log.debug(this,"INTERRUPTING_TASK",new Object[]{application,tid,i.getExceptionTraceObject()});
                }
                try {
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            if (!isActive()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                return;
                            }
                            if (aborting) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                return;
                            }
                            if (i.isCleared()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task exception was cleared for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,DEBUG)) log.debug(this,"TASK_INTERRUPTED",new Object[]{(application==null)?null:application.getName(),tid,i.getExceptionTraceObject().toString()});
                                // The lock is kept, and the loop continues to the next queued
                                // exception. The finally block skips its release because pending
                                // is now null.
                                break;
                            }
                            if (actions.isEmpty()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"currently not interruptible as there are no interruptible actions on the stack for Task id="+tid);
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                lock.release();
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"re-adding exception to top of pending list for Task id="+tid,i.getExceptionTraceObject());
                                // The exception is put back at the head of the queue so that it
                                // keeps its place ahead of later exceptions.
                                pendingExceptions.addFirst(i);
                                return;
                            }
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"action stack is not empty so get the first one to try to inject in it for Task id="+tid);
                            action=(ActionImpl)actions.getFirst();
                        }
                        action.interrupt(i);
                    }
                }
                finally {
                    if (pending!=null) {
                        synchronized (lock) {
                            pending=null;
                            pendingSent=false;
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                            // The finally block released the lock, so the next pass must acquire
                            // it again before delivering.
                            acquired=false;
                        }
                    }
                }
            }
        }
    }
}
