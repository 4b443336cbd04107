/*
 * Stub of a LockedExecutor, typed as a direct stub with nothing added.
 */
package com.cisco.executor;

public interface LockedExecutorStub extends DirectExecutorStub {
}
