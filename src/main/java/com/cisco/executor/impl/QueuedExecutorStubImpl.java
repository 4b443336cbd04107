/*
 * Runs queued commands on a single thread from an overridden QueuedExecutor, renaming and
 * re-prioritizing that thread and logging its life. newThread names a fresh thread with the stub's
 * prefix and a count and stores its old name; clearThread restores that name after first clearing
 * any ThreadStubWrapper that getThread handed out. Those overridden methods are synchronized on
 * the executor object, and getThread locks the same object, so the cached wrapper fields change
 * under one lock. execute and attempt wrap commands in a RequestImpl stamped with the start time
 * and log thrown failures to both the manager's log and this stub's log.
 */
package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.cisco.executor.QueuedExecutorStub;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * This class is an implementation of the QueuedExecutorStub interface. It
 * essentially wraps the EDU.oswego.cs.dl.util.concurrent.QueuedExecutor object.
 * <p>
 * Title: QueuedExecutorStubImpl
 * </p>
 * <p>
 * Description: Implementation of the QueuedExecutorStub interface.
 * </p>
 */

class QueuedExecutorStubImpl extends ExecutorStubImpl implements
    QueuedExecutorStub
{
  /**
   * Kept beside the executor so isEmpty can peek at waiting commands directly.
   */
  private final Channel queue;
  private final QueuedExecutor qexec;
  /**
   * Suffix for thread names; newThread increments it once per thread the executor starts.
   */
  private int threadNum = 0;
  /**
   * Wrapper returned by getThread for the current executor thread, built lazily and reset to null
   * whenever a thread starts or is cleared.
   */
  private com.cisco.executor.Thread qthread = null;
  /**
   * Stub inside qthread; clearThread passes the thread's end on to it.
   */
  private ThreadStubWrapper qthreadStub = null;

  /**
   * Any call fails with IllegalStateException, so a stub can only be built through the constructor
   * taking a manager, executor, id, log and queue.
   */
  protected QueuedExecutorStubImpl()
  {
    super();
    throw new IllegalStateException("invalid constructor");
  }
  public QueuedExecutorStubImpl(final ExecutorManagerImpl mgr,
      final com.cisco.executor.QueuedExecutor executor, final String id,
      final Log log, final Channel queue)
  {
    super(mgr, executor.getClass(), id, log);
    this.queue = queue;
    qexec = new QueuedExecutor(queue)
    {
      // The thread's name from before newThread renamed it; clearThread takes it and resets the
      // field.
      private String name = null;
      protected synchronized void newThread()
      {
        // The superclass starts the thread and sets thread_, which is read just below.
        super.newThread();
        final String name = prefix + threadNum++;
        final Thread t = thread_;
        final int tpriority = t.getPriority();
        if (t instanceof ThreadPoolFactoryImpl.ExecThreadImpl)
          ((ThreadPoolFactoryImpl.ExecThreadImpl) t).associate(QueuedExecutorStubImpl.this);
        // Drops any wrapper for the previous thread so getThread builds one for this new thread.
        qthread = null;
        qthreadStub = null;
        this.name = t.getName();
        t.setName(name);
        if (mgr.log.isEnabled(LogLevels.DEBUG))
          mgr.log.debug(Mnemonics.THREAD_ALLOCATED, new Object[] {
              log.getFacility(), log.getSubFacility(), id, name,
              Integer.valueOf(tpriority), this.name });
        if (log.isEnabled(defLevel))
          debug(new Object[] { Mnemonics.THREAD_ALLOCATED, id, null, type, name,
              tpriority, this.name });
        // Only a priority that differs from the stub's is changed and logged.
        if (tpriority != priority)
        {
          t.setPriority(priority);
          if (mgr.log.isEnabled(LogLevels.XDEBUG))
            mgr.log.debug(LogLevels.XDEBUG, Mnemonics.THREAD_PRIORITY_CHANGED,
                new Object[] { log.getFacility(), log.getSubFacility(), id,
                    name, Integer.valueOf(t.getPriority()),
                    Integer.valueOf(tpriority) });
          if (log.isEnabled(defLevel))
            debug(new Object[] { Mnemonics.THREAD_PRIORITY_CHANGED, id, null,
                type, name, t.getPriority(), null, tpriority });
        }
      }
      protected synchronized void clearThread(final Throwable error)
      {
        if (qthread != null)
        {
          // The wrapper's stub is cleared with the same error before the wrapper is dropped.
          qthreadStub.clearThread(error);
          qthread = null;
          qthreadStub = null;
        }
        // The thread and its old name are captured before super.clearThread runs, so the rename
        // below uses the values from before that call.
        final Thread t = thread_;
        final String oname = name;
        name = null;
        super.clearThread(error);
        // Skipped after OutOfMemoryError or StackOverflowError, and when no thread was recorded.
        if (!(error instanceof OutOfMemoryError)
            && !(error instanceof StackOverflowError) && t != null)
        {
          final String name = t.getName();
          t.setName(oname);
          if (mgr.log.isEnabled(LogLevels.DEBUG))
            mgr.log.debug(Mnemonics.THREAD_RELEASED, new Object[] {
                log.getFacility(), log.getSubFacility(), id, oname,
                Integer.valueOf(t.getPriority()), name });
          if (log.isEnabled(defLevel))
            debug(new Object[] { Mnemonics.THREAD_RELEASED, id, null, type,
                oname, t.getPriority(), name });
        }
      }
    };
    qexec.setThreadFactory(mgr.getThreadFactory(priority));
    // Starts with a keep-alive of zero; setKeepAliveTime can change it later.
    qexec.setKeepAliveTime(0);
  }

  public final long getKeepAliveTime()
  {
    return qexec.getKeepAliveTime();
  }

  public final void setKeepAliveTime(final long msecs)
  {
    qexec.setKeepAliveTime(msecs);
  }

  /**
   * Builds the wrapper on the first call after each thread start or clear and returns the cached
   * one afterwards, all under the executor's lock so newThread and clearThread cannot reset the
   * fields mid-build.
   */
  public final com.cisco.executor.Thread getThread()
  {
    synchronized (qexec)
    {
      if (qthread == null)
        qthread = mgr.bridge.createThread(qthreadStub =
          new ThreadStubWrapper(this, qexec.getThread()));
      return qthread;
    }
  }

  public final boolean isEmpty()
  {
    // True when no command waits in the channel; a command already taken off to run is not
    // counted.
    return queue.peek() == null;
  }

  public final void restart()
  {
    qexec.restart();
  }

  public final void shutdownAfterProcessingCurrentlyQueuedTasks()
  {
    qexec.shutdownAfterProcessingCurrentlyQueuedTasks();
  }

  public final void shutdownAfterProcessingCurrentTask()
  {
    qexec.shutdownAfterProcessingCurrentTask();
  }

  public final void shutdownNow()
  {
    qexec.shutdownNow();
  }

  /**
   * Wraps the command with its mnemonic and start time before queuing; only RuntimeException and
   * Error are logged as failures, so InterruptedException passes through with no entry.
   */
  public void execute(final String mnemonic, final Runnable command)
      throws InterruptedException
  {
    final long start = System.currentTimeMillis();
    if (mgr.log.isEnabled(XDEBUG3))
      mgr.log.debug(Mnemonics.EXECUTE_CMD, new Object[] {
          log.getFacility(), log.getSubFacility(), id, mnemonic });
    if (log.isEnabled(defLevel))
      debug(new Object[] { Mnemonics.EXECUTE_CMD, id, mnemonic });
    Throwable error = null;
    try
    {
      qexec.execute(new RequestImpl(mnemonic, command, start));
    }
    catch (final RuntimeException e)
    {
      error = e;
      throw e;
    }
    catch (final Error e)
    {
      error = e;
      throw e;
    }
    finally
    {
      if (error != null && !(error instanceof OutOfMemoryError)
          && !(error instanceof StackOverflowError))
      {
        final Long time = Long.valueOf(System.currentTimeMillis() - start);
        mgr.log.log(Mnemonics.EXECUTE_FAILED, new Object[] {
            log.getFacility(), log.getSubFacility(), id, mnemonic, time, error });
        if (log.isEnabled(defLevel))
          debug(new Object[] { Mnemonics.EXECUTE_FAILED, id, mnemonic, null,
              null, null, null, null, time, error });
      }
    }
  }

  /**
   * Same flow as execute with a timeout; a false return is logged only at XDEBUG3 and the stub's
   * debug level, while thrown failures other than OutOfMemoryError and StackOverflowError go to
   * the manager's log.
   */
  public boolean attempt(final String mnemonic, final Runnable command,
      final long timeout) throws InterruptedException
  {
    final long start = System.currentTimeMillis();
    if (mgr.log.isEnabled(XDEBUG3))
      mgr.log.debug(Mnemonics.ATTEMPT_CMD, new Object[] { log.getFacility(),
          log.getSubFacility(), id, mnemonic, Long.valueOf(timeout) });
    if (log.isEnabled(defLevel))
      debug(new Object[] { Mnemonics.ATTEMPT_CMD, id, mnemonic, null, null,
          null, null, null, timeout });
    Throwable error = null;
    try
    {
      if (qexec.attempt(new RequestImpl(mnemonic, command, start), timeout))
        return true;
      final Long time = Long.valueOf(System.currentTimeMillis() - start);
      if (mgr.log.isEnabled(XDEBUG3))
        mgr.log.debug(XDEBUG3, Mnemonics.ATTEMPT_FAILED, new Object[] {
            log.getFacility(), log.getSubFacility(), id, mnemonic, time,
            "attempt() returned false" });
      if (log.isEnabled(defLevel))
        debug(new Object[] { Mnemonics.ATTEMPT_FAILED, id, mnemonic, null,
            null, null, null, null, time, "attempt() returned false" });
      return false;
    }
    catch (final RuntimeException e)
    {
      error = e;
      throw e;
    }
    catch (final Error e)
    {
      error = e;
      throw e;
    }
    finally
    {
      if (error != null && !(error instanceof OutOfMemoryError)
          && !(error instanceof StackOverflowError))
      {
        final Long time = Long.valueOf(System.currentTimeMillis() - start);
        mgr.log.log(Mnemonics.ATTEMPT_FAILED, new Object[] {
            log.getFacility(), log.getSubFacility(), id, mnemonic, time, error });
        if (log.isEnabled(defLevel))
          debug(new Object[] { Mnemonics.ATTEMPT_FAILED, id, mnemonic, null,
              null, null, null, null, time, error });
      }
    }
  }
}
