/*
 * Immutable currency value holding a normalized three-letter code, with constants for common
 * currencies. Only the shape of the code is checked, so any three letters are accepted even if the
 * JDK does not know them; display names come from java.util.Currency and fall back to the code.
 * Equality and hashing use only the code, so new Currency("usd") equals US.
 */
package com.cisco.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * A currency named by its ISO 4217 code, for example "USD".
 */
public final class Currency implements Serializable {
   private static final long serialVersionUID = 1L;

   public static final Currency US = new Currency("USD");
   public static final Currency UK = new Currency("GBP");
   public static final Currency CANADA = new Currency("CAD");
   public static final Currency MEXICO = new Currency("MXN");
   public static final Currency JAPAN = new Currency("JPY");
   public static final Currency CHINA = new Currency("CNY");
   public static final Currency EURO = new Currency("EUR");

   private final String code;

   /**
    * Throws IllegalArgumentException unless the code is three letters.
    */
   public Currency(String code) {
      // Trimming before the match lets " eur " through as EUR; a null code fails here with
      // IllegalArgumentException.
      if (code == null || !code.trim().matches("[A-Za-z]{3}")) {
         throw new IllegalArgumentException("invalid currency code: " + code);
      }
      this.code = code.trim().toUpperCase(Locale.ENGLISH);
   }

   /**
    * The currency of the default locale, US dollars when it has none.
    */
   public static Currency getDefault() {
      try {
         // getInstance throws IllegalArgumentException for a locale without a country, such as
         // plain English, which ends at US.
         java.util.Currency c = java.util.Currency.getInstance(Locale.getDefault());
         return c == null ? US : new Currency(c.getCurrencyCode());
      } catch (IllegalArgumentException e) {
         return US;
      }
   }

   /**
    * The ISO code.
    */
   public String getCurrency() {
      return code;
   }

   public String getDisplayName() {
      return getDisplayName(Locale.getDefault());
   }

   public String getDisplayName(Locale locale) {
      try {
         return java.util.Currency.getInstance(code).getDisplayName(locale);
      } catch (IllegalArgumentException e) {
         return code;
      }
   }

   public boolean equals(Object o) {
      return o instanceof Currency && ((Currency) o).code.equals(code);
   }

   public int hashCode() {
      return code.hashCode();
   }

   public String toString() {
      return code;
   }
}
