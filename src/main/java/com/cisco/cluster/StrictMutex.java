package com.cisco.cluster;

/**
 * A mutex that, once acquired, stays with its holder until released.
 */
public class StrictMutex extends Mutex {

    public StrictMutex(String name) {
        super(name);
    }

    public void acquire() throws InterruptedException {
        stub.acquire(null);
    }

    public boolean attempt(long timeout) throws InterruptedException {
        return stub.attempt(timeout, null);
    }
}
