package com.cisco.io;

/**
 * An I/O failure carrying the exception that caused it.
 */
public class IOException extends java.io.IOException {
   private static final long serialVersionUID = 1L;

   /** The exception that caused this one, or null. */
   public Throwable detail;

   public IOException(String msg) {
      super(msg);
   }

   public IOException(String msg, Throwable cause) {
      super(msg, cause);
      // detail mirrors the standard cause, and getMessage appends it to the message.
      detail = cause;
   }

   /**
    * The message, followed by the message of the nested exception when there is one.
    */
   public String getMessage() {
      return detail == null ? super.getMessage()
         : super.getMessage() + "; nested exception is: " + detail;
   }
}
