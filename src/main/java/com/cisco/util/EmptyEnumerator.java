/*
 * Stateless object that serves as both an empty Enumeration and an empty Iterator. The private
 * constructor makes the public constant, also returned by instance(), the only instance. Element
 * accessors throw NoSuchElementException; remove throws IllegalStateException.
 */
package com.cisco.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An enumeration and iterator with no elements.
 */
public final class EmptyEnumerator implements Enumeration, Iterator {
   public static final EmptyEnumerator enumeration = new EmptyEnumerator();

   private EmptyEnumerator() {
   }

   public static EmptyEnumerator instance() {
      return enumeration;
   }

   public boolean hasMoreElements() {
      return false;
   }

   public Object nextElement() {
      throw new java.util.NoSuchElementException();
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
