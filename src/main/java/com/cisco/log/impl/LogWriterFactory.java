package com.cisco.log.impl;

import com.cisco.util.ConfigProperties;

import java.util.Map;

/**
 * <code>LogWriterFactory</code> specifies the interface a log writer factory
 * must support.  A factory is invoked to create a writer instance for a
 * logging sub-facility when requested by the <i>Logger</i> implementation,
 * and to clean up its state when destroyed.
 *
 * @see LogWriter
 */
public interface LogWriterFactory {

	/**
	 * This interface defines the interface the log writer factory uses to
	 * communicate failures back to the Logger interface.
	 */
	public static interface Logger {
		/**
		 * A log writer has failed.
		 *
		 * @param facility log facility
		 * @param subfacility log sub-facility
		 * @param t throwable causing failure
		 */
		public void failure(String facility, String subfacility, Throwable t);
	}

	/**
	 * Get factory state.
	 *
	 * @return factory state
	 */
	public int getState();

	/**
	 * Set logger callback.
	 *
	 * @param logger logger instance
	 */
	public void setLogger(Logger logger);

	/**
	 * Configure this log writer factory.
	 *
	 * @param sys system configuration
	 * @param config underlying configuration
	 */
	public void setConfig(LogProperties sys, ConfigProperties config);

	/**
	 * Set cache to be used for determining the status of LogWriters.
	 * 
	 * @param logcache log writer status cache
	 */
	public void setCache(Map logcache);

	/**
	 * Remove all log writers installed in this logger implementation.  Close
	 * each log writer before removing.
	 */
	public void destroy();

	/**
	 * Get logging implementation for specified facility and sub-feature
	 * identification.
	 *
	 * @param featureId feature identifier
	 * @param subfeatureId sub-feature identifier
	 * @return corresponding log writer object
	 */
	public LogWriter getWriter(String featureId, String subfeatureId);
}
