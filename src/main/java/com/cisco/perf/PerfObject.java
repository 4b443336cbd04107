/*
 * Holds an object's instances; addInstance returns the existing instance for a known id, so repeat
 * calls never create a second one.
 */
package com.cisco.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * A performance object: its instances, by id.
 */
public class PerfObject {

    private final int id;
    private final Map instances = new HashMap();

    PerfObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The lookup and the insert run under the object's lock, so each id is created once.
     */
    public synchronized PerfInstance addInstance(int instanceId) {
        PerfInstance instance = (PerfInstance) instances.get(Integer.valueOf(instanceId));
        if (instance == null) {
            instance = new PerfInstance(instanceId);
            instances.put(Integer.valueOf(instanceId), instance);
        }
        return instance;
    }
}
