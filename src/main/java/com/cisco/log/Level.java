package com.cisco.log;

import java.io.Serializable;

/**
 * A severity level: 0 to 6 are the alarm levels ({@link LogLevel}), 7 to 12 the debug levels
 * ({@link DebugLevel}).
 */
public abstract class Level implements Serializable {
   private static final long serialVersionUID = 1L;

   private final int value;
   private final String name;

   protected Level(int value, String name) {
      this.value = value;
      this.name = name;
   }

   public final int intValue() {
      return value;
   }

   public final String getName() {
      return name;
   }

   /**
    * Equality and hash go by value only. A deserialized copy, or a level of the same value with
    * another name, equals the constant.
    */
   public boolean equals(Object o) {
      return o instanceof Level && ((Level) o).value == value;
   }

   public int hashCode() {
      return value;
   }

   public String toString() {
      return name;
   }
}
