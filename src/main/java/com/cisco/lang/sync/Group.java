package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Acquires permits from several asyncs together: all or none.
 */
final class Group {
   private Group() {
   }

   /**
    * One permit from each async (null ones are skipped), each wrapped in an AsyncPermit, or null
    * when one has none, those already taken being released.
    */
   static AsyncPermit[] acquireAll(List asyncs, Async.Requester requester) throws InterruptedException {
      // Each permit is noted as it is taken, so all of them can be given back when a later async
      // has none.
      final List taken = new ArrayList();
      PermitCollection.Collector c = new PermitCollection.Collector() {
         public Object add(Async async, Object permit) {
            AsyncPermit p = new AsyncPermit(async, permit);
            taken.add(p);
            return p;
         }
      };
      for (int i = 0; i < asyncs.size(); i++) {
         Async a = (Async) asyncs.get(i);
         if (a == null) {
            continue;
         }
         int before = taken.size();
         Object p = a.doAcquire(requester, c);
         if (p == null) {
            // All or none: the permits taken so far go back before returning null.
            releaseAll(taken);
            return null;
         }
         // The async ignored the collector and returned a bare permit; wrapping it here lets it be
         // given back the same way.
         if (taken.size() == before) {
            taken.add(new AsyncPermit(a, p));
         }
      }
      return (AsyncPermit[]) taken.toArray(new AsyncPermit[taken.size()]);
   }

   static void releaseAll(List permits) {
      // Given back in the reverse order of taking.
      for (int i = permits.size() - 1; i >= 0; i--) {
         ((Permit) permits.get(i)).release();
      }
      permits.clear();
   }

   static String names(List asyncs) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < asyncs.size(); i++) {
         if (asyncs.get(i) != null) {
            if (buf.length() > 0) {
               buf.append(" + ");
            }
            buf.append(((Async) asyncs.get(i)).getName());
         }
      }
      return buf.toString();
   }
}
