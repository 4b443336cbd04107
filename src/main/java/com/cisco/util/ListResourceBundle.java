/*
 * Bundle whose key/value pairs come from the subclass's getContents, turned into a HashMap on the
 * first key lookup or key listing and kept from then on.
 */
package com.cisco.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A bundle whose contents are key/value pairs given by getContents.
 */
public abstract class ListResourceBundle extends ResourceBundle {
   private Map lookup = null;

   protected ListResourceBundle() {
      super();
   }

   protected ListResourceBundle(Locale locale) {
      super(locale);
   }

   protected abstract Object[][] getContents();

   /**
    * Synchronized so concurrent first calls build the map once; a duplicate key in the contents
    * keeps its last value.
    */
   private synchronized Map lookup() {
      if (lookup == null) {
         Object[][] contents = getContents();
         Map m = new HashMap(contents.length * 2);
         for (int i = 0; i < contents.length; i++) {
            m.put(contents[i][0], contents[i][1]);
         }
         lookup = m;
      }
      return lookup;
   }

   protected Object handleGetObject(String key) {
      return lookup().get(key);
   }

   protected Enumeration handleGetKeys() {
      // Copying the keys into a Vector gives an Enumeration detached from the map.
      return new Vector(lookup().keySet()).elements();
   }
}
