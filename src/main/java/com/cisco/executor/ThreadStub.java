/*
 * Declares the thread controls a stub adds to ExecutorStub: a retry limit, start, interrupt,
 * liveness, priority, name, timed join and its Thread.
 */
package com.cisco.executor;

public interface ThreadStub extends ExecutorStub {
	int getMaximumRetries();
	void setMaximumRetries(int max);
	void start();
	void interrupt();
	boolean isInterrupted();
	boolean isAlive();
	int getPriority();
	String getName();
	void join(long millis) throws InterruptedException;
	java.lang.Thread getThread();
}
