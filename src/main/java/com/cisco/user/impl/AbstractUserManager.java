/*
 * Base user manager that drives the manager state machine and schedules name grammar generation.
 * init, start and postStart run in that order. init builds the executor, clock and event queue and
 * calls the subclass hook init0. start marks the manager registered and, on the engine, loads the
 * grammar config and listens for changes. postStart creates the mutex gate on the admin process.
 * Config changes pass through the queued executor into updateUserGrammarSchedule, which schedules
 * generateNameGrammar daily or weekly on the clock daemon. Every state change goes through
 * resetState, which derives the state from constructing, registered and the loaded config.
 */
package com.cisco.user.impl;

import com.cisco.cluster.RelaxedMutex;
import com.cisco.config.Config;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.crs.user.UserGrammarConfig;
import com.cisco.event.EventQueue;
import com.cisco.executor.ClockDaemon;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.security.ims.Authentication;
import com.cisco.security.ims.IMS;
import com.cisco.security.ims.response.IMSexception;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.AgentCapability;
import com.cisco.user.NameGrammarNotSupportedException;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.User;
import com.cisco.user.UserBridge;
import com.cisco.user.UserEvent;
import com.cisco.user.UserException;
import com.cisco.user.UserListener;
import com.cisco.user.UserManager;
import com.cisco.util.ConfigProperties;
import com.cisco.wfapi.WFException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * An abstract base class for all UserManager implementations.
 */
