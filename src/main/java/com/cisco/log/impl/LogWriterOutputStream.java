/*
 * Collects bytes written to this stream into lines and passes each finished line to a LogWriter as
 * a trace message. Each char found in the platform line separator ends the current line: flush
 * sends the buffered text through LogImpl.expandMsg, with the optional thread and source, to
 * writer.trace at the current mnemonic and level. Mnemonic, level, thread and source are read at
 * flush time, so they apply to whatever line is pending when the separator arrives. Once closed,
 * write and flush throw IOException.
 */
package com.cisco.log.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <code>LogWriterOutputStream</code> provides a stream interface for
 * internal tracing messages using a <code>LogWriter</code>.
 */
public class LogWriterOutputStream extends OutputStream {

	private boolean closed;
	private final LogWriter writer;
	private final StringBuffer buf = new StringBuffer();
	private final String lineSeparator;

	private final String defaultMnemonic;
	private String mnemonic;

	private final int defaultLevel;
	private int level;

	/**
	 * Optional context handed to LogImpl.expandMsg on each flush; null after reset.
	 */
	private Thread thread;
	private Object src;
	private final LogImpl log;
	
    /**
     * Use package construction only.
     */
    private LogWriterOutputStream() {
        closed = false;
        log = null;
        writer = null;
        lineSeparator = null;
        defaultMnemonic = null;
        defaultLevel = -1;
    }

    /**
     * Construct LogWriterOutputStream.
     *
     * @param   log      owning log module
     * @param   writer   corresponding LogWriter
     * @param   defaultMnemonic   default trace mnemonic
     * @param   defaultLevel      default trace level
     */
	public LogWriterOutputStream(LogImpl log, LogWriter writer,
		String defaultMnemonic, int defaultLevel) {
		if (log == null)
			throw new NullPointerException("invalid null log module");
		if (writer == null)
			throw new NullPointerException("invalid null log writer object");
        closed = false;
        this.log = log;
        this.writer = writer;
        // Read once here; every char of this string acts as an end-of-line marker in write.
        lineSeparator = System.getProperty("line.separator");
        this.defaultMnemonic = defaultMnemonic;
        this.mnemonic = defaultMnemonic;
        this.defaultLevel = defaultLevel;
        this.level = defaultLevel;
        this.thread = null;
        this.src = null;
    }    

    public void setThread(Thread thread) {
    	this.thread = thread;
    }

    public void resetThread() {
    	this.thread = null;
    }

    public void setSrc(Object src) {
    	this.src = src;
    }

    public void resetSrc() {
    	this.src = null;
    }

	public void setMnemonic(String mnemonic) {
		// A null mnemonic restores the default.
		this.mnemonic = mnemonic == null ? this.defaultMnemonic : mnemonic;
	}

	public void resetMnemonic() {
		this.mnemonic = this.defaultMnemonic;
	}

	/**
	 * For example, setLevel(3) keeps 3, while setLevel(9) or setLevel(-1) gives the default level.
	 */
	public void setLevel(int level) {
		// accept levels 0..7, otherwise fall back to the default level
		this.level = level <= 7 && level >= 0 ?
			level : defaultLevel;
	}

	public void resetLevel() {
		this.level = this.defaultLevel;
	}

	public final synchronized void write(int b) throws IOException {
        ensureOpen();

        // Each byte becomes one char; no character decoding is done.
        Character c = (char) b;
        // With "\r\n" as separator, '\r' flushes the line and '\n' then meets an empty buffer,
        // which flush skips.
        if (lineSeparator.indexOf(b) != -1)
            flush();
        else
            buf.append(c);
    }

    public final synchronized void flush() throws IOException {
        ensureOpen();

        // Blank lines produce no trace.
        if (buf.length() > 0) {
			writer.trace(mnemonic, level, log.expandMsg(buf.toString(),
				thread, src, false));
			// The buffer is cleared only after trace returns, so text stays pending if trace
			// throws.
			buf.setLength(0);
		}
    }

    public synchronized void close() {
        if (!closed) {
            try {
                // Flush runs before closed is set, since ensureOpen would reject it afterwards.
                flush();
            } catch (IOException ie) {
                // ignore
            }
            closed = true;
        }
    }

	private final synchronized void ensureOpen() throws IOException {
		if (closed)
			throw new IOException("debug stream closed");
	}

	/**
	 * Sends any pending partial line when the stream is collected without close.
	 */
	protected void finalize() throws Throwable {
		close();
	}
}
