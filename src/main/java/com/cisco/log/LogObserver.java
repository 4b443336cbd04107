package com.cisco.log;

/**
 * Told when the enabled levels of a log change, or when the log can no longer be monitored.
 */
public interface LogObserver {
   /**
    * Called when the enabled levels of the log change.
    */
   public void update(Log log);

   /**
    * Called when the log can no longer be monitored.
    */
   public void failure(Log log);
}
