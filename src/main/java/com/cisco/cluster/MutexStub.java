package com.cisco.cluster;

/**
 * The cluster side of a mutex: sends the acquire and release requests of one mutex.
 */
public interface MutexStub {

    String getName();

    String getType();

    Class getMutexClass();

    /**
     * Both acquire and attempt take the requester that is told through lost when the mutex is
     * taken back.
     */
    void acquire(RelaxedMutex.Requester requester) throws InterruptedException;

    boolean attempt(long timeout, RelaxedMutex.Requester requester) throws InterruptedException;

    void release();
}
