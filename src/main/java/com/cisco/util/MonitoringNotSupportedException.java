package com.cisco.util;

/**
 * Thrown when properties cannot be observed for changes.
 */
public class MonitoringNotSupportedException extends Exception {
   private static final long serialVersionUID = 1L;

   public MonitoringNotSupportedException() {
      super();
   }

   /**
    * addObserver passes the name of the properties that can no longer be observed.
    */
   public MonitoringNotSupportedException(String msg) {
      super(msg);
   }
}
