/*
 * Adapts a scheduling ClockDaemon to the executor-stub layer. Each scheduling call logs the
 * request and wraps the Runnable in a RequestImpl stamped with the call time. It then hands the
 * request to the daemon; if that hand-off throws, it logs EXECUTE_FAILED with the elapsed
 * milliseconds and rethrows. An anonymous daemon subclass hooks thread start and stop to rename
 * the worker thread, apply the stub's priority, attach pooled threads to this stub and restore the
 * old name on release. getThread lazily builds a wrapper for the current worker under the daemon's
 * own lock, so it stays in step with those hooks, which discard it.
 */
package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import com.cisco.executor.ClockDaemonStub;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Date;

class ClockDaemonStubImpl extends ExecutorStubImpl implements
        ClockDaemonStub {

    /**
     * Anonymous ClockDaemon subclass built in the constructor; the instance is also the monitor
     * that getThread locks, the same one its synchronized hook methods hold.
     */
    private final ClockDaemon clock;

    /**
     * Counter appended to prefix to name each new worker thread; with a prefix of P the first
     * worker becomes P0 and the next P1. It is only incremented inside the synchronized newThread.
     */
    private int threadNum = 0;

    /**
     * Lazily created wrapper for the daemon's current worker, returned by getThread; newThread and
     * clearThread reset it to null so the next getThread builds a fresh one for the next worker.
     */
    private com.cisco.executor.Thread cthread = null;

    /**
     * Stub paired with cthread; clearThread passes the ending error to it before both references
     * are dropped.
     */
    private ThreadStubWrapper cthreadStub = null;

    /**
     * Always throws; a usable instance needs the manager, executor, id and log given to the public
     * constructor.
     */
    protected ClockDaemonStubImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Passes the executor's class, not the executor itself, to the base stub; the daemon is then
     * given the manager's thread factory for this stub's priority and a keep-alive of zero.
     */
    public ClockDaemonStubImpl(ExecutorManagerImpl mgr,
            com.cisco.executor.ClockDaemon executor, String id, Log log) {
        super(mgr, executor.getClass(), id, log);
        clock = new ClockDaemon() {
            // Thread captured by shutDown before the superclass runs, so clearThread can still
            // rename it even if thread_ no longer refers to it; cleared again by restart and
            // clearThread.
            private Thread shutdownThread = null;

            // Name the worker had before newThread renamed it; restored and cleared in
            // clearThread. Locals called name in the hooks shadow this field, hence this.name.
            private String name = null;

            protected synchronized void newThread() {
                // super.newThread sets thread_, which is renamed and reprioritised below; the name
                // uses the counter's value before the increment.
                super.newThread();
                String name = prefix + threadNum++;
                Thread t = thread_;
                int tpriority = t.getPriority();
                // Pooled threads from the manager's factory are told which stub now owns them.
                if (t instanceof ThreadPoolFactoryImpl.ExecThreadImpl) {
                    ((ThreadPoolFactoryImpl.ExecThreadImpl) t)
                            .associate(ClockDaemonStubImpl.this);
                }
                // Drops any wrapper built for an earlier worker so getThread creates one for the
                // new thread_.
                cthread = null;
                cthreadStub = null;
                this.name = t.getName();
                t.setName(name);
                if (mgr.log.isEnabled(LogLevels.DEBUG)) {
                    mgr.log.debug("THREAD_ALLOCATED", new Object[] {
                            log.getFacility(), log.getSubFacility(), id, name,
                            Integer.valueOf(tpriority), this.name });
                }
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "THREAD_ALLOCATED", id, null, type,
                            name, Integer.valueOf(tpriority), this.name });
                }
                // The priority is changed only when it differs, and both logs report the new value
                // first and the old one after; a thread at 5 under a stub priority of 7 is set to
                // 7 and logged as 7, 5.
                if (tpriority != priority) {
                    t.setPriority(priority);
                    if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
                        mgr.log.debug(LogLevels.XDEBUG,
                                "THREAD_PRIORITY_CHANGED", new Object[] {
                                        log.getFacility(),
                                        log.getSubFacility(), id, name,
                                        Integer.valueOf(t.getPriority()),
                                        Integer.valueOf(tpriority) });
                    }
                    if (log.isEnabled(defLevel)) {
                        debug(new Object[] { "THREAD_PRIORITY_CHANGED", id,
                                null, type, name, Integer.valueOf(t.getPriority()),
                                null, Integer.valueOf(tpriority) });
                    }
                }
            }

            protected synchronized void clearThread(Throwable error) {
                // A wrapper exists only if getThread was called for this worker; its stub learns
                // the ending error before the references are dropped.
                if (cthread != null) {
                    cthreadStub.clearThread(error);
                    cthread = null;
                    cthreadStub = null;
                }
                // Chosen before super.clearThread runs, which may reset thread_; after shutDown
                // the remembered thread is used instead.
                Thread t = (shutdownThread != null ? shutdownThread : thread_);
                super.clearThread(error);
                // Renaming and logging are skipped for OutOfMemoryError and StackOverflowError,
                // while the name and shutdownThread fields below are cleared in every case.
                if ((t != null) && !(error instanceof OutOfMemoryError)
                        && !(error instanceof StackOverflowError)) {
                    String name = t.getName();
                    t.setName(this.name);
                    if (mgr.log.isEnabled(LogLevels.DEBUG)) {
                        mgr.log.debug("THREAD_RELEASED", new Object[] {
                                log.getFacility(), log.getSubFacility(), id,
                                this.name, Integer.valueOf(t.getPriority()), name });
                    }
                    if (log.isEnabled(defLevel)) {
                        debug(new Object[] { "THREAD_RELEASED", id, null, type,
                                this.name, Integer.valueOf(t.getPriority()), name });
                    }
                }
                this.name = null;
                shutdownThread = null;
            }

            // Forgets any thread remembered by an earlier shutDown so a later clearThread works on
            // the restarted thread_.
            public synchronized void restart() {
                shutdownThread = null;
                super.restart();
            }

            public synchronized void shutDown() {
                // Captured before super.shutDown, which may drop thread_.
                shutdownThread = thread_;
                super.shutDown();
            }
        };
        clock.setThreadFactory(mgr.getThreadFactory(priority));
        clock.setKeepAliveTime(0L);
    }

    public final long getKeepAliveTime() {
        return clock.getKeepAliveTime();
    }

    public final void setKeepAliveTime(long msecs) {
        clock.setKeepAliveTime(msecs);
    }

    /**
     * Locks the daemon instance, the same monitor the synchronized hooks hold, so the wrapper
     * cannot be built while newThread or clearThread is resetting it; one wrapper is reused until
     * a hook clears it.
     */
    public final com.cisco.executor.Thread getThread() {
        synchronized (clock) {
            if (cthread == null) {
                cthread = mgr.bridge
                        .createThread(cthreadStub = new ThreadStubWrapper(this,
                                clock.getThread()));
            }
            return cthread;
        }
    }

    public final void restart() {
        clock.restart();
    }

    public final void shutDown() {
        clock.shutDown();
    }

    public final int size() {
        return clock.size();
    }

    /**
     * Logs the request to the manager log at XDEBUG3 and to this stub's log at defLevel, then
     * queues a RequestImpl for the given date; the daemon's returned handle is what cancel
     * accepts.
     */
    public final Object executeAt(String mnemonic, Date date, Runnable command) {
        // The start time goes into the RequestImpl and into the elapsed time logged on failure.
        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("EXECUTE_CMD_AT", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic, date });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "EXECUTE_CMD_AT", id, mnemonic, null, null,
                    null, null, null, date });
        }

        // Only the catch blocks set error, so the finally block logs only when the hand-off itself
        // threw; a normal return leaves it null.
        Throwable error = null;
        try {
            return clock.executeAt(date, new RequestImpl(mnemonic, command,
                    start));
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            // For any throwable other than OutOfMemoryError and StackOverflowError, the elapsed
            // time is logged before the throwable propagates unchanged; a call started at 1000 ms
            // that fails at 1004 ms logs 4.
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                Long time = System.currentTimeMillis() - start;
                mgr.log.log("EXECUTE_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
        }
    }

    /**
     * Same flow as executeAt, with a delay in milliseconds instead of a date.
     */
    public final Object executeAfterDelay(String mnemonic, long timeout,
                Runnable command) {

        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("EXECUTE_CMD_AFTER", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic,
                    Long.valueOf(timeout) });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "EXECUTE_CMD_AFTER", id, mnemonic, null, null,
                    null, null, null, Long.valueOf(timeout) });
        }

        Throwable error = null;
        try {
            return clock.executeAfterDelay(timeout, new RequestImpl(mnemonic,
                    command, start));
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                Long time = System.currentTimeMillis() - start;
                mgr.log.log("EXECUTE_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
        }
    }

    /**
     * Same flow, running the command every period milliseconds; startNow is passed straight to the
     * daemon.
     */
    public final Object executePeriodically(String mnemonic, long period,
                Runnable command, boolean startNow) {

        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("EXECUTE_CMD_PERIODICALLY", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic,
                    Long.valueOf(period) });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "EXECUTE_CMD_PERIODICALLY", id, mnemonic,
                    null, null, null, null, null, Long.valueOf(period) });
        }

        Throwable error = null;
        try {
            return clock.executePeriodically(period, new RequestImpl(mnemonic,
                    command, start), startNow);
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                Long time = System.currentTimeMillis() - start;
                mgr.log.log("EXECUTE_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
        }
    }

    public final Object executeDaily(String mnemonic, Date time,
                Runnable command, boolean startNow) {

        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("EXECUTE_CMD_DAILY", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic, time });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "EXECUTE_CMD_DAILY", id, mnemonic, null, null,
                    null, null, null, time });
        }

        Throwable error = null;
        try {
            return clock.executeDaily(time, new RequestImpl(mnemonic, command,
                    start), startNow);
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                // Named stime because the parameter time already holds the scheduled Date.
                Long stime = System.currentTimeMillis() - start;
                mgr.log.log("EXECUTE_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        stime, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, stime, error });
                }
            }
        }
    }

    /**
     * Same flow as executeDaily, on a weekly schedule.
     */
    public final Object executeWeekly(String mnemonic, Date time,
                Runnable command, boolean startNow) {

        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("EXECUTE_CMD_WEEKLY", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic, time });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "EXECUTE_CMD_WEEKLY", id, mnemonic, null, null,
                    null, null, null, time });
        }

        Throwable error = null;
        try {
            return clock.executeWeekly(time, new RequestImpl(mnemonic, command,
                    start), startNow);
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                Long stime = System.currentTimeMillis() - start;
                mgr.log.log("EXECUTE_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        stime, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, stime, error });
                }
            }
        }
    }

    /**
     * Takes a handle returned by one of the schedule methods; nothing is logged here.
     */
    public void cancel(Object id) {
        clock.cancel(id);
    }

    /**
     * Queues the command with zero delay on the daemon thread and returns once it is queued,
     * without waiting for it to run.
     */
    public void execute(String mnemonic, Runnable command)
            throws InterruptedException {

        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("EXECUTE_CMD", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "EXECUTE_CMD", id, mnemonic });
        }

        Throwable error = null;
        try {
            // Thread.interrupted clears the caller's flag; the resulting InterruptedException is
            // not caught below, so error stays null and nothing is logged as EXECUTE_FAILED.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            clock.executeAfterDelay(0L, new RequestImpl(mnemonic, command,
                    start));
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                Long time = System.currentTimeMillis() - start;
                mgr.log.log("EXECUTE_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
        }
    }

    /**
     * Behaves like execute: the timeout is only logged, the command is queued with zero delay and
     * true is returned once queueing succeeds, with failures logged as ATTEMPT_FAILED.
     */
    public boolean attempt(String mnemonic, Runnable command,
                long timeout) throws InterruptedException {

        long start = System.currentTimeMillis();

        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("ATTEMPT_CMD", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic,
                    Long.valueOf(timeout) });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "ATTEMPT_CMD", id, mnemonic, null, null, null,
                    null, null, Long.valueOf(timeout) });
        }

        Throwable error = null;
        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            clock.executeAfterDelay(0L, new RequestImpl(mnemonic, command,
                    start));
        }
        catch (RuntimeException e) {
            error = e;
            throw e;
        }
        catch (Error e) {
            error = e;
            throw e;
        }
        finally {
            if ((error != null) && (!(error instanceof OutOfMemoryError))
                    && (!(error instanceof StackOverflowError))) {
                Long time = System.currentTimeMillis() - start;
                mgr.log.log("ATTEMPT_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id, mnemonic,
                        time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "ATTEMPT_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
        }
        return true;
    }
}
