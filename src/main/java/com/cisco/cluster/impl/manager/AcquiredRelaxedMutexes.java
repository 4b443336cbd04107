/*
 * Keeps a registry, guarded by its own monitor, of the relaxed mutex stubs currently held, keyed
 * by mutex name. add and remove only update the map, while drop also tells the removed stub to
 * drop itself.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.manager.log.Log;

import java.util.HashMap;
import java.util.Map;

public class AcquiredRelaxedMutexes
{
    private final Map mutexes = new HashMap();

    synchronized boolean add(String name, RelaxedMutexStubImpl mutexStub)
    {
        if ( name == null ) {
            throw new NullPointerException("Illegal null name");
        }
        if ( mutexStub == null ) {
            throw new NullPointerException("Illegal null mutexStub");
        }

        // True only when the name was new; an existing entry is replaced by the new stub and the
        // call returns false.
        return this.mutexes.put(name, mutexStub) == null;
    }

    synchronized boolean remove(String name)
    {
        if ( name == null ) {
            throw new NullPointerException("Illegal null name");
        }

        return this.mutexes.remove(name) != null;
    }

    void drop(String name)
    {
        RelaxedMutexStubImpl mutexStub;
        synchronized (this) {
            mutexStub = (RelaxedMutexStubImpl)this.mutexes.remove(name);
        }

        // Unlike add and remove, drop has no null check; HashMap accepts a null key, so that
        // lookup just misses and logs.
        if ( mutexStub == null ) {
            if ( Log.isEnabled(Log.DEBUG) ) {
                Log.debug("Mutex " + name +
                    " not found in AcquiredRelaxedMutexes");
            }
        } else {
            // Called after the synchronized block ends, so the stub's drop runs without holding
            // this registry's monitor.
            mutexStub.drop();
        }
    }
}
