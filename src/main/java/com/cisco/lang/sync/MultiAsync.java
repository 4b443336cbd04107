package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * An async whose permit is one permit of each of its asyncs, taken together; each group taken is
 * also recorded in the given permits.
 */
public class MultiAsync extends Async {
   private final List asyncs = new ArrayList();
   private final MultiPermits permits;

   public MultiAsync(MultiPermits permits) {
      this.permits = permits;
   }

   /**
    * Adds an async; null is ignored.
    */
   public synchronized void add(Async async) {
      if (async != null) {
         asyncs.add(async);
      }
   }

   protected Object acquire(Requester requester, PermitCollection.Collector collector) throws InterruptedException {
      List as;
      synchronized (this) {
         as = new ArrayList(asyncs);
      }
      // Members are taken with their own collector; the outer collector sees only the whole group.
      AsyncPermit[] group = Group.acquireAll(as, requester);
      if (group == null) {
         return null;
      }
      if (permits != null) {
         permits.add(group);
      }
      return collector != null ? collector.add(this, group) : group;
   }

   public void release(Object permit) {
      // The permit must be the array this acquire returned; anything else throws
      // ClassCastException.
      AsyncPermit[] group = (AsyncPermit[]) permit;
      if (permits != null) {
         // Dropped from the record first, then the members go back in reverse order.
         permits.remove(group);
      }
      for (int i = group.length - 1; i >= 0; i--) {
         group[i].release();
      }
   }

   public synchronized String getName() {
      return Group.names(asyncs);
   }
}
