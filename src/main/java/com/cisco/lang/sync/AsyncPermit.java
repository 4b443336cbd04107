package com.cisco.lang.sync;

/**
 * A permit taken from an async; release gives it back to the async.
 */
public class AsyncPermit extends Permit {
   private final Async async;
   private final Object permit;

   public AsyncPermit(Async async, Object permit) {
      this.async = async;
      this.permit = permit;
   }

   public Object get() {
      return permit;
   }

   public Async getAsync() {
      return async;
   }

   /**
    * Hands the raw permit back to its async; Permit.release lets this run once only.
    */
   protected void doRelease() {
      async.release(permit);
   }

   public String toString() {
      return async.getName() + ":" + async.getPermitName(permit);
   }
}
