/*
 * Provides the shared base for executor stubs: each instance draws a process-wide sequence number,
 * builds a name prefix, asks its manager for a priority and takes its debug level from an optional
 * catalog entry. The inner RequestImpl wraps a Runnable. Its run, runBlocked and attempt paths
 * rename the current thread while the command runs, log start and completion to both the manager's
 * log and the executor's own log, and then restore the thread's name and priority. Failures are
 * logged as CMD_EXCEPTION and also through a per-mnemonic exception definition when the catalog
 * has one. An interruption during run is stored on the request and rethrown later by
 * wasInterrupted.
 */
package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.ExecutorStub;
import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Holds per-executor identity and logging state that the inner RequestImpl reads directly: mgr,
 * id, log, defLevel and the debug helper.
 */
abstract class ExecutorStubImpl implements ExecutorStub, LogLevels, Mnemonics {
    /**
     * Fallback message format used by debug when the catalog has no EXECUTOR_<id> definition; its
     * size decides how far normalize pads parameter arrays.
     */
    private static final LogDefinition DEBUG_DEF = new Executor.DebugLogDefinition("");

    /**
     * Package that marks an executor type; getExecutorType stops at the first class in the
     * hierarchy that belongs to it.
     */
    private static final Package PACKAGE = Executor.class.getPackage();

    /**
     * Shared counter that hands out instance numbers; it is only read and incremented under the
     * class lock in the constructor.
     */
    private static int execNum = 0;

