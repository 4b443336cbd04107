package com.cisco.executor;

import com.cisco.log.Log;

/**
 * An executor running each command in the caller's thread while synchronized on a lock.
 */
public class SynchronizedVariable implements Executor {

	private final SynchronizedVariableStub stub;

	public SynchronizedVariable(String id, Log log, Object lock) {
		// The manager builds the stub around lock. Every call below forwards to that stub.
		stub = ExecutorManager.getManager().defineStub(this, id, log, lock);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
	}

	public Object getLock() {
		return stub.getLock();
	}
}
