/*
 * An immutable, serializable snapshot of one service: its name, an int state code, process id and
 * start time, with a toString listing all four.
 */
package com.cisco.node;

import java.io.Serializable;

/**
 * The state of one service (process) of the node, as the node manager reports it.
 */
public class ProcessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final int state;
    private final int pid;
    private final long startTime;

    /**
     * With no process details given, pid and startTime are both -1.
     */
    public ProcessInfo(String name, int state) {
        this(name, state, -1, -1L);
    }

    public ProcessInfo(String name, int state, int pid, long startTime) {
        this.name = name;
        this.state = state;
        this.pid = pid;
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getPid() {
        return pid;
    }

    public long getStartTime() {
        return startTime;
    }

    public String toString() {
        return "ProcessInfo[" + name + ", state=" + state + ", pid=" + pid + ", startTime="
            + startTime + "]";
    }
}
