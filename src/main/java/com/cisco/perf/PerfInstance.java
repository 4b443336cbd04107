/*
 * Holds an instance's counters and creates each on first request, so every counter id yields a
 * counter.
 */
package com.cisco.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance of a performance object: its counters, by id.
 */
public class PerfInstance {

    private final int id;
    private final Map counters = new HashMap();

    PerfInstance(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Synchronized, so two callers asking for the same new id get one shared counter, not two.
     */
    public synchronized PerfCounter getCounter(int counterId) {
        PerfCounter counter = (PerfCounter) counters.get(Integer.valueOf(counterId));
        if (counter == null) {
            counter = new PerfCounter();
            counters.put(Integer.valueOf(counterId), counter);
        }
        return counter;
    }
}
