/*
 * Adds getting and setting a maximum retry count to ExecutorStub.
 */
package com.cisco.executor;

public interface ThreadedExecutorStub extends ExecutorStub {
	int getMaximumRetries();
	void setMaximumRetries(int max);
}
