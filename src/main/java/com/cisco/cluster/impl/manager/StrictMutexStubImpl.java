package com.cisco.cluster.impl.manager;

import com.cisco.cluster.MutexStub;
import com.cisco.cluster.RelaxedMutex;
import com.cisco.cluster.StrictMutex;
import com.cisco.cluster.impl.api.cmd.AcquireStrictMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseStrictMutexCmdImpl;

/**
 * This class represents a MutexStub for a Strict Mutex.
 */
public class StrictMutexStubImpl extends AbstractMutexStub implements MutexStub
{
    
    StrictMutexStubImpl (AbstractClusterManager manager, StrictMutex mutex, String name)
    {
        super(manager, mutex, name);
    }
    
    public String getType()
    {
        return "Strict";
    }
    
    /**
     * Attempt to acquire this mutex, waiting indefinitely.
     *
     * The 'requester' argument is not allowed for StrictMutex.
     *
     * @throws InterruptedException if the mutex was not acquired
     * @throws IllegalArgumentException if a 'requester' object is passed
     */
    public void acquire(RelaxedMutex.Requester requester) throws InterruptedException
    {
        // Strict mutexes take no requester; a non-null one is refused before any request is sent.
        if (requester != null)
            throw new IllegalArgumentException("Illegal requester " + requester + " for Strict Mutex");
        
        // -1 asks for an unlimited wait.
        long timeout = -1; // indicates infinite wait
        final AcquireStrictMutexRequestCmdImpl request = new AcquireStrictMutexRequestCmdImpl(manager.getLocalServiceName(),
                manager.getLocalNodeId(),
                name, timeout);
        requestMutex(request);
        // The request can return without the lock, and that case is reported as an interruption.
        if (!isAcquired())
            throw new InterruptedException();
    }
    
    public boolean attempt(long timeout, RelaxedMutex.Requester requester) throws InterruptedException
    {
        if (requester != null)
            throw new IllegalArgumentException("Illegal requester " + requester + " for Strict Mutex");
        
        final AcquireStrictMutexRequestCmdImpl request = new AcquireStrictMutexRequestCmdImpl(manager.getLocalServiceName(),
                manager.getLocalNodeId(),
                name, timeout);
        
        // Returns whether the mutex was acquired within the given timeout.
        return requestMutex(request);
    }
    
    public void release()
    {
        final ReleaseStrictMutexCmdImpl cmd = new ReleaseStrictMutexCmdImpl(manager.getLocalNodeId(), name);
        release(cmd);
    }
    
}
