package com.cisco.executor;

/**
 * The bridge given to the executor manager implementation to reach the package internals.
 */
public interface ExecutorBridge {
	/**
	 * Create a thread around the specified stub.
	 *
	 * @param stub the thread stub.
	 * @return the thread.
	 */
	Thread createThread(ThreadStub stub);
}
