/*
 * Runs each command directly on the caller's thread while holding a shared lock object, by
 * overriding newRequest so both run paths of a request synchronize on that lock. The lock is given
 * at construction and exposed through getLock.
 */
package com.cisco.executor.impl;

import com.cisco.executor.SynchronizedVariable;
import com.cisco.executor.SynchronizedVariableStub;
import com.cisco.log.Log;

/**
 * This class is an implementation of the SynchronizedVariableStub interface. It
 * essentially is a direct stub that uses a synchronized lock object.
 * <p>
 * Title: SynchronizedVariableStubImpl
 * </p>
 * <p>
 * Description: Implementation of the SynchronizedVariableStub interface.
 * </p>
 */

class SynchronizedVariableStubImpl extends DirectExecutorStubImpl implements
    SynchronizedVariableStub
{
  /**
   * Monitor held for every command's run; code synchronizing on it through getLock excludes those
   * commands.
   */
  private final Object lock;

  protected SynchronizedVariableStubImpl()
  {
    super();
    throw new IllegalStateException("invalid constructor");
  }

  public SynchronizedVariableStubImpl(final ExecutorManagerImpl mgr,
      final SynchronizedVariable executor, final String id, final Log log,
      final Object lock)
  {
    super(mgr, executor.getClass(), id, log);
    this.lock = lock;
  }

  /**
   * Builds a second stub from an existing one, reusing its log and deriving the id from its
   * implementation id, so VAR becomes VAR_CLONE.
   */
  public SynchronizedVariableStubImpl(final ExecutorManagerImpl mgr, final SynchronizedVariableStub stub,
      final SynchronizedVariable executor, final Object lock)
  {
    super(mgr, executor.getClass(), stub.getImplId() + "_CLONE", stub.getLog());
    this.lock = lock;
  }

  protected RequestImpl newRequest(final String mnemonic,
      final Runnable command, final long start)
  {
    return new RequestImpl(mnemonic, command, start)
    {
      // Runs the command at once under the lock and always returns true; the timeout is not
      // consulted.
      protected boolean attemptCommand(final long timeout)
          throws InterruptedException
      {
        synchronized (lock)
        {
          command.run();
        }
        return true;
      }

      protected void runCommand() throws InterruptedException
      {
        synchronized (lock)
        {
          command.run();
        }
      }
    };
  }

  public final Object getLock()
  {
    return lock;
  }
}
