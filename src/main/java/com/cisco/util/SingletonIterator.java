/*
 * Returns its one element, which may be null, on the first next, then reports no more elements and
 * throws on any further next.
 */
package com.cisco.util;

import java.util.Iterator;

/**
 * Iterates over a single element.
 */
public class SingletonIterator implements Iterator, java.io.Serializable {
   private static final long serialVersionUID = 1L;

   private final Object element;
   /**
    * Set by the first next and never reset.
    */
   private boolean done = false;

   public SingletonIterator(Object element) {
      this.element = element;
   }

   public boolean hasNext() {
      return !done;
   }

   public Object next() {
      if (done) {
         throw new java.util.NoSuchElementException();
      }
      done = true;
      return element;
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }
}
