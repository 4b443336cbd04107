package com.cisco.dbpurge.impl;

import com.cisco.log.LogMnemonics;

/**
 * Mnemonics used with the <code>DBPURGE_MGR</code> log parameter.
 */
public interface Mnemonics extends LogMnemonics {
    
    /**
     * Indicates an exception has occurred while exporting remote methods
     */
	public static final String RMI_REBIND_FAILED = "RMI_REBIND_FAILED";
    
    /**
     * Indicates a purge has been invoked
     */
	public static final String INVOKED_PURGE = "INVOKED_PURGE";
	
	/**
     * Indicates an exception has occurred while invoking purging
     */
	public static final String EXCEPTION = "EXCEPTION";
	/**
	 * Logged on each remote getTimezone request.
	 */
	public static final String TIMEZONE_REQUEST = "TIMEZONE_REQUEST";
	/**
	 * Used for purge scheduling failures, logged with a message and an exception.
	 */
	public static final String PURGE_EXCEPTION ="PURGE_EXCEPTION";
}
