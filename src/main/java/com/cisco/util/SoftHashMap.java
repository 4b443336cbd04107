/*
 * Wraps each value in a soft reference registered with a queue; get, put, remove, size and
 * entrySet first drain the queue to drop the entries whose values the collector has cleared.
 */
package com.cisco.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose values are softly held: the collector may clear a value under memory pressure, and
 * its entry then disappears.
 */
public class SoftHashMap extends AbstractMap {
   private final Map map;
   private final ReferenceQueue queue = new ReferenceQueue();

   private static class Entry extends SoftReference {
      /**
       * Kept so a cleared reference found on the queue can be traced back to its map entry.
       */
      private final Object key;

      Entry(Object key, Object value, ReferenceQueue q) {
         super(value, q);
         this.key = key;
      }
   }

   public SoftHashMap() {
      map = new HashMap();
   }

   public SoftHashMap(int capacity) {
      map = new HashMap(capacity);
   }

   private void expunge() {
      Reference r;
      while ((r = queue.poll()) != null) {
         Entry e = (Entry) r;
         // The key may since hold a newer entry, which must not be removed.
         if (map.get(e.key) == e) {
            map.remove(e.key);
         }
      }
   }

   public Object get(Object key) {
      expunge();
      Entry e = (Entry) map.get(key);
      return e == null ? null : e.get();
   }

   public Object put(Object key, Object value) {
      expunge();
      Entry e = (Entry) map.put(key, new Entry(key, value, queue));
      // Returns the old value only if the collector has not cleared it yet.
      return e == null ? null : e.get();
   }

   public Object remove(Object key) {
      expunge();
      Entry e = (Entry) map.remove(key);
      return e == null ? null : e.get();
   }

   public boolean containsKey(Object key) {
      // Only a value still held counts, so a key put with a null value reads as absent.
      return get(key) != null;
   }

   public void clear() {
      map.clear();
      while (queue.poll() != null) {
      }
   }

   public int size() {
      expunge();
      // May still count an entry whose value is cleared but not yet queued.
      return map.size();
   }

   /**
    * A snapshot of the entries whose values are still held.
    */
   public Set entrySet() {
      expunge();
      Set set = new HashSet();
      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
         Map.Entry me = (Map.Entry) i.next();
         Object v = ((Entry) me.getValue()).get();
         if (v != null) {
            set.add(new AbstractMap.SimpleEntry(me.getKey(), v));
         }
      }
      return set;
   }
}
