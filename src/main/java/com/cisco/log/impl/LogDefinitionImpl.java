/*
 * Stands in for an undefined mnemonic with severity ERROR and description "Undefined mnemonic
 * 'X'". Every parameter is made up as a String whose name fills each field, so getParameter(2)
 * gives "Param_2". formatMessage appends the arguments as Param_i=value after the description.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

class LogDefinitionImpl extends LogDefinition {
   protected LogDefinitionImpl() {
      super();
   }
    
   public LogDefinitionImpl(String mnemonic) {
      super(mnemonic,
            ERROR,
            "Undefined mnemonic '"+mnemonic+"'");
   }
   
   public LogParameter getParameter(int index) {
      return getParameter("Param_"+index);
   }
   
   public LogParameter getParameter(String name) {
      return new LogParameter(name, name, "String", name);
   }
   
   public String formatMessage(Object[] parms) {
      StringBuffer buf = new StringBuffer(getDescription());
      if (parms != null) {
         buf.append(": ");
         for (int i=0 ; i<parms.length ; i++) {
            if (i>0) buf.append(',');
            buf.append("Param_").append(i).append("=").append(parms[i]);
         }
      }
      return buf.toString();
   }
}
