/*
 * Adds nothing to DirectAllocatorStub; it only types the queued stub.
 */
package com.cisco.socket;

public interface QueuedAllocatorStub extends DirectAllocatorStub {
}
