/*
 * Two-level HashMap: an outer map sends each first key to an inner map of second keys to values,
 * created on the first put for that key. Inner maps come from newLevel with the capacity given at
 * construction, so a subclass can choose their kind. A remove that empties an inner map drops it.
 * Not synchronized; Collections.synchronizedMultiLevelMap wraps it.
 */
package com.cisco.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A two-level map: a map of first keys to maps of second keys to values.
 */
public class MultiLevelHashMap implements MultiLevelMap, java.io.Serializable {
   private static final long serialVersionUID = 1L;

   private final Map map;
   private final int capacity;

   public MultiLevelHashMap() {
      this(16);
   }

   public MultiLevelHashMap(int capacity) {
      this.capacity = capacity;
      this.map = new HashMap(capacity);
   }

   /**
    * The map holding the second level under a first key.
    */
   protected Map newLevel(int capacity) {
      return new HashMap(capacity);
   }

   public Object get(Object k1, Object k2) {
      Map m = (Map) map.get(k1);
      return m == null ? null : m.get(k2);
   }

   public Object put(Object k1, Object k2, Object value) {
      Map m = (Map) map.get(k1);
      if (m == null) {
         m = newLevel(capacity);
         map.put(k1, m);
      }
      return m.put(k2, value);
   }

   public Object remove(Object k1, Object k2) {
      Map m = (Map) map.get(k1);
      if (m == null) {
         return null;
      }
      Object o = m.remove(k2);
      // Removing the emptied level keeps the outer map free of empty maps; a later put for that
      // first key creates it again.
      if (m.isEmpty()) {
         map.remove(k1);
      }
      return o;
   }

   public boolean containsKey(Object k1, Object k2) {
      Map m = (Map) map.get(k1);
      return m != null && m.containsKey(k2);
   }

   public int size() {
      int n = 0;
      for (Iterator i = map.values().iterator(); i.hasNext();) {
         // Counts entries across all inner maps, null values included; for example {a:{x,y},
         // b:{z}} gives 3.
         n += ((Map) i.next()).size();
      }
      return n;
   }

   public Collection values() {
      Collection c = new ArrayList();
      for (Iterator i = map.values().iterator(); i.hasNext();) {
         for (Iterator j = ((Map) i.next()).values().iterator(); j.hasNext();) {
            Object o = j.next();
            // Null values are skipped, so values().size() can be smaller than size().
            if (o != null) {
               c.add(o);
            }
         }
      }
      return c;
   }

   public void clear() {
      map.clear();
   }
}
