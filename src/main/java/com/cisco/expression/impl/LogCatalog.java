/*
 * Defines the log message catalog for the expression manager, fixing the catalog name and locale
 * and listing the message definitions by id. The lifecycle messages carry no parameters. The two
 * expression messages declare ordered parameter lists, which set the positions of the arguments
 * passed at log time. The parameter constants are shared with the parser's catalog.
 */
package com.cisco.expression.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

public abstract class LogCatalog extends ListLogCatalog
    implements Constants, Mnemonics {
    
    //Import superclass parms
    public static final LogParameter NON_TERM_ID = JCUPLogCatalog.NON_TERM_ID;
    /**
     * These are the same LogParameter objects as in JCUPLogCatalog, so both catalogs name
     * identical parameters.
     */
    public static final LogParameter TOKEN_ID = JCUPLogCatalog.TOKEN_ID;
    public static final LogParameter TOKEN_TEXT = JCUPLogCatalog.TOKEN_TEXT;
    public static final LogParameter TOKEN_LINE = JCUPLogCatalog.TOKEN_LINE;
    public static final LogParameter TOKEN_COL = JCUPLogCatalog.TOKEN_COL;
    public static final LogParameter EXPR_TYPE = JCUPLogCatalog.EXPR_TYPE;
    
    /**
     * Only the facility varies between subclasses; the catalog name and the US English locale are
     * fixed.
     */
    public LogCatalog(String facility) {
        super(facility, "EXPR_MGR", Locale.US);
    }

    /**
     * A new array is built on each call. Positions in each LogParameter array define the argument
     * order; for example, EXPR_NOT_LICENSED expects six values, the last being the exception that
     * gives the reason.
     */
    protected LogDefinition[] getContents() {
        return new LogDefinition[] {
            new LogDefinition
            ("MGR_INITIALIZING", INFO,
            "Expression Manager initializing",
            "No actions needed",
            "The Expression Manager is initializing"),

            new LogDefinition
            ("MGR_IN_SERVICE", INFO,
            "Expression Manager in service",
            "No actions needed",
            "The Expression Manager is in service"),

            new LogDefinition
            ("MGR_PARTIAL_SERVICE", ALERT,
            "Expression Manager in partial service",
            "Restart server and if problem persist contact Northwind technical assistance center",
            "The Expression Manager is in partial service"),

            new LogDefinition
            ("MGR_OUT_OF_SERVICE", FATAL,
            "Expression Manager in out of service",
            "Restart server and if problem persist contact Northwind technical assistance center",
            "The Expression Manager is out of service; expressions won't be available"),

            new LogDefinition
            ("MGR_SHUTTING_DOWN", NOTIFY,
            "Expression Manager shutting down",
            "No actions needed",
            "The Expression Manager is in the process of shutting down"),

            new LogDefinition
            ("MGR_SHUTDOWN", NOTIFY,
            "Expression Manager in shutdown",
            "No actions needed",
            "The Expression Manager has completed its shutdown"),

            new LogDefinition
            ("EXPR_UNSUPPORTED", DEBUG,
            "Expression unsupported",
            "No actions needed",
            "The specified expression is not supported",
            new LogParameter[] {
                NON_TERM_ID, EXPR_TYPE, TOKEN_TEXT
            }),

            new LogDefinition
            ("EXPR_NOT_LICENSED", ERROR,
            "Expression not licensed",
            "Verify and update the script",
            "The specified expression is not licensed",
            new LogParameter[] {
                NON_TERM_ID, EXPR_TYPE, TOKEN_TEXT,
                TOKEN_LINE, TOKEN_COL, LogParameter.EXCEPTION_REASON
            }),
        };
    }

}
