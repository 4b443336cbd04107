package com.cisco.util;

/**
 * Splits a string into tokens at the given delimiter characters.
 */
public class StringTokenizer extends java.util.StringTokenizer {
   public StringTokenizer(String s, String delimiters) {
      super(s, delimiters);
   }

   /**
    * Uses the default delimiters: space, tab, newline, carriage return and form feed.
    */
   public StringTokenizer(String s) {
      super(s);
   }
}
