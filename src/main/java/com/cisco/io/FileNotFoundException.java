package com.cisco.io;

/**
 * A file that cannot be reached, with the exception that caused it.
 */
public class FileNotFoundException extends java.io.FileNotFoundException {
   private static final long serialVersionUID = 1L;

   /** The exception that caused this one, or null. */
   public Throwable detail;

   public FileNotFoundException(String msg) {
      super(msg);
   }

   public FileNotFoundException(String msg, Throwable cause) {
      // java.io.FileNotFoundException has no cause constructor, so initCause sets it.
      super(msg);
      initCause(cause);
      // Also kept in detail, which getMessage appends.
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
