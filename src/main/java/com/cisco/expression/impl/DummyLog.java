/*
 * Implements Log by printing each message to standard error. Every line starts with the current
 * date and the prefix facility-subfacility, for example "expr-impl" for facility "expr" and
 * subfacility "impl". The static debug flag affects only isEnabled(Level): levels 0 to 6 are on
 * and 7 to 12 follow the flag. The other isEnabled overloads return true. Catalogs, writers,
 * tracing and monitoring are not provided: those getters return null or false, and the observer
 * methods do nothing.
 */
package com.cisco.expression.impl;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogLevel;
import com.cisco.log.LogObserver;
import com.cisco.log.MonitoringNotSupportedException;

import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DummyLog extends Log {
    /**
     * Shared by all instances and read only by isEnabled(Level).
     */
    public static boolean debug = false;

    private final String facility;
    private final String subfacility;
    private final String prefix;

    public DummyLog(String facility, String subfacility) {
        this.facility = facility;
        this.subfacility = subfacility;
        this.prefix = facility+"-"+subfacility;
    }

    /**
     * Prints one line with UNK as the mnemonic, using 7 when level is null. It then prints, after
     * a tab, the stack trace of each element of t, and every element must be a Throwable.
     */
    protected void debug(Object src, DebugLevel level, String message, List t) {
        System.err.println(
            new Date()+" "+prefix+"-UNK-"+(level != null?level.intValue():7)+" "+message
        );
        if (t != null) {
            Iterator i = t.iterator();
            while (i.hasNext()) {
                System.err.print("\t");
                ((Throwable)i.next()).printStackTrace(System.err);
            }
        }
    }

    public final String getFacility() {
        return this.facility;
    }

    public final String getSubFacility() {
        return this.subfacility;
    }

    /**
     * Returns null, so callers must not rely on a catalog.
     */
    public final LogCatalog getCatalog() {
        return null;
    }

    /**
     * Levels outside 0 to 12, including negative ones, are disabled.
     */
    public boolean isEnabled(Level level) {
        switch (level.intValue()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return true;
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
            return debug;
        default:
            return false;
        }

    }


    public boolean isEnabled(Object src, DebugLevel level) {
        return true;
    }

    public boolean isEnabled(int level) {
        return true;
    }

    public void enableSourceObjects(boolean enable) {
    }

    public void enableThreadNames(boolean enable) {
    }

    /**
     * A null level prints "?" in place of its number. Null entries in parms are skipped but keep
     * their indices, so parms {a, null, b} prints lines for parms[0] and parms[2]. A Throwable
     * entry prints its string form and then its stack trace.
     */
    public void log(String mnemonic, LogLevel level, Object[] parms) {
        System.err.println(
            new Date()+" "+prefix+"-"+mnemonic+"-"+(level != null?String.valueOf(level.intValue()):"?")
        );
        if (parms != null) {
            for (int i = 0; i < parms.length; i++) {
                Object p = parms[i];
                if (p != null) {
                    System.err.println("\tparms["+i+"] = "+p);
                    if (p instanceof Throwable) {
                        System.err.print("\t");
                        ((Throwable)p).printStackTrace(System.err);
                    }
                }
            }
        }
    }

    /**
     * Same layout as log, except that a null level prints 7, as in the other debug overload.
     */
    public void debug(Object src, String mnemonic, DebugLevel level, Object[] parms) {
        System.err.println(
            new Date()+" "+prefix+"-"+mnemonic+"-"+(level != null?level.intValue():7)
        );
        if (parms != null) {
            for (int i = 0; i < parms.length; i++) {
                Object p = parms[i];
                if (p != null) {
                    System.err.println("\tparms["+i+"] = "+p);
                    if (p instanceof Throwable) {
                        System.err.print("\t");
                        ((Throwable)p).printStackTrace(System.err);
                    }
                }
            }
        }
    }

    /**
     * Wraps a single Throwable in a list so both debug overloads share one format. The (List) cast
     * on null selects the list overload, since a bare null would match both.
     */
    public void debug(Object src, DebugLevel level, String message, Throwable t) {
        if (t != null) {
            List list = new LinkedList();
            list.add(t);
            debug(src, level, message, list);
        } else {
            debug(src, level, message, (List)null);
        }
    }

    public PrintStream debugStream(Object src, DebugLevel level) {
        return System.err;
    }

    /**
     * Returns null, unlike debugStream, which returns System.err.
     */
    public IndentingPrintWriter debugWriter(Object src, DebugLevel level) {
        return null;
    }

    public void Trace(int level, String message) {
    }

    public boolean hasChanged() {
        return false;
    }

    public boolean supportsMonitoring() {
        return false;
    }

    /**
     * Accepts an observer without storing it and never throws, while supportsMonitoring reports
     * false.
     */
    public void addObserver(LogObserver observer) throws MonitoringNotSupportedException {
    }

    public void removeObserver(LogObserver observer) {
    }

    public void clearObservers() {
    }
}
