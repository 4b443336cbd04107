/*
 * Stateless empty iterator: hasNext is always false, next throws NoSuchElementException and remove
 * IllegalStateException; the constructor is public, so using the shared constant is optional.
 */
package com.cisco.util;

import java.util.Iterator;

/**
 * An iterator with no elements.
 */
public final class EmptyIterator implements Iterator, java.io.Serializable {
   private static final long serialVersionUID = 1L;

   public static final EmptyIterator iterator = new EmptyIterator();

   public EmptyIterator() {
   }

   public boolean hasNext() {
      return false;
   }

   public Object next() {
      throw new java.util.NoSuchElementException();
   }

   public void remove() {
      throw new IllegalStateException();
   }
}
