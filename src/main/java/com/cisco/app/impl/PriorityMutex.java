package com.cisco.app.impl;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

/**
 * Extends <i>Mutex</i> to provide the ability to acquire/attempt with a given
 * priority. Higher priorities are given precedence and acquire before lower ones.
 * <p>Limits priority range to the following values:
 * <p><code>0 .. Thread.MAX_PRIORITY</code><br>
 * (<code>0..10</code> inclusive, <code>0</code> being the default)
 */
class PriorityMutex
    extends Mutex
{

    /**
     * priority counts
     */
    private final long[] priorities =
        new long[Thread.MAX_PRIORITY + 1];   // 0..10


    //-------------
    // constructor
    //-------------


    PriorityMutex ()
    {

        for (int i=0; i<priorities.length; i++)
            priorities[i] = 0L;

    }


    //------------------
    // private interface
    //------------------

    private boolean hasHigherPriorities (int prio)
    {
        // Counts only strictly higher priorities, so waiters at the same priority never block each
        // other; prio must lie in 0..Thread.MAX_PRIORITY or the array index fails.
        for (int i=prio+1; i<=Thread.MAX_PRIORITY; i++)
            if (priorities[i] > 0L)
                return true;
        return false;
    }


    //-----------------------
    // overriding acquire(),
    // attempt() and release()
    //-----------------------

    @Override
    public void acquire () throws InterruptedException
    {
        acquire (0);  // default priority if none is set
    }

    public void acquire (int prio) throws InterruptedException
    {

        if (Thread.interrupted()) throw new InterruptedException();

        synchronized (this)
        {
            try
                {
                // Registers this waiter before the wait loop so that lower-priority callers see it
                // and hold back even while the mutex is free.
                priorities[prio]++;
                // A free mutex is still not taken while any higher-priority caller is waiting; for
                // example a waiter at 5 yields to one at 7 even after release.
                while (inuse_ || hasHigherPriorities(prio))
                    wait();
                inuse_ = true;
                }
            catch (InterruptedException ex)
                {
                // Passes on a notification this thread may have used up, to every waiter, so a
                // higher-priority one is not left asleep while the mutex is free.
                notifyAll();
                throw ex;
                }
            finally
                {
                // Runs on success and on interrupt alike, so the count always drops back once this
                // caller stops waiting.
                priorities[prio]--;
                }
        }

    }

    @Override
    public boolean attempt (long msecs) throws InterruptedException
    {
        return attempt (0, msecs);
    }

    public boolean attempt (int prio, long msecs) throws InterruptedException
    {

        if (Thread.interrupted()) throw new InterruptedException();

        synchronized (this)
        {
            // A free mutex is taken at once only when no higher-priority caller is waiting; no
            // count is kept on this path because the caller never waits.
            if (!inuse_  &&  !hasHigherPriorities(prio))
                {
                inuse_ = true;
                return true;
                }

            else if (msecs <= 0)
                return false;

            else
                {
                long waitTime = msecs;
                long start = System.currentTimeMillis();
                try
                    {
                    // Counted only after the fast path fails and msecs is positive, so a zero or
                    // negative timeout leaves the counts unchanged.
                    priorities[prio]++;
                    for (;;)
                        {
                        wait (waitTime);
                        if (!inuse_  &&  !hasHigherPriorities(prio))
                            {
                            inuse_ = true;
                            return true;
                            }
                        else
                            {
                            // Remaining time comes from the original start, so early wakeups do
                            // not extend the total; for example msecs=100 and 60 ms elapsed gives
                            // a next wait of 40.
                            waitTime = msecs - (System.currentTimeMillis() - start);
                            if (waitTime <= 0)
                                return false;
                            }
                        }
                    }
                catch (InterruptedException ex)
                    {
                    notifyAll();
                    throw ex;
                    }
                finally
                    {
                    priorities[prio]--;
                    }
                }
        }

    }

    @Override
    public synchronized void release ()
    {
        // Wakes every waiter: a single notify may reach a lower-priority one, which waits again
        // while the higher-priority one is left asleep.
        inuse_ = false;
        notifyAll();
    }

}
