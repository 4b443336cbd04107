/*
 * Looks objects and formatted messages up in a resource bundle, falling back to the generic
 * key-and-Param_i behaviour of the parent when the bundle throws MissingResourceException. The
 * locale comes from the bundle; the private constructor leaves the bundle null.
 */
package com.cisco.log.impl;

import com.cisco.util.ResourceBundle;

import java.util.Locale;
import java.util.MissingResourceException;

class LogCatalogImpl2 extends LogCatalogImpl {
   private final ResourceBundle     bundle;
   
   private LogCatalogImpl2() {
      this.bundle = null;
   }
   
   public LogCatalogImpl2(String facility, String subfacility, ResourceBundle bundle) {
      super(facility, subfacility);
      this.bundle = bundle;
   }

   protected Object handleGetObject(String key) {
      try {
         return bundle.getObject(key);
      } catch (MissingResourceException e) {
         return super.handleGetObject(key);
      }
   }

   public String format(String key, Object[] args) throws MissingResourceException {
      try {
         return bundle.format(key, args);
      } catch (MissingResourceException e) {
         return super.format(key, args);
      }
   }
   
   public Locale getLocale() {
      return bundle.getLocale();
   }    
}
