package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.InterruptibleObserver;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import java.util.LinkedList;

public final class ApplicationManagerImpl extends ApplicationManager
        implements Constants, LogLevels, Mnemonics {

    Log log = null;

    ApplicationBridge bridge;

    private int state;

    class TaskImpl extends ApplicationTask {

        final Application application;

        private ApplicationTask.State state = null;

        private boolean aborting = false;

        private final LinkedList actions = new LinkedList();

        private final LinkedList observers = new LinkedList();

        private final PriorityMutex lock = new PriorityMutex();

        private final LinkedList pendingExceptions = new LinkedList();

        private ApplicationInterruption pending = null;

        private boolean pendingSent = false;

        final Long tid;

        private final boolean isDefault;

        private volatile int readyToInterrupt = 0;

        private int disabled = 0;

        /**
         * Blocks until the interruption is cleared, or throws if the task is inactive or aborting.
         * It never gives up on time. The caller must already own the lock when it asks an action
         * to interrupt, and at most one interruption is pending at a time.
         */
        public void interrupt(ApplicationInterruption i) throws ApplicationTaskInactiveException,
                InterruptedException {
            try {
                int prio = bridge.getPriority(i);
                boolean hasPrio  = prio > 0;
                // Counts callers currently inside interrupt. The matching decrement is in the
                // outer finally, so it holds even when setTask or a wait throws.
                ++readyToInterrupt;
                bridge.setTask(i, this);
                if (log.isEnabled(this, XDEBUG)) {
                    log.debug(this, XDEBUG, "request to interrupt application task; priority=" + prio + " for Task id=" + tid);
                }
                synchronized (lock) {
                    // Disabled interruptions always block. Queued pending exceptions block only
                    // interruptions without priority (priority 0 or less).
                    while (disabled > 0 || (!pendingExceptions.isEmpty() && !hasPrio)) {
                        if (!isActive()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            }
                            // An inactive task is taken to be either ENDED or Aborted. Any other
                            // inactive state would fail the cast.
                            throw new ApplicationTaskInactiveException(this, null,
                                    "task no longer running",
                                    state == ENDED ? null
                                            : ((ApplicationTask.Aborted) state).getException());
                        }
                        // A default task can never be interrupted, so waiting for it would be
                        // pointless.
                        if (isDefault || aborting) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                        }
                        if (i.isCleared()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                            }
                            // Returning here happens before the lock is acquired, so there is
                            // nothing to release.
                            return;
                        }
                        lock.wait();
                    }
                    if (i.isCleared()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                        }
                        return;
                    }
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "acquiring lock for Task id=" + tid);
                    }
                    // lock serves two roles: it is the monitor for wait and notify, and a priority
                    // mutex that gives one interrupter at a time the right to interrupt.
                    lock.acquire(prio);
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "lock acquired for Task id=" + tid);
                    }
                    // Task state can change while acquire runs, so it is checked again. Each
                    // failure releases the lock before throwing, because pending is still null and
                    // the finally below would not release it.
                    if (!isActive()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null,
                                "task no longer running",
                                state == ENDED ? null
                                        : ((ApplicationTask.Aborted) state).getException());
                    }
                    if (aborting || isDefault) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                    }
                    // Once pending is set, the finally further down owns the release of the lock.
                    pending = i;
                    if (log.isEnabled(this, DEBUG)) {
                        log.debug(this, "INTERRUPTING_TASK",
                                new Object[] { this.application, this.tid, i });
                    }
                }
                try {
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            // Each pass re-checks task state and clearing under the monitor. A
                            // change made while the action ran, or while waiting, is seen before
                            // the next delivery.
                            while (true) {
                                if (!isActive()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    // Clearing pending before releasing keeps the finally from
                                    // releasing a second time.
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task no longer running",
                                            state == ENDED ? null
                                                    : ((ApplicationTask.Aborted) state)
                                                            .getException());
                                }
                                // Only aborting is tested here. isDefault was already rejected
                                // before pending was set.
                                if (aborting) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task is aborting");
                                }
                                if (i.isCleared()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task interruption was cleared for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    if (log.isEnabled(this, DEBUG)) {
                                        log.debug(this, "TASK_INTERRUPTED", new Object[] {
                                                application == null ? null : application.getName(),
                                                tid, i.toString() });
                                    }
                                    // A cleared interruption that reached actions schedules a
                                    // reinject and notifies interruption observers. Both run after
                                    // the lock is released.
                                    if (!actions.isEmpty()) {
                                        scheduleReinject(0);
                                        notifyInterruptionObservers(0);
                                    }
                                    return;
                                }
                                if (!actions.isEmpty()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "action stack is not empty so get the first one to try to interrupt it for Task id=" + tid);
                                    }
                                    // Only the first action of the stack receives the
                                    // interruption.
                                    action = (ActionImpl) actions.getFirst();
                                    break;
                                }
                                if (log.isEnabled(this, XDEBUG)) {
                                    log.debug(this, XDEBUG, "currently not interruptible as there are no interruptible actions on the stack for Task id=" + tid);
                                    log.debug(this, XDEBUG, "let's wait forever for an interruptible action for Task id=" + tid);
                                }
                                // Some later change under the monitor must notify here. Nothing
                                // else wakes this wait.
                                lock.wait();
                            }
                        }
                        // Called without holding the monitor. The loop then repeats until the
                        // interruption is cleared, so an action may receive the same interruption
                        // more than once.
                        action.interrupt(i);
                    }
                } finally {
                    // pending is non-null only on exits that did not clean up already. These are
                    // exceptions thrown by action.interrupt or by wait.
                    if (pending != null) {
                        synchronized (lock) {
                            pending = null;
                            pendingSent = false;
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                            }
                            lock.release();
                        }
                    }
                }
            } finally {
                // Runs even when the early checks throw, so the count stays balanced.
                --readyToInterrupt;
            }
        }

        /**
         * Timed variant of interrupt. Returns true once the interruption is cleared and false when
         * the deadline passes first. On every false return a non-null observer is appended to
         * observers.
         */
        public boolean interrupt(ApplicationInterruption i, long timeout, InterruptibleObserver observer)
                throws ApplicationTaskInactiveException, InterruptedException {
            try {
                int prio = bridge.getPriority(i);
                boolean hasPrio  = prio > 0;
                ++readyToInterrupt;
                bridge.setTask(i, this);
                // The deadline is fixed once and each wait recomputes what is left of it. For
                // example, with timeout 500 and a first wait that lasts 200 ms, the next wait gets
                // 300 ms.
                long end = System.currentTimeMillis() + timeout;
                if (log.isEnabled(this, XDEBUG)) {
                    log.debug(this, XDEBUG, "request to interrupt application task; priority=" + prio + " for Task id=" + tid);
                }
                synchronized (lock) {
                    while (disabled > 0 || (!pendingExceptions.isEmpty() && !hasPrio)) {
                        if (!isActive()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task is not active so bail out for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null,
                                    "task no longer running",
                                    state == ENDED ? null
                                            : ((ApplicationTask.Aborted) state).getException());
                        }
                        // No log line here, unlike the untimed variant; the behaviour is the same.
                        if (aborting || isDefault) {
                            throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                        }
                        if (i.isCleared()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                            }
                            return true;
                        }
                        // The early return on zero or less is needed here: lock.wait(0) would wait
                        // with no limit rather than not at all.
                        timeout = end - System.currentTimeMillis();
                        if (timeout <= 0L) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "no time left to attempt to get the right to interrupt for Task id=" + tid);
                            }
                            if (observer != null) {
                                observers.addLast(observer);
                            }
                            return false;
                        }
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG).append("interruptions are disabled so let's wait: ").append(timeout).
                                append(" ms for Task id=" + tid).flush();
                        }
                        // Woken either by a notify on lock or by the remaining time running out.
                        // The loop condition and deadline are evaluated again in both cases.
                        lock.wait(timeout);
                    }
                    // Clearing may have happened while waiting. It counts as success without
                    // taking the lock.
                    if (i.isCleared()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                        }
                        return true;
                    }
                    // Whatever remains of the deadline is spent on acquiring the lock.
                    timeout = end - System.currentTimeMillis();
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG).append("attempting lock for ").append(timeout).append(" msecs for Task id=" + tid).flush();
                    }
                    // A failed attempt re-checks for an inactive or aborting task, so the caller
                    // gets an exception for those cases rather than a plain false.
                    if (!lock.attempt(prio, timeout)) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG).append("failed to get lock for ").append(timeout).append(" msecs for Task id=" + tid).flush();
                        }
                        if(!isActive()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null,
                                    "task no longer running",
                                    state == ENDED ? null
                                            : ((ApplicationTask.Aborted) state).getException());
                        }
                        if (aborting || isDefault) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                        }
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "we really have no time left to wait for Task id=" + tid);
                        }
                        if (observer != null) {
                            observers.addLast(observer);
                        }
                        return false;
                    }
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "lock acquired for Task id=" + tid);
                    }
                    // Same post-acquire re-check as in the untimed variant. The lock is released
                    // here because pending is still null.
                    if (!isActive()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null,
                                "task no longer running",
                                state == ENDED ? null
                                        : ((ApplicationTask.Aborted) state).getException());
                    }
                    if (aborting || isDefault) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                    }
                    // From here the finally below owns the release of the lock.
                    pending = i;
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "we can interrupt so register our interrupt as the current pending one for Task id=" + tid);
                    }
                    if (log.isEnabled(this, DEBUG)) {
                        log.debug(this, "INTERRUPTING_TASK",
                                new Object[] { this.application, this.tid, i });
                    }
                }
                try {
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "we have the right to interrupt for Task id=" + tid);
                    }
                    // sent records whether the last action.interrupt call reported delivery. Once
                    // it or pendingSent is true, the deadline stops applying and the loop waits
                    // without a limit until the interruption is cleared or the task ends.
                    boolean sent = false;
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            while (true) {
                                if (!isActive()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task no longer running",
                                            state == ENDED ? null
                                                    : ((ApplicationTask.Aborted) state)
                                                            .getException());
                                }
                                if (aborting) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task is aborting");
                                }
                                if (i.isCleared()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task interruption was cleared for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    if (log.isEnabled(this, DEBUG)) {
                                        log.debug(this, "TASK_INTERRUPTED", new Object[] {
                                                application == null ? null : application.getName(),
                                                tid, i.toString() });
                                    }
                                    if (!actions.isEmpty()) {
                                        scheduleReinject(0);
                                        notifyInterruptionObservers(0);
                                    }
                                    return true;
                                }
                                if (!actions.isEmpty()) {
                                    // The deadline is checked only before anything has been
                                    // delivered. A timeout must not abandon an interruption that
                                    // an action already received.
                                    if (!sent && !pendingSent) {
                                        timeout = end - System.currentTimeMillis();
                                        if (timeout <= 0L) {
                                            if (log.isEnabled(this, XDEBUG)) {
                                                log.debug(this, XDEBUG, "no more time to attempt interruption for Task id=" + tid);
                                                log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                            }
                                            // pending is reset before releasing, so the finally
                                            // does not release a second time.
                                            pending = null;
                                            pendingSent = false;
                                            lock.release();
                                            if (observer != null) {
                                                observers.addLast(observer);
                                            }
                                            return false;
                                        }
                                    }
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "action stack is not empty so get the first one to try to interrupt it for Task id=" + tid);
                                    }
                                    action = (ActionImpl) actions.getFirst();
                                    break;
                                }
                                if (log.isEnabled(this, XDEBUG)) {
                                    log.debug(this, XDEBUG, "currently not interruptible as there are no interruptible actions on the stack for Task id=" + tid);
                                }
                                // After delivery, waiting has no time limit. Only clearing, task
                                // end or abort can leave this loop.
                                if (sent || pendingSent) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "let's wait forever for an interruptible action for Task id=" + tid);
                                    }
                                    lock.wait();
                                } else {
                                    timeout = end - System.currentTimeMillis();
                                    if (timeout <= 0L) {
                                        if (log.isEnabled(this, XDEBUG)) {
                                            log.debug(this, XDEBUG, "no more time to attempt interruption for Task id=" + tid);
                                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                        }
                                        // Same cleanup as the deadline exit above; the observer is
                                        // queued for later.
                                        pending = null;
                                        pendingSent = false;
                                        lock.release();
                                        if (observer != null) {
                                            observers.addLast(observer);
                                        }
                                        return false;
                                    }
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG).append("let's wait for an interruptible action for: ").append(timeout).append(" ms for Task id=" + tid).flush();
                                    }
                                    // timeout is above zero at this point, so this never turns
                                    // into an unbounded wait.
                                    lock.wait(timeout);
                                }
                            }
                        }
                        // Called outside the monitor, as in the untimed variant, so other threads
                        // can change the task state and notify while the action handles the
                        // interruption.
                        sent = action.interrupt(i);
                    }
                } finally {
                    // This only runs if pending was not already cleared on a return or throw path,
                    // so the lock is released exactly once. That covers exceptions from
                    // action.interrupt and from wait.
                    if (pending != null) {
                        synchronized (lock) {
                            pending = null;
                            pendingSent = false;
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                            }
                            lock.release();
                        }
                    }
                }
            } finally {
                // Balances the increment at the start, on every exit.
                --readyToInterrupt;
            }
        }

    }
}
