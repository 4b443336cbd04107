/*
 * Presents several asyncs as one that yields the first permit any member gives, trying them in the
 * order added. acquire iterates a snapshot, so add may run meanwhile, and release sends a permit
 * back to its member: Permit objects release themselves, bare tokens go through the owners map.
 */
package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * An async whose permit is that of the first of its asyncs, in the order added, that has one.
 */
public class ExclusiveAsync extends Async {
   private final List asyncs = new ArrayList();
   private final Map owners = new IdentityHashMap();

   public ExclusiveAsync() {
   }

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
      for (int i = 0; i < as.size(); i++) {
         // doAcquire records the first member without a permit in the requester, so a timeout
         // names it.
         Object p = ((Async) as.get(i)).doAcquire(requester, collector);
         if (p != null) {
            // With a collector, the collector's result stands for the permit, so only bare tokens
            // need their owner remembered, keyed by identity.
            if (collector == null && !(p instanceof Permit)) {
               synchronized (this) {
                  owners.put(p, as.get(i));
               }
            }
            return p;
         }
      }
      return null;
   }

   /**
    * The permits of the members go back to the member they came from.
    */
   public void release(Object permit) {
      if (permit instanceof Permit) {
         ((Permit) permit).release();
      } else if (permit != null) {
         Async owner;
         synchronized (this) {
            owner = (Async) owners.remove(permit);
         }
         if (owner != null) {
            owner.release(permit);
         }
      }
   }

   public synchronized String getName() {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < asyncs.size(); i++) {
         buf.append(i > 0 ? " | " : "").append(((Async) asyncs.get(i)).getName());
      }
      return buf.toString();
   }
}
