package com.cisco.perf;

/**
 * Keeps the running average of the values added in a counter.
 */
public class PerfAverageCounter {

    private final PerfCounter counter;
    private long total = 0;
    private long count = 0;

    public PerfAverageCounter(PerfCounter counter) {
        this.counter = counter;
    }

    public synchronized void add(long value) {
        total += value;
        count++;
        // The average is truncated: adding 1 and then 2 gives 3 / 2 = 1.
        counter.set(total / count);
    }
}
