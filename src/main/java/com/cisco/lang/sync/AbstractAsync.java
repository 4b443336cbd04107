package com.cisco.lang.sync;

/**
 * An async whose permits come from getPermit and go back through setPermit; a released permit, or
 * one taken outside the async and offered through isAvailable, goes back and is announced
 * available.
 */
public abstract class AbstractAsync extends Async {
   protected final Object lock = new Object();

   protected AbstractAsync() {
   }

   /**
    * A permit now, or null when none is available.
    */
   protected abstract Object getPermit() throws InterruptedException;

   /**
    * Takes back a permit.
    */
   protected abstract void setPermit(Object permit);

   /**
    * Only getPermit runs under the lock. The collector is called after it, so collector code never
    * runs holding this lock.
    */
   protected Object acquire(Requester requester, PermitCollection.Collector collector) throws InterruptedException {
      Object p;
      synchronized (lock) {
         p = getPermit();
      }
      if (p == null) {
         return null;
      }
      return collector != null ? collector.add(this, p) : p;
   }

   public void release(Object permit) {
      isAvailable(permit);
   }

   /**
    * Takes back the permit and wakes the waiting attempts, which may take it.
    */
   protected void isAvailable(Object permit) {
      // The permit is back before the waiters wake, so a woken attempt can find it.
      synchronized (lock) {
         setPermit(permit);
      }
      super.isAvailable(permit);
   }
}
