package com.cisco.util;

import java.util.HashMap;

/**
 * A map whose entries expire the given time, in milliseconds, after they were put.
 */
public class TimedHashMap extends HashMap {
   private static final long serialVersionUID = 1L;

   private final HashMap times = new HashMap();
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
      if (t != null && System.currentTimeMillis() - t.longValue() >= timeout) {
         super.remove(key);
         times.remove(key);
         return true;
      }
      return false;
   }

   public synchronized Object get(Object key) {
      return expired(key) ? null : super.get(key);
   }

   public synchronized boolean containsKey(Object key) {
      return !expired(key) && super.containsKey(key);
   }

   public synchronized Object put(Object key, Object value) {
      times.put(key, Long.valueOf(System.currentTimeMillis()));
      return super.put(key, value);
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
