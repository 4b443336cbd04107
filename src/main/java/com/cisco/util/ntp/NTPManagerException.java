package com.cisco.util.ntp;

/**
 * The NTP configuration cannot be read or written.
 */
public class NTPManagerException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * For a failure without an underlying cause.
    */
   public NTPManagerException(String msg) {
      super(msg);
   }

   /**
    * cause keeps the I/O failure that led to it.
    */
   public NTPManagerException(String msg, Throwable cause) {
      super(msg, cause);
   }
}
