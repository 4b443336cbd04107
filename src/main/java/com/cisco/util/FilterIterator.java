/*
 * Lazily wraps an iterator: source elements go through the filter only when asked, and the first
 * accepted result is buffered in next with ready as its flag, so accepted null results are still
 * returned.
 */
package com.cisco.util;

import java.util.Iterator;

/**
 * Iterates over the filtered elements of an iterator, skipping those the filter rejects.
 */
public class FilterIterator implements Iterator {
   private final Iterator iterator;
   private final Filter filter;
   private Object next = null;
   private boolean ready = false;

   public FilterIterator(Iterator iterator, Filter filter) {
      this.iterator = iterator;
      this.filter = filter;
   }

   public boolean hasNext() {
      // Loops until one element survives or the source runs out, so repeated hasNext calls without
      // next consume nothing more.
      while (!ready && iterator.hasNext()) {
         Object o = filter.filter(iterator.next());
         if (o != Filter.INVALID_OBJECT) {
            next = o;
            ready = true;
         }
      }
      return ready;
   }

   public Object next() {
      if (!hasNext()) {
         throw new java.util.NoSuchElementException();
      }
      // Clearing the flag makes the next hasNext fetch afresh; nulling next drops the held
      // reference.
      ready = false;
      Object o = next;
      next = null;
      return o;
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }
}
