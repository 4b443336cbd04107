/*
 * Top of the counter tree: objects hold instances and instances hold counters, each created on
 * first lookup by id under its holder's lock.
 */
package com.cisco.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the engine's performance objects, by id.
 */
public class PerfProvider {

    private final Map objects = new HashMap();

    public synchronized PerfObject getObject(int id) {
        PerfObject object = (PerfObject) objects.get(Integer.valueOf(id));
        if (object == null) {
            object = new PerfObject(id);
            objects.put(Integer.valueOf(id), object);
        }
        return object;
    }
}
