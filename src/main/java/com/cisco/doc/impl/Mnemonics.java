/*
 * Holds the string keys that LogCatalog uses for its failure and web-application entries. Each
 * constant's value is exactly its own name; for example, WAR_EXPAND_FAILURE holds
 * "WAR_EXPAND_FAILURE". Because the interface extends LogMnemonics and Constants, any class that
 * implements it also gets their members without qualification.
 */
package com.cisco.doc.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Mnemonic keys used by the Document Manager's LogCatalog.
 */
public interface Mnemonics extends LogMnemonics, Constants
{
   /**
    * LogCatalog refers to these constants by name, so changing a value here changes the key
    * registered for that entry without any edit in LogCatalog.
    */
   public static final String DOC_FILE_SUPPORT_FAILURE =
   "DOC_FILE_SUPPORT_FAILURE"; 
   public static final String INVALID_USER_DIR =
   "INVALID_USER_DIR"; 
   public static final String INVALID_SYSTEM_DIR =
   "INVALID_SYSTEM_DIR";
   public static final String INVALID_EDBS_DRIVERJAR_DIR =   
      "INVALID_EDBS_DRIVERJAR_DIR";
   public static final String UNDEFINED_USER_DOC =
   "UNDEFINED_USER_DOC"; 
   public static final String UNDEFINED_SYSTEM_DOC =
   "UNDEFINED_SYSTEM_DOC";
   public static final String UNABLE_LOAD_USER_DOC =
   "UNABLE_LOAD_USER_DOC"; 
   public static final String UNABLE_LOAD_SYSTEM_DOC =
   "UNABLE_LOAD_SYSTEM_DOC"; 
   public static final String WEBSERVICES_ERROR =
   "WEBSERVICES_ERROR";
   public static final String NO_WEBAPPS =
   "NO_WEBAPPS";
   public static final String NO_WEBAPPS_APPS =
   "NO_WEBAPPS_APPS";
   public static final String WAR_EXPAND_FAILURE =
   "WAR_EXPAND_FAILURE";
   public static final String WEBAPP_INIT_FAILURE =
   "WEBAPP_INIT_FAILURE";
   public static final String WEBAPP_REMOVE_FAILURE =
   "WEBAPP_REMOVE_FAILURE";
   public static final String WEBAPPS_MONITOR_FAILURE =
   "WEBAPPS_MONITOR_FAILURE";
   public static final String UNAUTHORISED_ACCESS = "UNAUTHORISED_ACCESS";
}
