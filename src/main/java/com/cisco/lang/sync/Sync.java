package com.cisco.lang.sync;

/**
 * What an attempt of a {@link PermitSet} acquires as a whole.
 */
public abstract class Sync {
   protected Sync() {
   }

   /**
    * The permits now, or null when one is not available, none then being held.
    */
   protected abstract Permit[] acquire(Async.Requester requester) throws InterruptedException;

   /**
    * Shown by toString, and so in the messages of the attempt exceptions.
    */
   public abstract String getName();

   public String toString() {
      return getName();
   }
}
