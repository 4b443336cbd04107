/*
 * Keeps a module's trace writers and sends each line to all of them in the order they were added.
 */
package com.cisco.services.tracing;

import java.util.ArrayList;
import java.util.List;

/**
 * The trace writers of one module.
 */
public class TraceWriterManager {

    private final List writers = new ArrayList();

    public synchronized void addTraceWriter(TraceWriter writer) {
        writers.add(writer);
    }

    public synchronized boolean removeTraceWriter(TraceWriter writer) {
        // Removes only the first writer equal to the argument.
        return writers.remove(writer);
    }

    public synchronized TraceWriter[] getTraceWriters() {
        return (TraceWriter[]) writers.toArray(new TraceWriter[writers.size()]);
    }

    /** Writes the line to every writer. */
    void write(String line) {
        // The writers are copied under the lock and written to outside it, so adding or removing a
        // writer during a write does not disturb the loop.
        TraceWriter[] all = getTraceWriters();
        for (int i = 0; i < all.length; i++) {
            all[i].println(line);
        }
    }
}
