/*
 * Abstract log facade. The static methods look up the installed LogManager and fail until
 * LogManager.setManager has run. Every concrete overload here only fills in defaults and forwards
 * to an abstract method. Catalog messages reach log(String, LogLevel, Object[]) or debug(Object,
 * String, DebugLevel, Object[]). Free-form traces, including flushed DebugBuffers, reach
 * debug(Object, DebugLevel, String, Throwable). The DEBUG default comes from LogLevels, which this
 * class implements.
 */
package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;

import java.io.PrintStream;
import java.util.List;

/**
 * A log for one facility and sub-facility. Logs are obtained through the static getLog methods,
 * which the installed {@link LogManager} resolves; messages are either catalog mnemonics logged at
 * their alarm level or debug traces at a debug level.
 */
public abstract class Log implements LogLevels {
   /**
    * Read once when the class loads, so a later change to the system property is not seen.
    */
   public static final String LINE_SEPARATOR = System.getProperty("line.separator");

   protected Log() {
   }

   /**
    * Every static entry point goes through here, so using any of them before a manager is
    * installed fails at once with IllegalStateException instead of a NullPointerException.
    */
   private static LogManager manager() {
      LogManager mgr = LogManager.getManager();
      if (mgr == null) {
         throw new IllegalStateException("log manager not initialized");
      }
      return mgr;
   }

   public static Log getLog(LogCatalog catalog) {
      return manager().getLog(catalog);
   }

   public static Log getLog(String facility, String subfacility) {
      return manager().getLog(facility, subfacility);
   }

   /**
    * Only the sub-facility is given; choosing the facility is left to the manager.
    */
   public static Log getLog(String subfacility) {
      return manager().getLog(subfacility);
   }

   public static String getDefaultFacility() {
      return manager().getDefaultFacility();
   }

   public static boolean isAsynchronous() {
      return manager().isAsynchronous();
   }

   public abstract String getFacility();

   public abstract String getSubFacility();

   public abstract LogCatalog getCatalog();

   public abstract boolean isEnabled(Level level);

   public abstract boolean isEnabled(Object src, DebugLevel level);

   public abstract boolean isEnabled(int level);

   public abstract void enableSourceObjects(boolean enable);

   public abstract void enableThreadNames(boolean enable);

   /**
    * Logs a catalog message; a null level takes the level of the message's definition.
    */
   public abstract void log(String mnemonic, LogLevel level, Object[] parms);

   /**
    * A null level means the level comes from the mnemonic's definition; null parms means a message
    * with no parameters.
    */
   public void log(String mnemonic) {
      log(mnemonic, null, null);
   }

   public void log(String mnemonic, Object[] parms) {
      log(mnemonic, null, parms);
   }

   public void log(String mnemonic, LogLevel level) {
      log(mnemonic, level, null);
   }

   /**
    * These forms wrap their arguments in a new array in order, so parm1 is index 0 and pairs with
    * the definition's first parameter. A null argument still takes its slot, keeping later
    * arguments at their positions.
    */
   public void log(String mnemonic, Object parm) {
      log(mnemonic, null, new Object[] { parm });
   }

   public void log(String mnemonic, Object parm1, Object parm2) {
      log(mnemonic, null, new Object[] { parm1, parm2 });
   }

   public void log(String mnemonic, Object parm1, Object parm2, Object parm3) {
      log(mnemonic, null, new Object[] { parm1, parm2, parm3 });
   }

   public void log(String mnemonic, Object parm1, Object parm2, Object parm3, Object parm4) {
      log(mnemonic, null, new Object[] { parm1, parm2, parm3, parm4 });
   }

   /**
    * Traces a catalog message at a debug level; a null level takes the definition's level.
    */
   public abstract void debug(Object src, String mnemonic, DebugLevel level, Object[] parms);

   /**
    * In catalog traces, a missing src becomes null and a missing level becomes null, so the
    * definition's level applies.
    */
   public void debug(String mnemonic, DebugLevel level, Object[] parms) {
      debug(null, mnemonic, level, parms);
   }

