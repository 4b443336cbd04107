package com.cisco.text;

import java.util.Locale;

/**
 * Conversions between locales and their names: "en_US" (Java form, also "_US" for a country
 * alone) and "en-US" (RFC 1766 / HTTP form).
 */
public final class LocaleFormat {
   private LocaleFormat() {
   }

   /**
    * Parses "language_COUNTRY_variant"; any part may be empty.
    */
   public static Locale parseLocale(String s) {
      if (s == null) {
         throw new IllegalArgumentException("invalid null locale");
      }
      // The limit of 3 keeps further underscores in the variant, so "en_US_a_b" gives variant
      // "a_b". "_US" gives an empty language with country "US".
      String[] p = s.trim().split("_", 3);
      return new Locale(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
   }

   /**
    * Parses "language-COUNTRY" as found in HTTP headers.
    */
   public static Locale parseHttpLocale(String s) {
      // Hyphens become underscores, so "en-US" parses as "en_US". parseLocale trims again.
      return parseLocale(s.trim().replace('-', '_'));
   }

   /**
    * The RFC 1766 name, for example "en-US".
    */
   public static String parseRFC1766Locale(Locale locale) {
      // Without a country only the language is written: "en", not "en-".
      StringBuffer buf = new StringBuffer(locale.getLanguage());
      if (locale.getCountry().length() > 0) {
         buf.append('-').append(locale.getCountry());
      }
      return buf.toString();
   }

   /**
    * The RFC 1766 names joined by commas, for an HTTP Accept-Language header.
    */
   public static String formatHttpLocales(Locale[] locales) {
      StringBuffer buf = new StringBuffer();
      // A null array gives an empty string.
      for (int i = 0; locales != null && i < locales.length; i++) {
         if (i > 0) {
            buf.append(',');
         }
         buf.append(parseRFC1766Locale(locales[i]));
      }
      return buf.toString();
   }

   public static String getCountryFrom(Locale locale) {
      return locale.getCountry();
   }

   public static String getDisplayString(Locale locale) {
      String name = locale.getDisplayName(Locale.US);
      // An empty display name shows as "Default". Otherwise the Java name follows in brackets:
      // "English (United States) [en_US]".
      return name.length() == 0 ? "Default" : name + " [" + locale + "]";
   }

   /**
    * The display name of a locale written as "language_COUNTRY"; an empty name is the default.
    */
   public static String getDisplayString(String name) {
      return name == null || name.length() == 0 ? "Default" : getDisplayString(parseLocale(name));
   }

   /**
    * The display name of the country of a "_COUNTRY" or "language_COUNTRY" name.
    */
   public static String getCountryDisplayString(String name) {
      if (name == null || name.length() == 0) {
         return "Default";
      }
      // A name with no underscore is taken as a country, so "CH" is parsed as "_CH", giving
      // "Switzerland [CH]".
      Locale l = parseLocale(name.indexOf('_') < 0 ? '_' + name : name);
      return l.getDisplayCountry(Locale.US) + " [" + l.getCountry() + "]";
   }

   public static String getDisplayCountry(Locale locale, Locale inLocale) {
      return locale.getDisplayCountry(inLocale);
   }

   public static String getDisplayLanguage(Locale locale, Locale inLocale) {
      return locale.getDisplayLanguage(inLocale);
   }
}
