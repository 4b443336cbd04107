/*
 * Drains the given enumeration into a list at construction, leaving it exhausted, then hands the
 * elements out in order by index.
 */
package com.cisco.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A serializable copy of what an enumeration returns, taken when built.
 */
public class SerializableEnumeration implements Enumeration, java.io.Serializable {
   private static final long serialVersionUID = 1L;

   private final List elements = new ArrayList();
   /**
    * Serialized with the list, so a deserialized copy resumes where this one stood.
    */
   private int index = 0;

   public SerializableEnumeration(Enumeration e) {
      while (e.hasMoreElements()) {
         elements.add(e.nextElement());
      }
   }

   public boolean hasMoreElements() {
      return index < elements.size();
   }

   public Object nextElement() {
      if (!hasMoreElements()) {
         throw new java.util.NoSuchElementException();
      }
      return elements.get(index++);
   }
}
