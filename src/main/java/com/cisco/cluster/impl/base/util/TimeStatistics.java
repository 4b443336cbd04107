/*
 * Accumulates wall-clock timings in milliseconds over repeated start() and stop() pairs. It
 * records the last duration, the largest, and the average over the count. Each stop() measures
 * from the most recent start().
 */
package com.cisco.cluster.impl.base.util;

public class TimeStatistics {

    private String name;
    private long startTime;
    private long deltaTime;
    private long maxTime;
    private long totalTime;
    private long cnt;

    public TimeStatistics(String name) {
        this.name = name != null ? name : "";
    }

    public void start() {
        startTime = getCurrentTime();
    }

    public void stop() {
        deltaTime = getCurrentTime() - startTime;
        if (deltaTime > maxTime) {
            maxTime = deltaTime;
        }
        totalTime += deltaTime;

        cnt++;
    }

    public String toString() {
        // The average uses integer division and shows 0 before the first stop(). For example, a
        // total of 25 over 2 runs shows 12.
        return name + "TimeStatistics #" + cnt + " dT=" + deltaTime + ", maxT=" +
                maxTime + ", avrT=" + (cnt != 0 ? totalTime / cnt : 0);
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

}
