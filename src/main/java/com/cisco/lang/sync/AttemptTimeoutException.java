package com.cisco.lang.sync;

/**
 * An attempt ended without the permits: the time ran out while the given async or sync had none.
 */
public class AttemptTimeoutException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * Not serialized: after deserialization it reads null.
    */
   private final transient Object sync;

   public AttemptTimeoutException(Object sync) {
      super("attempt timed out on " + sync);
      this.sync = sync;
   }

   /**
    * The async (or sync) that had no permit.
    */
   public Object getLowLevelSync() {
      return sync;
   }
}
