/*
 * Keeps a second map from each key to the clock time of its last put and removes entries lazily:
 * get and containsKey check only the key asked for, while size and the three views first purge
 * every expired key. Every public method locks the map, so the two maps change together.
 */
package com.cisco.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose entries expire the given time, in milliseconds, after they were put.
 */
public class TimedHashMap extends HashMap {
   private static final long serialVersionUID = 1L;

   private final HashMap times = new HashMap();
   /**
    * Read at each check rather than at put time, so a new timeout also applies to entries already
    * in the map.
    */
   private long timeout;

   public TimedHashMap(int capacity, long timeout) {
      super(capacity);
      this.timeout = timeout;
   }

   public synchronized long getTimeout() {
      return timeout;
   }

   public synchronized void setTimeout(long timeout) {
      this.timeout = timeout;
   }

   private boolean expired(Object key) {
      Long t = (Long) times.get(key);
      // An entry expires once its age reaches the timeout: with 5000 ms, a put at 1000 is still
      // there at 5999 and gone at 6000. A timeout of 0 expires every entry on its first check.
      if (t != null && System.currentTimeMillis() - t.longValue() >= timeout) {
         super.remove(key);
         times.remove(key);
         return true;
      }
      return false;
   }

   private void purge() {
      // Copies the keys first, because expired removes from times while the loop runs.
      Object[] keys = times.keySet().toArray();
      for (int i = 0; i < keys.length; i++) {
         expired(keys[i]);
      }
   }

   public synchronized int size() {
      purge();
      return super.size();
   }

   public synchronized Set keySet() {
      purge();
      return super.keySet();
   }

   public synchronized Collection values() {
      purge();
      return super.values();
   }

   public synchronized Set entrySet() {
      purge();
      return super.entrySet();
   }

   public synchronized Object get(Object key) {
      return expired(key) ? null : super.get(key);
   }

   public synchronized boolean containsKey(Object key) {
      return !expired(key) && super.containsKey(key);
   }

   public synchronized Object put(Object key, Object value) {
      // Each put restarts the key's clock, so putting a key again extends its life.
      times.put(key, Long.valueOf(System.currentTimeMillis()));
      return super.put(key, value);
   }

   public synchronized void putAll(Map m) {
      Iterator it = m.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry e = (Map.Entry) it.next();
         put(e.getKey(), e.getValue());
      }
   }

   public synchronized Object remove(Object key) {
      times.remove(key);
      return super.remove(key);
   }

   public synchronized void clear() {
      times.clear();
      super.clear();
   }
}
