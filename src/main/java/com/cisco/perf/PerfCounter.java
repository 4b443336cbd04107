/*
 * A long value whose set, increment and read are each synchronized on the counter.
 */
package com.cisco.perf;

/**
 * A performance counter.
 */
public class PerfCounter {

    private long value = 0;

    public synchronized void set(long value) {
        this.value = value;
    }

    public synchronized void inc() {
        value++;
    }

    public synchronized long get() {
        return value;
    }
}
