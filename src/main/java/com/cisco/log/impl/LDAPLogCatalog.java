/*
 * Defines two LDAP access messages under subfacility LIB_LDAP in the US locale, a warning and an
 * error, for a facility that each concrete subclass supplies.
 */
package com.cisco.log.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

public abstract class LDAPLogCatalog extends ListLogCatalog implements Mnemonics {
   public LDAPLogCatalog(String facility) {
      super(facility, "LIB_LDAP", Locale.US);
   }
   
   /**
    * Both entries take the same positional parameters: the LDAP URL as a String at index 0 and the
    * exception reason at index 1. A caller can therefore report either severity with one argument
    * array.
    */
   protected LogDefinition[] getContents() {
      return new LogDefinition[]{
         new LogDefinition("LDAP_CON_WARNING", WARNING,
                           "Problem accessing LDAP",
                           "No actions needed",
                           "An problem occurred while accessing LDAP",
                           new LogParameter[]{new LogParameter("ldap url", "ldap url", "String", "ldap url"),
                                              LogParameter.EXCEPTION_REASON}),
         new LogDefinition("LDAP_CON_ERROR", ERROR,
                           "Error accessing LDAP",
                           "No actions needed",
                           "An error occurred while accessing LDAP",
                           new LogParameter[]{new LogParameter("ldap url", "ldap url", "String", "ldap url"),
                                              LogParameter.EXCEPTION_REASON})
      };
   }
}
