/*
 * Builds log writers on the tracing service. One TraceModuleImpl per facility is registered with
 * TraceManagerFactory, shared by all of that facility's sub-facilities, and given a console writer
 * and/or a rotating file writer according to the system LogProperties. setConfig must run before
 * getWriter, which reads both sys and config. When building a writer fails, the failure is
 * reported and a SystemOutTraceWriterFactory is created and used for that request; getState then
 * reports 3 until destroy. Each TraceLogWriter routes levels 0 to 6 to their own trace objects and
 * every other level to the debug trace.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.ConsoleTraceWriter;
import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.TraceWriter;
import com.cisco.services.tracing.TraceWriterManager;
import com.cisco.services.tracing.UnconditionalTrace;
import com.cisco.text.NumberFormat;
import com.cisco.uccx.tracing.LogFileTraceWriter;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Environment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>TraceLogWriterFactory</code> implements LogWriterFactory using the
 * Trace service.
 *
 * @see LogWriterFactory
 * @see com.cisco.services.tracing
 */
public class TraceLogWriterFactory implements LogWriterFactory, LogLevels,
	Constants {

	/**
	 * Facility name to TraceModuleImpl; only touched inside the synchronized getWriter and
	 * destroy.
	 */
	private final Map modules = new HashMap(8);

	protected ConfigProperties config = null;
	
	protected LogProperties sys = null;

	protected Logger logger = null;

	private SystemOutTraceWriterFactory sowriter = null;
	
	/**
	 * Config key whose value can override the log root directory.
	 */
	private static String LOG_PATH = "com.cisco.log.root";
	
	private String logPath = null;
	
	/**
	 * Starts from the services root. A config value of "%NAME%" means the environment variable
	 * NAME, falling back to the root when unset; any other non-blank value is used as the path; a
	 * blank value keeps the root.
	 */
	private String getLogPath() {
	
		String path = Services.getServices().getRoot().getAbsolutePath();
		
		String configPath = config == null ? null : config.getProperty(LOG_PATH);
		
		if(configPath != null) {
			// "%VAR%" names an environment variable holding the path
			if(configPath.length() > 2 && configPath.startsWith("%") && configPath.endsWith("%")) {
			
				String tempVar = configPath.substring(1, configPath.length()-1);
				String tempPath = Environment.getenv(tempVar);
				
				if(tempPath == null) {
					path = Services.getServices().getRoot().getAbsolutePath();
				}
				else {
					path = tempPath;
				}
			}
			else if(!configPath.trim().equals("")) {
				path = configPath;
			}
		}
		
		return path;
	}
	
	
	public int getState() {
		// 3 once the System.out fallback has been created.
		return sowriter == null ? 2 : 3;	
	}

	public final void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setConfig(LogProperties sys, ConfigProperties config) {
		this.sys = sys;
		this.config = config;
	}

	public void setCache(Map logcache) {
	}
	
	public synchronized void destroy() {
		// Removing through the iterator keeps the iteration valid while the map empties.
		for (final Iterator i = modules.values().iterator(); i.hasNext();) {
			((TraceModuleImpl)i.next()).close();
			i.remove();
		}
		// Dropping the fallback makes getState report 2 again.
		if (sowriter != null) {
			sowriter.destroy();
			sowriter = null;
		}
	}

	public synchronized LogWriter getWriter(String facility, String subfacility) {

		// Null the first time a facility is requested.
		TraceModuleImpl module = (TraceModuleImpl)modules.get(facility);

		try {
			
			TraceManager traceManager;

			if (module == null) {
				// create new module
				module = new TraceModuleImpl(facility);
				traceManager = TraceManagerFactory.registerModule(module);
				traceManager.enableTimeStamp();

				module.setTraceManager(traceManager);

				TraceWriterManager traceWriterMgr = traceManager.getTraceWriterManager();

				// Console output is added first; its setting also decides below whether a file
				// failure is tolerated.
				boolean stdout = sys.getBooleanProperty("UseSystemDotOut");

				if (stdout)
					traceWriterMgr.addTraceWriter(new ConsoleTraceWriter());

				if (sys.getBooleanProperty("UseTraceFile")) {
					
					try {
						
						String logPath = getLogPath();
						
						// Files go under "log/<facility>" in the log path, named TraceFileName
						// followed by the cluster node id formatted with NumberFormat to width 3
						// and the facility, with count, size and compression taken from sys.
						traceWriterMgr.addTraceWriter(new LogFileTraceWriter(
							logPath, 
							"log" + File.separatorChar + facility,
							sys.getProperty("TraceFileName") +
							NumberFormat.toString(config.getIntProperty("com.cisco.cluster.node.id"), 3) + facility,
							sys.getProperty("TraceFileExtension"), 
							sys.getIntProperty("NumTraceFiles"),
							sys.getIntProperty("TraceFileSize"),
							true,
							sys.getBooleanProperty("CompressTraceFile")));					
					}
					catch (IOException ioe) {
						// Without console output the IOException is rethrown to the outer handler,
						// which switches to the fallback writer; with console output the facility
						// keeps going on the console alone.
						if (!stdout)
							throw ioe;
						if (this.logger != null)
							this.logger.failure(facility, subfacility, ioe);
						else
							ioe.printStackTrace(System.out);
					}
				}
				// Any failure before this point leaves the facility out of the map, so the next
				// call builds it again.
				modules.put(facility, module);
			}
			else
				traceManager = module.getTraceManager();

			return new TraceLogWriter(module, traceManager, subfacility);
		} catch (OutOfMemoryError e) {
			throw e;
		} catch (StackOverflowError e) {
			throw e;
		} catch (ThreadDeath t) {
			// re-throw ThreadDeath error up stack
			throw t;
		} catch (Throwable t) {
			if (this.logger != null)
				this.logger.failure(facility, subfacility, t);
			else
				t.printStackTrace(System.out);
			// The fallback is created once and reused.
			if (this.sowriter == null) {
				this.sowriter = new SystemOutTraceWriterFactory();
				setLogger(this.logger);
				setConfig(sys, config);
			}
			// Facilities already in the map still get trace-service writers; only the request that
			// failed here goes to System.out.
			return this.sowriter.getWriter(facility, subfacility);
		}
	}

	/**
	 * <code>TraceLogWriter</code> implements the LogWriter interface whereby
	 * each log write request funnels down to the tracing services.
	 *
	 * @see TraceLogWriterFactory
	 * @see LogWriter
	 * @see com.cisco.services.tracing
	 */
	static class TraceLogWriter implements LogWriter {

		private final TraceModuleImpl module;

		final TraceManager traceManager;

		final ConditionalTrace debug;

        final ConditionalTrace info;

		final ConditionalTrace notification;

        final ConditionalTrace warning;	
		
		final UnconditionalTrace error;

		final UnconditionalTrace fatal;

		final UnconditionalTrace alerts;

		final UnconditionalTrace emergency;

	    /**
	     * Registers the sub-facility and fetches one trace per level from 7 down to 0. Levels 4 to
	     * 6 start enabled and debug (7) starts disabled; levels 0 to 3 are unconditional and
	     * cannot be switched off.
	     */
	    private TraceLogWriter(TraceModuleImpl module,
	    	TraceManager traceManager, String subfacility) {
		
	        this.module = module;
	        this.traceManager = traceManager;

	        traceManager.addSubFacility(subfacility);
			           
			this.debug = traceManager.getConditionalTrace(subfacility,
				7);
	        debug.setDefaultMnemonic("UNK");
	        debug.disable();
			
	        this.info = traceManager.getConditionalTrace(subfacility,
	        	6);
	        info.setDefaultMnemonic("UNK");
	        info.enable();
			
	        this.notification = traceManager.getConditionalTrace(subfacility,
	        	5);
	        notification.setDefaultMnemonic("UNK");
	        notification.enable();
			
	        this.warning = traceManager.getConditionalTrace(subfacility,
	        	4);
	        warning.setDefaultMnemonic("UNK");
	        warning.enable();
			
	        this.error = traceManager.getUnconditionalTrace(subfacility,
	        	3);
			error.setDefaultMnemonic("UNK");

	        this.fatal = traceManager.getUnconditionalTrace(subfacility,
				2);
	        fatal.setDefaultMnemonic("UNK");
			
	        this.alerts = traceManager.getUnconditionalTrace(subfacility,
				1);
	        alerts.setDefaultMnemonic("UNK");
			
	        this.emergency = traceManager.getUnconditionalTrace(subfacility,
				0);
	        emergency.setDefaultMnemonic("UNK");
	    }

		public boolean redirectsGenericAlarms() {
			return false;
		}

		/**
		 * Levels 7 to 12 all share the single debug trace, so enabling 9 also enables 7; levels 0
		 * to 3 and any unlisted value are ignored.
		 */
		public final void enable(int level) {
			switch (level) {
			case 4:
				warning.enable();
				break;
			case 5:
				notification.enable();
				break;
			case 6:
				info.enable();
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				debug.enable();
				break;
			default:
				break;
			}
		}

		/**
		 * Mirrors enable: disabling any of 7 to 12 silences all debug output.
		 */
		public final void disable(int level) {
			switch (level) {
			case 4:
				warning.disable();
				break;
			case 5:
				notification.disable();
				break;
			case 6:
				info.disable();
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				debug.disable();
				break;
			default:
				break;
			}
		}
		/**
		 * Alarms are dropped by this writer.
		 */
		public void alarm(LogDefinition definition, String msg,
			Object[] errorParms) {
		}
		public void alarm(LogDefinition definition, String msg, int errorCode,
			Object[] errorParms) {
		}

		/**
		 * The default case covers 7 and above as well as negative levels, all sent to debug.
		 */
		public void trace(int level, String message) {
			switch (level) {
			case 0:
					module.println(emergency, message);
					break;
			case 1:
					module.println(alerts, message);
					break;
			case 2:
					module.println(fatal, message);
					break;
			case 3:
					module.println(error, message);
					break;
			case 4:
					module.println(warning, message);
					break;
			case 5:
					module.println(notification, message);
					break;
			case 6:
					module.println(info, message);
					break;
			default:
					module.println(debug, message);
					break;
			}
		}

		/**
		 * Same routing as trace(int, String), with the mnemonic passed through.
		 */
		public void trace(String mnemonic, int level, String message) {
			switch (level) {
			case 0:
					module.println(emergency, mnemonic, message);
					break;
			case 1:
					module.println(alerts, mnemonic, message);
					break;
			case 2:
					module.println(fatal, mnemonic, message);
					break;
			case 3:
					module.println(error, mnemonic, message);
					break;
			case 4:
					module.println(warning, mnemonic, message);
					break;
			case 5:
					module.println(notification, mnemonic, message);
					break;
			case 6:
					module.println(info, mnemonic, message);
					break;
			default:
					module.println(debug, mnemonic, message);
					break;
		   }
		}
	}

	/**
	 * <code>TraceModuleImpl</code> identifies a trace module and serializes
	 * its trace output.
	 */
	private static class TraceModuleImpl implements TraceModule {

		/**
		 * Facility name, returned to the tracing service by getTraceModuleName.
		 */
		private final String name;

		private TraceManager traceManager = null;

		private boolean closed = false;

		private TraceModuleImpl(String name) {
			this.name = name;
		}

		private void setTraceManager(TraceManager traceManager) {
			this.traceManager = traceManager;
		}

		/**
		 * Sets closed before taking the lock; once the writers are flushed and closed, println
		 * calls, which check closed under the same lock, print nothing.
		 */
		private void close() {
			if (!closed) {
				closed = true;
				synchronized (this) {
					TraceWriter[] writers = traceManager.getTraceWriterManager()
						.getTraceWriters();
					for (int j = 0; j < writers.length; j++) {
						writers[j].flush();
						writers[j].close();
					}
				}
			}
		}

	    /**
	     * Synchronizing on the module serializes output from all sub-facilities of one facility.
	     */
	    private synchronized void println(Trace trace, String mnemonic,
		    String message) {
			if (!closed)
				trace.println(mnemonic, message);
	    }

	    private synchronized void println(Trace trace, String message) {
			if (!closed)
				trace.println(message);
	    }

	    public TraceManager getTraceManager() {
	    	return this.traceManager;
	    }

	    public String getTraceModuleName() {
	    	return this.name;
	    }
	}
}
