/*
 * Grants cluster-wide named mutexes by request and acknowledgement. A local acquire request is
 * broadcast with a fresh request id and granted once the subclass's getAllAcks accepts the acks
 * collected so far. A remote request is acked at once or deferred, depending on request id and
 * source node id. requestedMutexesMap holds this node's own pending or held request per name.
 * deferredMutexesList queues waiting local and remote requests until a release, a service
 * completion or a timeout. Timeout threads post a MutexTimeoutCmdImpl back to the manager's
 * dispatcher, and subclasses supply the ack rule and the acquire and release side effects.
 */
package com.cisco.cluster.impl.cvd.mutex;

import com.cisco.cluster.impl.api.cmd.AckMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AcquireMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseMutexCmdImpl;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.cmd.MutexTimeoutCmdImpl;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: Common Mutex Management Logic
 */
public abstract class MutexControllerImpl implements MutexController
{
    /**
     * Thread id given to every timeout detector thread started here.
     */
    private static final String THREAD_ID = "MUTEX_TIMEOUT";
    
    /**
     * Keyed by mutex name and filled only through sendRequestToAll and acquire with this node's
     * own requests, so there is at most one entry per name, either still collecting acks or
     * acquired.
     */
    protected final Map    requestedMutexesMap = new HashMap(7);
    /**
     * Waiting requests in arrival order; local and remote entries are mixed, and one name may
     * occur several times.
     */
    protected final List   deferredMutexesList = new ArrayList(7);
    /**
     * Lamport-style counter; every broadcast takes the next id, and remote ids seen in requests
     * push it forward.
     */
    private final RequestId requestId          = new RequestId();
    protected final ClusterViewManager manager;

    /**
     * Both methods are synchronized on this holder, so reading and bumping the counter never
     * interleave.
     */
    static class RequestId
    {
        private int currentId = 0;
        
        synchronized int nextId()
        {
            return ++currentId;
        }
        
        /**
         * The difference compare keeps ordering across int overflow: with currentId at
         * Integer.MAX_VALUE and id at Integer.MIN_VALUE, id - currentId is 1, so the wrapped id is
         * taken.
         */
        synchronized void setIfGreaterThanCurrent(int id)
        {
            if (id - currentId > 0)
            {
                currentId = id;
            }
        }
    }

