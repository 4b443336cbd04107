package com.cisco.log.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * <code>Mnemonics</code> defines a set of constants used to specify the
 * log messages by type.
 */
public interface Mnemonics extends LogMnemonics, Constants {
	
	//
	// Mnemonic definitions
	//
	
	/** Unable to load alarm catalog. */
	public static final String UNABLE_LOAD_CATALOG = "UNABLE_LOAD_CATALOG";
	
	/** Alarm catalog loaded. */
	public static final String CATALOG_LOADED      = "CATALOG_LOADED";

	/** Interrupted. */
	public static final String INTERRUPT           = "INTERRUPT";

	/** XML parsing error. */
	public static final String XML_PARSING_ERROR   = "XML_PARSING_ERROR";

	/** Log configuration monitor failure. */
	public static final String LOG_CFG_MONITOR_FAIL = "LOG_CFG_MONITOR_FAIL";

	/** Log writer failure. */
	public static final String WRITER_FAILURE      = "WRITER_FAILURE";

	/** Log message expansion failure. */
	public static final String TO_STRING_FAILURE   = "TO_STRING_FAILURE";	

	/** On. */
	public static final String ON = "ON";

	/** Off. */
	public static final String OFF = "OFF";
}
