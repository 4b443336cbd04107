/*
 * Static façade forwarding each wrapper call to java.util.Collections, plus one synchronized
 * wrapper for MultiLevelMap. The empty constants are the same shared immutable instances
 * java.util.Collections holds. The MultiLevelMap wrapper locks on the wrapper object itself, so
 * callers can synchronize on the returned map to group several calls into one atomic step.
 */
package com.cisco.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The collection wrappers of java.util.Collections, plus a synchronized multi-level map.
 */
public final class Collections {
   public static final List EMPTY_LIST = java.util.Collections.EMPTY_LIST;
   public static final Set EMPTY_SET = java.util.Collections.EMPTY_SET;
   public static final Map EMPTY_MAP = java.util.Collections.EMPTY_MAP;

   private Collections() {
   }

   public static Map synchronizedMap(Map m) {
      return java.util.Collections.synchronizedMap(m);
   }

   public static Set synchronizedSet(Set s) {
      return java.util.Collections.synchronizedSet(s);
   }

   public static List synchronizedList(List l) {
      return java.util.Collections.synchronizedList(l);
   }

   public static Map unmodifiableMap(Map m) {
      return java.util.Collections.unmodifiableMap(m);
   }

   public static Set unmodifiableSet(Set s) {
      return java.util.Collections.unmodifiableSet(s);
   }

   public static List unmodifiableList(List l) {
      return java.util.Collections.unmodifiableList(l);
   }

   /**
    * Each call runs under the lock of the returned map.
    */
   public static MultiLevelMap synchronizedMultiLevelMap(final MultiLevelMap m) {
      // Every method locks this anonymous wrapper, not m; code that still uses m directly bypasses
      // the lock.
      return new MultiLevelMap() {
         public synchronized Object get(Object k1, Object k2) {
            return m.get(k1, k2);
         }

         public synchronized Object put(Object k1, Object k2, Object value) {
            return m.put(k1, k2, value);
         }

         public synchronized Object remove(Object k1, Object k2) {
            return m.remove(k1, k2);
         }

         public synchronized boolean containsKey(Object k1, Object k2) {
            return m.containsKey(k1, k2);
         }

         public synchronized int size() {
            return m.size();
         }

         // The collection goes out as m produces it and is read after the lock is released;
         // MultiLevelHashMap builds a new list on each call.
         public synchronized Collection values() {
            return m.values();
         }

         public synchronized void clear() {
            m.clear();
         }
      };
   }
}
