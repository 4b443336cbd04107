package com.cisco.util.system;

/**
 * Where a utility reports what it does.
 */
public interface Logger {
   /**
    * A message with a throwable goes to log, plain text traces to debug.
    */
   public void log(String message, Throwable t);

   public void debug(String message);
}
