/*
 * Trace writer that prints each line to standard output; close only flushes, so System.out stays
 * open.
 */
package com.cisco.services.tracing;

/**
 * Writes trace lines to System.out.
 */
public class ConsoleTraceWriter implements TraceWriter {

    public void println(String line) {
        System.out.println(line);
    }

    public void flush() {
        System.out.flush();
    }

    public void close() {
        flush();
    }
}
