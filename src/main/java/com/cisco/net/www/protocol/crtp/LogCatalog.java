/*
 * Declares two ERROR-severity log definitions for the crtp interceptor and servlet, each carrying
 * an error reason and an exception reason, while concrete subclasses supply only the facility.
 */
package com.cisco.net.www.protocol.crtp;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

public abstract class LogCatalog
    extends ListLogCatalog
    implements Constants, Mnemonics
{

    /**
     * Only the facility varies by subclass; "LIB_CRTP" and Locale.US are passed unchanged.
     */
    public LogCatalog(String facility) {
        super(facility, "LIB_CRTP", Locale.US);
    }
        
    /**
     * Builds a new array on every call; ERROR reaches this class through its implemented
     * interfaces.
     */
    protected LogDefinition[] getContents() {
        
        LogDefinition logs[] = new LogDefinition[] {
            
            new LogDefinition(CRTP_INTERCEPT_ERROR,
                              ERROR,
                              "CRTP interceptor error operation",
                              "No actions needed",
                              "CRTP interceptor encountered an error while performing the following operation",
                              new LogParameter[] {
            LogParameter.ERROR_REASON,
            LogParameter.EXCEPTION_REASON,
                              }),
            
            new LogDefinition(CRTP_SERVLET_ERROR,
                              ERROR,
                              "CRTP servlet error",
                              "No actions needed",
                              "CRTP servlet encountered an error while performing the following operation",
                              new LogParameter[] {
            LogParameter.ERROR_REASON,
            LogParameter.EXCEPTION_REASON,
                              }),
            
        };
        
        return logs;
    
    }
}
