/*
 * Adapts the workflow tracing interface to the platform Log for one subfacility, or for a facility
 * and subfacility. getLogLevelForTrace maps integer trace severities 0 to 12 to Log levels, and
 * that mapping gates every Trace call, while the message itself is written at plain debug with a
 * fixed prefix. Alarms go through Log.log or Log.debug with a mnemonic. paramsToValues converts
 * the named ParameterList into the positional array that the catalog definition expects.
 */
package com.cisco.wfapi.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevel;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.system.TraceMnemonicMap;

import java.util.MissingResourceException;

public class WFTracingLogImpl implements WFTracingLog
{

	private final Log log;
	/**
	 * This prefix is added to every message written by the Trace overloads, but not to messages
	 * from trace, debug or sendAlarm.
	 */
	private final String tagForLogging = "WFTracingLog: ";

	public WFTracingLogImpl(String subfacility)
	{
		log = Log.getLog(subfacility);
	}

	public WFTracingLogImpl(String facility, String subfacility)
	{
		log = Log.getLog(facility, subfacility);
	}

	/**
	 * Builds positional values from named parameters using the catalog definition of the mnemonic:
	 * each name's value goes to that parameter's index. For example, a definition of size 3 and
	 * params holding only a name at index 2 with value "x" give [null, null, "x"]. Null params or
	 * a size-0 definition return null, and names whose lookup or index throws
	 * IndexOutOfBoundsException are skipped.
	 */
	private Object[] paramsToValues(String mnemonic, ParameterList params)
	{
		if (params == null) {
			return null;
		}
		try {
			LogDefinition def = log.getCatalog().getDefinition(mnemonic);
			int size = def.size();
			if (size == 0) {
				return null;
			}

			Object[] values = new Object[size];
			for (int i = 0; i < size; ++i) {
				values[i] = null;
			}
			String[] names = params.getParameterNames();
			for (int i = 0; i < names.length; ++i) {
				String name = names[i];
				try {
					LogParameter parm = def.getParameter(name);
					values[parm.getIndex()] = params.getParameterValue(name);
				}
				catch (IndexOutOfBoundsException e) {
					continue;
				}
			}
			return values;
		}
		catch (MissingResourceException e) {
			String[] names = params.getParameterNames();
			for (int i = 0; i < names.length; ++i) {
				names[i] = params.getParameterValue(names[i]);
			}
			return names;
		}
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#isEnabled(int)
	 */
	public final boolean isEnabled(int serverityLevel)
	{
		// The raw int goes straight to Log here, without the severity mapping that the Trace
		// methods apply.
		return log.isEnabled(serverityLevel);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#enable(int)
	 */
	public final void enable(int traceType)
	{}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#disable(int)
	 */
	public final void disable(int traceType)
	{}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, java.lang.String)
	 */
	public final void Trace(int serverityLevel, String message)
	{
		// The mapped level only decides whether to write; the message is always logged through
		// plain debug, whatever the severity.
		if (log.isEnabled(getLogLevelForTrace(serverityLevel))) {
			log.debug(tagForLogging + message);
		}
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#debug(int, java.lang.String)
	 */
	public void debug(int serverityLevel, String message)
	{
		Level level = getLogLevelForTrace(serverityLevel);
		// Only severities that map to a DebugLevel are written, at that level; severities whose
		// level is not a DebugLevel are dropped.
		if (log.isEnabled(level) && level instanceof DebugLevel) {
			log.debug((DebugLevel) level, message);
		}
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, java.lang.String, java.lang.String)
	 */
	public final void Trace(int traceType, String mnemonic, String message)
	{
		if (log.isEnabled(getLogLevelForTrace(traceType))) {
			log.debug(tagForLogging + mnemonic + ": " + message);
		}
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, int)
	 */
	public final void Trace(int traceType, int mnemonic)
	{
		// The integer mnemonic is converted to its name through TraceMnemonicMap before
		// formatting.
		Trace(traceType, TraceMnemonicMap.mnemonicToString(mnemonic), "");
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, int, java.lang.String[])
	 */
	public final void Trace(int traceType, int mnemonic, String[] params)
	{
		Trace(traceType, TraceMnemonicMap.mnemonicToString(mnemonic), params);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, java.lang.String, java.lang.String[])
	 */
	public final void Trace(int traceType, String mnemonic, String[] params)
	{
		// The buffer is built before the enabled check. For example, mnemonic "M" with params
		// {"a","b"} gives "M: ,0a,1b", each entry being a comma, its index and its value; null
		// params give "M: ".
		StringBuffer buf = new StringBuffer();
		buf.append(mnemonic).append(": ");

		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				buf.append(',').append(i).append(params[i]);
			}
		}

		if (log.isEnabled(getLogLevelForTrace(traceType))) {
			log.debug(tagForLogging + buf.toString());
		}
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, java.lang.Object)
	 */
	public final void Trace(int traceType, Object object)
	{
		// String.valueOf turns a null object into "null" rather than throwing.
		Trace(traceType, String.valueOf(object));
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#Trace(int, java.lang.String, java.lang.Object)
	 */
	public final void Trace(int traceType, String mnemonic, Object object)
	{
		Trace(traceType, mnemonic, String.valueOf(object));
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#isDebugTraceEnabled()
	 */
	public final boolean isDebugTraceEnabled()
	{
		return log.isEnabled(LogLevels.DEBUG);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#trace(java.lang.String)
	 */
	public final void trace(String message)
	{
		// Writes at plain debug with no level check and no prefix.
		log.debug(message);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#trace(java.lang.String, java.lang.Throwable)
	 */
	public final void trace(String message, Throwable exception)
	{
		log.debug(message, exception);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#sendAlarm(int, java.lang.String, com.cisco.services.alarm.ParameterList)
	 */
	public void sendAlarm(int serverityLevel, String mnemonic, ParameterList params)
	{
		// levels from 7 up are debug levels
		if (serverityLevel >= 7) {
			// The severity is used directly as an index into LogLevels.LEVELS. Values 7 and up are
			// cast to DebugLevel and lower ones to LogLevel, so the array entry must have the
			// matching type.
			log.debug(mnemonic, (DebugLevel) LogLevels.LEVELS[serverityLevel], paramsToValues(mnemonic, params));
		}
		else {
			log.log(mnemonic, (LogLevel) LogLevels.LEVELS[serverityLevel], paramsToValues(mnemonic, params));
		}
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#sendAlarm(java.lang.String, com.cisco.services.alarm.ParameterList)
	 */
	public void sendAlarm(String mnemonic, ParameterList params)
	{
		// No severity is given here, so this uses Log.log's mnemonic-only form with the converted
		// values.
		log.log(mnemonic, paramsToValues(mnemonic, params));
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#createNewParameterList()
	 */
	public final ParameterList createNewParameterList()
	{
		return new ParameterList();
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#createNewParameterList(java.lang.String, java.lang.String)
	 */
	public final ParameterList createNewParameterList(String name, String value)
	{
		return new ParameterList(name, value);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFTracingLog#setCatalog(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void setCatalog(String catalogFileName, String facility, String subFacility)
	{
	}

	/**
	 * Maps 0 to 12 onto EMERGENCY through XDEBUG5 in order, and any other value, negatives
	 * included, falls back to DEBUG; for example, 8 gives XDEBUG and 20 gives DEBUG.
	 */
	private Level getLogLevelForTrace(int serverityLevel)
	{
		switch (serverityLevel) {
			case 0:
				return LogLevels.EMERGENCY;
			case 1:
				return LogLevels.ALERT;
			case 2:
				return LogLevels.FATAL;
			case 3:
				return LogLevels.ERROR;
			case 4:
				return LogLevels.WARNING;
			case 5:
				return LogLevels.NOTIFY;
			case 6:
				return LogLevels.INFO;
			case 7:
				return LogLevels.DEBUG;
			case 8:
				return LogLevels.XDEBUG;
			case 9:
				return LogLevels.XDEBUG2;
			case 10:
				return LogLevels.XDEBUG3;
			case 11:
				return LogLevels.XDEBUG4;
			case 12:
				return LogLevels.XDEBUG5;
			default:
				return LogLevels.DEBUG;
		}
	}

}
