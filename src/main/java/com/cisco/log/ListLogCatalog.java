/*
 * Builds a map keyed by mnemonic from the array returned by getContents, on first use, and serves
 * definitions, keys and descriptions from that map.
 */
package com.cisco.log;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A catalog whose definitions are listed by getContents.
 */
public abstract class ListLogCatalog extends LogCatalog {
   private Map lookup = null;

   protected ListLogCatalog() {
      super();
   }

   public ListLogCatalog(String facility, String subfacility, Locale locale) {
      super(facility, subfacility, locale);
   }

   protected abstract LogDefinition[] getContents();

   /**
    * Synchronized so that concurrent first lookups build the map once and call getContents once.
    * If a mnemonic is listed twice, the later entry wins because put replaces.
    */
   private synchronized Map lookup() {
      if (lookup == null) {
         LogDefinition[] contents = getContents();
         // Twice the entry count plus one, so the default load factor of 0.75 is never reached and
         // the map never resizes while filling.
         Map m = new HashMap(contents.length * 2 + 1);
         for (int i = 0; i < contents.length; i++) {
            m.put(contents[i].getMnemonic(), contents[i]);
         }
         lookup = m;
      }
      return lookup;
   }

   protected LogDefinition handleGetDefinition(String mnemonic) {
      return (LogDefinition) lookup().get(mnemonic);
   }

   /**
    * A mnemonic's resource is its description.
    */
   protected Object handleGetObject(String key) {
      LogDefinition def = handleGetDefinition(key);
      return def == null ? null : def.getDescription();
   }

   protected Enumeration handleGetKeys() {
      // Copies the keys into a Vector, so the enumeration is a snapshot independent of the map.
      return new Vector(lookup().keySet()).elements();
   }
}