    MutexControllerImpl(ClusterViewManager manager)
    {
        if (manager == null)
        {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
    }

    public abstract String getName();

    abstract AckMutexCmdImpl createAckMutexCmd(AcquireMutexRequestCmdImpl cmd);
    /**
     * Decides whether the acks collected so far are enough to grant; it is checked after each ack
     * and before any broadcast.
     */
    abstract boolean getAllAcks(MutexInfo mutexInfo);
    abstract void acquireMutexSpecific(MutexInfo mutexInfo);
    abstract void releaseMutexSpecific(MutexInfo mutexInfo);

    /**
     * A request whose source is this node comes from the local cluster manager; any other source
     * is a peer asking for our ack.
     */
    public boolean processAcquireMutexRequestCmd(AcquireMutexRequestCmdImpl cmd)
    {
        if (cmd == null)
        {
            throw new NullPointerException("illegal null cmd");
        }
        final int localNodeId = manager.getCluster().getLocalNode().getId();
        if (cmd.getSourceNodeId() == localNodeId)
        {
            return processAcquireMutexRequestFromClusterManager(cmd);
        }
        else
        {
            return processAcquireMutexRequestFromCVD(cmd);
        }
    }
    
    /**
     * A local request for a name this node already asks for or holds waits in the deferred list;
     * otherwise it is broadcast.
     */
    private boolean processAcquireMutexRequestFromClusterManager(AcquireMutexRequestCmdImpl cmd)
    {
        final MutexInfo mutexInfo = new MutexInfo(cmd);
        final MutexInfo requestedMutexInfo = (MutexInfo) requestedMutexesMap.get(mutexInfo.getName());
        if (requestedMutexInfo != null)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "Put " + mutexInfo + " into deferredMutexesList, because " + requestedMutexInfo +
                    " already exists in requestedMutexesMap");
            }
            // The timer starts while deferred, so a local waiter still gets a FALSE response if no
            // release arrives in time.
            startTimeoutThread(mutexInfo);
            deferredMutexesList.add(mutexInfo);
            return true;
        }
        else
        {
            sendRequestToAll(mutexInfo);
            return true;
        }
    }

    /**
     * Decides between acking a peer now and deferring it, so that at most one of two competing
     * requests is granted.
     */
    private boolean processAcquireMutexRequestFromCVD(AcquireMutexRequestCmdImpl cmd)
    {
        // Keeps later local ids above any id already seen from peers.
        requestId.setIfGreaterThanCurrent(cmd.getRequestId());
       
        final MutexInfo requestedMutexInfo = (MutexInfo) requestedMutexesMap.get(cmd.getName());
        // No own request for this name, so nothing competes and the peer is acked at once.
        if (requestedMutexInfo == null)
        {
            sendAck(cmd);
            return true;
        }

        // A held mutex never acks; the peer waits for release or completion.
        if (requestedMutexInfo.isAcquired())
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "Put " + cmd + " into deferredMutexesList, because Acquired " + requestedMutexInfo +
                    " already exists in requestedMutexesMap");
            }
            deferredMutexesList.add(new MutexInfo(cmd));
            return true;
        }
        else if (requestedMutexInfo.getRequestId() - cmd.getRequestId() < 0) // requestedMutexInfo.getRequestId() < cmd.getRequestId()
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "Put " + cmd + " into deferredMutexesList, because (RequestId<) and " + requestedMutexInfo +
                    " already exists in requestedMutexesMap");
            }
            deferredMutexesList.add(new MutexInfo(cmd));
            return true;
        }
        else if (requestedMutexInfo.getRequestId() - cmd.getRequestId() > 0) // requestedMutexInfo.getRequestId() > cmd.getRequestId()
        {
            sendAck(cmd);
            return true;
        }
        else if (requestedMutexInfo.getSourceNodeId() < cmd.getSourceNodeId())
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "Put " + cmd + " into deferredMutexesList, because (getSourceNodeId<) and " +
                    requestedMutexInfo + " already exists in requestedMutexesMap");
            }
            deferredMutexesList.add(new MutexInfo(cmd));
            return true;
        }
        else if (requestedMutexInfo.getSourceNodeId() > cmd.getSourceNodeId())
        {
            sendAck(cmd);
            return true;
        }
        else
        {
            throw new IllegalStateException("processAcquireMutexRequestFromCVD " + cmd + ", but " + requestedMutexInfo +
                " already exists in requestedMutexesMap");
        }
    }

    /**
     * Records one peer's ack and grants the mutex once getAllAcks accepts the set; it returns
     * false only for an ack that arrives after the mutex is already acquired.
     */
    public boolean processAckMutex(AckMutexCmdImpl ackCmd)
    {
        if (ackCmd == null)
        {
            throw new NullPointerException("illegal null ackCmd");
        }

        final MutexInfo requestedMutexInfo = (MutexInfo) requestedMutexesMap.get(ackCmd.getName());
        // An ack for a request that has ended (released, timed out or completed) is ignored.
        if (requestedMutexInfo == null)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "AcquireMutexRequest not found in the requestedMutexesMap to process " + ackCmd );
            }
            return true;
        }

        if (requestedMutexInfo.isAcquired())
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "Can not process " + ackCmd + " because already Acqured: " + requestedMutexInfo);
            }
            return false;
        }

        // The acks are stored in a set, so a repeated ack from one node counts once.
        requestedMutexInfo.setAck(ackCmd.getSourceNodeId());
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug(getName() + "processMutexAck for " + requestedMutexInfo);
        }

        if (getAllAcks(requestedMutexInfo))
        {
            acquire(requestedMutexInfo);
        }
        
        return true;
    }

    /**
     * Ends this node's hold on a name, then hands the name on to the requests waiting for it.
     */
    public boolean processReleaseMutex(ReleaseMutexCmdImpl releaseCmd)
    {
        if (releaseCmd == null)
        {
           throw new NullPointerException("illegal null releaseCmd");
        }

        final MutexInfo requestedMutexInfo = (MutexInfo) requestedMutexesMap.remove(releaseCmd.getName());
        if (requestedMutexInfo == null)
        {
            Log.getLog().log("MUTEX_PROCESS_ERROR", new Object[] {getName(), releaseCmd, "acquired Mutex not found in the requestedMutexesMap"});
            return true;
        }

        if (!requestedMutexInfo.isAcquired())
        {
            Log.getLog().log("MUTEX_PROCESS_ERROR", new Object[] {getName(), releaseCmd, "mutex IS NOT Acqured: " + requestedMutexInfo});
            return true;
        }

        releaseMutexSpecific(requestedMutexInfo);
        notifyDeferredMutexesAboutRelease(releaseCmd.getName());
        return true;
    }
    
    /**
     * Passes a freed name to its waiters: every deferred remote request for it is acked and
     * dropped from the list, while only the first deferred local one is re-broadcast, because a
     * second local request would find the map entry again.
     */
    protected void notifyDeferredMutexesAboutRelease(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("illegal null name");
        }

        // Set once a local request has been re-sent; later local entries for the name stay
        // deferred.
        boolean processLocalMutex = false;
        final int localNodeId = manager.getCluster().getLocalNode().getId();
        
        for (final Iterator i = deferredMutexesList.iterator(); i.hasNext(); )
        {
            final MutexInfo mutexInfo = (MutexInfo)i.next();

            if (!mutexInfo.getName().equals(name))
            {
                continue;
            }
            
            if (mutexInfo.getSourceNodeId() != localNodeId)
            {
                // Remote requests waiting for this mutex get their ack now
                sendAck(mutexInfo.getCmd());
                i.remove();
                continue;
            }

            if (processLocalMutex)
            {
                continue;
            }
            
            i.remove();
            // Only the first deferred local request is sent out again
            sendRequestToAll(mutexInfo);
            processLocalMutex = true;
        }
    }

    /**
     * Drops everything a finished local service asked for: its deferred local requests and its map
     * entries, with their timers stopped, before passing each freed name to its waiters.
     */
    public void processCompleted(String serviceName)
    {
        if (serviceName == null)
        {
            throw new NullPointerException("illegal null serviceName");
        }

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(getName() + "process Completed " + serviceName);
        }

        final int localNodeId = manager.getCluster().getLocalNode().getId();

        for (final Iterator i = deferredMutexesList.iterator(); i.hasNext(); )
        {
            final MutexInfo mutexInfo = (MutexInfo)i.next();

            if (!serviceName.equals(mutexInfo.getSourceServiceName()) || localNodeId != mutexInfo.getSourceNodeId())
            {
                continue;
            }
            
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "processCompleted " + serviceName + " remove " + mutexInfo + " from deferredMutexesList");
            }
            
            stopTimeoutThread(mutexInfo);
            i.remove();
        }

        // The freed names are handled after the map loop, because
        // notifyDeferredMutexesAboutRelease may put a new entry into requestedMutexesMap, and that
        // would break the live values iterator.
        final List completedMutexes = new ArrayList();
        for (final Iterator i = requestedMutexesMap.values().iterator(); i.hasNext(); )
        {
            final MutexInfo mutexInfo = (MutexInfo) i.next();

            if (!serviceName.equals(mutexInfo.getSourceServiceName()))
            {
                continue;
            }
            
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "processCompleted " + serviceName + " remove " + mutexInfo + " from requestedMutexesMap");
            }

            stopTimeoutThread(mutexInfo);
            i.remove();
            completedMutexes.add(mutexInfo);
        }

        for (final Iterator i = completedMutexes.iterator(); i.hasNext(); )
        {
            final MutexInfo mutexInfo = (MutexInfo) i.next();
            notifyDeferredMutexesAboutRelease(mutexInfo.getName());
            // Release side effects apply only to entries that had actually been granted.
            if (mutexInfo.isAcquired())
            {
               releaseMutexSpecific(mutexInfo);
            }
        }
    }

    /**
     * Fails a request whose timer ran out with a FALSE response, whether it is waiting in the
     * deferred list or still collecting acks; it always returns true.
     */
    public boolean processTimeoutNotification(MutexInfo mutexInfo)
    {
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug(getName() + "processTimeoutNotification for " + mutexInfo);
        }

        for (final Iterator i = deferredMutexesList.iterator(); i.hasNext(); )
        {
            final MutexInfo deferredMutexInfo = (MutexInfo)i.next();
            // MutexInfo does not override equals, so this matches the very object the timer was
            // started for.
            if (deferredMutexInfo.equals(mutexInfo))
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug(getName() + "Timeout for " + deferredMutexInfo + " from deferredMutexesList");
                }
                i.remove();
                sendTimeoutResponse(mutexInfo);
                return true;
            }
        }

        final MutexInfo requestedMutexInfo = (MutexInfo) requestedMutexesMap.get(mutexInfo.getName());
        // The identity check skips a newer request for the same name that replaced the timed-out
        // one; an acquired request is never timed out.
        if (mutexInfo.equals(requestedMutexInfo) && !requestedMutexInfo.isAcquired())
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getName() + "Timeout for " + requestedMutexInfo + " from requestedMutexesMap");
                
            }
            requestedMutexesMap.remove(mutexInfo.getName());
            sendTimeoutResponse(mutexInfo);
            // The name is free again, so peers deferred behind the timed-out request get their
            // acks.
            notifyDeferredMutexesAboutRelease(mutexInfo.getName());
        }
        return true;
    }

    /**
     * A newly joined node has not seen our pending requests, so each unacquired one is re-sent to
     * that node alone so it can ack.
     */
    public void processNodeJoin(CVDNode node)
    {
        if (node == null)
        {
            throw new NullPointerException("illegal null node");
        }

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(getName() + "process join node " + node.getId());
        }

        for (final Iterator i = requestedMutexesMap.values().iterator(); i.hasNext(); )
        {
            final MutexInfo requestedMutexInfo = (MutexInfo) i.next();
            if (!requestedMutexInfo.isAcquired())
            {
                final AcquireMutexRequestCmdImpl cmd = requestedMutexInfo.getCmd();
                manager.getRemoteCVDPublisherImpl().notifyOne(node.getId(), cmd);
            }
        }
    }

    /**
     * Registers the request and counts this node's own ack first; on a one-node cluster getAllAcks
     * then accepts at once and the request is granted with no broadcast and no new request id.
     */
    void sendRequestToAll(MutexInfo mutexInfo)
    {
        requestedMutexesMap.put(mutexInfo.getName(), mutexInfo);
        final int localNodeId = manager.getCluster().getLocalNode().getId();
        mutexInfo.setAck(localNodeId);
        if (getAllAcks(mutexInfo))
        {
            acquire(mutexInfo);
        }
        else
        {
            // The id is stamped on the command before sending, so peers compare against this id.
            mutexInfo.getCmd().setRequestId(requestId.nextId());
            manager.getRemoteCVDPublisherImpl().notifyAll(mutexInfo.getCmd());
            // startTimeoutThread does nothing if a timer already runs from the deferred stage, so
            // the original deadline is kept.
            startTimeoutThread(mutexInfo);
        }
    }

    /**
     * Stops the timer first, so a grant cannot be followed by a timeout response, then runs the
     * subclass hook and answers the requester with TRUE.
     */
    protected void acquire(MutexInfo mutexInfo)
    {
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug(getName() + "acquire " + mutexInfo);
        }
        stopTimeoutThread(mutexInfo);
        mutexInfo.setAcquired();

        // Register the mutex if no request for this name is stored yet
        if (requestedMutexesMap.get(mutexInfo.getName()) == null)
        {
            requestedMutexesMap.put(mutexInfo.getName(), mutexInfo);
        }
        
        acquireMutexSpecific(mutexInfo);
        manager.sendResponse(mutexInfo.getCmd(), Boolean.TRUE, null);
    }

    /**
     * The subclass builds the ack type, and the ack is sent only to the node named as its target.
     */
    private void sendAck(AcquireMutexRequestCmdImpl cmd)
    {
        final AckMutexCmdImpl ackCmd = createAckMutexCmd(cmd);
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug(getName() + "send ACK to " + cmd + " to node " + ackCmd.getTargetNodeId());
        }
        manager.getRemoteCVDPublisherImpl().notifyOne(ackCmd.getTargetNodeId(), ackCmd);
    }

    /**
     * A timeout of zero or less means wait without limit; a request never has more than one timer.
     */
    private void startTimeoutThread(MutexInfo mutexInfo)
    {
        if (mutexInfo.getCmd().getTimeout() <= 0)
        {
            return;
        }

        if (mutexInfo.getTimeoutDetectorThread() != null)
        {
            return;
        }

        final com.cisco.executor.Thread thread = new com.cisco.executor.Thread(getClass().getName(), THREAD_ID, "CVD", new TimeoutDetector(mutexInfo));
        mutexInfo.setTimeoutDetectorThread(thread);
        thread.start();
    }

    private void stopTimeoutThread(MutexInfo mutexInfo)
    {
        mutexInfo.stopTimeoutThread();
    }
    
    /**
     * Sleeps for the request's timeout and then posts a MutexTimeoutCmdImpl for this controller
     * and this request to the manager's dispatcher; an interrupt, as sent by stopTimeoutThread,
     * ends it silently.
     */
    class TimeoutDetector implements Runnable
    {
        private final MutexInfo mutexInfo;

        TimeoutDetector(MutexInfo mutexInfo)
        {
            this.mutexInfo = mutexInfo;
        }

        public void run()
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("TimeoutDetector for " + getName() + " started for " + mutexInfo);
            }

            boolean interrupted = false;
            try
            {
                com.cisco.executor.Thread.sleep(mutexInfo.getTimeout());
            }
            catch (InterruptedException ie)
            {
                interrupted = true;
            }

            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("TimeoutDetector for " + getName() + " for " + mutexInfo + " completed, interrupted=" + interrupted);
            }

            // Only an uninterrupted sleep reports a timeout
            if (!interrupted)
            {
                manager.getDispatcher().post(new MutexTimeoutCmdImpl(MutexControllerImpl.this, mutexInfo));
            }
        }
    }

    /**
     * The requester is answered with FALSE, meaning the mutex was not granted.
     */
    private void sendTimeoutResponse(MutexInfo mutexInfo)
    {
        manager.sendResponse(mutexInfo.getCmd(), Boolean.FALSE, null);
    }

}
