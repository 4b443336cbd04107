/*
 * Exposes the protected getClassContext, the classes on the current call stack.
 */
package com.cisco.log.impl;

class CustomSecurityManager extends SecurityManager {
   
   public Class[] getClasses() {
      return getClassContext();
   }
}
