package com.cisco.util;

/**
 * A java.util.NoSuchElementException carrying the exception that caused it.
 */
public class NoSuchElementException extends java.util.NoSuchElementException {
   private static final long serialVersionUID = 1L;

   public NoSuchElementException(String msg) {
      super(msg);
   }

   public NoSuchElementException(String msg, Throwable cause) {
      super(msg);
      // The superclass has no constructor taking a cause. initCause may be called only once.
      initCause(cause);
   }
}