    /**
     * Walks from clazz up through its superclasses and returns the first one in the Executor
     * package, so a user subclass maps to the executor base it extends, and a class already in
     * that package maps to itself. For example, if MyPool extends a class in that package, the
     * result is that class.
     */
    public static Class getExecutorType(Class clazz) {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            if (PACKAGE.equals(c.getPackage())) {
                return c;
            }
        }
        // Reached when no class in the chain belongs to the package; a null clazz also ends here,
        // and clazz.getName() then throws NullPointerException.
        throw new IllegalArgumentException("invalid executor class: " + clazz.getName());
    }

    protected final ExecutorManagerImpl mgr;
    protected final String prefix;
    protected final String id;
    protected final Log log;
    protected final String clazz;
    protected final String type;
    protected final int priority;
    /**
     * Level that gates each request and lifecycle debug message; it comes from the catalog when
     * hasDef is true, and otherwise it follows setDebugLevel.
     */
    protected DebugLevel defLevel = XDEBUG;
    protected DebugLevel level = XDEBUG;
    private final Locale locale;
    /**
     * True when the catalog holds a DebugLogDefinition named EXECUTOR_<id>; debug then logs
     * through that definition instead of formatting with DEBUG_DEF.
     */
    private final boolean hasDef;
    private final String defMnemonic;
    /**
     * Sequence number from execNum, returned by getId; it is distinct from the string id.
     */
    private final int num;

    /**
     * Always fails, so every subclass must pass a manager, class, id and log to the other
     * constructor.
     */
    protected ExecutorStubImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Sets the identity fields, resolves the executor type, draws a sequence number, builds the
     * prefix, fetches the priority from the manager, looks up an optional catalog debug
     * definition, then logs creation. getExecutorType runs before the counter is touched, so an
     * invalid class throws without using up a number.
     */
    protected ExecutorStubImpl(ExecutorManagerImpl mgr, final Class clazz, String id, Log log) {
        this.mgr = mgr;
        this.log = log;
        this.clazz = clazz.getName();
        this.id = id;
        this.type = getExecutorType(clazz).getName();    
        // Locking on the class object makes increment and read one step, so two concurrent
        // constructions never get the same num.
        synchronized (ExecutorStubImpl.class) {
            this.num = execNum++;
        }
        // With facility "F", subfacility "S", id "pool" and num 3, the prefix is "F_S_pool-3-".
        this.prefix = log.getFacility() + "_" + log.getSubFacility() + "_" + id + "-" + num + "-";

        priority = mgr.getPriority(log.getFacility(), log.getSubFacility(), id);

        com.cisco.log.LogCatalog cat = log.getCatalog();

        this.locale = cat.getLocale();
        // A local variable collects the result because the final field can be assigned only once,
        // after the try block.
        boolean hasDef = false;
        this.defMnemonic = "EXECUTOR_" + id;
        // A missing catalog entry throws MissingResourceException. It is ignored, which leaves
        // defLevel at XDEBUG and hasDef false.
        try {
            final com.cisco.log.LogDefinition def = cat.getDefinition(defMnemonic);
            // Only a DebugLogDefinition counts; a definition of another kind under the same
            // mnemonic is ignored, and hasDef stays false.
            if (def instanceof Executor.DebugLogDefinition) {
                this.defLevel = (DebugLevel) def.getLevel();
                hasDef = true;
            }
        }
        catch (java.util.MissingResourceException ignore) {
        }
        this.hasDef = hasDef;

        // Creation is reported twice: on the manager's log at DEBUG with facility details, and on
        // this executor's log at defLevel through debug.
        if (mgr.log.isEnabled(DEBUG)) {
            mgr.log.debug(
                "EXECUTOR_CREATED",
                new Object[]{
                    log.getFacility(),
                    log.getSubFacility(),
                    id,
                    type,
                    clazz
                }
            );
        }

        // The four-element array is shorter than DEBUG_DEF expects in the fallback path; normalize
        // pads it with nulls there.
        if (log.isEnabled(defLevel)) {
            debug(
                new Object[]{
                    "EXECUTOR_CREATED",
                    id,
                    null,
                    type
                }
            );
        }
    }

    /**
     * Runs when the garbage collector finalizes the stub and mirrors the creation messages with
     * EXECUTOR_DISPOSED on both logs.
     */
    @Override
    protected void finalize() {
        if (mgr.log.isEnabled(DEBUG)) {
            this.mgr.log.debug(
                "EXECUTOR_DISPOSED",
                new Object[]{
                    this.log.getFacility(),
                    this.log.getSubFacility(),
                    id,
                    type,
                    this.clazz
                }
            );
        }

        if (this.log.isEnabled(this.defLevel)) {
            this.debug(
                new Object[]{
                    "EXECUTOR_DISPOSED",
                    this.id,
                    null,
                    this.type
                }
            );
        }
    }

    /**
     * Pads parms with trailing nulls up to the number of arguments the definition declares. For
     * example, 4 parms against a size of 9 gives a new 9-element array whose last 5 slots are
     * null. A null parms becomes an all-null array of that size.
     */
    private Object[] normalize(Object[] parms, LogDefinition definition) {
        final int len = parms == null ? 0 : parms.length;
        final int size = definition.size();
        // If parms is already long enough, or the definition takes no arguments, the same array,
        // or null, is returned without copying.
        if (len < size && size != 0) {
            final Object[] p = new Object[size];
            if (parms != null) System.arraycopy(parms, 0, p, 0, len);
            return p;
        }
        return parms;
    }

    /**
     * Uses the catalog definition EXECUTOR_<id> at defLevel when one exists. Otherwise it formats
     * the padded parameters with DEBUG_DEF in the catalog's locale and logs the text at level.
     * Callers check log.isEnabled(defLevel) first, so this method does no gating of its own.
     */
    protected void debug(Object[] parms) {
        if (hasDef) {
            log.debug(defMnemonic, defLevel, parms);
        }
        else {
            // Padding keeps the positional arguments aligned with the format. Callers pass null in
            // the slots they do not fill, so the indices stay fixed.
            parms = normalize(parms, DEBUG_DEF);
            log.debug(level, DEBUG_DEF.formatMessage(parms, locale));
        }
    }

    /**
     * Returns the numeric sequence number, not the string id; getImplId returns the id.
     */
    public final int getId() {
        return num;
    }

    public final String getImplId() {
        return id;
    }

    public final com.cisco.log.Log getLog() {
        return log;
    }

    public final String getFacility() {
        return log.getFacility();
    }

    public final String getSubFacility() {
        return log.getSubFacility();
    }

    public final DebugLevel getDebugLevel() {
        return this.level;
    }

    /**
     * Sets the level used by the fallback format path. defLevel follows it only when the catalog
     * supplied no definition, so a catalog-defined level keeps gating messages whatever is set
     * here.
     */
    public final void setDebugLevel(DebugLevel level) {
        this.level = level;
        if (!this.hasDef) {
            this.defLevel = level;
        }
    }

    /**
     * Wraps one submitted command together with its mnemonic and submission time. It logs and
     * times each execution and guards the executing thread's name and priority.
     */
    class RequestImpl implements Executor.Request {
        /**
         * Submission time in System.currentTimeMillis terms; each elapsed time is now minus start,
         * so it includes any queueing delay. For example, a start of 1000 and a run at 1250 report
         * 250.
         */
        protected final long start;
        protected final Runnable command;
        protected final String mnemonic;
        String oname = null;
        int opriority = -1;

        public RequestImpl(String mnemonic, Runnable command, long start) {
            this.mnemonic = mnemonic;
            this.command = command;
            this.start = start;
        }

        /**
         * Shared body of run and runBlocked; blocked only switches the log mnemonic to
         * CMD_RUN_BLOCKED. The thread is renamed before logging and renamed back in finally, so
         * messages logged from the command's own code carry the mnemonic in the thread name.
         */
        private void run(boolean blocked) {
            Long time = System.currentTimeMillis() - start;

            Thread thread = Thread.currentThread();
            String name = thread.getName();
            Throwable error = null;
            // The original priority and name are captured before the command runs so that finally
            // can spot and undo changes made by the command.
            int sprio = thread.getPriority();
            String sname = name;
            try {
                // For example, thread "worker-2" running mnemonic "FLUSH" becomes "worker-2-FLUSH"
                // for the duration of the command.
                sname = name + "-" + mnemonic;
                thread.setName(sname);
                if (mgr.log.isEnabled(XDEBUG2)) {
                    mgr.log.debug(
                        XDEBUG2,
                        blocked ? "CMD_RUN_BLOCKED" : "CMD_RUN",
                        new Object[]{
                            log.getFacility(),
                            log.getSubFacility(),
                            id,
                            mnemonic,
                            sname,
                            Integer.valueOf(thread.getPriority()),
                            time
                        }
                    );
                }

                // The debug array keeps fixed positions: message key, id, mnemonic, null, thread
                // name, priority, null, null, elapsed time. The CMD_EXCEPTION arrays add the error
                // as a tenth element.
                if (log.isEnabled(defLevel)) {
                    debug(
                        new Object[]{
                            blocked ? "CMD_RUN_BLOCKED" : "CMD_RUN",
                            id,
                            mnemonic,
                            null,
                            sname,
                            Integer.valueOf(thread.getPriority()),
                            null,
                            null,
                            time
                        }
                    );
                }

                // Clears any interruption stored by an earlier execution of this request before
                // the command runs again.
                wasInterrupted = null;
                runCommand();
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                wasInterrupted = e;
            }
            catch (final RuntimeException e) {
                error = e;
                throw e;
            }
            catch (final Error e) {
                error = e;
                throw e;
            }
            finally {
                // The elapsed time is recomputed here, so the completion messages report total
                // time since submission, including the command's run time.
                time = System.currentTimeMillis() - start;

                // Normal or interrupted completion: the code restores the priority if the command
                // changed it, reports a changed name, always restores the original name, then logs
                // CMD_DONE.
                if (error == null) {
                    int nprio = thread.getPriority();
                    if (sprio != nprio) {
                        mgr.log.log(
                                "INVALID_THREAD_PRIORITY_CHANGE",
                                new Object[]{
                                        log.getFacility(),
                                        log.getSubFacility(),
                                        id,
                                        mnemonic,
                                        sname,
                                        Integer.valueOf(nprio),
                                        Integer.valueOf(sprio)
                                }
                        );

                        // The priority is put back so that a command's change does not carry over
                        // to the next task run on this thread.
                        thread.setPriority(sprio);
                    }
                    String nname = thread.getName();
                    if (!sname.equals(nname)) {
                        mgr.log.log(
                                "INVALID_THREAD_NAME_CHANGE",
                                new Object[]{
                                        log.getFacility(),
                                        log.getSubFacility(),
                                        id,
                                        mnemonic,
                                        nname,
                                        sname
                                }
                        );
                    }
                    // The original name is restored even when the command renamed the thread; the
                    // change is only logged.
                    thread.setName(name);
                    if (mgr.log.isEnabled(XDEBUG2)) {
                        mgr.log.debug(
                            XDEBUG2,
                            "CMD_DONE",
                            new Object[]{
                                log.getFacility(),
                                log.getSubFacility(),
                                id,
                                mnemonic,
                                name,
                                Integer.valueOf(thread.getPriority()),
                                time,
                            }
                        );
                    }

                    if (log.isEnabled(defLevel)) {
                        debug(
                            new Object[]{
                                "CMD_DONE",
                                id,
                                mnemonic,
                                null,
                                name,
                                Integer.valueOf(thread.getPriority()),
                                null,
                                null,
                                time
                            }
                        );
                    }
                }
                else if ((error instanceof OutOfMemoryError) || (error instanceof StackOverflowError)) {
                    // if an out of memory error occurs we should not try to examine the thread
                    // and we should let the caller deal with it
                    throw (Error)error;
                }
                else {
                    // Non-fatal failure: the thread is restored as in the normal branch, then the
                    // failure is reported. OutOfMemoryError and StackOverflowError skip all of
                    // this and are rethrown at once, leaving the thread's name and priority as
                    // they are.
                    int nprio = thread.getPriority();
                    if (sprio != nprio) {
                        mgr.log.log(
                                "INVALID_THREAD_PRIORITY_CHANGE",
                                new Object[]{
                                        log.getFacility(),
                                        log.getSubFacility(),
                                        id,
                                        mnemonic,
                                        sname,
                                        Integer.valueOf(nprio),
                                        Integer.valueOf(sprio)
                                }
                        );

                        thread.setPriority(sprio);
                    }
                    String nname = thread.getName();
                    if (!sname.equals(nname)) {
                        mgr.log.log(
                                "INVALID_THREAD_NAME_CHANGE",
                                new Object[]{
                                        log.getFacility(),
                                        log.getSubFacility(),
                                        id,
                                        mnemonic,
                                        nname,
                                        sname
                                }
                        );
                    }
                    thread.setName(name);

                    // CMD_EXCEPTION always goes to the manager's log, whatever this executor's
                    // levels are.
                    mgr.log.log(
                        "CMD_EXCEPTION",
                        new Object[]{
                            log.getFacility(),
                            log.getSubFacility(),
                            id,
                            mnemonic,
                            name,
                            Integer.valueOf(thread.getPriority()),
                            time,
                            error
                        }
                    );

                    // A catalog entry named <mnemonic>_EXCEPTION lets the command's owner take
                    // over reporting of the failure. For example, for FLUSH the code looks up
                    // FLUSH_EXCEPTION.
                    try {
                        final String m = mnemonic + "_EXCEPTION";
                        final com.cisco.log.LogDefinition def = log.getCatalog().getDefinition(m);
                        // Only an UnhandledExceptionLogDefinition counts. A debug level is logged
                        // only if enabled; any other level is logged unconditionally through
                        // log.log.
                        if (def instanceof Executor.UnhandledExceptionLogDefinition) {
                            final com.cisco.log.Level l = def.getLevel();
                            if (l instanceof DebugLevel) {
                                if (log.isEnabled(l)) {
                                    log.debug(
                                        m,
                                        new Object[]{
                                            id,
                                            time,
                                            error
                                        }
                                    );
                                }
                            }
                            else {
                                log.log(
                                    m,
                                    new Object[]{
                                        id,
                                        time,
                                        error
                                    }
                                );
                            }
                            // This return sits in finally, so the exception saved in error is not
                            // thrown again and the caller returns normally. The same holds for the
                            // return at the end of this branch.
                            return; 
                        }
                    }
                    catch (java.util.MissingResourceException ignore) {
                    }

                    // Without a per-mnemonic definition, the failure goes to this executor's debug
                    // output at defLevel.
                    if (log.isEnabled(defLevel)) {
                        debug(
                            new Object[]{
                            "CMD_EXCEPTION",
                            id,
                            mnemonic,
                            null,
                            name,
                            Integer.valueOf(thread.getPriority()),
                            null,
                            null,
                            time,
                            error
                            }
                        );
                    }
                    return;
                }
            }
        }

        /**
         * Holds the InterruptedException caught by run until wasInterrupted is called. It is reset
         * at the start of each run.
         */
        private InterruptedException wasInterrupted = null;

        /**
         * Rethrows an interruption stored by run, at most once. The interrupt flag is cleared
         * first because the thrown exception now reports the interruption, and the field is nulled
         * so a second call returns normally.
         */
        void wasInterrupted() throws InterruptedException {
            final InterruptedException e = this.wasInterrupted;
            if (e != null) {
                // clear interrupted flag here
                Thread.interrupted();
                wasInterrupted = null;
                throw e;
            }
        }

        /**
         * Runs the command.
         *
         * @param timeout wait time if executed 
         * @return true if executed, false otherwise
         * @throws InterruptedException if interrupted while waiting
         */
        protected boolean attemptCommand(long timeout) throws InterruptedException {
            // This default ignores the timeout, runs the command on the calling thread and reports
            // that it ran; attempt passes in the remaining time for overrides that wait.
            runCommand();
            return true;
        }

        /**
         * Runs the command.
         * @throws InterruptedException if interrupted while waiting
         */
        protected void runCommand() throws InterruptedException {
            // The command runs synchronously on the calling thread. The throws clause leaves room
            // for overrides that block before running.
            command.run();
        }

        @Override
        public long getStart() {
            return start;
        }

        @Override
        public final String getMnemonic() {
            return mnemonic;
        }

        public final Runnable getCommand() {
            return command;
        }

        /**
         * Logs that the request was dropped without running, with its wait since submission. The
         * thread is neither renamed nor checked, and the command is never called.
         */
        public void discard() {
            Long time = System.currentTimeMillis() - start;
            Thread thread = Thread.currentThread();
            String name = thread.getName();
            if (mgr.log.isEnabled(XDEBUG2)) {
                mgr.log.debug(
                    XDEBUG2,
                    "CMD_DISCARDED",
                    new Object[]{
                        log.getFacility(),
                        log.getSubFacility(),
                        id,
                        mnemonic,
                        name,
                        Integer.valueOf(thread.getPriority()),
                        time
                    }
                );
            }
    
            // The null slots keep the same argument layout as CMD_RUN and CMD_DONE.
            if (log.isEnabled(defLevel)) {
                debug(
                    new Object[]{
                        "CMD_DISCARDED",
                        id,
                        mnemonic,
                        null,
                        name,
                        Integer.valueOf(thread.getPriority()),
                        null,
                        null,
                        time
                    }
                );
            }
        }

        @Override
        public void run() {
            run(false);
        }

        /**
         * Same as run except that start is logged as CMD_RUN_BLOCKED.
         */
        public void runBlocked() {
            run(true);
        }

        /**
         * Works like run but passes a remaining-time budget to attemptCommand and returns its
         * result. An InterruptedException is propagated to the caller here, not stored.
         */
        public boolean attempt(long timeout) throws InterruptedException {
            // end is fixed before logging, so time spent logging counts against the budget. For
            // example, with a timeout of 500 and 20 ms of logging, attemptCommand gets about 480.
            // The value passed can be zero or negative.
            final long end = System.currentTimeMillis() + timeout;
            Long time = System.currentTimeMillis() - start;

            Thread thread = Thread.currentThread();
            String name = thread.getName();
            Throwable error = null;
            int sprio = thread.getPriority();
            String sname = name;
            try {
                sname = name + "-" + mnemonic;
                thread.setName(sname);
                if (mgr.log.isEnabled(XDEBUG2)) {
                    mgr.log.debug(
                        XDEBUG2,
                        "CMD_RUN",
                        new Object[]{
                            log.getFacility(),
                            log.getSubFacility(),
                            id,
                            mnemonic,
                            sname,
                            Integer.valueOf(thread.getPriority()),
                            time,
                        }
                    );
                }

                if (log.isEnabled(defLevel)) {
                    debug(
                        new Object[]{
                            "CMD_RUN",
                            id,
                            mnemonic,
                            null,
                            sname,
                            Integer.valueOf(thread.getPriority()),
                            null,
                            null,
                            time
                        }
                    );
                }

                // The return value is held while finally restores the thread; the normal and
                // interrupted paths have no return of their own, so the value or exception passes
                // through.
                return attemptCommand(end - System.currentTimeMillis());
            }
            catch (InterruptedException e) {
                error = e;
                throw e;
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
                time = System.currentTimeMillis() - start;
    
                // An interruption takes the normal cleanup path, logging CMD_DONE, and then
                // propagates because this branch does not return.
                if (error == null || error instanceof InterruptedException) {
                    int nprio = thread.getPriority();
                    if (sprio != nprio) {
                        mgr.log.log(
                            "INVALID_THREAD_PRIORITY_CHANGE",
                            new Object[]{
                                log.getFacility(),
                                log.getSubFacility(),
                                id,
                                mnemonic,
                                sname,
                                Integer.valueOf(nprio),
                                Integer.valueOf(sprio)
                            }
                        );
    
                        thread.setPriority(sprio);
                    }
                    String nname = thread.getName();
                    if (!sname.equals(nname)) {
                        mgr.log.log(
                            "INVALID_THREAD_NAME_CHANGE",
                            new Object[]{
                                log.getFacility(),
                                log.getSubFacility(),
                                id,
                                mnemonic,
                                nname,
                                sname
                            }
                        );
                    }
                    thread.setName(name);
                    if (mgr.log.isEnabled(XDEBUG2)) {
                        mgr.log.debug(
                            XDEBUG2,
                            "CMD_DONE",
                            new Object[]{
                                log.getFacility(),
                                log.getSubFacility(),
                                id,
                                mnemonic,
                                name,
                                Integer.valueOf(thread.getPriority()),
                                time,
                            }
                        );
                    }
    
                    if (log.isEnabled(defLevel)) {
                        debug(
                            new Object[]{
                                "CMD_DONE",
                                id,
                                mnemonic,
                                null,
                                name,
                                Integer.valueOf(thread.getPriority()),
                                null,
                                null,
                                time
                            }
                        );
                    }
                }
                else if ((error instanceof OutOfMemoryError) || (error instanceof StackOverflowError)) {
                    // if an out of memory error occurs we should not try to examine the thread
                    // and we should let the caller deal with it
                    throw (Error)error;
                }
                else {
                    // A non-fatal failure here is handled as in run. Both exits of this branch
                    // return true from finally, so the caller sees a result of true instead of the
                    // exception.
                    int nprio = thread.getPriority();
                    if (sprio != nprio) {
                        mgr.log.log(
                            "INVALID_THREAD_PRIORITY_CHANGE",
                            new Object[]{
                                log.getFacility(),
                                log.getSubFacility(),
                                id,
                                mnemonic,
                                sname,
                                Integer.valueOf(nprio),
                                Integer.valueOf(sprio)
                            }
                        );
    
                        thread.setPriority(sprio);
                    }
                    String nname = thread.getName();
                    if (!sname.equals(nname)) {
                        mgr.log.log(
                            "INVALID_THREAD_NAME_CHANGE",
                            new Object[]{
                                log.getFacility(),
                                log.getSubFacility(),
                                id,
                                mnemonic,
                                nname,
                                sname
                            }
                        );
                    }
                    thread.setName(name);
    
                    mgr.log.log(
                        "CMD_EXCEPTION",
                        new Object[]{
                            log.getFacility(),
                            log.getSubFacility(),
                            id,
                            mnemonic,
                            name,
                            Integer.valueOf(thread.getPriority()),
                            time,
                            error
                        }
                    );
    
                    try {
                        final String m = mnemonic + "_EXCEPTION";
                        final com.cisco.log.LogDefinition def = log.getCatalog().getDefinition(m);
                        if (def instanceof Executor.UnhandledExceptionLogDefinition) {
                            final com.cisco.log.Level l = def.getLevel();
                            if (l instanceof DebugLevel) {
                                if (log.isEnabled(l)) {
                                    log.debug(
                                        m,
                                        new Object[]{
                                            id,
                                            time,
                                            error
                                        }
                                    );
                                }
                            }
                            else {
                                log.log(
                                    m,
                                    new Object[]{
                                        id,
                                        time,
                                        error
                                    }
                                );
                            }
                            // true is returned when the per-mnemonic definition handled the
                            // report, the same as after the fallback debug message.
                            return true; 
                        }
                    }
                    catch (java.util.MissingResourceException ignore) {
                    }
    
                    if (log.isEnabled(defLevel)) {
                        debug(
                            new Object[]{
                                "CMD_EXCEPTION",
                                id,
                                mnemonic,
                                null,
                                name,
                                Integer.valueOf(thread.getPriority()),
                                null,
                                null,
                                time,
                                error
                            }
                        );
                    }
                    return true;
                }
            }
        }
        
        /**
         * Ordering is delegated to the wrapped command, so the command must implement Comparable,
         * or the cast throws ClassCastException. o is passed through unchanged, not unwrapped.
         */
        public int compareTo(Object o) {
            return ((Comparable)command).compareTo(o);
        }
    }
}