public abstract class AbstractUserManager extends UserManager   
										  implements com.cisco.manager.impl.Constants,
													 LogLevels,
													 Mnemonics {

	// Process ID for use in logging events
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    // the logging instance
    Log log = null;
    /**
     * Set only by the config update task; while it is null on the engine, resetState picks state
     * 6, logged as MGR_PARTIAL_SERVICE.
     */
    private UserGrammarConfig userGrammarConfig = null;
	private ManagerContainer container = null;
	/**
	 * True until start() finishes; while it is true resetState always picks state 1, logged as
	 * MGR_INITIALIZING.
	 */
	private boolean constructing = true;
	private boolean registered = false; // is this mgr registered?
    
    /**
     * Name grammar generation related instance variables:
     */
    private ClockDaemon clockDaemon;
    /**
     * Handle of the current daily or weekly clock job, kept so the job can be cancelled when the
     * schedule changes; null when no periodic generation is set.
     */
    private Object scheduledTaskId;
    /**
     * Set while a thread runs the grammar generator; generateNameGrammars and generateNameGrammar
     * both skip their work while it is set.
     */
    private boolean bStillGeneratingGrammar = false; // whether some thread is generating the grammar
    /**
     * Mutex that grammar generation must hold. It is created in init on the engine and in
     * postStart on the admin process; it stays null otherwise, which stops generation.
     */
    private RelaxedMutex gate = null;
	
	/**
	 * Both flags are chosen in init from the default log facility: MADM marks the admin process
	 * and MIVR the engine.
	 */
	protected boolean isAppAdmin = false;
	protected boolean isEngine = false;

	/**
	 * The name grammar.
	 */
	protected Recognizable nameGrammar = null;
    
    /**
     * Bridge used to create users.
     */
    protected UserBridge bridge;
    /**
     * Executor thread for configuration updates.
     */
     private Executor executor = null;
	 /**
	  * Registered with UserGrammarConfig in start on the engine and removed again in destroy.
	  */
	 private ConfigListener listener = null;

    /**
    * queue to hold user events that need to be fired
    */
    private EventQueue eventQueue;

	// [Manager]
	protected void init(ManagerContainer container) throws ManagerException {
            // The log is obtained first because resetState, called below, writes its transition
            // messages through it.
            log = Log.getLog("USER_MGR");
		this.isAppAdmin = "MADM".equals(Log.getDefaultFacility());
		this.isEngine = "MIVR".equals(Log.getDefaultFacility());
        executor = new QueuedExecutor("CONFIG", log);

		// Only the engine makes its gate here; the admin process makes its gate later, in
		// postStart.
		if (isEngine) {
			gate = new RelaxedMutex("GRAMMAR_GATE");
    	}
		
        this.container = container;
        try {
            // constructing is still true, so both this call and the one in finally settle on state
            // 1, even if init0 throws.
            resetState();
            
            // Create the clock for name grammar handling		
            clockDaemon = new ClockDaemon("CLOCK", log);

            clockDaemon.setKeepAliveTime(-1L);

            // addListener and removeListener use this queue, so they depend on init having run.
            this.eventQueue = container.getService().getEventQueue();
            
            init0(container);
        } finally {
            resetState();
        }
    }
    
	// [AbstractUserManager]
	protected abstract void init0(ManagerContainer container) throws ManagerException;
    
	// [Manager]
    protected void start() throws ManagerException {
        // updateUserGrammarConfig(null) only queues a task that loads the config. After start, the
        // engine therefore stays in state 6 until that task stores a config and calls resetState
        // again.
        try {
			// schedule a name grammar generator call
			if (isEngine) {		
				// We don't do the name grammar generation
				// here, so just get the info and set up the
				// schedule.
	
				updateUserGrammarConfig(null);
				listener = new UserGrammarConfigListener();
				UserGrammarConfig.addConfigListener(listener);
			}
			// If adding the listener throws ConfigException, registered stays false and the
			// finally block settles on state 6.
			this.registered = true;
		} catch (ConfigException e) {
			log.log("CONFIG_LISTENER_INIT_FAILED", new Object[]{e});
			return;
        } finally {
            // This finally block runs before the return in the catch, so construction always ends
            // here and the state is recomputed with constructing false.
            this.constructing = false;
            resetState();
        }
    }
    
    protected  void destroy() 
    {
		Config.removeConfigListener(listener);
		// Forces state 5, logging MGR_SHUTDOWN and ModuleStop; after it, every later resetState
		// call returns without changing anything.
		resetState(5);
		
		if (clockDaemon != null) {
			clockDaemon.shutDown();
		}
				
		container = null;
		super.destroy();
    }
    
	// [Manager]
    protected void postStart() throws ManagerException {
		// If the gate cannot be made, it is left null. generateNameGrammar then logs
		// NAME_GRAMMAR_GENERATION_NOT_ALLOWED and returns without generating.
		if (isAppAdmin) {
			try {
				gate = new RelaxedMutex("GRAMMAR_GATE");
			} catch (IllegalStateException e) {
				gate = null;
			}
		}
    }

    protected synchronized void resetState() {
        int old = getState();
        int newState = old;
        // Checked in priority order: still constructing gives 1, not registered gives 6, an engine
        // without a loaded grammar config gives 6, and otherwise 2. For example, an engine whose
        // config task has not yet finished after start gets 6.
        if (constructing) {
            newState = 1;
        } else if (!registered) {
            newState = 6;
        } else if (isEngine && userGrammarConfig == null) {
            newState = 6; // we cannot handle requests
        } else {
            newState = 2;
        }
        // Subclasses may replace the computed state through resetState0; the base version returns
        // it unchanged.
        newState = resetState0(old, newState);
        resetState(newState);
    }
    
    protected int resetState0(int oldState, int parentState) {
        return parentState;
    }

    /**
     * Applies a state, logs the transition and its MGR_* message, and calls setState only when the
     * state differs. Both overloads are synchronized on this manager, so one state read and write
     * cannot interleave with another.
     */
    private synchronized void resetState(
        int newState
    ) {
        int old = getState();

        // If state == 4 (SHUTTING_DOWN) and newState 
        // is not 5 (SHUTDOWN) then exit immediately since we're in the process
        // of shutting down.
        if ((old == 4 && newState != 5) || old == 5) return;
        
        // Repeated calls with the same state log nothing; for example, the second resetState in
        // init does nothing, since the state is already 1.
        if (old != newState) {
            if (log != null && log.isEnabled(DEBUG)) {
                log.debug().append("User Manager: ").append(Manager.State.toString(old))
                    .append(" -> ").append(
                        Manager.State.toString(newState)).flush();
            }
            // Output the standard ModuleStart/ModuleStop events as well
			  switch (newState) {
                // State 1 also emits ModuleStart and state 5 emits ModuleStop, each tagged with
                // the manager name and process id, so the pair brackets the manager's life in the
                // log.
                case 1:
                        log.log("ModuleStart", new Object[] {getName()+'-'+procId});
					log.log("MGR_INITIALIZING");
					break;
				case 2:
					log.log("MGR_IN_SERVICE");
					break;
				case 3:
					log.log("MGR_OUT_OF_SERVICE");
					break;
				case 4:
					log.log("MGR_SHUTTING_DOWN");
					break;
				case 5:
					log.log("MGR_SHUTDOWN");
					log.log("ModuleStop", new Object[] {getName()+'-'+procId});
					break;
				case 6:
					log.log("MGR_PARTIAL_SERVICE");
					break;
				default:
					break;
			}
            super.setState(newState);
        }
    }

	public final String getName() {
		return "User Manager";
	}
    
    /**
     * Update the UserManager instance with new configuration data for name grammar stuff.
     *
     * @param config New configuration data
     */
    private void updateUserGrammarConfig(
        final UserGrammarConfig config
    ) {
        
        // Schedule the update runnable for execution in a background thread.
        Runnable task = new Runnable() {
            public void run() {
                // A null config means reload it from UserGrammarConfig; the listener passes null
                // when it cannot read the event's config.
                UserGrammarConfig tempConfig = null;

                try {
                    if (null == config) {
                        tempConfig = UserGrammarConfig.getUserGrammarConfig();
                    }
                    else {
                        tempConfig = config;
                    }

                    // A schedule that fails to apply discards the config, so the finally block
                    // leaves userGrammarConfig null and the engine in state 6.
                    if (false == updateUserGrammarSchedule(tempConfig)) {
                        tempConfig = null;
                    }
                }
                catch (ConfigException ex) {
                    log.log("NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED", new Object[] { ex });
					return;
                }
                catch (IOException ex) {
                    log.log("NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED", new Object[] { ex });
					return;
                }
                catch (ClassNotFoundException ex) {
                    log.log("NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED", new Object[] { ex });
					return;
                }
                finally {
					// Runs on every path, including after the catch blocks return, so
					// userGrammarConfig always reflects this attempt and the state is recomputed
					// from it.
					userGrammarConfig = tempConfig;
					resetState();
                }
            }
        };
        boolean interrupted = false;
        // Scheduling the task is retried until it succeeds. Each interrupt is logged and the
        // interrupt flag is set again once the task is scheduled.
        while (true) {
            try {
                executor.execute("UPDATE", task);
                break;
            }
            catch (InterruptedException ex) {
                if (log.isEnabled(DEBUG)) {
                    log.debug (
                        "Interrupted while attempting to schedule the configuration update listener thread. ",
                        ex
                    );
                }
                interrupted = true;
            }
        }
        if (interrupted) {
            try {
                Thread.currentThread().interrupt();
            }
            catch (SecurityException e) {
                // ignore
            }
        }
    }
    
    /**
     * Updates UserManager instance with configuration data for name grammar stuff.
     *
     * @param config New configuration data
     * @return true if successful; else false
     */
    private boolean updateUserGrammarSchedule(
        UserGrammarConfig config
    ) {
        boolean status = false;
        try {
            // The old job handle is kept so it can be cancelled after scheduledTaskId is replaced
            // below. With a frequency other than 1 or 2, the old job is cancelled and nothing
            // replaces it.
            Object prevTaskId = scheduledTaskId;
            int frequency = config.getFrequency();
            
            ClusterTimeZone ctz = new ClusterTimeZone();
            TimeZone ptz = ctz.getPrimaryTimezone();
            
            if( log.isEnabled( DEBUG ) ) {
            	if( ptz == null ) {
            		log.debug( "Primary ClusterTimeZone: is null" );
            	} else {
		            log.debug( "Primary ClusterTimeZone: " + ptz.getDisplayName() +
		            		", id=" + ptz.getID() );
            	}
            }
            
            // Uses the cluster's primary time zone when there is one, otherwise the JVM default.
            // For example, a scheduled time of 3 gives 03:00 in that zone on today's date.
            Calendar calendar = ( ptz != null ) ?
                Calendar.getInstance( ptz ) : Calendar.getInstance();
            
            calendar.set(Calendar.HOUR_OF_DAY, config.getScheduledTimeofDay());
            calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			
			// Frequency 1 schedules daily runs and frequency 2 weekly runs, both on the clock
			// daemon from the start time computed above.
			if (1 == frequency)
			{
			     generateNameGrammarDaily( calendar.getTime() );
			}
			else if (2 == frequency)
			{
	        	// The weekday is set on the same calendar after the hour, so the first weekly run
	        	// starts at the configured hour on the configured weekday.
	        	calendar.set(Calendar.DAY_OF_WEEK, config.getScheduledDayOfWeek());
				generateNameGrammarWeekly( calendar.getTime() );
            }
            else {
                scheduledTaskId = null;
            }
            
            if (null != prevTaskId) {
                clockDaemon.cancel(prevTaskId);
            }
            status = true;
        } catch (ArrayIndexOutOfBoundsException e) {
            log.log("NAME_GRAMMAR_SCHEDULE_UPDATE_FAILED", new Object[] { e });
        }
        return status;
    }
    
	/**
	 * Generates the name (SRGS) Grammars immediately!
	 */
    public void generateNameGrammars() 
	{
		// Ignores the request while another run holds the flag. Otherwise it runs
		// generateNameGrammar on the clock daemon with zero delay, off the caller's thread, where
		// the gate and time checks may still make it exit.
		if (!bStillGeneratingGrammar) {
			clockDaemon.executeAfterDelay("NAME_GRAMMAR", 0L, new Runnable() {
				public void run() {
					if (log.isEnabled(DEBUG)) {
						log.debug("Running Name Grammar Generator on demand.");
					}
					generateNameGrammar();
				}
			});
		}
    }
    
    /**
     * @param time Start time of the (very first) daily scheduled job
     */
    private synchronized void generateNameGrammarDaily(Date time) { 
        if (log.isEnabled(DEBUG)) {
            log.debug("Schedule Name Grammar Generator to run daily starting at: " + time );
        }
		// The returned handle replaces scheduledTaskId, so the next schedule update can cancel
		// this job.
		scheduledTaskId = clockDaemon.executeDaily("DAILY_NAME_GRAMMAR", time, new Runnable() {
			public void run() {
				if (log.isEnabled(DEBUG)) {
					log.debug("Running Name Grammar Generator daily.");
				}
				generateNameGrammar();
			}
		}, false);
	}
    
    /**
     * @param time Start time of the (very first) weekly scheduled job
     */
    private synchronized void generateNameGrammarWeekly(Date time) {
        if (log.isEnabled(DEBUG)) {
            log.debug("Schedule Name Grammar Generator to run weekly starting at: " + time );
        }
		// Same as the daily job but on a weekly cycle; the handle is kept for later cancellation.
		scheduledTaskId = clockDaemon.executeWeekly("WEEKLY_NAME_GRAMMAR", time, new Runnable() {
					public void run() {
						if (log.isEnabled(DEBUG)) {
							log.debug("Running Name Grammar Generator weekly.");
						}
						generateNameGrammar();
					}
		}, false);
	}
	
	/**
	 * Generate the name grammar if appropriate.  Require the mutex gate. One
	 * thread at a time.
	 */
	private void generateNameGrammar() {
	    boolean acquired = false;
		boolean bStartedGeneratingGrammar = false; // Does this Thread run the generation?
		UserGrammarConfig config = null;
		// -1 means the finally block writes no status; the run sets 1 on success and 0 on a caught
		// failure.
		int lastCompletionResult = -1; // value not changed
		Date endTime = null; // value not changed
		// used to set default value for the Start/End time (if the grammar was never generated),
		// and for comparison
		DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
		Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// The moment this run began; it is compared with the stored end time and stored as the
		// run's start time.
		Date startTime = gmtCal.getTime();
		
		try {
		try {
		try {
		    // Captured so that the lost() callback interrupts this generating thread rather than
		    // whichever thread reports the loss.
		    final com.cisco.executor.Thread thread = com.cisco.executor.Thread.currentThread();
			if( gate == null ) {
				log.log( "NAME_GRAMMAR_GENERATION_NOT_ALLOWED" );
				return;
			}
			boolean interrupted = false;
			// Acquisition is retried after each interrupt, and a pending interrupt is set again
			// once the gate is held.
			while (true) {
                try {
			        gate.acquire( new RelaxedMutex.Requester() {
		                public void lost(RelaxedMutex mutex) {
		                    // Losing the mutex interrupts the generator; the isInterrupted check
		                    // after generation then returns without writing a result.
		                    thread.interrupt();
		                }
		            });
			        acquired = true;
			        break;
                }
                catch (InterruptedException ex) {
                    // Try again
                    interrupted = true;
                }
            }
            if (interrupted) {
                try { 
                    Thread.currentThread().interrupt();
                }
                catch (SecurityException e) {
                    // ignore
                }
            }
			config = UserGrammarConfig.getUserGrammarConfig();
			endTime = config.getEndTime(); // end time can be null if the grammar has never been generated
			// With no stored end time, endTime equals startTime, the comparison gives 0, and
			// generation goes ahead.
			if (null == endTime) {
				endTime = startTime; // set endTime default to equal startTime
			}
			
			// check if for this schedule point, we have already
			// successfully run the grammar generator (or tried to).
			if (endTime.compareTo(startTime) > 0) {
				// Example: a run completing at 10:00:20 stores 10:01:20. A run starting at
				// 10:00:50 sees a later end time and returns here, while one starting at 10:01:30
				// proceeds.
				if (log.isEnabled(DEBUG)) {
					log.debug("Name Grammar was already generated for this scheduled time. Exiting normally.");
				}
				return;
			}

			// Check if some other thread is already running
			// the name grammar generator!
			if (bStillGeneratingGrammar) {
				if (log.isEnabled(DEBUG)) {
					log.debug("Some other thread is already running the Name Grammar Generator. Exiting normally.");
				}
				return;
			}

            // The start time is stored before generating, and a failure to store it is only
            // logged, so generation still continues.
            try {
                config = UserGrammarConfig.getUserGrammarConfig();
                config.setStartTime(startTime);
                config.store();
            }
            catch (ConfigException e) {
                log.log("NAME_GRAMMAR_UPDATE_STATUS_FAILED", new Object[] { e });
            }
            catch (IOException e) {
                log.log("NAME_GRAMMAR_UPDATE_STATUS_FAILED", new Object[] { e });
            }
            catch (ClassNotFoundException e) {
                log.log("NAME_GRAMMAR_UPDATE_STATUS_FAILED", new Object[] { e });
            }
			// From here on, the finally block clears bStillGeneratingGrammar and computes a new
			// end time.
			bStartedGeneratingGrammar = true;
			bStillGeneratingGrammar = true;
			int grammarVariants = config.getMRCPGrammarVariant();
			ConfigProperties properties = container.getConfig();
			// The uploadgrammaronly flag from the container config is passed straight to the
			// generator together with the grammar variants.
			boolean bUploadOnly = properties.getBooleanProperty("com.cisco.user.uploadgrammaronly");
			if (log.isEnabled(DEBUG)) {
				log.debug( "Generating grammar." );
			}
			(new SRGSNameGrammarGenerator(log)).generateGrammarFiles(grammarVariants, bUploadOnly); 
			// An interrupt here is read as a lost mutex. Returning with lastCompletionResult still
			// -1 clears the flag in finally but writes no status or end time.
			if (Thread.currentThread().isInterrupted()) {
			    if (log.isEnabled(DEBUG)) {
                    log.debug("Name Grammar Generation aborted due to loss of mutex. This is normal.");
                }
                return;
			}
			if (log.isEnabled(DEBUG)) {
				log.debug("Name Grammar Generation Completed.");
			}
			lastCompletionResult = 1;
		} catch (WFException e) {
			log.log("NAME_GRAMMAR_GENERATION_FAILED", new Object[] {e});
			lastCompletionResult = 0;
		} catch (IOException | ConfigException e) {
			log.log("NAME_GRAMMAR_GENERATION_FAILED", new Object[] {e});
			lastCompletionResult = 0;
		} catch (ClassNotFoundException e) {
			log.log("NAME_GRAMMAR_GENERATION_FAILED", new Object[] {e});
			lastCompletionResult = 0;
		} finally {
			if (bStartedGeneratingGrammar) {
				bStillGeneratingGrammar = false;
				// endTime is set to the next minute after the grammar completes
				// this is so a request coming in right besides the GG runs doesn't cause the grammar
				// to be immediately regenerated
				// localtime is not used since this program updates the Config with *GMT* date-times
				Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				endDate.add(Calendar.MINUTE, 1); 
				endTime = endDate.getTime();
				log.debug("AbstractUserManager.generateNameGrammar() - Last Completion Time for the Name Grammar Generation is : " + 
				          dateTimeInstance.format(endTime));
			}
			// Status is written whenever a result was set. This includes a caught failure before
			// generation started, in which case endTime is not recomputed.
			if (-1 != lastCompletionResult) {
                try {
                    config = UserGrammarConfig.getUserGrammarConfig();
                    config.setStartTime(startTime);
                    config.setLastCompletionResult(lastCompletionResult);
                    config.setEndTime(endTime);
                    config.store();
                }
                catch (ConfigException e) {
                    log.log("NAME_GRAMMAR_UPDATE_STATUS_FAILED", new Object[] { e });
                }
                catch (IOException e) {
                    log.log("NAME_GRAMMAR_UPDATE_STATUS_FAILED", new Object[] { e });
                }
                catch (ClassNotFoundException e) {
                    log.log("NAME_GRAMMAR_UPDATE_STATUS_FAILED", new Object[] { e });
                }
            }
		}
		} finally {
		    // The gate is released only if this run acquired it; returns taken before acquisition
		    // skip the release.
		    if (acquired) {
                gate.release();
            }
		}
		} finally {
			// clear any interrupt left over from a lost mutex
			Thread.interrupted();
		}
	}

	public Recognizable getNameGrammar( Class clazz ) throws NameGrammarNotSupportedException
	{
		// The administrator, agent and supervisor capability classes have no name grammar. Any
		// other class, including null, gets the general grammar from getNameGrammar().
		if( clazz == AdministratorCapability.class ||
				clazz == AgentCapability.class ||
					clazz == SupervisorCapability.class ) {
			throw new NameGrammarNotSupportedException(
				"name grammar not supported for: "+clazz);
		}
		
		return getNameGrammar();
	}
	
	public boolean checkLocalAdminUser(String id) throws UserException {
		// An empty id is rejected outright, while an id made only of spaces is still looked up.
		if (id.length() == 0)
		{
			throw new UserException("User Id cannot be empty");
		}
		if (log.isEnabled(DEBUG)) {
			log.debug("AbstractUserManager: Checking for the Local Administrator User.");
		}
		IMS ims = IMS.Singleton.instance();
		Authentication auth = ims.getAuthenticationInterface();
		// The id counts as a local administrator only when IMS returns a non-blank credential. Any
		// exception during the lookup is logged at debug level and treated as no credential,
		// giving false.
		String pwd = null;
		try
		{
			pwd = auth.getApplicationCredential(id);
		} catch (IMSexception exp) {
			log.debug("AbstractUserManager: IMSexception occured. Exception: " + exp.toString());
		} catch (Exception exp) {
			log.debug("AbstractUserManager: Exception occured. Exception: " + exp.toString());
		}
		if ( (null == pwd) || ("".equals(pwd.trim())) )
		{
			return false;
		}
		return true;
	}
	
    public User getSystemUser() {
        return SystemUserStubImpl.getSystemUser(bridge, log);
    }

    public void addListener(UserListener l)
    {
        eventQueue.addEventListener( l, UserEvent.class );
    }

    public void addListener(UserListener l, User user)
    {
        // Listeners for one user are keyed by the interned user id, so a removal with a user of
        // the same id matches the earlier add.
        eventQueue.addEventListener( l, UserEvent.class, user.getId().intern() );
    }

    public boolean removeListener(UserListener l)
    {
        return eventQueue.removeEventListener( l, UserEvent.class );
    }

    public boolean removeListener(UserListener l, User user)
    {
        return eventQueue.removeEventListener( l, UserEvent.class, user.getId().intern() );
    }
    
    /**
     * Listener for configuration changes.
     *
     */
    private class UserGrammarConfigListener extends ConfigAdapter
    {
        protected UserGrammarConfigListener() 
        {}
        
        public void configCreated(ConfigEvent event)
        {
            UserGrammarConfig config = null;

            try {
                config = (UserGrammarConfig) ((Object) event.getConfig());
            }
            catch (ConfigException ex) {
                log.log("NAME_GRAMMAR_UPDATE_CONFIG_FAILED", new Object[] { ex });
            }
            catch (IOException ex) {
                log.log("NAME_GRAMMAR_UPDATE_CONFIG_FAILED", new Object[] { ex });
            }
            catch (ClassNotFoundException ex) {
                log.log("NAME_GRAMMAR_UPDATE_CONFIG_FAILED", new Object[] { ex });
            }
            // If the event's config cannot be read, config stays null and the update task reloads
            // it from UserGrammarConfig.
            updateUserGrammarConfig(config);
        }
        
        /**
         * Modification follows the same path as creation, so a changed frequency, hour or weekday
         * reschedules the generator and cancels the old job.
         */
        public void configModified(ConfigEvent event)
        {
            UserGrammarConfig config = null;

            try {
                config = (UserGrammarConfig) ((Object) event.getConfig());
            }
            catch (ConfigException ex) {
                log.log("NAME_GRAMMAR_UPDATE_CONFIG_FAILED", new Object[] { ex });
            }
            catch (IOException ex) {
                log.log("NAME_GRAMMAR_UPDATE_CONFIG_FAILED", new Object[] { ex });
            }
            catch (ClassNotFoundException ex) {
                log.log("NAME_GRAMMAR_UPDATE_CONFIG_FAILED", new Object[] { ex });
            }
            updateUserGrammarConfig(config);
        }
    }
	

}
