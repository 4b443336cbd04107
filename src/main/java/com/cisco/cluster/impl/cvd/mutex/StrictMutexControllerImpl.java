/*
 * Strict mutex policy: a request needs an ack from every node that getNodes yields, with no state
 * filter. A node leaving only removes its ack and never grants anything by itself, so a pending
 * request waits for a later ack or its timeout. Acquiring and releasing have no side effects
 * beyond the shared bookkeeping.
 */
package com.cisco.cluster.impl.cvd.mutex;

import com.cisco.cluster.impl.api.cmd.AckMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AckStrictMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AcquireMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

public class StrictMutexControllerImpl extends MutexControllerImpl
{
    public StrictMutexControllerImpl(ClusterViewManager manager)
    {
        super(manager);
    }

    public String getName()
    {
        return "StrictMutexController: ";
    }

    /**
     * One missing ack from any listed node blocks the grant, whatever that node's state.
     */
    boolean getAllAcks(MutexInfo mutexInfo)
    {
        for (final Iterator i = manager.getCluster().getNodes(); i.hasNext(); )
        {
            final CVDNode node = (CVDNode)i.next();
            if (!mutexInfo.hasAck(node.getId()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Acks are not checked again here; a grant happens only through a later ack in
     * processAckMutex.
     */
    public void processNodeLeave(int nodeId)
    {
        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(getName() + "process leave node" + (nodeId));
        }
        for (final Iterator i = requestedMutexesMap.values().iterator(); i.hasNext(); )
        {
            final MutexInfo requestedMutexInfo = (MutexInfo) i.next();
            if (!requestedMutexInfo.isAcquired())
            {
                requestedMutexInfo.clearAck(nodeId);
            }
        }
    }

    AckMutexCmdImpl createAckMutexCmd(AcquireMutexRequestCmdImpl cmd)
    {
        if (cmd == null)
        {
            throw new NullPointerException("illegal null cmd");
        }
        return new AckStrictMutexCmdImpl(cmd);
    }

    /**
     * The strict policy records nothing on the node when a mutex is acquired or released.
     */
    void acquireMutexSpecific(MutexInfo mutexInfo)
    {
    }

    void releaseMutexSpecific(MutexInfo mutexInfo)
    {
    }
}
