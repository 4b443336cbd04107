package com.cisco.util;

import java.util.Enumeration;
import java.util.Set;

/**
 * Typed access to configuration properties, falling back to default properties for keys the
 * configuration lacks. The values stay in the wrapped configuration: reads and writes go to it.
 */
public class ConfigProperties extends Properties {
   private static final long serialVersionUID = 1L;

   protected final java.util.Properties config;
   protected final java.util.Properties defaults;

   public ConfigProperties(java.util.Properties config) {
      this(config, null);
   }

   public ConfigProperties(java.util.Properties config, java.util.Properties defaults) {
      super();
      if (config == null) {
         throw new NullPointerException("invalid null properties");
      }
      this.config = config;
      this.defaults = defaults;
   }

   /**
    * Reports a property that cannot be read as asked; subclasses route it to their log.
    */
   protected void log(Object key, String msg, Throwable t) {
   }

   public java.util.Properties getProperties() {
      return config;
   }

   public String getProperty(String key) {
      return getProperty(key, true);
   }

   /**
    * The configured value, then the default when useDefault is set.
    */
   public String getProperty(String key, boolean useDefault) {
      // Locks on config, the same lock setProperty holds.
      synchronized (config) {
         String val = config.getProperty(key);
         // Only a missing key falls back to the default.
         if (val == null && useDefault) {
            val = getDefaultProperty(key);
         }
         return val;
      }
   }

   public String getProperty(String key, String defaultValue) {
      String val = getProperty(key, true);
      return val != null ? val : defaultValue;
   }

   public String getDefaultProperty(String key) {
      return defaults == null ? null : defaults.getProperty(key);
   }

   /**
    * Sets the value and returns the prior one.
    */
   public String setProperty(String key, String value) {
      synchronized (config) {
         // The prior value may come from the defaults when config lacks the key.
         String old = getProperty(key, true);
         config.setProperty(key, value);
         return old;
      }
   }

   public Object get(Object key) {
      return key instanceof String ? getProperty((String) key) : null;
   }

   public boolean containsKey(Object key) {
      // Also true for keys found only in the defaults; always false for non-String keys.
      return get(key) != null;
   }

   public Object remove(Object key) {
      // Removes from config only; a default for the key still shows through get.
      return config.remove(key);
   }

   /**
    * keys, keySet, propertyNames, size and isEmpty see config only, never the defaults.
    */
   public Enumeration keys() {
      return config.keys();
   }

   public Set keySet() {
      return config.keySet();
   }

   public Enumeration propertyNames() {
      return config.propertyNames();
   }

   public int size() {
      return config.size();
   }

   public boolean isEmpty() {
      return config.isEmpty();
   }

   /**
    * True only for "true" in any letter case; a missing property reads as false.
    */
   public boolean getBooleanProperty(String key) {
      return getBooleanProperty(key, false);
   }

   public boolean getBooleanProperty(String key, boolean defaultValue) {
      String val = getProperty(key, true);
      // Surrounding spaces are ignored, so " TRUE " reads as true; any other text reads as false.
      return val == null ? defaultValue : val.trim().equalsIgnoreCase("true");
   }

   /**
    * Sets the value and returns the prior one.
    */
   public boolean setBooleanProperty(String key, boolean value) {
      // The prior value goes through Boolean.valueOf: missing, or any text other than "true"
      // ignoring case, gives false.
      return Boolean.valueOf(setProperty(key, String.valueOf(value))).booleanValue();
   }

   /**
    * Throws NumberFormatException when the property is missing or not a number.
    */
   public int getIntProperty(String key) {
      String val = getProperty(key, true);
      try {
         // Integer.parseInt(null) throws NumberFormatException, so a missing property reaches the
         // same catch.
         return Integer.parseInt(val == null ? null : val.trim());
      } catch (NumberFormatException e) {
         // Logged before rethrowing, so the variant with a default still logs a bad value.
         log(key, "invalid integer property: " + key + "=" + val, e);
         throw e;
      }
   }

   public int getIntProperty(String key, int defaultValue) {
      try {
         return getIntProperty(key);
      } catch (NumberFormatException e) {
         // Missing and malformed values both give the default.
         return defaultValue;
      }
   }

   public int setIntProperty(String key, int value) {
      String old = setProperty(key, String.valueOf(value));
      try {
         // A prior value that was missing or not a number returns 0.
         return old == null ? 0 : Integer.parseInt(old.trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /**
    * Throws NumberFormatException when the property is missing or not a number.
    */
   public long getLongProperty(String key) {
      String val = getProperty(key, true);
      try {
         // Long.parseLong(null) throws NumberFormatException, so a missing property reaches the
         // same catch.
         return Long.parseLong(val == null ? null : val.trim());
      } catch (NumberFormatException e) {
         log(key, "invalid long property: " + key + "=" + val, e);
         throw e;
      }
   }

   public long getLongProperty(String key, long defaultValue) {
      try {
         return getLongProperty(key);
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }
}
