/*
 * Formats messages from the bundle entry keyed by the mnemonic; when the bundle has no such entry,
 * it falls back to the parent's description-plus-Param_i text.
 */
package com.cisco.log.impl;

import com.cisco.util.ResourceBundle;

import java.util.MissingResourceException;

class LogDefinitionImpl2 extends LogDefinitionImpl {
   private final ResourceBundle     bundle;
   
   private LogDefinitionImpl2() {
      this.bundle = null;
   }
   
   public LogDefinitionImpl2(String mnemonic, ResourceBundle bundle) {
      super(mnemonic);
      this.bundle = bundle;
   }
   
   public String formatMessage(Object[] parms) {
      try {
         return bundle.format(getMnemonic(), parms);
      } catch (MissingResourceException e) {
         return super.formatMessage(parms);
      }
   }      
}
