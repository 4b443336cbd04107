/*
 * The pool controls a PooledAllocator forwards: size limits, socket creation and closing,
 * keep-alive period, blocked-request handler and the two shutdown modes.
 */
package com.cisco.socket;

import java.io.IOException;
import java.net.Socket;

public interface PooledAllocatorStub extends DirectAllocatorStub {
	int getMaximumPoolSize();
	void setMaximumPoolSize(int max);
	int getMinimumPoolSize();
	void setMinimumPoolSize(int min);
	int getPoolSize();
	int createSockets(int n) throws IOException;
	void closeAll();
	long getKeepAliveTime();
	void setKeepAliveTime(long keepAliveTime);
	void setBlockedAllocationHandler(PooledAllocator.BlockedAllocationHandler h);
	void shutdownNow();
	void shutdownAfterAllocatingQueuedRequests();
	boolean isClosedAfterShutdown();
}
