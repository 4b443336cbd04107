package com.cisco.lang;

/**
 * A java.lang.IllegalStateException carrying the exception that caused it.
 */
public class IllegalStateException extends java.lang.IllegalStateException {
   private static final long serialVersionUID = 1L;

   /**
    * Inside com.cisco.lang this name hides the java.lang class; code in other packages must import
    * it.
    */
   public IllegalStateException(String msg) {
      super(msg);
   }

   public IllegalStateException(String msg, Throwable cause) {
      super(msg, cause);
   }
}
