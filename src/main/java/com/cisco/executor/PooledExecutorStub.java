/*
 * Pool-specific stub operations that PooledExecutor forwards to: pool sizing and thread creation,
 * interruption and draining, keep-alive, the blocked-execution handler, and the shutdown and
 * termination calls.
 */
package com.cisco.executor;

import java.util.List;

public interface PooledExecutorStub extends ExecutorStub {
	int getMaximumPoolSize();
	void setMaximumPoolSize(int max);
	int getMinimumPoolSize();
	void setMinimumPoolSize(int min);
	int getPoolSize();
	int createThreads(int num);
	void interruptAll();
	List drain();
	long getKeepAliveTime();
	void setKeepAliveTime(long msecs);
	void setBlockedExecutionHandler(PooledExecutor.BlockedExecutionHandler h);
	void shutdownNow();
	void shutdownAfterProcessingCurrentlyQueuedTasks();
	boolean isTerminatedAfterShutdown();
	boolean awaitTerminationAfterShutdown(long timeout) throws InterruptedException;
	void awaitTerminationAfterShutdown() throws InterruptedException;
}
