package com.cisco.log.impl;

import com.cisco.log.Level;
import com.cisco.log.LogLevel;
import com.cisco.manager.impl.ConfigProperties;
import com.cisco.util.ObservableProperties;

import java.util.Properties;

/**
 * <code>LogProperties</code> simplifies the handling of log specific
 * properties.
 */
public class LogProperties extends ConfigProperties {  

	/**  
	 * Convert severity level to property key.
	 */
	private static final String levelToKey(Level level) {
		// alarm levels share a single property suffix
		return level instanceof LogLevel ? "ALARM_TRACING" : level.toString();
	}	

	/**
	 * Construct new LogProperties object.
	 * @param config underlying property implementation
	 * @param defaults default property implementation
	 */
	public LogProperties(ObservableProperties config, Properties defaults) {
		super(config, defaults);
	}

	/* (non-Javadoc)
	 * @see com.cisco.manager.impl.ConfigProperties#log(java.lang.Object, java.lang.String, java.lang.Throwable)
	 */
	protected void log(Object src, String msg, Throwable t) {
		// do nothing
	}
	
	/**
	 * Set log facility/level property for specified facility and severity
	 * level.
	 * @param facility logging facility
	 * @param subfacility logging sub-facility
	 * @param level log severity level
	 * @param value property value
	 * @return prior property value
	 */
	public boolean setLogProperty(String facility, String subfacility,
								  Level level, boolean value) {
		if (facility == null)
			throw new NullPointerException("invalid null log facility");
		if (subfacility == null)
			throw new NullPointerException("invalid null log sub-facility");
		// Keys take the form "TRACELEVEL.<facility>.<subfacility>.<level>", so facility "DB" and
		// subfacility "POOL" at an alarm level give "TRACELEVEL.DB.POOL.ALARM_TRACING".
		return setLogProperty("TRACELEVEL." + facility + '.' + subfacility,
							  level, value);
	}

	/**
	 * Set log facility/level property for specified facility and severity
	 * level.
	 * @param name facility name
	 * @param level log severity level
	 * @param value property value
	 * @return prior property value
	 */
	public boolean setLogProperty(String name, Level level, boolean value) {
		if (name == null)
			throw new NullPointerException("invalid null log catalog name");
		if (level == null)
			throw new NullPointerException("invalid null severity level");
		// Every LogLevel maps to the same "ALARM_TRACING" suffix, so setting one alarm level flips
		// the switch for all alarm levels of that name.
		return setBooleanProperty(name + '.' + levelToKey(level), value);
	}

	/**
	 * Get log facility/level property for specified facility and severity
	 * level.
	 * @param facility logging facility
	 * @param subfacility logging sub-facility
	 * @param level log severity level
	 * @return property value
	 */
	public boolean getLogProperty(String facility, String subfacility,
		Level level) {
		// Unlike the four-argument form, this one does not check facility or subfacility for null;
		// a null becomes the text "null" inside the key.
		return getLogProperty("TRACELEVEL." + facility + '.' + subfacility,
			level);
	}

	/**
	 * Get log facility/level property for specified facility and severity
	 * level.
	 * @param name catalog name
	 * @param level log severity level
	 * @return property value
	 */
	public boolean getLogProperty(String name, Level level) {
		if (level == null)
			throw new NullPointerException("invalid null severity level");
		// alarm levels default to true, others to false
		return getLogProperty(name, level, level instanceof LogLevel);
	}

	/**
	 * Get log facility/level property for specified facility and severity
	 * level.
	 * @param facility logging facility
	 * @param subfacility logging sub-facility
	 * @param level log severity level
	 * @param defaultValue default property value
	 * @return property value, default otherwise
	 */
	public boolean getLogProperty(String facility, String subfacility,
								  Level level, boolean defaultValue) {
		if (facility == null)
			throw new NullPointerException("invalid null log facility");
		if (subfacility == null)
			throw new NullPointerException("invalid null log sub-facility");
		return getLogProperty("TRACELEVEL." + facility + '.' + subfacility,
							  level, defaultValue);
	}

	/**
	 * Get log facility/level property for specified catalog name and severity
	 * level.
	 * @param name catalog name
	 * @param level log severity level
	 * @param defaultValue default property value
	 * @return property value, default otherwise
	 */
	public boolean getLogProperty(String name, Level level,
								  boolean defaultValue) {
		if (name == null)
			throw new NullPointerException("invalid null log catalog name");
		if (level == null)
			throw new NullPointerException("invalid null severity level");
		String key = name + '.' + levelToKey(level);
		// Holding the config lock keeps the config lookup and the default lookup consistent with
		// each other while other threads write properties.
		synchronized (config) {
	    	// fetch from config
			String val = getProperty(key, false);
			// The default properties are consulted only when the config has no entry; a config
			// entry always wins, even when it is not "true".
			if (val == null)
				// not in config, check default properties
				val = getDefaultProperty(key);

			// Any value other than "true" in any letter case, including "yes" or "1", reads as
			// false instead of falling back to defaultValue.
			if (val != null)
				// property found, test value
				return val.equalsIgnoreCase("true");
			else
				// default value
				return defaultValue;
		}
	}
}
