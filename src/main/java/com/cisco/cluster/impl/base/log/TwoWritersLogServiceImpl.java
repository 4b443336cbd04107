/*
 * Writes log lines to an optional console stream and an optional file, each with its own threshold
 * level, where a lower number is more severe. Construction reads the settings either from a
 * Configuration under a key prefix (console, consoleLevel, append, filename, fileLevel) or from
 * direct arguments. A failed setting just disables that writer after printing the error to
 * System.err. Every write path funnels into the synchronized write(int,String), which drops levels
 * above the larger threshold, stamps the time, prefix and a severity marker, and inserts a blank
 * line when more than three seconds have passed since the previous write.
 */
package com.cisco.cluster.impl.base.log;

import com.cisco.cluster.impl.base.config.Configuration;
import com.cisco.cluster.impl.base.config.ConfigurationException;

import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TwoWritersLogServiceImpl implements LogService {
    // line separator char(s)
    public static String LINE_SEPARATOR = "\n";

    // static initializer for line separator char(s)
    static {
        try {
            // Takes the platform's line.separator property unless a security manager denies
            // reading it.
            LINE_SEPARATOR = System.getProperty("line.separator");
        } catch (SecurityException se) {
            // keep the default separator
            LINE_SEPARATOR = "\n";
        }
    }

    /**
     * Formats day of month, then time to milliseconds, e.g. "07 14:03:09.250"; SimpleDateFormat is
     * not thread-safe, and it is used only through buildMessage, which the synchronized write
     * calls.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("dd HH:mm:ss.SSS");
    private final String prefix;

    // console related info
    private PrintWriter consoleWriter = null;
    /**
     * Stays -1 unless consoleLevel is read, which blocks every level from 0 upward.
     */
    private int consoleLevel = -1;

    // file related info
    private PrintWriter fileWriter = null;
    private int fileLevel = -1; // -1 disables file writing

    /**
     * A level is logged somewhere only if it is at most the higher of the two thresholds; for
     * example, console 3 and file 7 give 7.
     */
    private final int maxLevel;

    /**
     * Time of the previous write, used to decide when a blank separator line is due.
     */
    private long lastWriteTime = System.currentTimeMillis();

    public TwoWritersLogServiceImpl(String prefix, Configuration config, String configPrefix) {
        // check to see if config is defined
        if (config == null) {
            // Without configuration both writers stay unset and maxLevel is -1, so every write at
            // level 0 or above is dropped.
            System.err.println("Configuration == null");
            consoleLevel = -1;
            this.prefix = null;
            maxLevel = -1;
            return;
        }

        // initialize prefix info
        if (prefix != null) {
            this.prefix = prefix;
        } else {
            this.prefix = "";
        }

        // first initialize the console info
        String console = null;
        try {
            console = config.getStringValue(configPrefix, "console");

            // check if we specified out or error stream
            PrintStream stream = null;
            // Only the exact values "out" and "err" pick a stream; any other value leaves the
            // console writer unset, although consoleLevel is still read.
            if ("out".equals(console)) {
                stream = System.out;
            } else if ("err".equals(console)) {
                stream = System.err;
            }
            if (stream != null) {
                consoleWriter = new PrintWriter(stream);
            }
            consoleLevel = config.getIntValue(configPrefix, "consoleLevel");
        } catch (ConfigurationException ce) {
            System.err.println(ce);
            // A missing console key or console level leaves console logging off.
            consoleLevel = -1;
        }

        // intialize the append info
        boolean append = false;
        try {
            // When append is unset it stays false, so the file is truncated on open.
            append = config.getBooleanValue(configPrefix, "append");
        } catch (ConfigurationException ce) {
            System.err.println(ce);
        }

        // finally initialize the file info
        try {
            String filename = config.getStringValue(configPrefix, "filename");
            fileWriter = new PrintWriter(new FileWriter(filename, append));
            fileLevel = config.getIntValue(configPrefix, "fileLevel");
        } catch (Exception e) {
            // Any failure in opening the file or reading fileLevel turns file logging off.
            fileLevel = -1;
            System.err.println(e);
        }

        maxLevel = Math.max(consoleLevel, fileLevel);
    }

    public TwoWritersLogServiceImpl(String prefix, PrintStream console, int consoleLevel, String fileName, int fileLevel) {
        if (console != null) {
            consoleWriter = new PrintWriter(console);
        }
        this.consoleLevel = consoleLevel;
        this.fileLevel = fileLevel;
        try {
            // This constructor always appends to an existing file.
            fileWriter = new PrintWriter(new FileWriter(fileName, true));
        } catch (Exception e) {
            this.fileLevel = -1;
            System.err.println(e);
        }

        this.prefix = prefix;
        maxLevel = Math.max(consoleLevel, fileLevel);
    }

    public boolean isEnabled(int level) {
        return (level <= maxLevel);
    }

    public void write(int level, String message, Object[] params) {
        // Checked before formatting, so suppressed messages skip building the parameter text.
        if (level > maxLevel) {
            return;
        }

        StringBuffer sb = new StringBuffer(message);
        if (params != null) {
            // Each non-null parameter is followed by a space and nulls are skipped; message "x"
            // with params {1, null, "y"} gives "x 1 y ".
            sb.append(' ');

            for (int i = 0; i < params.length; i++) {
                if (params[i] != null) {
                    if (params[i] instanceof Throwable) {
                        // print stack trace using toString of StringWriter
                        Throwable t = (Throwable) params[i];
                        StringWriter sw = new StringWriter();
                        t.printStackTrace(new PrintWriter(sw));
                        sb.append(sw.getBuffer().toString());
                    } else {
                        //otheriwse just print object using toString
                        sb.append(params[i].toString());
                    }
                    sb.append(' ');
                }
            }
        }

        write(level, sb.toString());
    }

    public synchronized void write(int level, String message) {
        String msg = buildMessage(level, message);
        if (msg == null) {
            return;
        }

        // Time elapsed since the last write; over 3000 ms, each active writer first prints a blank
        // line.
        long dt = System.currentTimeMillis() - lastWriteTime;

        if (level <= consoleLevel && consoleWriter != null) {
            // Console output puts the separator before the message, so the last console line stays
            // unterminated until the next write.
            consoleWriter.print(LINE_SEPARATOR);
            if (dt > 3000L) {
                // blank line separator in between events
                consoleWriter.print(LINE_SEPARATOR);
            }
            consoleWriter.print(msg);
            consoleWriter.flush();
        }

        if (level <= fileLevel && fileWriter != null) {
            if (dt > 3000L) {
                // blank line separator in between events
                fileWriter.print(LINE_SEPARATOR);
            }
            // The file, in contrast, ends each entry with a newline.
            fileWriter.println(msg);
            fileWriter.flush();
        }

        // update the last write time
        lastWriteTime += dt;
    }

    public void write(int level, String message, Throwable t) {
        // print stack trace using toString of StringWriter
        StringWriter sw = new StringWriter();
        // The stack trace follows the message on a new line; a null t throws NullPointerException
        // here.
        t.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.getBuffer().toString();

        write(level, message + LINE_SEPARATOR + stackTrace);
    }

    public void write(int level, Throwable t) {
        // print stack trace using toString of StringWriter
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.getBuffer().toString();

        write(level, stackTrace);
    }

    /**
     * Returns null for levels above maxLevel so write can skip output; otherwise date, prefix,
     * marker and message are joined with no separators, e.g. "07 14:03:09.250" + "Srv " +
     * "--Warn-- " + "disk low".
     */
    String buildMessage(int level, String message) {
        if (level > maxLevel) {
            return null;
        }

        Date currentTime = new Date();
        String d = formatter.format(currentTime);
        String levelMsg = getLevelMsg(level);
        // A null prefix is possible through the direct-argument constructor and is simply left
        // out.
        return ((prefix != null)?
                (d + prefix + levelMsg + message)
                : (d + levelMsg + message));
    }

    String getLevelMsg(int level) {
        // only emergency, alert, error and warning levels get a marker
        switch (level) {
            case BaseLogLevels.EMERG:
                return "----EMERG---- ";
            case BaseLogLevels.ALERT:
                return "----ALERT---- ";
            case BaseLogLevels.ERROR:
                return "---ERR--- ";
            case BaseLogLevels.WARNING:
                return "--Warn-- ";
            // FATAL and every informational or debug level return an empty marker.
            default:
                return "";
        }
    }
}
