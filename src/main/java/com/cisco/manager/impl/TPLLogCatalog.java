/*
 * Supplies the catalog of log definitions for the "LIB_TPL" name, one definition for each mnemonic
 * declared in TPLMnemonics. The parameter constants describe the values each message carries, and
 * getContents builds the array that pairs each mnemonic with its severity, text, action and
 * parameters.
 */
package com.cisco.manager.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log catalog for the third-party library (TPL) logs.
 */
public class TPLLogCatalog extends ListLogCatalog implements Constants, TPLMnemonics
{
    /**
     * Public so other code can reuse it; here it is shared by the TPL_ERROR and TPL_INFO
     * definitions.
     */
    public static final LogParameter STRING_MESSAGE = new LogParameter(
            "string_message",
            "A specific description for a trace",
            "String",
            "A specific description for a trace");
    public static final LogParameter EXCEPTION_DESCRIPTION = new LogParameter(
            "exception_description",
            "A description for the nature of the exception",
            "String",
            "A description for the nature of the exception");
    
    /**
     * No-argument form that leaves facility, catalog name and locale to the base class's own
     * constructor.
     */
    public TPLLogCatalog()
    {
    	
    }
    
    public TPLLogCatalog(String facility)
    {
        // Fixes the catalog name to "LIB_TPL" and the locale to Locale.US, whatever facility is
        // passed.
        super(facility, "LIB_TPL", Locale.US);
    }

    /**
     * Private parameters used only by the TPL_LOG4J_LOG_MONITOR definition.
     */
    private static final LogParameter MESSAGE =
    	new LogParameter("message", "message", "String", "message");

    private static final LogParameter ERROR_DESC =
    	new LogParameter("error_desc", "error_desc", "String", "error_desc");

    protected LogDefinition[] getContents()
    {
        // A new array is built on every call; the monitor-failure definition carries no
        // parameters.
        return new LogDefinition[]
        {
        	new LogDefinition(TPL_LOG4J_LOG_MONITOR, INFO,
				"TPL log",
				"No actions needed",
				"Hibernate and Atomikos logs",
                new LogParameter[] {MESSAGE, ERROR_DESC}),

    	   	new LogDefinition(TPL_LOG4J_LOG_MONITOR_FAIL, NOTIFY,
				"TPL log configuration monitoring failure",
				"No actions needed",
				"TPL logs layer can no longer monitor dynamic update to its log configuration; debug messages disabled"),

            new LogDefinition(TPL_ERROR, ERROR,
                "Error in ThirdParty library",
                "No actions needed",
                new LogParameter[] {STRING_MESSAGE, EXCEPTION_DESCRIPTION, LogParameter.EXCEPTION_REASON}),

            new LogDefinition(TPL_INFO, INFO,
				"TPL_LOG4J Info log",
                "No actions needed",
                STRING_MESSAGE),
        };
    }
}
