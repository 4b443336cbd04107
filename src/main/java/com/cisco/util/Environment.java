package com.cisco.util;

/**
 * Access to the process environment.
 */
public final class Environment {
   private Environment() {
   }

   /**
    * The value of the environment variable, or null when it is not set.
    */
   public static String getenv(String name) {
      // May throw SecurityException when a security manager denies access.
      return System.getenv(name);
   }
}
