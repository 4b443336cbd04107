package com.cisco.util.system;

/**
 * Helpers for what goes into traces.
 */
public final class LoggerUtil {
   private LoggerUtil() {
   }

   /**
    * A value that may be secret, hidden: the same number of '*', or "null".
    */
   public static String mask(Object value) {
      if (value == null) {
         return "null";
      }
      StringBuffer buf = new StringBuffer();
      // One '*' per character of String.valueOf, so "secret" gives "******" and the length still
      // shows.
      for (int i = String.valueOf(value).length(); i > 0; i--) {
         buf.append('*');
      }
      return buf.toString();
   }
}
