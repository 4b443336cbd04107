package com.cisco.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The values under a registry key, for example
 * "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\CRS\\Properties". The platform has no
 * system registry, so the keys live in this process: every instance built on the same key shares
 * its values.
 */
public class RegistryProperties extends ObservableProperties {
   private static final long serialVersionUID = 1L;

   /**
    * Shared by every instance in the process; locked around each read and write.
    */
   private static final Map keys = new HashMap();

   private final String key;

   public RegistryProperties(String key) {
      super();
      this.key = key;
      synchronized (keys) {
         java.util.Properties values = (java.util.Properties) keys.get(key);
         if (values == null) {
            keys.put(key, this);
         } else {
            // The values of an existing key are copied into this instance.
            super.putAll(values);
         }
      }
   }

   public String getKey() {
      return key;
   }

   /**
    * The properties of an existing sub-key, for example "Properties\\system.properties";
    * throws MissingResourceException when there is no such key.
    */
   public RegistryProperties getPropertyKey(String subkey) {
      // Exactly one backslash joins the parts: "A" and "B" give "A\B", and so do "A\" and "B".
      String k = key.endsWith("\\") ? key + subkey : key + "\\" + subkey;
      synchronized (keys) {
         // Only a sub-key already created in this process exists.
         if (!keys.containsKey(k)) {
            throw new java.util.MissingResourceException("no registry key " + k, getClass().getName(), k);
         }
      }
      return new RegistryProperties(k);
   }

   /**
    * The message of MonitoringNotSupportedException therefore carries the key.
    */
   protected String getPropertiesName() {
      return key;
   }

   /**
    * Writes the values back under the key.
    */
   public void store() {
      synchronized (keys) {
         // This instance becomes the one registered under the key. Instances built on the key
         // later copy its values.
         keys.put(key, this);
      }
   }

   public synchronized Object put(Object k, Object value) {
      Object old = super.put(k, value);
      // Each change is written back at once.
      store();
      return old;
   }

   public synchronized Object remove(Object k) {
      Object old = super.remove(k);
      store();
      return old;
   }
}
