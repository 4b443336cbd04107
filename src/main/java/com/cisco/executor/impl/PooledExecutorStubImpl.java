/*
 * Runs commands on a thread pool built from an overridden PooledExecutor, adding naming, priority
 * changes and logging around each pooled thread. When the pool allocates a thread, allocateThread
 * renames it with the stub's prefix and a running count, sets the stub's priority, links an
 * ExecThreadImpl to this stub and saves the old name in the worker; when the worker's run ends,
 * releaseThread puts that name back. execute and attempt wrap each command in a RequestImpl
 * stamped with its start time and log failures to both the manager's log and this stub's log.
 * Apart from setBlockedExecutionHandler, the remaining public methods pass straight through to the
 * pool.
 */
package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.cisco.executor.Executor;
import com.cisco.executor.PooledExecutorStub;
import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;

import java.util.List;
import java.util.MissingResourceException;

/**
 * This class is an implementation of the PooledExecutorStub interface. It
 * essentially wraps the EDU.oswego.cs.dl.util.concurrent.PooledExecutor
 * object.
 * <p>
 * Title: PooledExecutorStubImpl
 * </p>
 * <p>
 * Description: Implementation of the PooledExecutorStub interface.
 * </p>
 */

class PooledExecutorStubImpl extends ExecutorStubImpl implements
    PooledExecutorStub
{
  /**
   * Any call fails with IllegalStateException, so a stub can only be built through the constructor
   * that takes a manager, executor, id, log, channel and maximum.
   */
  protected PooledExecutorStubImpl()
  {
    super();
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * The pool that does the work; its overridden hooks read this stub's prefix, priority, id and
   * logs.
   */
  private final PooledExecutor pexec;
  /**
   * Suffix for thread names; allocateThread increments it once per thread it hands out.
   */
  int threadNum = 0;

  /**
   * The channel holds commands waiting for a thread and max caps the pool size; once the pool is
   * built, threads come from the manager's factory for this stub's priority, keep-alive is one
   * minute and the minimum size is one.
   */
  public PooledExecutorStubImpl(final ExecutorManagerImpl mgr,
      final com.cisco.executor.PooledExecutor executor, final String id,
      final Log log, final Channel channel, final int max)
  {
    super(mgr, executor.getClass(), id, log);
    pexec = new PooledExecutor(channel, max)
    {
      final class WorkerImpl extends PooledExecutor.Worker
      {
        /**
         * The name the pool thread had before allocateThread renamed it, handed to releaseThread
         * so it can be put back.
         */
        String oname;

        WorkerImpl(final Runnable command)
        {
          super(command);
        }

        public void run()
        {
          // Records only RuntimeException and Error, the throwables that can leave run, so the
          // finally block can tell releaseThread how the worker ended; a normal end leaves it
          // null.
          Throwable error = null;
          try
          {
            super.run();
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
            // Runs on every exit, normal or thrown, so the thread gets its original name back
            // before the pool reuses or drops it.
            releaseThread(error, oname);
          }
        }
      }

      // Substitutes WorkerImpl so every worker restores its thread name when it ends;
      // allocateThread casts the worker to WorkerImpl and depends on this.
      protected PooledExecutor.Worker newWorker(final Runnable command)
      {
        return new WorkerImpl(command);
      }

      protected Thread allocateThread(final PooledExecutor.Worker worker)
      {
        // The superclass supplies the thread; everything after this only renames, re-prioritizes,
        // links and logs it.
        final Thread t = super.allocateThread(worker);
        // With threadNum at 4, the thread is named prefix plus "4" and the counter moves to 5.
        final String name = prefix + threadNum++;
        final int tpriority = t.getPriority();
        final String tname = t.getName();
        // Threads of the pool factory's own type are linked to this stub; other thread types are
        // renamed but not linked.
        if (t instanceof ThreadPoolFactoryImpl.ExecThreadImpl)
          ((ThreadPoolFactoryImpl.ExecThreadImpl) t).associate(PooledExecutorStubImpl.this);
        ((WorkerImpl) worker).oname = tname;
        t.setName(name);
        if (mgr.log.isEnabled(LogLevels.DEBUG))
          mgr.log.debug(Mnemonics.THREAD_ALLOCATED, new Object[] {
              log.getFacility(), log.getSubFacility(), id, name,
              Integer.valueOf(tpriority), tname });
        if (log.isEnabled(defLevel))
          debug(new Object[] { Mnemonics.THREAD_ALLOCATED, id, null, type, name,
              tpriority, tname });
        // Only a thread whose priority differs from the stub's is changed and logged; a thread
        // made at 5 for a stub at 7 is raised to 7 and both values are logged.
        if (tpriority != priority)
        {
          t.setPriority(priority);
          if (mgr.log.isEnabled(LogLevels.XDEBUG))
            mgr.log.debug(LogLevels.XDEBUG, Mnemonics.THREAD_PRIORITY_CHANGED,
                new Object[] { log.getFacility(), log.getSubFacility(), id,
                    name, Integer.valueOf(t.getPriority()),
                    Integer.valueOf(tpriority) });
          if (log.isEnabled(defLevel))
            debug(new Object[] {
                Mnemonics.THREAD_PRIORITY_CHANGED,
                id,
                null,
                type,
                name,
                t.getPriority(),
                null,
                tpriority, });
        }
        return t;
      }

      // Called on the worker's own thread, so Thread.currentThread() is the pooled thread being
      // released.
      private void releaseThread(final Throwable error, final String oname)
      {
        // After OutOfMemoryError or StackOverflowError the rename and logging are skipped, since
        // both need memory and stack; the thread keeps its pool name.
        if (!(error instanceof OutOfMemoryError)
            && !(error instanceof StackOverflowError))
        {
          final Thread t = Thread.currentThread();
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
    pexec.setThreadFactory(mgr.getThreadFactory(priority));
    pexec.setKeepAliveTime(60000); // 1 minute.
    pexec.setMinimumPoolSize(1);
  }

  public final int getMaximumPoolSize()
  {
    return pexec.getMaximumPoolSize();
  }

  public final void setMaximumPoolSize(final int max)
  {
    pexec.setMaximumPoolSize(max);
  }

  public final int getMinimumPoolSize()
  {
    return pexec.getMinimumPoolSize();
  }

  public final void setMinimumPoolSize(final int min)
  {
    pexec.setMinimumPoolSize(min);
  }

  public final int getPoolSize()
  {
    return pexec.getPoolSize();
  }

  public final int createThreads(final int num)
  {
    return pexec.createThreads(num);
  }

  public final void interruptAll()
  {
    pexec.interruptAll();
  }

  public final List drain()
  {
    return pexec.drain();
  }

  public final long getKeepAliveTime()
  {
    return pexec.getKeepAliveTime();
  }

  public final void setKeepAliveTime(final long msecs)
  {
    pexec.setKeepAliveTime(msecs);
  }

  /**
   * Wraps the caller's handler so each blocked command is logged before the handler decides what
   * to do; every command reaching it is cast to Executor.Request, which holds because execute and
   * attempt submit only RequestImpl objects.
   */
  public final void setBlockedExecutionHandler(
      final com.cisco.executor.PooledExecutor.BlockedExecutionHandler h)
  {
    pexec.setBlockedExecutionHandler(new PooledExecutor.BlockedExecutionHandler()
    {
      public boolean blockedAction(final Runnable command)
          throws InterruptedException
      {
        final Executor.Request request = (Executor.Request) command;
        // Time the command has waited since submission; a request started at 1000 ms and blocked
        // at 1250 ms logs 250.
        final Long time = Long.valueOf(System.currentTimeMillis()
            - request.getStart());
        final Thread thread = Thread.currentThread();
        final String name = thread.getName();
        final String mnemonic = request.getMnemonic();
        mgr.log.log(Mnemonics.CMD_BLOCKED, new Object[] {
            log.getFacility(), log.getSubFacility(), id, mnemonic, name,
            Integer.valueOf(thread.getPriority()), time, h.getClass().getName() });
        try
        {
          // The per-command definition is found by appending "_BLOCKED" to the request's mnemonic,
          // so mnemonic FOO is looked up as FOO_BLOCKED.
          final String m = mnemonic + "_BLOCKED";
          final LogDefinition def = log.getCatalog().getDefinition(m);
          // Only a definition of the blocked-handler definition type is logged; its level chooses
          // between a debug entry, checked against the log first, and a normal entry.
          if (def instanceof com.cisco.executor.PooledExecutor.BlockedExecutionHandlerLogDefinition)
          {
            final Level l = def.getLevel();
            if (l instanceof DebugLevel)
            {
              if (log.isEnabled(l))
                log.debug(m, new Object[] { id, time, h.getClass().getName() });
            }
            else
              log.log(m, new Object[] { id, time, h.getClass().getName() });
          }
        }
        catch (MissingResourceException ex)
        {
          // Use the hardcoded default log level to at least get something in
          // the log!
          if (log.isEnabled(defLevel))
            debug(new Object[] { Mnemonics.CMD_BLOCKED, id, mnemonic, null,
                name, Integer.valueOf(thread.getPriority()), null, null, time,
                h.getClass().getName() });
        }
        // The caller's handler decides the outcome in every case, after logging has finished or
        // fallen back on MissingResourceException.
        return h.blockedAction(request);
      }
    });
  }

  public final void shutdownNow()
  {
    pexec.shutdownNow();
  }

  public final void shutdownAfterProcessingCurrentlyQueuedTasks()
  {
    pexec.shutdownAfterProcessingCurrentlyQueuedTasks();
  }

  public final boolean isTerminatedAfterShutdown()
  {
    return pexec.isTerminatedAfterShutdown();
  }

  public final boolean awaitTerminationAfterShutdown(final long timeout)
      throws InterruptedException
  {
    return pexec.awaitTerminationAfterShutdown(timeout);
  }

  public final void awaitTerminationAfterShutdown() throws InterruptedException
  {
    pexec.awaitTerminationAfterShutdown();
  }

  /**
   * Hands the command to the pool wrapped with its mnemonic and start time; InterruptedException
   * passes through with no failure entry, since only RuntimeException and Error are recorded.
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
      pexec.execute(new RequestImpl(mnemonic, command, start));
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
      // Failures are logged after catch has rethrown them, except OutOfMemoryError and
      // StackOverflowError, where logging would need the memory or stack that ran out.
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
   * Like execute but gives up after timeout and returns false; being synchronized on this stub,
   * concurrent attempts through the same stub wait on one another, each for up to its timeout.
   */
  public synchronized boolean attempt(final String mnemonic,
      final Runnable command, final long timeout) throws InterruptedException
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
      if (pexec.attempt(new RequestImpl(mnemonic, command, start), timeout))
        return true;
      // A false return is not treated as an error: it is logged only at XDEBUG3 and at the stub's
      // debug level, while thrown failures below go to the manager's log at its normal level.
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
