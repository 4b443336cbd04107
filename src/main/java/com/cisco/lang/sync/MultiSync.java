package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A permit of each of its asyncs, taken together; the group taken is also recorded in the given
 * permits, when any.
 */
public class MultiSync extends Sync {
   private final List asyncs = new ArrayList();
   private final MultiPermits permits;

   public MultiSync(MultiPermits permits) {
      this.permits = permits;
   }

   /**
    * With each async of the array; null elements are skipped.
    */
   public MultiSync(Async[] asyncs) {
      // The array must not be null; no group is recorded for this sync.
      this.permits = null;
      for (int i = 0; i < asyncs.length; i++) {
         add(asyncs[i]);
      }
   }

   /**
    * Adds an async; null is ignored.
    */
   public synchronized void add(Async async) {
      if (async != null) {
         asyncs.add(async);
      }
   }

   protected Permit[] acquire(Async.Requester requester) throws InterruptedException {
      List as;
      synchronized (this) {
         as = new ArrayList(asyncs);
      }
      AsyncPermit[] group = Group.acquireAll(as, requester);
      // A null group holds nothing and is not recorded.
      if (group != null && permits != null) {
         permits.add(group);
      }
      return group;
   }

   public synchronized String getName() {
      return Group.names(asyncs);
   }
}
