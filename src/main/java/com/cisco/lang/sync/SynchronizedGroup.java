package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Locks on objects, taken by threads one object or a group at a time: a group is taken all
 * together, never in part, so two threads locking overlapping groups cannot deadlock. A thread may
 * take a lock it holds again; each acquire needs its release. The threads waiting for a lock are
 * listed by iterator, for deadlock detection.
 */
public class SynchronizedGroup {
   /**
    * Gives the objects to lock; asked again after each wait, as they may have changed.
    */
   public static interface Requester {
      public Object[] getObjects();
   }

   /**
    * A thread waiting for locks.
    */
   public static final class ThreadInfo {
      private final Thread thread = Thread.currentThread();
      private final long start = System.currentTimeMillis();
      /**
       * Read by other threads without the group's lock.
       */
      private volatile boolean locked = true;
      /** Free for the user of the group, for example to mark a reported wait. */
      public Object data = null;

      public Thread getThread() {
         return thread;
      }

      /**
       * Whether the thread still waits.
       */
      public boolean isLocked() {
         return locked;
      }

      public long getElapsedTime() {
         return System.currentTimeMillis() - start;
      }
   }

   /**
    * A lock a thread waits for.
    */
   public static final class LockInfo {
      private final Object lock;
      private final ThreadInfo thread;

      LockInfo(Object lock, ThreadInfo thread) {
         this.lock = lock;
         this.thread = thread;
      }

      public Object getLock() {
         return lock;
      }

      public ThreadInfo getThread() {
         return thread;
      }
   }

   /**
    * The thread holding a lock and how many times it took it; the lock is free again when count
    * reaches 0.
    */
   private static final class Holder {
      final Thread owner;
      int count = 1;

      Holder(Thread owner) {
         this.owner = owner;
      }
   }

   /**
    * Keyed by identity: two equal objects are two locks.
    */
   private final Map held = new IdentityHashMap();
   /**
    * One entry per thread, for the lock it last found busy.
    */
   private final Map waiting = new HashMap();

   public SynchronizedGroup() {
   }

   public void acquire(Object lock) throws InterruptedException {
      acquire(new Object[] { lock });
   }

   public void acquire(final Object[] locks) throws InterruptedException {
      acquire(new Requester() {
         public Object[] getObjects() {
            return locks;
         }
      });
   }

   /**
    * Locks the requester's objects (nulls skipped) all together, waiting while another thread
    * holds one; returns the objects locked.
    */
   public synchronized Object[] acquire(Requester requester) throws InterruptedException {
      Thread me = Thread.currentThread();
      ThreadInfo info = null;
      try {
         while (true) {
            // A null array locks nothing and is returned as null.
            Object[] objects = requester.getObjects();
            Object busy = null;
            // This pass only checks. Nothing is taken unless every object is free or held by this
            // thread, which keeps a group all or none.
            for (int i = 0; objects != null && i < objects.length && busy == null; i++) {
               Holder h = objects[i] == null ? null : (Holder) held.get(objects[i]);
               if (h != null && h.owner != me) {
                  busy = objects[i];
               }
            }
            if (busy == null) {
               // An object twice in one array is counted twice and needs two releases.
               for (int i = 0; objects != null && i < objects.length; i++) {
                  if (objects[i] != null) {
                     Holder h = (Holder) held.get(objects[i]);
                     if (h == null) {
                        held.put(objects[i], new Holder(me));
                     } else {
                        h.count++;
                     }
                  }
               }
               return objects;
            }
            // One ThreadInfo for the whole call, so getElapsedTime counts from the first wait.
            if (info == null) {
               info = new ThreadInfo();
            }
            // Replaces any earlier entry of this thread, so the busy lock listed is the latest.
            waiting.put(me, new LockInfo(busy, info));
            // wait frees this monitor so that releases can run; notifyAll in release wakes it.
            wait();
         }
      } finally {
         // Runs on return and on interrupt alike: the entry goes, and locked turns false for
         // whoever holds the ThreadInfo.
         if (info != null) {
            info.locked = false;
            waiting.remove(me);
         }
      }
   }

   public synchronized void release(Object lock) {
      Holder h = lock == null ? null : (Holder) held.get(lock);
      // A null or unheld lock is ignored. Waiters are woken only when a lock is freed, since only
      // then can one go on.
      if (h != null && --h.count <= 0) {
         held.remove(lock);
         notifyAll();
      }
   }

   public synchronized void release(Object[] locks) {
      for (int i = 0; locks != null && i < locks.length; i++) {
         release(locks[i]);
      }
   }

   /**
    * The locks waited for now, a LockInfo each.
    */
   public synchronized Iterator iterator() {
      // A copy taken under the lock, so callers iterate without holding it.
      List l = new ArrayList(waiting.values());
      return l.iterator();
   }
}
