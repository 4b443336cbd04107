/*
 * Runs the logging service. The constructor builds a writer factory and an executor from class
 * names in the configuration, registers itself through LogManager.setManager, and then creates its
 * own log. getLog hands out cached LogImpl objects keyed "facility_subfacility", and creates a
 * facility's shared GENERIC log first whenever it is missing. A numeric state is recomputed by
 * resetState after construction, configuration changes, monitoring failures and log creation: 1
 * initializing, 2 in service, 3 out of service, 4 shutting down, 5 shut down, 6 partial service.
 * Each change is reported to the manager's log, or to standard output while that log is still
 * null. destroy drains a queued executor and destroys the factory before ending in state 5.
 */
package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;

import com.cisco.config.Config;
import com.cisco.log.Log;
import com.cisco.log.LogBridge;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogLevels;
import com.cisco.log.LogManager;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Properties;
import com.cisco.util.ResourceBundle;
import com.cisco.util.SoftHashMap;
import com.cisco.wfframework.repository.utils.trace.TraceOutput;
import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;

/**
 * Log manager implementation service.
 */
public final class LogManagerImpl extends LogManager
    implements Constants, LogLevels, Mnemonics
{
    /**
     * Read once at class load and appended to the component name in the ModuleStart and ModuleStop
     * messages, e.g. "Log Manager-1234".
     */
    private static Integer procId = new Integer(com.cisco.lang.Runtime.getCurrentProcessId());

    /**
     * Log bridge.
     */
    private final  LogBridge bridge;

    /**
     * Log executor.
     */
    private final  Executor executor;
    
    /**
     * Synchronous writer.
     */
    private final  boolean synchronous;

    /**
     * System properties.
     */
    private  LogProperties sys;
    
    /**
     * Configuration.
     */
    private ConfigProperties config;

    /**
     * Log writer factory.
     */
    private final  LogWriterFactory factory;

    /**
     * Manager log.
     */
    private final  Log log;

    /**
     * Successive numbering of standard output.
     */
    private int num = 0;
    
    /**
     * Log cache.
     */
    private final Map map = new SoftHashMap(3);

    /**
     * Flag is manager is in construction.
     */
    private boolean constructing = true;

    /**
     * Flag is configuration reset is successful.
     */
    private boolean configReset  = false;

    /**
     * Flag is monitoring failed for one or more resources.
     */
    private boolean configFailure = false;

    /**
     * Repository trace log.
     */
    private Log reposLog ;
  
    /**
     * Thread debug information prefix.
     */
    boolean traceThread = false;

    /**
     * Source debug information prefix.
     */
    boolean traceSrc = false;
    
    /**
     * Root Path
     */
    private File rootPath = null;
    
    /**
     * Log writer factory logger.
     */
    private final LogWriterFactory.Logger logger =
        new LogWriterFactory.Logger() {
            /**
             * Log failure.
             *
             * @param facility the facility name.
             * @param subfacility the sub-facility name.
             * @param t the throwable object.
             */
            public void failure(String facility, String subfacility, Throwable t) {
                // The log field is still null during the constructor, because it is assigned only
                // after the factory and executor exist, so writer failures reported during factory
                // setup fall back to standard output.
                if(log != null) {
                    // The facility and sub-facility are joined the same way getLog builds its
                    // cache keys, e.g. "APP" and "DB" give "APP_DB".
                    log.log("WRITER_FAILURE", new Object[] { facility + '_' + subfacility ,  t});
                } else {
                    stdout("WRITER_FAILURE", 3, facility + '_' + subfacility,  t);
                }
            }
        };
        
    /**
     * Can't call empty constructor.
     */
    private LogManagerImpl() { throw new IllegalStateException("invalid constructor called"); }
    
    /**
     * Initialize the LogManagerImpl.
     *
     * @param sys the system properties.
     * @param config the configuration.
     * @throws ManagerException if an error has occurred.
     * @throws SecurityException if a security manager issue occurred.
     */
    public LogManagerImpl(LogProperties sys, ConfigProperties config)
        throws ManagerException, SecurityException
    {
        // config must be set before resetState or any stdout call, since stdout and
        // getDefaultFacility both read it.
        this.config = config;
        this.sys = sys;
        
        // constructing is still true, so this moves the state to 1; with log still null, no
        // message is written for that transition.
        resetState();
 
        // OutOfMemoryError and StackOverflowError pass through with no state change. Every other
        // failure sets state 3 before it is rethrown or wrapped.
        try {
            this.factory =
                (LogWriterFactory)Class.forName(config.getProperty("com.cisco.log.writer")).newInstance();
            this.factory.setLogger(logger);
            this.factory.setConfig(sys, config);
            // The factory is given the same cache that getLog fills, wrapped by unmodifiableMap.
            this.factory.setCache(Collections.unmodifiableMap(map));
        }
        catch(OutOfMemoryError e) { throw e; }
        catch(StackOverflowError e) { throw e; }
        catch(ThreadDeath t) { resetState(3); throw t; }
        catch(ExceptionInInitializerError e) {
            // ExceptionInInitializerError is unwrapped, so the ManagerException carries the static
            // initializer's own cause.
            resetState(3);
            throw new ManagerException("unable to initialize log writer factory", e.getException());
        }
        catch(Throwable t) { resetState(3); throw new ManagerException("unable to initialize log writer factory", t); }
        
        try {
            // The executor class named by the configuration is built in one of three ways,
            // depending on which library base class it extends.
            Class clazz  = Class.forName(config.getProperty("com.cisco.log.executor"));
            if(QueuedExecutor.class.isAssignableFrom(clazz)) {
                Constructor ctor = clazz.getConstructor(new Class[] { Channel.class });
                // A LinkedQueue channel has no capacity limit, so queueing a log task does not
                // wait for space.
                executor = (Executor)ctor.newInstance(new Object[] { new LinkedQueue() });
            } else if(PooledExecutor.class.isAssignableFrom(clazz)) {
                Constructor ctor = clazz.getConstructor(new Class[] { Channel.class, Integer.class });
                // Pooled executors get a channel holding at most 10 pending tasks and a maximum
                // pool of 20 threads.
                PooledExecutor exe = (PooledExecutor)ctor.newInstance(new Object[] { new BoundedBuffer(10), new Integer(20) });
                // The pool keeps at least 5 threads. Idle threads above that end after 300000 ms
                // (5 minutes). A caller whose task finds the channel full waits, and 5 threads are
                // started at once.
                exe.setMinimumPoolSize(5);
                exe.setKeepAliveTime(1000 * 60 * 5);
                exe.waitWhenBlocked();
                exe.createThreads(5);
                executor = exe;
            } else {
                // Any other executor class must have a public no-argument constructor.
                executor = (Executor)clazz.newInstance();
            }
            // Only executors that accept a thread factory are treated as asynchronous; any other
            // executor leaves synchronous set to true.
            if(executor instanceof ThreadFactoryUser) {
                synchronous = false;
                ((ThreadFactoryUser)executor).setThreadFactory(new ThreadFactory() {
                   private int threadNum = 0;
                   public Thread newThread(Runnable command) {
                       // Worker threads are numbered in creation order, e.g. "APP_LOG_MGR_EXEC-0",
                       // then "-1".
                       Thread t = new Thread(
                           command ,
                           getDefaultFacility() + '_' + "LOG_MGR" + "_EXEC-" + (threadNum++));
                       t.setPriority(Thread.NORM_PRIORITY);    
                       return t;
                   }
                });
            } else {
                synchronous = true;
            }
            
            // The bridge returned by registration is passed to every LogImpl that getLog creates.
            bridge = LogManager.setManager(this);
            // constructing is cleared first so that resetState judges the factory and executor.
            // Because configReset is still false, the result here is 6, or 3 when the factory
            // reports state 3.
            constructing = false;
            resetState();
        }
        catch(OutOfMemoryError e) { throw e; }
        catch(StackOverflowError e) { throw e; }
        catch(ThreadDeath t) { throw t; }
        catch(ExceptionInInitializerError e) {
            // The same error handling as for the factory applies, except that ThreadDeath here is
            // rethrown without setting state 3.
            resetState(3);
            throw new ManagerException("unable to initialize log writer executor", e.getException());
        }
        catch(Throwable t) { resetState(3); throw new ManagerException("unable to initialize log writer executor", t); }
        
		// The catalog loader is registered with ResourceBundle before the manager log exists, and
		// receives that log once it has been created.
		XMLLogCatalogLoader loader = new XMLLogCatalogLoader(config);
        ResourceBundle.addLoader(loader);
				
        // From here on, resetState and the writer-failure logger report through this log instead
        // of standard output.
        log = Log.getLog("LOG_MGR");
        loader.setLog(log);

        if(log.isEnabled(DEBUG)) {
            log.debug("Log writer factory initialized: Factory=" + factory.getClass().getName());
            log.debug("Log executor initialized: Executor=" + executor.getClass().getName());
        }
       
        
        //calling log4j property configurator based upon the application ...
        
        log.debug("LogManagerImpl : calling log4jpropertyConfigurator()");
        // The configured default facility selects which log4j configuration, if any, is loaded.
        log4jpropertyConfigurator(config.getProperty("com.cisco.log.facility"));
        log.debug("LogManagerImpl : calling log4jpropertyConfigurator() over");
    }
    
    
        /**
         * method for configuring and watching log4j properties file for specific application
         *
         * @param application the application name
         */
        private void log4jpropertyConfigurator(String application)
        {
            // Each branch compares the facility name, ignoring case, with one fixed name. On a
            // match, log4j's configureAndWatch loads that properties file and keeps checking it
            // for changes on a background thread. A facility matching no name, including null,
            // configures nothing here.
            if ("MCVD".equalsIgnoreCase(application))
            {
                log.debug("******* LogManagerImpl point to log4j.properties getLogger ");
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/mcvd.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator mcvd.log4j.properties over ********** ");
            }
            if ("MADM".equalsIgnoreCase(application))
            {            
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/madm.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator madm.log4j.properties over ********** ");
            }
            
            if ("MBSP".equalsIgnoreCase(application))
            {
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/mbsp.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator mbsp.log4j.properties over ********** ");
            }
            
            
            if ("MCLI".equalsIgnoreCase(application))
            {            
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/mcli.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator mcli.log4j.properties over ********** ");
            }
                        
            if ("MEDT".equalsIgnoreCase(application))
            {            
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/medt.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator medt.log4j.properties over ********** ");
            
            }
            
            if ("MTEST".equalsIgnoreCase(application))
            {                
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/mtest.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator mtest.log4j.properties  over ********** ");            
            }
            
            
            if ("MARC".equalsIgnoreCase(application))
            {                
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/marc.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator marc.log4j.properties over ********** ");            
            }
            
            if ("MCET".equalsIgnoreCase(application))
            {
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/mcet.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator over mcet.log4j.properties ********** ");
            }
                        
              if ("MIVR".equalsIgnoreCase(application))
            {
                PropertyConfigurator.configureAndWatch("/opt/cisco/uccx/properties/mivr.log4j.properties");
                log.debug("LogManagerImpl  PropertyConfigurator over mivr.log4j.properties ********** ");
            }
                                                                                                
            log.debug("LogManagerImpl  PropertyConfigurator over ********** ");            
        }
                            
            
            
          
    /**
     * Write message to standard output stream.
     *
     * @param mnemonic the message mnemonic.
     * @param level the severity level.
     */
    private void stdout(String mnemonic, int level) {
        // Console output is skipped entirely when the configured writer factory is
        // NullTraceWriterFactory. num is incremented only when a line is printed.
        if(!config.getProperty("com.cisco.log.writer").equals(
            NullTraceWriterFactory.class.getName()))
        {
            // A printed line looks like "0: <date> % APP-LOG_MGR-6-MGR_IN_SERVICE:", where 6 is
            // the level argument passed by the caller.
            System.out.println(
                num++ + ": " + new Date() + " % "+
                getDefaultFacility() + '-' + "LOG_MGR" + '-' + level + '-' + 
                mnemonic + ":" );
        }
    }

    /**
     * Write message to standard output stream
     * with an exception.
     *
     * @param mnemonic the message mnemonic.
     * @param level the severity level.
     * @param name the resource name.
     * @param t the throwable.
     */
    private void stdout(String mnemonic, int level, String name, Throwable t) {
        if(!config.getProperty("com.cisco.log.writer").equals(
            NullTraceWriterFactory.class.getName()))
        {
            System.out.println(
                num++ + ": " + new Date() + " % " +
                getDefaultFacility() + '-' + "LOG_MGR" + '-' + level + '-' + 
                mnemonic +
                ": Catalog=" + name + ",Exception=" + t );

            // With an exception, two sequence numbers are used: one for the summary line and one
            // for the "-EXCEPTION:" prefix. The stack trace starts on the same line as that
            // prefix.
            if(t != null) {
                System.out.print( 
                    num++ + ": " + new Date() + " % " +
                    getDefaultFacility() + '-' + "LOG_MGR" + '-' + level + "-EXCEPTION:" );

                t.printStackTrace(System.out);
            }
        }
    }
    
    /**
     * Configure the root path and the repository trace output.
     * @param container the container.
     * @throws ManagerException if an error has occurred.
     */
    protected void init(ManagerContainer container) throws ManagerException {
        // rootPath stays null until init runs. syncPropertyFile uses it to resolve relative file
        // names.
        rootPath = container.getService().getRoot();
            
        // Trace output from the repository library is routed to the LIB_LDAP log. Each TraceOutput
        // method maps onto the debug level of the same name.
        reposLog = Log.getLog("LIB_LDAP");
        _Trace_.setDebugOutput(new TraceOutput() {
            public void errorMessage(String mnemonic) { reposLog.log(mnemonic); }
            public void errorMessage(String mnemonic, Object[] param) { reposLog.log(mnemonic, param); }
            public void debugMessage(String msg) { reposLog.debug(msg); }
            // A traced throwable is logged with an empty message text.
            public void debugMessage(Throwable t) { reposLog.debug("", t); }
            public boolean isDebugEnabled() { return reposLog.isEnabled(DEBUG); }
            public void xdebug1Message(String msg) { reposLog.debug(XDEBUG, msg); }
            public boolean isXdebug1Enabled() { return reposLog.isEnabled(XDEBUG); }
            public void xdebug2Message(String msg) { reposLog.debug(XDEBUG2, msg); }
            public boolean isXdebug2Enabled() { return reposLog.isEnabled(XDEBUG2); }
            public void xdebug3Message(String msg) { reposLog.debug(XDEBUG3, msg); }
            public boolean isXdebug3Enabled() { return reposLog.isEnabled(XDEBUG3); }
            public void xdebug4Message(String msg) { reposLog.debug(XDEBUG4, msg); }
            public boolean isXdebug4Enabled() { return reposLog.isEnabled(XDEBUG4); }
            public void xdebug5Message(String msg) { reposLog.debug(XDEBUG5, msg); }
            public boolean isXdebug5Enabled() { return reposLog.isEnabled(XDEBUG5); }
            // The stream handed out writes at the XDEBUG4 level.
            public PrintStream getXdebug4Stream() { return reposLog.debugStream(XDEBUG4); }
        });
    }

    /**
     * Reset state of the log manager and its constituent parts.
     */
    protected synchronized void resetState() {
        // Derives the state from the flags, checking them in order. While constructing, the state
        // is 1. If the factory or executor is missing, it is 3. Before the first setConfig, or
        // after a monitoring failure, it is 6, or 3 if the factory is at 3. Otherwise the
        // factory's own 3 or 6 overrides the 2 of full service.
        int old = getState();
        
        int newState = old;
        if(constructing) {
            newState = 1;
        } else if(factory == null || executor == null) {
            newState = 3;
        } else if(!configReset || configFailure) {
            newState = 6;
            if(factory.getState() == 3) { newState = 3; }
        } else {
            // For example, after setConfig with no monitoring failure, a factory state of 2 gives
            // 2 and a factory state of 6 gives 6.
            newState = 2;
            int fstate = factory.getState();
            if(fstate == 3) { newState = 3; }
            else if(fstate == 6) { newState = 6; }
        }

        // The computed state still passes the guards of resetState(int), so it cannot pull the
        // manager back out of shutdown.
        resetState(newState);
    }
    
    /**
     * Set the new internal state for this instance.
     *
     * @param newState the new state.
     */
    private synchronized void resetState(int newState) {
        int old = getState();
        
        // Once shutting down (4), the only move allowed is to 5. Once shut down (5), nothing
        // changes, so resetState calls from getLog after destroy have no effect.
        if(old == 4 && newState != 5) { return; }
        if(old == 5) { return; }
        
        // Repeated calls with an unchanged state log nothing and leave the superclass state
        // untouched.
        if(old != newState) {
            if(log != null && log.isEnabled(DEBUG)) {
                log.debug()
                    .append("Log Manager: ")
                        .append(Manager.State.toString(old))
                    .append(" -> ")
                            .append(Manager.State.toString(newState))
                  .flush();
            }
            
            switch(newState) {
              case 1:
                  if(log != null) {
                      // The ModuleStart message carries the component name and the process id,
                      // e.g. "Log Manager-1234".
                      log.log("ModuleStart", new Object[] { getName() + '-' + procId });
                      log.log("MGR_INITIALIZING");
                  }
                  break;
              case 2:
                  if(log != null) {
                      log.log("MGR_IN_SERVICE");
                  } else {
                      // When log is null, the second argument becomes the severity number in the
                      // console line.
                      stdout("MGR_IN_SERVICE", 6);
                  }
                  break;
              case 3:
                  if(log != null) {
                      log.log("MGR_OUT_OF_SERVICE");
                  } else {
                      stdout("MGR_OUT_OF_SERVICE", 2);
                  }
                  break;
              case 4:
                  if(log != null) {
                      log.log("MGR_SHUTTING_DOWN");
                  } else {
                      stdout("MGR_SHUTTING_DOWN", 5);
                  }
                  break;
              case 5:
                  if(log != null) {
                      log.log("MGR_SHUTDOWN");
                      log.log("ModuleStop", new Object[] { getName() + '-' + procId });
                  } else {
                      stdout("MGR_SHUTDOWN", 5);
                  }
                  break;
              // State 6 has no console fallback, so this transition is silent until the manager
              // log exists.
              case 6:
                  if(log != null) {
                      log.log("MGR_PARTIAL_SERVICE");
                  }
                  break;
            }

            // The superclass state is updated only after the transition message, and only when the
            // state changed.
            super.setState(newState);
        }
    }

    /**
     * Initialize the configuration.
     */
    protected void initConfig() {
        if(log != null && log.isEnabled(XDEBUG5)) { log.debug(XDEBUG5, "LogManagerImpl.initConfig()"); }

        // Both trace flags are read again from the current config each time initConfig is called.
        traceThread = config.getBooleanProperty("com.cisco.log.trace.thread");
        traceSrc = config.getBooleanProperty("com.cisco.log.trace.source");
    }

    /**
     * Re-initialize the system configuration.
     */
    protected synchronized void initSysConfig() {
        if(log != null && log.isEnabled(XDEBUG5)) { log.debug(XDEBUG5, "LogManagerImpl.initSysConfig()"); }

        // This runs under the manager lock, which getLog also holds, so the cache cannot change
        // during the iteration. Each cached log reloads its own configuration.
        for(Iterator i = map.values().iterator();
            i.hasNext();)
        {
            LogImpl log = (LogImpl)i.next(); log.initConfig();
        }
    }

    /**
     * Set resource monitoring failure.
     */
    protected synchronized void setSysConfigFailure() {
        // Monitoring failures are ignored until setConfig has installed a configuration at least
        // once.
        if(configReset) {
            if(log != null) {
                log.log("LOG_CFG_MONITOR_FAIL", new Object[] { new Exception("Monitoring failure") });
            }

            // Setting this flag makes resetState choose 6, or 3 if the factory reports state 3.
            configFailure = true;
    
            resetState();
    
            for(Iterator i = map.values().iterator();
                i.hasNext();)
            {
                // Every cached log is told about the failure. Logs created later are not told by
                // this method.
                LogImpl log = (LogImpl)i.next(); log.setMonitoringFailure();
            }
        }
    }

    /**
     * Shutdown any internal processing.
     */
    protected synchronized void destroy() {
        // Entering state 4 first means later resetState calls can only move the manager on to 5.
        resetState(4);

        if(executor instanceof QueuedExecutor) {
            // The worker thread is captured before the final task is queued, so the join below
            // waits on that same thread.
            Thread t = ((QueuedExecutor)executor).getThread();

            try {
                // This task is queued behind every pending log task, so those run first. It then
                // interrupts the worker thread itself.
                executor.execute(new Runnable() {
                    public void run() { Thread.currentThread().interrupt(); }
                });

                // Raising the worker's priority to MAX_PRIORITY - 2 (8) helps the backlog drain. A
                // failure to change the priority is ignored.
                try { t.setPriority(Thread.MAX_PRIORITY - 2); } catch(Exception e) {}

                // If the calling thread is interrupted while waiting, the join ends early and
                // shutdown continues.
                t.join();
            }
            catch(InterruptedException e) {
                // Don't care
            }
        }

        // The factory is destroyed only after a queued executor's backlog has been drained, or
        // straight away for other executors.
        factory.destroy();
        
        // State 5 is logged before the superclass teardown runs.
        resetState(5);
        
        super.destroy();
    }

    /**
     * Set configuration information and reset the log manager.
     *
     * @param sys the system properties.
     * @param config the configuration properties.
     */
    public void setConfig(LogProperties sys, ConfigProperties config) {
        if(log != null && log.isEnabled(XDEBUG5)) { log.debug(XDEBUG5, "LogmanagerImpl.setConfig()"); }

        // Runs before the lock is taken. A relative file name is resolved against rootPath.
        syncPropertyFile("AlarmService.properties");
        
        // Runs under the manager lock, which getLog also takes, so the cache cannot gain entries
        // while the new configuration is installed.
        synchronized(this) {
            this.config = config;
            this.sys = sys;
            // The factory is given the new properties before the cached logs, all under the same
            // lock.
            factory.setConfig(sys, config);

            for(Iterator i = map.values().iterator();
                i.hasNext();)
            {
                // Existing logs receive the new system properties here. Logs created later get the
                // sys field directly from getLog.
                LogImpl log = (LogImpl)i.next(); log.setConfig(sys);
            }
        
            // Setting configReset is what lets resetState choose 2 (in service) from now on.
            configReset = true;
        
            resetState();
        }
    }

    /**
     * Get the name of this component.
     *
     * @return the name of this component.
     */
    public final String getName() { return "Log Manager"; }

    /**
     * Get the default facility.
     *
     * @return the default facility.
     */
    public String getDefaultFacility() { return config.getProperty("com.cisco.log.facility"); }

    /**
     * Return if the logs are asynchronous or not.
     *
     * @return if the logs are asynchronous or not.
     */
    public boolean isAsynchronous() { return !synchronous; }

    /**
     * Resolve the catalog information and return the proper
     * log.
     *
     * @param catalog the catalog information.
     * @return the proper log.
     */
    public synchronized Log getLog(LogCatalog catalog) {
        String facility = catalog.getFacility();
        String subfacility = catalog.getSubFacility();
        // Cache key, e.g. facility "APP" and sub-facility "DB" give "APP_DB".
        String name = facility + '_' + subfacility;
        
        LogImpl log = (LogImpl)map.get(name);
        if(log != null) {
            // On a cache hit, the catalog passed in replaces the one held by the cached log, so
            // the latest caller's catalog wins.
            log.setCatalog(catalog);
        } else {
            // A facility's GENERIC log is created, and cached under "facility_GENERIC", before any
            // specific log of that facility.
            String genName = facility + '_' + "GENERIC";
            LogImpl genLog = (LogImpl)map.get(genName);

            if(genLog == null) {
                // The writer is obtained before resetState, so any state change the factory makes
                // while creating it is picked up.
                LogWriter genWriter = factory.getWriter(facility, "GENERIC");
                
                resetState();
                
                try {
                    // The generic catalog class must be named exactly "facility_GENERIC", e.g.
                    // "APP_GENERIC". If it cannot be loaded or built, only a debug message
                    // results, and a catalog-less generic log is built below.
                    genLog = 
                        new LogImpl(
                            (LogCatalog)Class.forName(genName).newInstance(),
                            genName,
                            executor,
                            genWriter,
                            null, sys, this, this.log, bridge);
                }
                catch(OutOfMemoryError e) { throw e; }
                catch(StackOverflowError e) { throw e; }
                catch(ThreadDeath t) { throw t; }
                catch(Throwable t) {
                    // The local variable log shadows the field, so the manager's own log must be
                    // reached as this.log.
                    if(this.log != null && this.log.isEnabled(DEBUG)) {
                        this.log.debug("Unable to load generic catalog: " + genName, t);
                    }
                }
                
                if(genLog == null) {
                    genLog =
                        new LogImpl(
                            facility, "GENERIC", genName, executor, genWriter, null, sys, this, this.log, bridge);
                }
                
                // The generic log is cached first, so later requests for other sub-facilities of
                // the same facility reuse it.
                map.put(genName, genLog);
            }

            // The specific log receives the generic log as an argument, while the generic log
            // itself receives null in that position.
            log = new LogImpl(
                catalog,
                name,
                executor,
                factory.getWriter(facility, subfacility),
                genLog, sys, this, this.log, bridge);

            // The state is recomputed after the factory has produced the writer for this
            // sub-facility.
            resetState();
            
            map.put(name, log);
        }

        return log;
    }

    /**
     * Get the specified log.
     *
     * @param facility the log facility name.
     * @param subfacility the log sub-facility name.
     * @return the proper log.
     */
    public synchronized Log getLog(String facility, String subfacility) {
        // Same cache handling as the catalog variant, except that a cache hit is returned
        // unchanged and new logs are built from the facility and sub-facility names.
        String name = facility + '_' + subfacility;
        
        LogImpl log = (LogImpl)map.get(name);
        if(log == null) {
            String genName = facility + '_' + "GENERIC";
            LogImpl genLog = (LogImpl)map.get(genName);

            if(genLog == null) {
                LogWriter genWriter = factory.getWriter(facility, "GENERIC");
                
                resetState();
                
                try {
                    genLog = 
                        new LogImpl(
                            (LogCatalog)Class.forName(genName).newInstance(),
                            genName,
                            executor,
                            genWriter,
                            null, sys, this, this.log, bridge);
                }
                catch(OutOfMemoryError e) { throw e; }
                catch(StackOverflowError e) { throw e; }
                catch(ThreadDeath t) { throw t; }
                catch(Throwable t) {
                    if(this.log != null && this.log.isEnabled(DEBUG)) {
                        this.log.debug("Unable to load generic catalog: " + genName, t);
                    }
                }
                
                if(genLog == null) {
                    genLog =
                        new LogImpl(
                            facility, "GENERIC", genName, executor, genWriter, null, sys, this, this.log, bridge);
                }
                
                map.put(genName, genLog);
            }

            // The name-based LogImpl constructor is used because no catalog instance is supplied.
            log = new LogImpl(
                facility, 
                subfacility,
                name,
                executor,
                factory.getWriter(facility, subfacility),
                genLog, sys, this, this.log, bridge);

            resetState();
            
            map.put(name, log);
        }

        return log;
    }
    
    /**
     * The log manager implementation handles resolution internally.
     */
    public Log getLog(String subfacility) { return getLog(getDefaultFacility(), subfacility); }    
    
    /**
     * Load the given property file if it exists.
     */
    public void syncPropertyFile(String fileName) {
    	Properties properties = null; 
    	try {
    		File alarmProperty = new File(fileName);
    		// An absolute name is used as given. A relative name such as "AlarmService.properties"
    		// becomes "<root>/properties/AlarmService.properties".
    		File alarmPropertyFile=alarmProperty.isAbsolute()?alarmProperty:new File(rootPath,"properties"+File.separator+fileName);
 
    		if(alarmPropertyFile.exists()) {
    			// The existence check uses the resolved file, but Config.getProperties receives
    			// the original name.
    			properties = Config.getProperties(fileName);
    		} else {
    			log.debug(fileName +"doesn't exits for sync. up");
    		}
    	} 
    	catch(Exception e){
    		// Any exception, including one from the existence check, is reduced to a debug
    		// message, so setConfig always goes on to install the new configuration.
    		log.debug("Exception caught : " +e.getMessage());
    	}   
    }
}
