package com.cisco.manager.impl;

import com.cisco.log.LogMnemonics;

/**
 * Mnemonic constants for the third-party library (TPL) logs.
 */
public interface TPLMnemonics extends LogMnemonics, Constants
{
    /**
     * TPL_LOG4J_LOG_MONITOR_FAIL<BR>
     * Log text: "TPL logs layer can no longer monitor dynamic update to its log configuration; debug messages disabled"<BR>
     * Severity: NOTIFY<BR>
     * Recommended Action: No actions needed<BR>
     * Facility: LIB_TPL<BR>
     */
    public static final String TPL_LOG4J_LOG_MONITOR_FAIL = "TPL_LOG4J_LOG_MONITOR_FAIL";

    /**
     * TPL_LOG4J_LOG_MONITOR<BR>
     * Log text: "TPL log"<BR>
     * Severity: INFO<BR>
     * Recommended Action: No actions needed<BR>
     * Facility: LIB_TPL<BR>
     */
    public static final String TPL_LOG4J_LOG_MONITOR = "TPL_LOG4J_LOG_MONITOR";

    /**
     * TPL_ERROR<BR>
     * Log text: "Error in ThirdParty library"<BR>
     * Severity: ERROR<BR>
     * Recommended Action: No actions needed<BR>
     * Facility: LIB_TPL<BR>
     */
    public static final String TPL_ERROR = "TPL_ERROR";

    /**
     * TPL_INFO<BR>
     * Log text: "TPL_LOG4J Info log"<BR>
     * Severity: INFO<BR>
     * Recommended Action: No actions needed<BR>
     * Facility: LIB_TPL<BR>
     */
    public static final String TPL_INFO = "TPL_INFO";

}
