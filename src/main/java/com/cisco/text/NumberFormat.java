package com.cisco.text;

/**
 * Number formatting helpers.
 */
public final class NumberFormat {
   private NumberFormat() {
   }

   /**
    * The decimal form of the number padded with leading zeros to the given width, for example 7
    * with width 3 gives "007"; a longer number is not cut and a negative one keeps its sign first.
    */
   public static String toString(long value, int width) {
      String s = String.valueOf(Math.abs(value));
      StringBuffer buf = new StringBuffer(width + 1);
      if (value < 0) {
         buf.append('-');
      }
      // The zeros are counted against the digits only, so the sign is outside the width: -7 with
      // width 3 gives "-007".
      for (int i = s.length(); i < width; i++) {
         buf.append('0');
      }
      return buf.append(s).toString();
   }

   /**
    * The number string with exponent notation written out in plain digits, for example "1.0E7"
    * gives "10000000"; a string without an exponent is returned as it is.
    *
    * @exception NumberFormatException if the string with an exponent is not a number
    */
   public static String expand(String number) {
      if (number.indexOf('e') == -1 && number.indexOf('E') == -1) {
         return number;
      }
      // Only this path trims. "1.5E2" gives "150" and "1.0E7" gives "10000000".
      return new java.math.BigDecimal(number.trim()).toPlainString();
   }
}
