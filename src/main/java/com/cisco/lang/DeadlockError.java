package com.cisco.lang;

/**
 * Thrown when a thread is found blocked long enough to be taken as deadlocked.
 */
public class DeadlockError extends Error {
   private static final long serialVersionUID = 1L;

   /**
    * Extends Error, so catch blocks for Exception do not absorb it.
    */
   public DeadlockError() {
      super();
   }

   public DeadlockError(String msg) {
      super(msg);
   }
}
