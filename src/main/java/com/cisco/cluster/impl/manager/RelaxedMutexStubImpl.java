/*
 * Client-side handle for a relaxed mutex. acquire and attempt send an acquire request through the
 * inherited requestMutex, carrying the local service name, local node id, mutex name and timeout,
 * then read the outcome from isAcquired. When a requester is supplied, it is kept and the stub is
 * listed under its name in the manager's acquired relaxed mutexes. release removes that listing
 * and sends a release command. drop only clears the local acquired state and tells the requester
 * the mutex was lost.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.MutexStub;
import com.cisco.cluster.RelaxedMutex;
import com.cisco.cluster.impl.api.cmd.AcquireRelaxedMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;

public class RelaxedMutexStubImpl extends AbstractMutexStub implements MutexStub
{

    /**
     * Callback kept from the last acquire or attempt that succeeded with a non-null requester;
     * drop calls it.
     */
    private RelaxedMutex.Requester requester = null;


    RelaxedMutexStubImpl(AbstractClusterManager manager, RelaxedMutex mutex, String name)

    {
        super(manager, mutex, name);
    }


    public String getType( )
    {
        return "Relaxed";
    }


    public void acquire(RelaxedMutex.Requester requester) throws InterruptedException
    {
        long timeout = -1;                                  // Signals infinite timeout
        AcquireRelaxedMutexRequestCmdImpl request = new AcquireRelaxedMutexRequestCmdImpl(manager.getLocalServiceName( ),
                                                                                           manager.getLocalNodeId( ),
                                                                                           name,
                                                                                           timeout);

        requestMutex(request);

        // With an infinite timeout, a request that ends without the mutex is reported as an
        // interruption rather than a false result.
        if (!isAcquired( ))
            throw new InterruptedException( );

        if (requester != null)
        {
            this.requester = requester;
            manager.getAcquiredRelaxedMutexes( ).add(name, this);
        }
    }


    public boolean attempt(long timeout, RelaxedMutex.Requester requester) throws InterruptedException
    {
        AcquireRelaxedMutexRequestCmdImpl request = new AcquireRelaxedMutexRequestCmdImpl(manager.getLocalServiceName( ),
                                                                                           manager.getLocalNodeId( ),
                                                                                           name,
                                                                                           timeout);

        requestMutex(request);

        if (!isAcquired( ))
            return false;

        if (requester != null)
        {
            this.requester = requester;
            manager.getAcquiredRelaxedMutexes( ).add(name, this);
        }

        return true;
    }


    public void release( )
    {
        if (!isAcquired( ))
            throw new IllegalStateException(this.getType( ) + "Mutex " + this.getName( ) + " is not acquired");

        // The entry is removed only when a requester is held, matching acquire, which lists the
        // stub only in that case.
        if (requester != null)
            manager.getAcquiredRelaxedMutexes( ).remove(name);

        ReleaseRelaxedMutexCmdImpl cmd = new ReleaseRelaxedMutexCmdImpl(manager.getLocalNodeId( ), name);

        release(cmd);
    }


    void drop( )
    {
        if (!isAcquired( ))
        {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("RelaxedMutex " + name + " ignore drop, because mutex is not acquired");

            return;
        }

        // The acquired state is cleared before the requester is told the mutex is lost.
        clearAcquired( );

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("RelaxedMutex " + name + " - Drop Mutex");

        requester.lost((RelaxedMutex)mutex);
    }

}  // end class
