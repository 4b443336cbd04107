package com.cisco.lang.sync;

import java.util.Iterator;

/**
 * Collects what an attempt acquires.
 */
public interface PermitCollection {
   /**
    * Registers a permit taken from an async and gives the object that stands for it.
    */
   public static interface Collector {
      /**
       * What it returns is what the acquire hands back in place of the permit.
       */
      public Object add(Async async, Object permit);
   }

   public Iterator iterator();
}
