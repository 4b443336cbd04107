/*
 * Holds the client side of one named cluster mutex and drives its acquire and release commands
 * through the cluster manager. requestMutex sends an acquire request, waits for a Boolean reply
 * and records it in the acquired flag; release publishes the release command and clears the flag.
 * The flag allows only this order: request, release, request again. A second request while
 * acquired, or a release while not acquired, throws IllegalStateException. Subclasses supply
 * getType, which prefixes the mutex name in messages.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Mutex;
import com.cisco.cluster.impl.api.cmd.AcquireMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;

/**
 * Mutex Stub
 *
 */
public abstract class AbstractMutexStub
{
    protected final AbstractClusterManager manager;

    protected final Mutex mutex;

    protected final String name;

    /**
     * Set only from the Boolean reply in requestMutex, and cleared by release or clearAcquired.
     */
    private boolean acquired = false;

    AbstractMutexStub(AbstractClusterManager manager,
                         Mutex mutex,
                         String name)
    {
        if ( manager == null ) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        if ( mutex == null ) {
            throw new NullPointerException("illegal null mutex");
        }
        this.mutex = mutex;

        if ( name == null ) {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public Class getMutexClass()
    {
        return this.mutex.getClass();
    }

    protected boolean isAcquired()
    {
        return this.acquired;
    }

    /**
     * Resets the flag without sending any release command, so a later requestMutex passes its
     * state check.
     */
    protected void clearAcquired()
    {
        this.acquired = false;
    }

    protected boolean requestMutex(AcquireMutexRequestCmdImpl request)
    {
        if ( request == null ) {
            throw new NullPointerException("illegal null request");
        }

        if ( this.acquired ) {
            throw new IllegalStateException(getType() + "Mutex " +
                getName() + " is already acquired");
        }

        String msg = "request " + getType() + "Mutex " +
            this.name + ", timeout=" + request.getTimeout();

        if ( Log.isEnabled(Log.DEBUG) ) {
            Log.debug("Try to " + msg);
        }

        // wait 5 seconds longer than the request timeout; negative means no timeout
        long waitTime = request.getTimeout() < 0 ?
            -1 : request.getTimeout() + (long) 5000;

        // The wait adds 5000 ms to the request timeout: a timeout of 10000 waits 15000, a timeout
        // of 0 waits 5000, and any negative timeout such as -1 waits -1.
        ResponseCmdImpl response;

        try {
            response = this.manager.sendAndWait(request, waitTime, msg);
        } catch ( Exception e) {
            if ( Log.isEnabled(Log.DEBUG) ) {
                Log.debug(msg, e);
            }
            // A failed send or a missing reply counts as not acquired; the flag is still false
            // because the check above required that.
            return false;
        }

        Boolean result = (Boolean)response.getResult();
        // The reply's Boolean becomes the flag, so a false reply leaves the stub ready for another
        // request.
        this.acquired = result.booleanValue();
        return this.acquired;
    }

    protected void release(ReleaseMutexCmdImpl cmd)
    {
        if ( cmd == null ) {
            throw new NullPointerException("illegal null cmd");
        }

        if ( !this.acquired ) {
            throw new IllegalStateException(getType() + "Mutex " +
                getName() + " is not acquired");
        }

        if ( Log.isEnabled(Log.DEBUG) ) {
            Log.debug("Try to release " +
                getType() + "Mutex " + getName());
        }

        // Published with notifyOne rather than sendAndWait, so release does not wait for a reply
        // and clears the flag once the command is handed to the publisher.
        this.manager.getPublisher().notifyOne(cmd);
        this.acquired = false;
    }

    public abstract String getType();
}
