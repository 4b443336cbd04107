package com.cisco.lang.sync;

/**
 * An attempt was interrupted while the given async or sync had no permit.
 */
public class AttemptInterruptedException extends InterruptedException {
   private static final long serialVersionUID = 1L;

   /**
    * Not serialized: after deserialization it reads null.
    */
   private final transient Object sync;

   public AttemptInterruptedException(Object sync) {
      super("attempt interrupted on " + sync);
      this.sync = sync;
   }

   public Object getLowLevelSync() {
      return sync;
   }
}
