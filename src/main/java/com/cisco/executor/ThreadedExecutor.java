/*
 * Delegates every call to a stub that the executor manager defines once, in the constructor, from
 * this executor, its id, its log and its retry limit.
 */
package com.cisco.executor;

import com.cisco.log.Log;

/**
 * An executor running each command on a thread of its own.
 */
public class ThreadedExecutor implements Executor {

	private final ThreadedExecutorStub stub;

	public ThreadedExecutor(String id, Log log) {
		// When no limit is given, 0 is passed as the maximum retries.
		this(id, log, 0);
	}

	public ThreadedExecutor(String id, Log log, int max) {
		stub = ExecutorManager.getManager().defineStub(this, id, log, max);
	}

	public ThreadedExecutor(String id, String facility, String subfacility) {
		this(id, Log.getLog(facility, subfacility), 0);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		// Any InterruptedException from the stub is passed on to the caller.
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
	}

	public int getMaximumRetries() {
		return stub.getMaximumRetries();
	}

	public void setMaximumRetries(int max) {
		stub.setMaximumRetries(max);
	}
}
