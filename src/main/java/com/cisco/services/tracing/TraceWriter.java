package com.cisco.services.tracing;

/**
 * Where the lines of a module's traces are written.
 */
public interface TraceWriter {

    /**
     * Gets one whole formatted line per call.
     */
    void println(String line);

    void flush();

    void close();
}
