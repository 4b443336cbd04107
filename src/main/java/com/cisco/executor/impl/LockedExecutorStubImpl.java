package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.executor.LockedExecutor;
import com.cisco.executor.LockedExecutorStub;
import com.cisco.log.Log;

/**
 * A locked executor stub.
 *
 *
 */
class LockedExecutorStubImpl extends DirectExecutorStubImpl implements LockedExecutorStub {
	/**
	 * The mutual-exclusion synchronizer.
	 */
	private final Sync mutex;

	/**
	 * Unsupported constructor.
	 */
	protected LockedExecutorStubImpl() {
		// Blocks construction without a mutex, because the field is final and every request
		// depends on it.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Construct an executor stub.
	 *
	 * @param mgr the executor manager.
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param mutex the mutual-exclusion synchronizer.
	 */
	public LockedExecutorStubImpl(ExecutorManagerImpl mgr, LockedExecutor executor, String id, Log log, Sync mutex) {
		// Only the executor's class is passed up. The executor object itself is not kept by the
		// stub.
		super(mgr,executor.getClass(),id,log);

		// Set the mutual-exclusion synchronizer
		this.mutex = mutex;
	}

	/**
	 * Return the request implementation for this executor.
	 *
	 * @param mnemonic the algorithm mnemonic.
	 * @param command the algorithm command.
	 * @param requestTime the request time.
	 * @return the request implementation.
	 */
	protected RequestImpl newRequest(String mnemonic, Runnable command, long requestTime) {
		// Each request runs its command while holding the shared mutex, so commands from this stub
		// never overlap.
		return new RequestImpl(mnemonic,command,requestTime) {
			protected boolean attemptCommand(long timeout) throws InterruptedException {
				// The deadline is fixed before acquiring the lock. The wait passed to attempt is
				// whatever remains of the timeout at the moment of the call.
				long end = System.currentTimeMillis() + timeout;
				boolean acquired = false;
				try {
					// Acquire mutual-exclusion lock
					if ((acquired = mutex.attempt(end - System.currentTimeMillis()))) {
						// Run command
						command.run();

						// We are done
						return true;
					}

					// The lock was not obtained within the timeout. The command was not run, and
					// nothing is released.
					return false;
				} finally {
					// Release the lock
					if (acquired) {
						// Released even if the command throws, and only when it was acquired, so a
						// failed attempt never releases a lock it does not hold.
						mutex.release();
					}
				}
			}
			// Waits as long as needed for the lock. An interrupt while waiting propagates with
			// nothing acquired.
			protected void runCommand() throws InterruptedException {
				boolean acquired = false;
				try {
					// Acquire mutual-exclusion lock
					mutex.acquire();
					// Set only after acquire returns, so an interrupted acquire skips the release.
					acquired = true;

					// Run command
					command.run();
				} finally {
					// Release the lock
					if (acquired) {
						mutex.release();
					}
				}
			}
		};
	}
}
