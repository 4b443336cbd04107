/*
 * Relaxed mutex policy. A request needs acks only from nodes whose state is not 0, and a node
 * leaving can complete a pending request at once. Acquired names are recorded on the local CVDNode
 * under the cluster lock. When a joining node already holds a relaxed mutex this node also holds,
 * the node with the higher or equal id drops its hold and tells the owning service.
 */
package com.cisco.cluster.impl.cvd.mutex;

import com.cisco.cluster.impl.api.cmd.AckMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AckRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AcquireMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.DropRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

public class RelaxedMutexControllerImpl extends MutexControllerImpl
{
    public RelaxedMutexControllerImpl(ClusterViewManager manager)
    {
        super(manager);
    }

    public String getName()
    {
        return "RelaxedMutexController: ";
    }

    /**
     * Example: with nodes 1 (state 0), 2 and 3, the acks {2,3} are enough, but {2} alone is not.
     */
    boolean getAllAcks(MutexInfo mutexInfo)
    {
        for (final Iterator i = manager.getCluster().getNodes(); i.hasNext(); )
        {
            final CVDNode node = (CVDNode)i.next();
            // Nodes in state 0 are not asked for an ack
            if (node.getState() == 0)
            {
                continue;
            }
            if (!mutexInfo.hasAck(node.getId()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the departed node's ack from each pending request and checks again, so a request
     * that was waiting only on that node is granted here whenever getNodes no longer yields it.
     */
    public void processNodeLeave(int nodeId)
    {
        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(getName() + "process leave node" + (nodeId));
        }
        for (final Iterator i = requestedMutexesMap.values().iterator(); i.hasNext(); )
        {
            final MutexInfo mutexInfo = (MutexInfo) i.next();
            if (!mutexInfo.isAcquired())
            {
                mutexInfo.clearAck(nodeId);
                if (getAllAcks(mutexInfo))
                {
                    acquire(mutexInfo);
                }
            }
        }
    }

    AckMutexCmdImpl createAckMutexCmd(AcquireMutexRequestCmdImpl cmd)
    {
        if (cmd == null)
        {
            throw new NullPointerException("illegal null cmd");
        }
        return new AckRelaxedMutexCmdImpl(cmd);
    }

    void acquireMutexSpecific(MutexInfo mutexInfo)
    {
        final CVDCluster cluster = manager.getCluster();
        final CVDNode localNode = cluster.getLocalNode();

        // The cluster object is the lock for changes to the local node's acquired list, both here
        // and in releaseMutexSpecific.
        synchronized (cluster)
        {
            localNode.addAcquiredRelaxedMutex(mutexInfo.getName());
        }
    }

    void releaseMutexSpecific(MutexInfo mutexInfo)
    {
        final CVDCluster cluster = manager.getCluster();
        final CVDNode localNode = cluster.getLocalNode();

        synchronized (cluster)
        {
            localNode.removeAcquiredRelaxedMutex(mutexInfo.getName());
        }
    }
    /**
     * After re-sending pending requests, this resolves double holds left by a split: local node 3
     * meeting joining node 5 keeps its holds, while local node 5 meeting node 3 drops every name
     * that both hold.
     */
    public void processNodeJoin(CVDNode node)
    {
        super.processNodeJoin(node);
        final int localNodeId = manager.getCluster().getLocalNode().getId();
        if (localNodeId < node.getId())
        {
            return;
        }

        for (final Iterator i = node.getAcquiredRelaxedMutexes(); i.hasNext(); )
        {
            final String name = (String)i.next();
            final MutexInfo mutexInfo = (MutexInfo) requestedMutexesMap.get(name);
            // Only names this node has actually acquired conflict; pending requests carry on
            // through the normal acks.
            if (mutexInfo == null || !mutexInfo.isAcquired())
            {
                continue;
            }
            Log.getLog().log("MUTEX_DROP", new Object[]{Integer.valueOf(localNodeId), mutexInfo, Integer.valueOf(node.getId())});
            // The entry is removed and the hold released before waiters are notified, so a
            // deferred local request can be re-broadcast for the now-free name.
            requestedMutexesMap.remove(name);
            releaseMutexSpecific(mutexInfo);
            final DropRelaxedMutexCmdImpl dropCmd = new DropRelaxedMutexCmdImpl(name);
            manager.getRemoteClusterManagerPublisherImpl().notifyOne(mutexInfo.getSourceServiceName(), dropCmd);
            notifyDeferredMutexesAboutRelease(name);
        }
    }
}
