/*
 * Supplies the DBPURGE_MGR log message definitions in US English, each keyed by a mnemonic from
 * Mnemonics and tied to a severity, texts and parameter list. The parameter lists match the arrays
 * DBPurgeManagerImpl logs: EXCEPTION and RMI_REBIND_FAILED take one exception reason, and
 * PURGE_EXCEPTION takes a message string followed by the reason. The class is abstract, so a
 * subclass supplies the facility name.
 */
package com.cisco.dbpurge.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * <code>LogCatalog</code> for <code>DBPURGE_MGR</code>
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics  {
     
    /**
     * Passed as the ListedOnly attribute of the PURGE_EXCEPTION definition only.
     */
    String routes[] = { "Sys Log", "Event Log" };

    /**
     * Construct a <code>DBPURGE_MGR</code> LogCatalog
     * @param facility the facility
     */
    public LogCatalog(String facility) {
	// The fixed DBPURGE_MGR argument is the same string DBPurgeManagerImpl passes to Log.getLog.
	super(facility, "DBPURGE_MGR", Locale.US);
    }

    /**
     * Parameters for log messages
     */
    public static final LogParameter MESSAGE = new LogParameter(
        "Message", "Message Description", "String", "Message");

     /**
     * Get the list of <code>LogDefinition</code> contents
     * @return an array of <code>LogDefinition</code> instances
     */
    protected LogDefinition[] getContents() {
	return new LogDefinition[] {
	    new LogDefinition(
		EXCEPTION, ERROR, 
	            "Exception in invoking purging",
	            "Please check the database",
		    LogParameter.EXCEPTION_REASON),
		    new LogDefinition(
			    INVOKED_PURGE, INFO,
		            "Invoked",
		            "No actions needed",
			    "Invoked"), 		    
        new LogDefinition(
            RMI_REBIND_FAILED, ERROR,
                "Unable to register remote interface",
                "Verify the RMI configuration and restart server",
                "A remote interface could not be bound to the RMI registry; "+
                "remote access for dynamic update or other functions will "+
                "not be available",
            LogParameter.EXCEPTION_REASON),     
        new LogDefinition(
                PURGE_EXCEPTION, ERROR,
                "An exception has been caught.",
                "An exception has been caught.",
                "Need to schedule purging",
                new LogParameter[] {MESSAGE, LogParameter.EXCEPTION_REASON}
                ).set("ListedOnly", routes),           

	};
    }
}
