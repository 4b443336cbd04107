/*
 * Keeps a counter that goes up by one each time the object is written by Java serialization;
 * reading it back restores the count as it was written.
 */
package com.cisco.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Counts how many times it has been serialized.
 */
public class SerializedCount implements Serializable {
   private static final long serialVersionUID = 1L;

   private int count = 0;

   public SerializedCount() {
   }

   public int getCount() {
      return count;
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      // Incremented before the default write, so the stream holds the new value: writing a new
      // object twice puts 1 in the first stream and 2 in the second, and leaves 2 in memory.
      count++;
      out.defaultWriteObject();
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
   }

   public String toString() {
      return String.valueOf(count);
   }
}
