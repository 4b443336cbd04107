package com.cisco.cluster;

/**
 * A mutex that the cluster may take back from its holder (when the holder's node leaves); the
 * requester is then told that the mutex is lost.
 */
public class RelaxedMutex extends Mutex {

    /**
     * Told when an acquired relaxed mutex is lost.
     */
    public interface Requester {
        void lost(RelaxedMutex mutex);
    }

    public RelaxedMutex(String name) {
        super(name);
    }

    /**
     * Both forms go straight to the stub; release comes from Mutex and also goes to the stub.
     */
    public void acquire(Requester requester) throws InterruptedException {
        stub.acquire(requester);
    }

    public boolean attempt(long timeout, Requester requester) throws InterruptedException {
        return stub.attempt(timeout, requester);
    }
}
