package com.cisco.util;

/**
 * A map whose keys are weakly held.
 */
public class WeakHashMap extends java.util.WeakHashMap {
   /**
    * Only constructors are added; entries go as java.util.WeakHashMap lets them.
    */
   public WeakHashMap() {
      super();
   }

   public WeakHashMap(int capacity) {
      super(capacity);
   }
}
