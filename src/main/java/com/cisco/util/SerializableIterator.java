/*
 * Drains the given iterator into a list at construction, leaving it exhausted, then returns the
 * elements in order by index; removal is refused.
 */
package com.cisco.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A serializable copy of what an iterator returns, taken when built.
 */
public class SerializableIterator implements Iterator, java.io.Serializable {
   private static final long serialVersionUID = 1L;

   private final List elements = new ArrayList();
   private int index = 0;

   /**
    * Serializes only when every element copied is serializable.
    */
   public SerializableIterator(Iterator iterator) {
      while (iterator.hasNext()) {
         elements.add(iterator.next());
      }
   }

   public boolean hasNext() {
      return index < elements.size();
   }

   public Object next() {
      if (!hasNext()) {
         throw new java.util.NoSuchElementException();
      }
      return elements.get(index++);
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }
}
