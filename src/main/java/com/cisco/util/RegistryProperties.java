package com.cisco.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values under a registry key, for example
 * "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\CRS\\Properties". The platform has no
 * system registry, so the keys live in this process: every instance built on the same key shares
 * its values.
 */
public class RegistryProperties extends ObservableProperties {
   private static final long serialVersionUID = 1L;

   private static final Map keys = new HashMap();

   /**
    * The instances built on each key, weakly held: a value put or removed through one is put or
    * removed in the others.
    */
   private static final Map instances = new HashMap();

   private final String key;

   public RegistryProperties(String key) {
      super();
      this.key = key;
      synchronized (keys) {
         java.util.Properties values = (java.util.Properties) keys.get(key);
         if (values == null) {
            keys.put(key, this);
         } else {
            super.putAll(values);
         }
         List l = (List) instances.get(key);
         if (l == null) {
            instances.put(key, l = new ArrayList());
         }
         others();
         l.add(new WeakReference(this));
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
      String k = key.endsWith("\\") ? key + subkey : key + "\\" + subkey;
      synchronized (keys) {
         if (!keys.containsKey(k)) {
            throw new java.util.MissingResourceException("no registry key " + k, getClass().getName(), k);
         }
      }
      return new RegistryProperties(k);
   }

   protected String getPropertiesName() {
      return key;
   }

   /**
    * Writes the values back under the key.
    */
   public void store() {
      synchronized (keys) {
         keys.put(key, this);
      }
   }

   public Object put(Object k, Object value) {
      Object old = super.put(k, value);
      share(k, value);
      store();
      return old;
   }

   public Object remove(Object k) {
      Object old = super.remove(k);
      share(k, null);
      store();
      return old;
   }

   /**
    * Puts the value, or removes the key when it is null, in the other live instances on the key.
    */
   private void share(Object k, Object value) {
      List others = others();
      for (int i = 0; i < others.size(); i++) {
         ((RegistryProperties) others.get(i)).set(k, value);
      }
   }

   /**
    * The other live instances on the key; those collected are dropped from its list.
    */
   private List others() {
      List others = new ArrayList();
      synchronized (keys) {
         List l = (List) instances.get(key);
         for (int i = (l == null) ? -1 : l.size() - 1; i >= 0; i--) {
            Object o = ((WeakReference) l.get(i)).get();
            if (o == null) {
               l.remove(i);
            } else if (o != this) {
               others.add(o);
            }
         }
      }
      return others;
   }

   private void set(Object k, Object value) {
      if (value == null) {
         super.remove(k);
      } else {
         super.put(k, value);
      }
   }
}
