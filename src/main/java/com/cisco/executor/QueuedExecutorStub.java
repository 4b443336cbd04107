/*
 * Stub operations behind QueuedExecutor: keep-alive, its thread, emptiness, restart and the three
 * shutdown forms.
 */
package com.cisco.executor;

public interface QueuedExecutorStub extends ExecutorStub {
	long getKeepAliveTime();
	void setKeepAliveTime(long msecs);
	Thread getThread();
	boolean isEmpty();
	void restart();
	void shutdownAfterProcessingCurrentlyQueuedTasks();
	void shutdownAfterProcessingCurrentTask();
	void shutdownNow();
}
