package com.cisco.text.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The locales the platform has data for.
 */
public final class LocaleData {
   private LocaleData() {
   }

   /**
    * The locales with data of the given kind; every kind is served by the JDK's locale data.
    */
   public static Locale[] getAvailableLocales(String kind) {
      // The kind is not used, so every kind gets the same list.
      return Locale.getAvailableLocales();
   }

   /**
    * The languages spoken in the country with locale data, for example {"fr", "de", "it"} for
    * "CH".
    */
   public static String[] getLanguagesForCountry(String country) {
      List ls = new ArrayList();
      Locale[] all = Locale.getAvailableLocales();
      for (int i = 0; i < all.length; i++) {
         // Only plain "language_COUNTRY" locales count; forms with a script or a variant are
         // skipped. The country must match exactly, case included. The contains check keeps each
         // language once.
         if (all[i].getCountry().equals(country) && all[i].getVariant().length() == 0
            && all[i].getScript().length() == 0 && !ls.contains(all[i].getLanguage())) {
            ls.add(all[i].getLanguage());
         }
      }
      return (String[]) ls.toArray(new String[ls.size()]);
   }
}
