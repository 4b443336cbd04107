/*
 * Direct stub adding getLock, which SynchronizedVariable passes through.
 */
package com.cisco.executor;

public interface SynchronizedVariableStub extends DirectExecutorStub {
	Object getLock();
}
