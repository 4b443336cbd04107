package com.cisco.log.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Log output stream.
 */
public class LogOutputStream extends OutputStream {
    /**
     * Buffer.
     */
    private final StringBuffer buf = new StringBuffer();

    /**
     * Log.
     */
    private final Log log;

    /**
     * Debug level.
     */
    private final DebugLevel level;

    /**
     * Flag if the stream is closed or not.
     */
    private boolean closed = false;

    /**
     * System line separator.
     */
    private final String lineSeparator;
    
    /**
     * Can't call empty constructor.
     */
    private LogOutputStream() {
        // This constructor exists only to block no-argument construction; an instance made this
        // way has no log.
        log = null;
        level = null;
        lineSeparator = null;
    }
    
    /**
     * Initialize the stream for the given log and debug level.
     */
    public LogOutputStream(Log log, DebugLevel level) {
        if(log == null) { throw new NullPointerException("invalid null log object"); }
        if(level == null) { throw new NullPointerException("invalid null debug severity level"); }
        
        this.log = log;
        this.level = level;
        this.lineSeparator = System.getProperty("line.separator");
    }

    /**
     * Buffer the character, flushing on a line separator.
     */
    public final synchronized void write(int b) throws IOException {
        ensureOpen();
        // Each int is truncated to a char, so multi-byte encoded input is logged byte by byte, not
        // decoded.
        Character c = new Character((char) b);

        // Any character of the separator ends the line. On "\r\n" the second character flushes an
        // empty buffer, and that flush writes nothing.
        if (lineSeparator.indexOf(b) != -1) {
            flush();
        }
        else {
            buf.append(c);
        }
    }

    /**
     * Write the buffered line to the log.
     */
    public final synchronized void flush() throws IOException {
        ensureOpen();
        // Empty lines are never sent to the log.
        if (buf.length() > 0) {
            log.debug(level, buf.toString());
            buf.setLength(0);
        }
    }

    /**
     * Flush and close the stream.
     */
    public synchronized void close() {
        // close is idempotent. Flush errors are ignored, and later writes throw an IOException.
        if (closed == false) {
            try {
                flush();
            }
            catch (IOException e) {
            } // Don't care
            closed = true;
        }
    }

    /**
     * Ensure the stream is open.
     */
    private final synchronized void ensureOpen() throws IOException {
        if (closed) { throw new IOException("debug stream closed"); }
    }

    /**
     * Finalize the stream.
     */
    protected void finalize() throws Throwable {
        // Unwritten partial lines are logged if the stream is collected without being closed.
        close();
    }
}
