package com.cisco.log.impl;

import com.cisco.log.LogDefinition;

/**
 * <code>LogWriter</code> specifies the interface a log writer must support to
 * provide writing services for a logging sub-facility.  A <i>Logger</i>
 * implementation is required to invoke <code>LogWriter</code> methods to
 * implement its behavior.
 *
 * @see LogWriterFactory
 */
public interface LogWriter {
	
	/**
	 * Does this log writer redirect generic alarms to another logging
	 * facility/sub-feature.  If this method returns true when the
	 * <code>alarm</code> method is called, the alarm method should be called
	 * again on the redirected log writer.
	 *
	 * @see	#alarm(LogDefinition, String, Object[])
	 * @see #alarm(LogDefinition, String, int, Object[])
	 */
	public boolean redirectsGenericAlarms();

	/**
	 * Enable <code>trace(int, String)</code> method handling for specified
	 * log/severity level. Methods which have no effect for a specified
	 * level should simply ignore and return.
	 *
	 * @param  level     log/severity level
	 * @see    #disable(int)
	 */
	public void enable(int level);	   

	/**
	 * Disable <code>trace(int, String)</code> method handling for specified
	 * log/severity level. Methods which have no effect for a specified
	 * level should simply ignore and return.
	 *
	 * @param  level	 log/severity level
	 * @see    #enable(int)
	 */
	public void disable(int level);

	/**
	 * The <i>Logger</i> implementation for this sub-feature has been asked
	 * to report an alarm.
	 *
	 * @param  definition  log definition for which to report alarm
	 * @param  msg		   customized alarm message
	 * @param  errorParms  Object array of parameters to be substituted within
	 *					   takeActionParm in alarm catalog entry
	 */
	public void alarm(LogDefinition definition, String msg,
		Object[] errorParms);

	/**
	 * The <i>Logger</i> implementation for this sub-feature has been asked
	 * to report an alarm.
	 *
	 * @param  definition  log definition for which to report alarm
	 * @param  msg		   customized alarm message
	 * @param  errorCode   enumeration error code from log definition interface
	 * @param  errorParms  Object array of parameters to be substituted within
	 *					   takeActionParm in alarm catalog entry
	 */	
	public void alarm(LogDefinition definition, String msg, int errorCode,
		Object[] errorParms);

	/**
	 * The <i>Logger</i> implementation for this sub-feature has been asked
	 * to perform internal tracing at specified log/severity level.
	 *
	 * @param level log/severity level
	 * @param message formatted trace message
	 */
	public void trace(int level, String message);

	/**
	 * The <i>Logger</i> implementation for this sub-feature has been asked
	 * to perform internal tracing of an event with specified mnemonic code at
	 * specified log/severity level.
	 *
	 * @param mnemonic custom mnemonic string
	 * @param level log/severity level
	 * @param message formatted trace message
	 */
	public void trace(String mnemonic, int level, String message);
}
