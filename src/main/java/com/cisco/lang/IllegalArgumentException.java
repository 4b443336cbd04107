package com.cisco.lang;

/**
 * A java.lang.IllegalArgumentException carrying the exception that caused it.
 */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {
   private static final long serialVersionUID = 1L;

   /**
    * Inside com.cisco.lang this name hides the java.lang class; code in other packages must import
    * it.
    */
   public IllegalArgumentException(String msg) {
      super(msg);
   }

   public IllegalArgumentException(String msg, Throwable cause) {
      super(msg, cause);
   }
}
