package com.cisco.util;

/**
 * Maps an element to the one to return, or to INVALID_OBJECT to skip it.
 */
public interface Filter {
   /**
    * Compared by identity, so no other value skips an element; null is an ordinary result and is
    * returned.
    */
   public static final Object INVALID_OBJECT = new Object();

   public Object filter(Object o);
}
