package com.cisco.lang.sync;

/**
 * A source of permits that a {@link PermitSet} acquires in an attempt, alone or together with
 * others. acquire gives a permit at once, or null when none is available now; release gives a
 * permit back, and isAvailable wakes the attempts waiting for one.
 */
public abstract class Async {
   /** Monitor of the attempts waiting for a permit to become available. */
   static final Object AVAILABLE = new Object();
   /**
    * Raised under AVAILABLE at each notice. An attempt reads it before acquiring and waits only if
    * it is unchanged, so a release between its acquire and its wait is not missed.
    */
   static long availability = 0;

   /**
    * The identity of one attempt; it notes the first permit source that had none available.
    */
   public static class Requester {
      private final Thread thread = Thread.currentThread();
      /**
       * The first source with no permit, named by the exception of a failed attempt.
       */
      Object failed = null;

      public Thread getThread() {
         return thread;
      }
   }

   protected Async() {
   }

   /**
    * A permit now, or null when none is available; with a collector the permit is registered
    * through it and its result returned.
    */
   protected abstract Object acquire(Requester requester, PermitCollection.Collector collector)
      throws InterruptedException;

   /**
    * A permit now, for an attempt that may not wait: throws AttemptTimeoutException when none is
    * available.
    */
   protected Object unacquire(Requester requester, PermitCollection.Collector collector)
      throws AttemptTimeoutException {
      Object p;
      try {
         // An interrupt is kept as the thread's status and counts as no permit, so the caller sees
         // only AttemptTimeoutException.
         p = acquire(requester, collector);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         p = null;
      }
      if (p == null) {
         throw new AttemptTimeoutException(this);
      }
      return p;
   }

   /**
    * acquire, noting this source in the requester when it has no permit.
    */
   final Object doAcquire(Requester requester, PermitCollection.Collector collector) throws InterruptedException {
      Object p = acquire(requester, collector);
      // Nested sources call this first, so failed keeps the innermost source that had none.
      if (p == null && requester.failed == null) {
         requester.failed = this;
      }
      return p;
   }

   public abstract void release(Object permit);

   /**
    * A permit has become available: the waiting attempts try again.
    */
   protected void isAvailable(Object permit) {
      // Attempts on all sources share this one monitor, so all of them are woken and each retries.
      synchronized (AVAILABLE) {
         availability++;
         AVAILABLE.notifyAll();
      }
   }

   protected String getPermitName(Object permit) {
      return String.valueOf(permit);
   }

   public String getName() {
      return getClass().getName();
   }

   public String toString() {
      return getName();
   }
}
