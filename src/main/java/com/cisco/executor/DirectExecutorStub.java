/*
 * Marker type for the stub behind a DirectExecutor; it adds no operations.
 */
package com.cisco.executor;

public interface DirectExecutorStub extends ExecutorStub {
}
