/*
 * Fallback catalog for mnemonics it does not define. Any mnemonic yields a generic definition, it
 * has no keys, and an object lookup returns the key itself. format builds "key:
 * Param_0=a,Param_1=5" for arguments {"a", 5}, gives just "key" for null arguments, and gives
 * "key: " for an empty array. The locale is always US.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.util.EmptyEnumerator;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;

class LogCatalogImpl extends com.cisco.log.LogCatalog {
   protected LogCatalogImpl() {
      super();
   }
   
   public LogCatalogImpl(String facility, String subfacility) {
      super(facility, subfacility);
   }
   
   protected LogDefinition handleGetDefinition(String mnemonic) {
      return new LogDefinitionImpl(mnemonic);
   }
   
   protected Enumeration handleGetKeys() {
      return EmptyEnumerator.enumeration;
   }

   protected Object handleGetObject(String key) {
      return key;
   }

   public String format(String key, Object[] args) throws MissingResourceException {
      StringBuffer buf = new StringBuffer(key);
      if (args != null) {
         buf.append(": ");
         for (int i=0 ; i<args.length ; i++) {
            if (i>0) buf.append(',');
            buf.append("Param_").append(i).append("=").append(args[i]);
         }
      }
      return buf.toString();
   }
   
   public Locale getLocale() {
      return Locale.US;
   }   
}
