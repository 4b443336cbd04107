/*
 * Runs each command directly on the calling thread and wraps the run in thread bookkeeping.
 * initThread renames the caller with a numbered prefix, applies the stub's priority and records
 * the originals in the request; resetThread, called from a finally block, puts them back. While a
 * command runs on a thread that is not a pooled ExecThreadImpl, a WrapperInfo for that thread sits
 * in a static identity map shared by all instances. The static wrapThread uses that entry to
 * lazily build an executor-thread wrapper, and resetThread removes and releases it. Failures
 * thrown by the command are logged with elapsed time and rethrown.
 */
package com.cisco.executor.impl;

import com.cisco.executor.DirectExecutor;
import com.cisco.executor.DirectExecutorStub;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.HashMap;
import java.util.Map;

class DirectExecutorStubImpl extends ExecutorStubImpl implements
        DirectExecutorStub {

    /**
     * Maps IdentityKey(thread) to WrapperInfo for non-pooled threads currently running a command
     * here; shared across instances and guarded by locking the map itself.
     */
    private static final Map threads = new HashMap();

    /**
     * Returns null for a thread with no entry, such as a pooled thread or one not running a direct
     * command; the wrapper is built after the map lock is released, under the entry's own lock.
     */
    static com.cisco.executor.Thread wrapThread(Thread t) {
        WrapperInfo wi;
        synchronized (threads) {
            wi = (WrapperInfo)threads.get(new IdentityKey(t));
        }
        if (wi != null) {
            return wi.wrapThread();
        }
        else {
            return null;
        }
    }

    /**
     * Counter appended to prefix for thread names; each initThread call consumes one number.
     */
    private int threadNum = 0;

    /**
     * Always throws; instances come from the other constructors.
     */
    protected DirectExecutorStubImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Lets subclasses pass their own class to the base stub, while the public constructor passes
     * the executor's class.
     */
    protected DirectExecutorStubImpl(ExecutorManagerImpl mgr, Class clazz,
            String id, Log log) {
        super(mgr, clazz, id, log);
    }

    public DirectExecutorStubImpl(ExecutorManagerImpl mgr,
            DirectExecutor executor, String id, Log log) {
        this(mgr, executor.getClass(), id, log);
    }

    /**
     * Links one running thread to the stub that renamed it and lazily holds the wrapper built for
     * it; after release, wrapThread on this entry returns null.
     */
    protected class WrapperInfo {

        private Thread thread = null;

        private ExecutorStubImpl stub = null;

        private com.cisco.executor.Thread wthread = null;

        private ThreadStubWrapper wthreadStub = null;

        WrapperInfo(Thread thread, ExecutorStubImpl stub) {
            this.thread = thread;
            this.stub = stub;
        }

        /**
         * Passes the ending error to the wrapper's stub if one was built, then nulls every field;
         * synchronized with wrapThread so no wrapper is created mid-release.
         */
        synchronized void release(Throwable error) {
            wthread = null;
            if (wthreadStub != null) {
                wthreadStub.clearThread(error);
                wthreadStub = null;
            }
            stub = null;
            thread = null;
        }

        /**
         * Reads the field once without the lock and rechecks under it so concurrent callers share
         * one wrapper; a null stub means the entry was released and nothing is built.
         */
        com.cisco.executor.Thread wrapThread() {
            com.cisco.executor.Thread wthread = this.wthread;
            if (wthread == null) {
                synchronized (this) {
                    wthread = this.wthread;
                    if ((wthread == null) && (stub != null)) {
                        wthread = this.wthread = mgr.bridge
                                .createThread(this.wthreadStub = new ThreadStubWrapper(
                                        DirectExecutorStubImpl.this, thread));
                    }
                }
            }
            return wthread;
        }
    }

    /**
     * Hook for subclasses to supply their own request type; execute and attempt both obtain their
     * requests here.
     */
    protected ExecutorStubImpl.RequestImpl newRequest(String mnemonic,
                Runnable command, long start) {
        return new ExecutorStubImpl.RequestImpl(mnemonic, command, start);
    }

    /**
     * Works on Thread.currentThread, so it must run on the thread that will run the command;
     * resetThread undoes its changes.
     */
    protected void initThread(ExecutorStubImpl.RequestImpl request) {
        Thread t = Thread.currentThread();
        String name = prefix + threadNum++;
        int tpriority = t.getPriority();
        // Pooled threads stay out of the map; for others, an existing entry for the same thread is
        // replaced and released with no error.
        if (!(t instanceof ThreadPoolFactoryImpl.ExecThreadImpl)) {
            WrapperInfo wi;
            synchronized (threads) {
                wi = (WrapperInfo)threads.put(new IdentityKey(t),
                        new WrapperInfo(t, this));
            }
            if (wi != null) {
                wi.release(null);
            }
        }
        // The original name is always saved, but the priority only when it differs; a caller at 5
        // under stub priority 7 leaves opriority 5 so resetThread can set it back.
        request.oname = t.getName();
        t.setName(name);
        if (mgr.log.isEnabled(LogLevels.DEBUG)) {
            mgr.log.debug("THREAD_ALLOCATED", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, name,
                    Integer.valueOf(tpriority), request.oname });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "THREAD_ALLOCATED", id, null, type, name,
                    Integer.valueOf(tpriority), request.oname });
        }
        if (tpriority != priority) {
            request.opriority = tpriority;
            t.setPriority(priority);
            if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
                mgr.log.debug(LogLevels.XDEBUG, "THREAD_PRIORITY_CHANGED",
                    new Object[] {
                            log.getFacility(), log.getSubFacility(), id, name,
                            Integer.valueOf(t.getPriority()),
                            Integer.valueOf(tpriority) });
            }
            if (log.isEnabled(defLevel)) {
                debug(new Object[] { "THREAD_PRIORITY_CHANGED", id, null, type,
                        name, Integer.valueOf(t.getPriority()), null,
                        Integer.valueOf(tpriority) });
            }
        }
    }

    protected void resetThread(ExecutorStubImpl.RequestImpl request,
            Throwable error) {
        Thread thread = Thread.currentThread();
        // For OutOfMemoryError and StackOverflowError the name and priority are left as set, but
        // the map entry is still removed below.
        if ((!(error instanceof OutOfMemoryError))
            && (!(error instanceof StackOverflowError))) {
            String name = thread.getName();
            // -1 is read as initThread having left the priority unchanged.
            if (request.opriority != -1) {
                int priority = thread.getPriority();
                thread.setPriority(request.opriority);
                if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
                    mgr.log.debug(LogLevels.XDEBUG, "THREAD_PRIORITY_CHANGED",
                            new Object[] {
                                    log.getFacility(), log.getSubFacility(),
                                    id, name,
                                    Integer.valueOf(thread.getPriority()),
                                    Integer.valueOf(priority) });
                }
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "THREAD_PRIORITY_CHANGED", id, null,
                            type, name, Integer.valueOf(thread.getPriority()),
                            null, Integer.valueOf(priority) });
                }
            }
            thread.setName(request.oname);
            if (mgr.log.isEnabled(LogLevels.DEBUG)) {
                mgr.log.debug("THREAD_RELEASED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id,
                        request.oname, Integer.valueOf(thread.getPriority()), name });
            }
            if (log.isEnabled(defLevel)) {
                debug(new Object[] { "THREAD_RELEASED", id, null, type,
                        request.oname, Integer.valueOf(thread.getPriority()),
                        name });
            }
        }
        // Runs whatever the error, so the thread no longer resolves through wrapThread once the
        // command ends.
        if (!(thread instanceof ThreadPoolFactoryImpl.ExecThreadImpl)) {
            WrapperInfo wi;
            synchronized (threads) {
                wi = (WrapperInfo)threads.remove(new IdentityKey(thread));
            }
            if (wi != null) {
                wi.release(error);
            }
        }
    }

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
        // The request carries the name and priority saved by initThread into resetThread.
        RequestImpl request = newRequest(mnemonic, command, start);
        Throwable error = null;
        try {
            // initThread runs before the interrupt check, so a pending interrupt still passes
            // through resetThread in the finally block; that InterruptedException is not caught
            // and not logged as failed.
            initThread(request);
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            request.run();
            request.wasInterrupted();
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
                        log.getFacility(), log.getSubFacility(), id,
                        mnemonic, time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "EXECUTE_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
            // Runs on every exit path, including the InterruptedException and rethrown failures.
            resetThread(request, error);
        }
    }

    public boolean attempt(String mnemonic, Runnable command,
                long timeout) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Absolute deadline; the request gets what is left after setup, so a timeout of 500 with
        // start 1000 and the check at 1020 passes 480.
        long end = start + timeout;
        if (mgr.log.isEnabled(XDEBUG3)) {
            mgr.log.debug("ATTEMPT_CMD", new Object[] {
                    log.getFacility(), log.getSubFacility(), id, mnemonic,
                    Long.valueOf(timeout) });
        }
        if (log.isEnabled(defLevel)) {
            debug(new Object[] { "ATTEMPT_CMD", id, mnemonic, null, null, null,
                    null, null, Long.valueOf(timeout) });
        }
        RequestImpl request = newRequest(mnemonic, command, start);
        Throwable error = null;
        try {
            initThread(request);
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (request.attempt(end - System.currentTimeMillis())) {
                return true;
            }
            // A false result is logged only at XDEBUG3, unlike thrown failures, and the thread is
            // still restored by the finally block.
            Long time = System.currentTimeMillis() - start;
            if (mgr.log.isEnabled(XDEBUG3)) {
                mgr.log.debug(XDEBUG3, "ATTEMPT_FAILED", new Object[] {
                        log.getFacility(), log.getSubFacility(), id,
                        mnemonic, time, "attempt() returned false" });
            }
            if (log.isEnabled(defLevel)) {
                debug(new Object[] { "ATTEMPT_FAILED", id, mnemonic, null,
                    null, null, null, null, time, "attempt() returned false" });
            }
            return false;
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
                        log.getFacility(), log.getSubFacility(), id,
                        mnemonic, time, error });
                if (log.isEnabled(defLevel)) {
                    debug(new Object[] { "ATTEMPT_FAILED", id, mnemonic, null,
                            null, null, null, null, time, error });
                }
            }
            resetThread(request, error);
        }
    }

    /**
     * Map key that hashes and compares by object identity, so a Thread subclass overriding equals
     * or hashCode cannot merge or split entries.
     */
    protected static class IdentityKey {
        public final Object key;

        IdentityKey(Object key) {
            this.key = key;
        }

        public int hashCode() {
            return System.identityHashCode(key);
        }

        /**
         * Only compared against other IdentityKeys in the threads map.
         */
        public boolean equals(Object obj) {
            return ((IdentityKey)obj).key == key;
        }

        public String toString() {
            return String.valueOf(key);
        }
    }

}
