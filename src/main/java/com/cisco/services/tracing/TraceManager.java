/*
 * Traces for one module. Each trace is cached per subfacility, level and conditional flag, so
 * repeated requests return the same object. Every println ends in the manager's synchronized
 * write, which numbers lines with one counter shared by the module and can add a timestamp. It
 * then sends the line to the module's writers. Conditional traces can be switched off, and
 * unconditional ones print on every call.
 */
package com.cisco.services.tracing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The traces of one module: one trace per subfacility and level, writing numbered, dated lines
 * to the module's trace writers.
 */
public class TraceManager {

    /**
     * Indexed by level, so 0 gives EMERGENCY and 7 gives DEBUGGING; getName prints the bare number
     * outside 0 to 7.
     */
    private static final String[] LEVELS = { "EMERGENCY", "ALERT", "CRITICAL", "ERROR", "WARNING",
        "NOTICE", "INFORMATIONAL", "DEBUGGING" };

    private final String module;
    private final TraceWriterManager writers = new TraceWriterManager();
    private final Set subFacilities = new HashSet();
    private final Map traces = new HashMap();
    /**
     * Shared by all of the module's traces, and pre-incremented in write, so the first line is
     * numbered 1.
     */
    private long sequence = 0;
    private boolean timeStamp = false;

    /**
     * Package-private, so managers come from TraceManagerFactory.
     */
    TraceManager(String module) {
        this.module = module;
    }

    /** Starts each line with the date and time. */
    public synchronized void enableTimeStamp() {
        timeStamp = true;
    }

    public TraceWriterManager getTraceWriterManager() {
        return writers;
    }

    public synchronized void addSubFacility(String subFacility) {
        subFacilities.add(subFacility);
    }

    public synchronized ConditionalTrace getConditionalTrace(String subFacility, int level) {
        return (ConditionalTrace) getTrace(subFacility, level, true);
    }

    public synchronized UnconditionalTrace getUnconditionalTrace(String subFacility, int level) {
        return (UnconditionalTrace) getTrace(subFacility, level, false);
    }

    /**
     * Runs only under the synchronized public getters, which guard the cache. For example,
     * subfacility SS at level 3 has the key "SS/3/true" for a conditional trace and "SS/3/false"
     * for an unconditional one. These are two separate traces, and disabling one leaves the other
     * printing.
     */
    private Trace getTrace(String subFacility, int level, boolean conditional) {
        String key = subFacility + '/' + level + '/' + conditional;
        Trace trace = (Trace) traces.get(key);
        if (trace == null) {
            trace = conditional ? (Trace) new Conditional(subFacility, level)
                : new Unconditional(subFacility, level);
            traces.put(key, trace);
        }
        return trace;
    }

    /**
     * Synchronized on the manager, so line numbers and the order writers see lines agree across
     * threads.
     */
    private synchronized void write(TraceImpl trace, String mnemonic, String message) {
        String date = timeStamp ? new SimpleDateFormat("MMM dd HH:mm:ss.SSS zzz").format(new Date()) + " " : "";
        // The level is printed as its number, not its name. With module ENG, subfacility SS, level
        // 3, mnemonic UNK, message x and no timestamp, the third line is "3: %ENG-SS-3-UNK:x".
        writers.write((++sequence) + ": " + date + "%" + module + "-" + trace.subFacility + "-"
            + trace.level + "-" + mnemonic + ":" + message);
    }

    private class TraceImpl implements Trace {
        final String subFacility;
        final int level;
        /**
         * UNK is used by the println overloads that take no mnemonic until setDefaultMnemonic
         * changes it.
         */
        String mnemonic = "UNK";

        TraceImpl(String subFacility, int level) {
            this.subFacility = subFacility;
            this.level = level;
        }

        public boolean isEnabled() {
            // The base is always on; only Conditional overrides this.
            return true;
        }

        public void println(String mnemonic, String message) {
            // The check runs on each call, so disabling a conditional trace drops its next line at
            // once.
            if (isEnabled()) {
                write(this, mnemonic, message);
            }
        }

        public void println(String message) {
            println(mnemonic, message);
        }

        public void println(Object object) {
            println(mnemonic, String.valueOf(object));
        }

        public void println(String mnemonic, Object object) {
            println(mnemonic, String.valueOf(object));
        }

        public String getName() {
            return (level >= 0 && level < LEVELS.length) ? LEVELS[level] : String.valueOf(level);
        }

        public void setDefaultMnemonic(String mnemonic) {
            this.mnemonic = mnemonic;
        }

        public int getType() {
            return level;
        }

        public String getSubFacility() {
            return subFacility;
        }
    }

    private class Conditional extends TraceImpl implements ConditionalTrace {
        /**
         * Volatile, so a change made by enable or disable is seen by printing threads without a
         * lock; traces start enabled.
         */
        private volatile boolean enabled = true;

        Conditional(String subFacility, int level) {
            super(subFacility, level);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void enable() {
            enabled = true;
        }

        public void disable() {
            enabled = false;
        }
    }

    private class Unconditional extends TraceImpl implements UnconditionalTrace {
        Unconditional(String subFacility, int level) {
            super(subFacility, level);
        }
    }
}
