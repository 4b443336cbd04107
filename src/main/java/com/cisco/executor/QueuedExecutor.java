/*
 * Passes commands and lifecycle calls to a stub defined by the executor manager with the given
 * channel as its queue; the class keeps no state beyond that stub, and each method returns what
 * the stub returns.
 */
package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.log.Log;

/**
 * An executor running its commands one at a time, in order, on one thread.
 */
public class QueuedExecutor implements Executor {

	private final QueuedExecutorStub stub;

	public QueuedExecutor(String id, Log log) {
		// The default queue is a LinkedQueue, which has no capacity bound, so the number of
		// waiting commands is limited only by memory.
		this(id, log, new LinkedQueue());
	}

	public QueuedExecutor(String id, Log log, Channel queue) {
		stub = ExecutorManager.getManager().defineStub(this, id, log, queue);
	}

	public void execute(String mnemonic, Runnable command) throws InterruptedException {
		stub.execute(mnemonic, command);
	}

	public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
		return stub.attempt(mnemonic, command, timeout);
	}

	public long getKeepAliveTime() {
		return stub.getKeepAliveTime();
	}

	public void setKeepAliveTime(long msecs) {
		stub.setKeepAliveTime(msecs);
	}

	public Thread getThread() {
		return stub.getThread();
	}

	public boolean isEmpty() {
		return stub.isEmpty();
	}

	public void restart() {
		stub.restart();
	}

	public void shutdownAfterProcessingCurrentlyQueuedTasks() {
		stub.shutdownAfterProcessingCurrentlyQueuedTasks();
	}

	public void shutdownAfterProcessingCurrentTask() {
		stub.shutdownAfterProcessingCurrentTask();
	}

	public void shutdownNow() {
		stub.shutdownNow();
	}
}
