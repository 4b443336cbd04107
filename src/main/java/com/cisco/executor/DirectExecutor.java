/*
 * Runs commands through a stub defined by the executor manager at construction, passing execute
 * and attempt through; construction fails with IllegalStateException when no manager is set.
 */
package com.cisco.executor;

import com.cisco.log.Log;

/**
 * An executor running each command in the caller's thread.
 */
public class DirectExecutor implements Executor {

	private final DirectExecutorStub stub;

	public DirectExecutor(String id, Log log) {
		stub = ExecutorManager.getManager().defineStub(this, id, log);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
	}
}
