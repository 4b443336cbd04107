package com.cisco.lang;

/**
 * A java.lang.InterruptedException carrying the exception that caused it.
 */
public class InterruptedException extends java.lang.InterruptedException {
   private static final long serialVersionUID = 1L;

   public InterruptedException(String msg) {
      super(msg);
   }

   /**
    * java.lang.InterruptedException has no constructor taking a cause, so the cause is set with
    * initCause.
    */
   public InterruptedException(String msg, Throwable cause) {
      super(msg);
      initCause(cause);
   }
}
