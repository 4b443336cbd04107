package com.cisco.security.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Defines the log definitions/catalogs belonging to the 
 * Security Manager.
 *
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics
{

    /**
     * Each definition lists its parameters in the order JavaSecurityManager puts the values in its
     * Object array.
     */
    private static final LogParameter PERMISSION_NAME = new LogParameter(
            "PermissionName", "Permission Name", "String",
    		"The permission that was violated");

    private static final LogParameter EXPRESSION = new LogParameter(
            "expression", "Expression", "String",
    		"The expression where the violation occured");
    
    private static final LogParameter PERMISSION_ACTION = new LogParameter(
            "PermissionAction", "Permission Action", "String",
    		"The permission action that was violated");

    /**
     * Used by INVALID_LOCATION, whose only value is the rejected location string.
     */
    private static final LogParameter INVALID_PATH = new LogParameter(
            "location", "location", "String",
    		"The file location that is invalid");

    /**
     * Creates the catalog of the Security Manager for the given facility.
     *
     * @param facility
     *            logging facility name.
     */
    public LogCatalog(String facility) 
    {

        // Registered under SECURITY_MGR, the name that JavaSecurityManager and SecurityManagerImpl
        // pass to Log.getLog.
        super(facility, "SECURITY_MGR", Locale.US);
    }

    /**
     * reads the definition/contents of the catalog. All the messages in this
     * catalog are pertaining to the Security manager
     *
     * Returns the LogDefinition objects for this catalog.
     *
     * @return the LogDefinition objects for this catalog.
     */
    protected LogDefinition[] getContents()
    {

        // MGR_IN_SERVICE is a literal both here and in JavaSecurityManager, so the two must change
        // together.
        return new LogDefinition[] 
		{

        new
  		LogDefinition ("MGR_IN_SERVICE", INFO, "Security Manager in service", 
            "No actions needed",
 			"The Security Manager is in service"),

        new
 		LogDefinition (SECURITY_VIOLATION, FATAL, "Security violation",
			    "Verify and update the script",
			"The Security Manager has detected the following security violation",
					 new 
					 LogParameter[] 
					 {
				         PERMISSION_NAME,
			             PERMISSION_ACTION,
				         LogParameter.APP_NAME,
					     LogParameter.SCRIPT_NAME, 
				         LogParameter.STEP_ID, 
				         LogParameter.STEP_CLASS, 
				         LogParameter.STEP_DESCRIPTION, 
				         EXPRESSION,
				         LogParameter.EXCEPTION_REASON }),
				         
		 new
		 LogDefinition (RUNTIME_ERROR, ERROR, "Runtime Error", "No actions needed",
		 "The Security Manager has detected runtime error", new LogParameter[] {
		         PERMISSION_NAME,
		         PERMISSION_ACTION,
		         LogParameter.EXCEPTION_REASON }),

		 new
		 LogDefinition (INVALID_LOCATION, NOTIFY, "Invalid File Path", "No actions needed",
		 "Invalid File Path sent for read Permission", new LogParameter[] {
			         INVALID_PATH}),

        };
    }
}
