/*
 * Holds postponed commands in FIFO order and tracks how long the oldest one has waited. verify
 * lets a command through only when no queued command shares its source node; otherwise it appends
 * the command behind them. removeAll and removeAllExcept drop entries by source node. With a
 * positive timeout, a background thread wakes every timeout/2 ms; if the head command has waited
 * at least timeout ms, it logs POSTPONED_CMD_TIMEOUT and asks the ClusterViewManager to rejoin the
 * cluster. Methods that change the queue synchronize on this object.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class PostponedCmdQueue implements Runnable
{
    private static final String THREAD_ID = "POSTPONED_CMD";
    /**
     * Raw list of CmdImpl. The head is normally the command that has waited longest, unless
     * addFirst put one back in front.
     */
    private final LinkedList queue = new LinkedList();
    private final ClusterViewManager manager;
    /**
     * Zero means no watchdog thread is started and timeouts are never checked.
     */
    private final long timeout;
    private com.cisco.executor.Thread thread = null;

    PostponedCmdQueue(final ClusterViewManager manager, final long timeout)
    {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        if (timeout > 0)
        {
            this.timeout = timeout;
            thread = new com.cisco.executor.Thread(this.getClass().getName(), THREAD_ID, "CVD", this);
            thread.start();
        }
        else
        {
            this.timeout = 0;
        }
    }

    /**
     * Puts a command back at the head without restamping it, so the timestamp it already carries
     * is what checkTimeout measures against.
     */
    synchronized void addFirst(final CmdImpl cmd)
    {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("PostponedCmdQueue::addFirst " + cmd);
        }
        queue.addFirst(cmd);
    }

    synchronized void addLast(final CmdImpl cmd)
    {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("PostponedCmdQueue::addLast " + cmd);
        }
        // Stamping on entry gives checkTimeout the start of the wait.
        cmd.setTimestamp(getCurrentTime());
        queue.addLast(cmd);
    }

    synchronized CmdImpl removeFirst()
    {
        // LinkedList.removeFirst throws NoSuchElementException on an empty queue, so callers must
        // check isEmpty first.
        return (CmdImpl) queue.removeFirst();
    }

    boolean isEmpty()
    {
        return queue.isEmpty();
    }

    synchronized void removeAll(final int nodeId)
    {
        if (queue.isEmpty())
        {
            return;
        }
        final Iterator i = queue.iterator();
        while (i.hasNext())
        {
            final CmdImpl cmd = (CmdImpl) i.next();
            if (cmd.getSourceNodeId() == nodeId)
            {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("remove " + cmd + " from PostponedCmdQueue");
                i.remove();
            }
        }
    }

    synchronized void removeAllExcept(final int nodeId)
    {
        if (queue.isEmpty())
        {
            return;
        }
        final Iterator i = queue.iterator();
        while (i.hasNext())
        {
            final CmdImpl cmd = (CmdImpl) i.next();
            if (cmd.getSourceNodeId() != nodeId)
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("remove non-local " + cmd + " from PostponedCmdQueue");
                }
                i.remove();
            }
        }
    }

    synchronized boolean verify(final CmdImpl cmd)
    {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        if (queue.isEmpty())
            return true;

        // Check to see if this node is in the postponed queue
        final Iterator i = queue.iterator();
        while (i.hasNext())
        {
            final CmdImpl tmp = (CmdImpl) i.next();
            // A queued command from the same source node blocks this one, which keeps that node's
            // commands in order. The new command is appended, and false tells the caller not to
            // process it now.
            if (tmp.getSourceNodeId() == cmd.getSourceNodeId())
            {
                addLast(cmd);
                return false;
            }
        }
        return true;
    }

    private synchronized boolean checkTimeout()
    {
        if (queue.isEmpty())
        {
            return true;
        }
        // Only the head is examined. For example, with a timeout of 10000 ms and a head stamped at
        // t=1000, a check at t=12000 gives dt=11000, which is at least 10000, so a rejoin is
        // requested. A check at t=9000 gives dt=8000 and does nothing.
        final CmdImpl cmd = (CmdImpl) queue.getFirst();
        final long dt = getCurrentTime() - cmd.getTimestamp();
        if (dt < timeout)
        {
            return true;
        }
        Log.getLog().log("POSTPONED_CMD_TIMEOUT", new Object [] { new Long(dt), cmd });

        // The timed-out command stays in the queue, and run ignores the boolean this method
        // returns.
        manager.reJoinCluster("PostponedCmdQueue: detect timeout=" + dt + " for " + cmd);
        return false;
    }

    @Override
    public void run()
    {
        final Thread t = Thread.currentThread();
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug(t.getName() + ", priority=" + t.getPriority() + " started, timeout=" + timeout);
        }

        while (true)
        {
            try
            {
                // Sleeping half the timeout means a command is noticed roughly between timeout and
                // 1.5 × timeout after it was stamped. Interrupts are swallowed and the loop never
                // exits.
                Thread.sleep(timeout / 2);
            }
            catch (final InterruptedException e) {}

            checkTimeout();
        }
    }

    /**
     * Return current time
     * @return long
     */
    public static long getCurrentTime() { return System.currentTimeMillis(); }
}
