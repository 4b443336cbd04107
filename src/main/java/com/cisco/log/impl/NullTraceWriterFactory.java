/*
 * Supplies log writers that drop all output: every getWriter call returns a new writer whose
 * methods do nothing, and logger, configuration and cache settings are ignored, so the factory
 * keeps no state.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.manager.impl.Constants;
import com.cisco.util.ConfigProperties;

import java.util.Map;

/**
 * <code>NullTraceWriterFactory</code> defines a dummy LogWriterFactory
 * implementation which discards all logging messages.
 *
 * @see LogWriterFactory
 */
public class NullTraceWriterFactory implements LogWriterFactory, Constants {


	/**
	 * Always reports state 2.
	 */
	public int getState() {
		return 2;
	}

	public void setLogger(Logger logger) {
	}

	public void setConfig(LogProperties sys, ConfigProperties config) {
	}

	public void setCache(Map logcache) {
	}
	
	public void destroy() {
	}

	public LogWriter getWriter(String facility, String subfacility) {
		return new LogWriter() {
			public boolean redirectsGenericAlarms() {
				// Alarms are never redirected, so a caller has no second writer to forward them
				// to.
				return false;
			}
			public final void enable(int level) {
			}
			public final void disable(int level) {
			}
			public void alarm(LogDefinition definition, String msg,
				Object[] errorParms) {
			}
			public void alarm(LogDefinition definition, String msg,
				int errorCode, Object[] errorParms) {
			}
			public void trace(int level, String message) {
			}
			public void trace(String mnemonic, int level, String message) {
			}
		};
	}
}
