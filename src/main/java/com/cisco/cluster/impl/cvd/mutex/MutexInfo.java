/*
 * Holds the state of one mutex request: the originating command, the node ids that have acked it,
 * whether it is acquired, and the timer thread watching it. The getters read straight through to
 * the command, so a request id stamped on the command later is seen here as well. Equality is
 * Object identity, because equals is not overridden, and the controller relies on this to match a
 * timed-out request.
 */
package com.cisco.cluster.impl.cvd.mutex;

import com.cisco.cluster.impl.api.cmd.AcquireMutexRequestCmdImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MutexInfo
{
    private final AcquireMutexRequestCmdImpl cmd;
    /**
     * Node ids are stored as boxed Integers; as a set, a repeated ack from one node has no effect.
     */
    private final Set acks = new HashSet();
    private boolean acquired = false;
    private com.cisco.executor.Thread timeoutDetectorThread;

    MutexInfo(AcquireMutexRequestCmdImpl cmd)
    {
        if (cmd == null)
        {
            throw new NullPointerException("illegal null cmd");
        }
        this.cmd = cmd;
    }

    final AcquireMutexRequestCmdImpl getCmd()
    {
        return cmd;
    }

    final String getName()
    {
        return cmd.getName();
    }

    final long getTimeout()
    {
        return cmd.getTimeout();
    }

    final int getRequestId()
    {
        return cmd.getRequestId();
    }
    
    final int getSourceNodeId()
    {
        return cmd.getSourceNodeId();
    }

    final String  getSourceServiceName()
    {
        return cmd.getSourceServiceName();
    }

    final void setAck(int nodeId)
    {
        acks.add(nodeId);
    }

    final void clearAck(int nodeId)
    {
        acks.remove(nodeId);
    }
    
    final boolean hasAck(int nodeId)
    {
        return acks.contains(nodeId);
    }
    
    final boolean isAcquired()
    {
        return acquired;
    }

    final void setAcquired()
    {
        acquired = true;
    }

    final com.cisco.executor.Thread getTimeoutDetectorThread()
    {
        return timeoutDetectorThread;
    }

    final void setTimeoutDetectorThread(com.cisco.executor.Thread timeoutDetectorThread)
    {
        this.timeoutDetectorThread = timeoutDetectorThread;
    }

    /**
     * The interrupt makes the detector skip its timeout post, and clearing the field lets a later
     * startTimeoutThread call start a new timer.
     */
    final void stopTimeoutThread()
    {
        if (timeoutDetectorThread != null)
        {
            timeoutDetectorThread.interrupt();
            timeoutDetectorThread = null;
        }
    }

    /**
     * @see Object#toString()
     */
    public String toString()
    {
        // Node ids are appended in set order, each followed by a space; for example, acks 1 and 3
        // give ", acks=(1 3 ".
        final StringBuffer sb = new StringBuffer(", acks=(");
        Integer nodeId;
        for (final Iterator i = acks.iterator(); i.hasNext(); )
        {
            nodeId = (Integer)i.next();
            sb.append(nodeId.toString() + " ");
        }
        return cmd.getType() + "MutexInfo, cmd=[" + cmd.toString() + "]" + sb.toString() + "), acquired=" + isAcquired();
    }
}
