package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permits held by one owner, such as a contact or a task; attempt acquires more, waiting for
 * them to become available, and a released permit leaves the set.
 */
public class PermitSet {
   private final List permits = new ArrayList();

   public PermitSet() {
   }

   /**
    * Acquires the permits of the sync: at once when timeout is 0, waiting up to timeout
    * milliseconds when positive, or as long as needed when negative.
    */
   public Permit[] attempt(long timeout, Sync sync)
      throws AttemptTimeoutException, AttemptInterruptedException, InterruptedException {
      // Used only when timeout is positive.
      long end = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
      while (true) {
         long seen;
         // Read before acquiring: a permit given back after this bumps the counter, and the wait
         // below is skipped.
         synchronized (Async.AVAILABLE) {
            seen = Async.availability;
         }
         Async.Requester requester = new Async.Requester();
         Permit[] ps;
         try {
            ps = sync.acquire(requester);
         } catch (InterruptedException e) {
            // Names the first source without a permit, or the sync when none was noted.
            throw new AttemptInterruptedException(requester.failed != null ? requester.failed : sync);
         }
         Object failed = requester.failed != null ? requester.failed : sync;
         if (ps != null) {
            synchronized (this) {
               for (int i = 0; i < ps.length; i++) {
                  // Lets a released permit take itself out of this set.
                  ps[i].set = this;
                  permits.add(ps[i]);
               }
            }
            return ps;
         }
         // The time left when timeout is positive, 0 (wait without limit) when negative, -1 when
         // 0. A 500 ms timeout with 200 ms gone waits 300 ms.
         long wait = timeout > 0 ? end - System.currentTimeMillis() : timeout < 0 ? 0 : -1;
         // A positive timeout with 0 left must stop here, as wait(0) would never end.
         if (timeout == 0 || wait < 0 || (timeout > 0 && wait == 0)) {
            throw new AttemptTimeoutException(failed);
         }
         try {
            synchronized (Async.AVAILABLE) {
               // Skips the wait when a permit was announced since the read above; either way the
               // loop acquires again.
               if (Async.availability == seen) {
                  Async.AVAILABLE.wait(wait);
               }
            }
         } catch (InterruptedException e) {
            throw new AttemptInterruptedException(failed);
         }
      }
   }

   synchronized void remove(Permit permit) {
      permits.remove(permit);
   }

   public synchronized boolean isEmpty() {
      return permits.isEmpty();
   }

   public synchronized Permit[] toArray() {
      return (Permit[]) permits.toArray(new Permit[permits.size()]);
   }

   public synchronized String toString() {
      return "PermitSet" + Arrays.toString(permits.toArray());
   }
}
