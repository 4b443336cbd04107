package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.manager.impl.Constants;
import com.cisco.util.ConfigProperties;

import java.util.Date;
import java.util.Map;

/**
 * <code>SystemOutTraceWriterFactory</code> defines a simple LogWriterFactory
 * implementation which writes log messages to System.out.  A unique sequence
 * number is provided to uniquely identify the source of a log trace message in
 * a multi-threaded environment.
 *
 * @see LogWriterFactory
 */
public class SystemOutTraceWriterFactory implements LogWriterFactory, Constants {

	/**
	 * The counter is shared by every writer this factory creates and is guarded by the factory
	 * lock, so the numbers are unique and increase in the order lines are printed.
	 */
	private long num = 0;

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
		final String prefix = facility + "-" + subfacility;

		return new LogWriter() {
			public boolean redirectsGenericAlarms() {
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
				// Messages traced without a mnemonic are tagged "UNK", the same default that
				// TraceLogWriter uses.
				trace("UNK", level, message);	
			}
			public void trace(String mnemonic, int level, String message) {
				// Locking the factory keeps numbering and printing atomic, so sequence numbers
				// match the order of lines on System.out.
				synchronized (SystemOutTraceWriterFactory.this) {
					System.out.println(num++ + ": " + new Date() + " % " +
									   prefix + '-' + level + '-' + mnemonic +
									   ':' + message);
				}
			}
		};
	}
}
