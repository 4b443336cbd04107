package com.cisco.util;

import java.util.Collection;

/**
 * A map whose values are keyed by a pair of keys.
 */
public interface MultiLevelMap {
   public Object get(Object k1, Object k2);

   public Object put(Object k1, Object k2, Object value);

   public Object remove(Object k1, Object k2);

   public boolean containsKey(Object k1, Object k2);

   /**
    * The number of pairs across all first keys.
    */
   public int size();

   /**
    * A snapshot of all the values.
    */
   public Collection values();

   public void clear();
}
