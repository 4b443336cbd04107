package com.cisco.lang.sync;

/**
 * An async of a number of interchangeable permits, such as licensed ports.
 */
public class AsyncSemaphore extends Async {
   private final String name;
   private long permits;
   /**
    * Can exceed permits after setPermits lowers the count; available() then gives 0, and acquire
    * fails until enough are released.
    */
   private long used = 0;

   public AsyncSemaphore(long permits, String name) {
      this.permits = permits;
      this.name = name;
   }

   /**
    * Changes the number of permits; those in use stay in use.
    */
   public void setPermits(long permits) {
      synchronized (this) {
         this.permits = permits;
      }
      // Waiters are woken on every change, so those waiting see a raised count at once.
      isAvailable(null);
   }

   /**
    * The permits not in use.
    */
   public synchronized long available() {
      return Math.max(0, permits - used);
   }

   protected Object acquire(Requester requester, PermitCollection.Collector collector) {
      Object token;
      synchronized (this) {
         if (used >= permits) {
            return null;
         }
         used++;
         // A new token for each permit. release does not check which token comes back; it only
         // lowers used, never below 0.
         token = new Object() {
            public String toString() {
               return name + " permit";
            }
         };
      }
      // The collector is called outside this monitor.
      return collector != null ? collector.add(this, token) : token;
   }

   public void release(Object permit) {
      synchronized (this) {
         if (used > 0) {
            used--;
         }
      }
      isAvailable(permit);
   }

   public String getName() {
      return name;
   }
}
