package com.cisco.locale;

import java.util.HashSet;
import java.util.Locale;

/**
 * The locales of the applications: the default one, that of this node's JVM, and the supported
 * ones.
 */
public class AppLocale {
   public AppLocale() {
   }

   public Locale getApplicationDefaultLocale() {
      return Locale.getDefault();
   }

   /**
    * The supported locales; a new set on each call.
    */
   public HashSet getSupportedLocales() {
      // Holds only the JVM default. Since the set is new on each call, callers may change it
      // freely.
      HashSet set = new HashSet();
      set.add(Locale.getDefault());
      return set;
   }
}