   public void debug(Object src, String mnemonic, Object[] parms) {
      debug(src, mnemonic, null, parms);
   }

   public void debug(String mnemonic, Object[] parms) {
      debug(null, mnemonic, null, parms);
   }

   /**
    * Traces a free-form message and an optional exception; a null level means DEBUG.
    */
   public abstract void debug(Object src, DebugLevel level, String message, Throwable t);

   protected abstract void debug(Object src, DebugLevel level, String message, List t);

   /**
    * In free-form traces, a missing src, level or throwable becomes null; the abstract method
    * treats a null level as DEBUG.
    */
   public void debug(Object src, DebugLevel level, String message) {
      debug(src, level, message, (Throwable) null);
   }

   public void debug(Object src, String message) {
      debug(src, null, message, (Throwable) null);
   }

   public void debug(Object src, String message, Throwable t) {
      debug(src, null, message, t);
   }

   /** A message traced at DEBUG whatever the level named first (as "DEBUG"). */
   public void debug(String level, String message) {
      debug(null, null, message, (Throwable) null);
   }

   public void debug(String level, String message, Throwable t) {
      debug(null, null, message, t);
   }

   /** A message traced at DEBUG, headed by the log level given. */
   public void debug(LogLevel level, String message) {
      // The level is not used as the trace level; its name is prepended instead. For example,
      // ERROR with "disk full" is traced at DEBUG as "ERROR: disk full".
      debug(null, null, level + ": " + message, (Throwable) null);
   }

   public void debug(DebugLevel level, String message, Throwable t) {
      debug(null, level, message, t);
   }

   public void debug(DebugLevel level, String message) {
      debug(null, level, message, (Throwable) null);
   }

   public void debug(String message, Throwable t) {
      debug(null, null, message, t);
   }

   public void debug(String message) {
      debug(null, null, message, (Throwable) null);
   }

   public void debug(StringBuffer message, Throwable t) {
      // String.valueOf turns a null buffer into the text "null" instead of throwing.
      debug(null, null, String.valueOf(message), t);
   }

   public void debug(Object src, StringBuffer message, Throwable t) {
      debug(src, null, String.valueOf(message), t);
   }

   public void debug(Throwable t) {
      // The throwable's toString becomes the message and the throwable is also passed along. A
      // null t gives the message "null" with no exception.
      debug(null, null, String.valueOf(t), t);
   }

   /**
    * A buffer whose flush traces what was appended at DEBUG level.
    */
   public DebugBuffer debug() {
      // Each call returns a new buffer bound to this log, so separate callers never share text.
      return new DebugBuffer(this, null, DEBUG);
   }

   public DebugBuffer debug(DebugLevel level) {
      return new DebugBuffer(this, null, level);
   }

   /**
    * src and level stay fixed for the buffer's whole life and are passed again on every flush.
    */
   public DebugBuffer debug(Object src, DebugLevel level) {
      return new DebugBuffer(this, src, level);
   }

   public abstract PrintStream debugStream(Object src, DebugLevel level);

   public PrintStream debugStream() {
      // The no-argument stream and writer use a null src and DEBUG, matching the no-argument
      // debug().
      return debugStream(null, DEBUG);
   }

   public PrintStream debugStream(DebugLevel level) {
      return debugStream(null, level);
   }

   public abstract IndentingPrintWriter debugWriter(Object src, DebugLevel level);

   public IndentingPrintWriter debugWriter() {
      return debugWriter(null, DEBUG);
   }

   public IndentingPrintWriter debugWriter(DebugLevel level) {
      return debugWriter(null, level);
   }

   public abstract void Trace(int level, String message);

   public abstract boolean hasChanged();

   public abstract boolean supportsMonitoring();

   /**
    * Declares the checked MonitoringNotSupportedException, so every caller must catch or declare
    * it; removeObserver and clearObservers declare none.
    */
   public abstract void addObserver(LogObserver observer) throws MonitoringNotSupportedException;

   public abstract void removeObserver(LogObserver observer);

   public abstract void clearObservers();
}
