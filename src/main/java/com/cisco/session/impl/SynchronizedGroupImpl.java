/*
 * Wraps the three acquire forms of SynchronizedGroup so that callers never see an
 * InterruptedException. Each form retries until the lock or locks are held.
 */
package com.cisco.session.impl;

import com.cisco.lang.sync.SynchronizedGroup;

class SynchronizedGroupImpl extends SynchronizedGroup {

    public void acquire(Object lock) 
	{
        // An interrupt is ignored and the acquire restarts, so the loop exits only through the
        // return.
        for (;;) 
		{
            try {
                super.acquire(lock);
                return;
            } catch (InterruptedException ignore) 
			{
            }
        }
    }

    public void acquire(Object[] locks) 
	{
        for (;;) 
		{
            try 
			{
                super.acquire(locks);
                return;
            } catch (InterruptedException ignore) 
			{
            }
        }
    }

    public Object[] acquire(Requester request) 
	{
        for (;;) 
		{
            try {
                return super.acquire(request);
            } catch (InterruptedException ignore) 
			{
            }
        }
    }
}
