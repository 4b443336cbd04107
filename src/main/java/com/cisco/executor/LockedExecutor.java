package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.log.Log;

/**
 * An executor running each command in the caller's thread while holding a lock.
 */
public class LockedExecutor implements Executor {

	private final LockedExecutorStub stub;

	public LockedExecutor(String id, Log log, Sync mutex) {
		// The mutex goes to the stub with the id and log; with no executor manager set,
		// construction throws IllegalStateException.
		stub = ExecutorManager.getManager().defineStub(this, id, log, mutex);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
	}
}
