/*
 * Read-only iterator that walks an array in index order, moving a cursor forward after each read;
 * a null array yields nothing, and remove always throws UnsupportedOperationException.
 */
package com.cisco.util;

import java.util.Iterator;

/**
 * Iterates over the elements of an array; a null array has none.
 */
public class ArrayIterator implements Iterator, java.io.Serializable {
   private static final long serialVersionUID = 1L;

   private final Object[] array;
   private int index = 0;

   public ArrayIterator(Object[] array) {
      this.array = array;
   }

   public boolean hasNext() {
      return array != null && index < array.length;
   }

   public Object next() {
      if (!hasNext()) {
         throw new java.util.NoSuchElementException();
      }
      return array[index++];
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }
}
