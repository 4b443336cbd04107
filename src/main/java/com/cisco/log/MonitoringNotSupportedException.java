package com.cisco.log;

/**
 * Thrown when a log cannot be monitored for level changes.
 */
public class MonitoringNotSupportedException extends Exception {
   /**
    * Kept fixed so serialized instances stay readable across compatible builds.
    */
   private static final long serialVersionUID = 1L;

   public MonitoringNotSupportedException() {
      super();
   }

   public MonitoringNotSupportedException(String msg) {
      super(msg);
   }
}
