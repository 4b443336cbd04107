/*
 * Manages database purging. init obtains the DBPURGE_MGR log and sets the initial state. start
 * builds a remote object that purges on request and reports the time zone, and binds it under one
 * name in the local cluster service context and the services registry. It then hands the executor
 * a task that installs default cron jobs and schedules the purge script at the time read from the
 * purge configuration. Before each remote purge, syncResourcesInCuic syncs users, agents, teams
 * and permissions, but only on the database master node. Manager state changes through setState
 * calls in start, resetState and destroy.
 */
package com.cisco.dbpurge.impl;

import com.cisco.avvid.customerresponse.hist.ScriptExecutionFailedException;
import com.cisco.avvid.customerresponse.hist.ScriptExecutor;
import com.cisco.avvid.serviceability.cuic.CUICUserSync;
import com.cisco.avvid.serviceability.hr.HrDbPurge;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.impl.cvd.UtilPermissionSync;
import com.cisco.crs.hr.DbPurgeStatusConfig;
import com.cisco.dbpurge.DBPurgeManager;
import com.cisco.executor.ThreadedExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.PurgeConfigDAO;
import com.cisco.persistence.entities.PurgeConfig;
import com.cisco.services.Services;
import com.cisco.wf.admin.util.UtilAgentSync;
import com.cisco.wf.admin.util.UtilTeamSync;

import java.rmi.RemoteException;
import java.util.TimeZone;

public class DBPurgeManagerImpl extends DBPurgeManager implements Constants, LogLevels, Mnemonics {
    
    /**
     * Static so the anonymous remote object and Runnable can reach it; it stays null until init
     * runs, which is why some calls check it first.
     */
    static Log log = null;
    
    /**
     * True until start() finishes; resetState uses it to choose state 1 while constructing and 2
     * afterwards.
     */
    private boolean constructing = true;
    private ManagerContainer container = null;
    
    /** 
     * Initialize this manager
     * @exception ManagerException
     */
    protected void init(ManagerContainer container) throws ManagerException {
	this.container = container;
	
	try {                   
	    log = Log.getLog("DBPURGE_MGR"); 
	}    
	finally {        
	    // In finally so the state is reset even if Log.getLog throws; constructing is still true
	    // here, so the state becomes 1.
	    resetState();    
	}   
    }

    /**
     * Get the name of this manager
     * @return the manager name
     */
    public final String getName() {
	return "Database Purge Manager"; 
    }
    
    /**
     * Start the DBPurgeManagerImpl services
     * @exception ManagerException
     */
    protected void start() throws ManagerException {
	try {       
	    // Configure the RMI interface that we will expose   
	    com.cisco.dbpurge.remote.rmi.RMIDBPurgeManagerImpl rmiDBPurgeMgr = new com.cisco.dbpurge.remote.rmi.RMIDBPurgeManagerImpl() {
			/**
			 * Instructs the remote object to perform a purge
			 * @throws RemoteException if the remote service fails to handle the request
			 */
			@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION", justification = "any cuic sync failure should not block purge ")
			public void doPurge() throws RemoteException {

				// Runs in the calling thread, so the purge starts only after the sync has
				// returned.
				syncResourcesInCuic();

		try {
			log.debug("Invoking Purge...");

			// A purge exception is logged as EXCEPTION and not rethrown, so the remote caller sees
			// doPurge return normally.
			HrDbPurge.getInstance().execute(null, DbPurgeStatusConfig.PurgeType.SCHEDULED, 0);

			log.debug("Purge Successfully Invoked...");
		} catch (Exception ex) {
			log.log(EXCEPTION, new Object[] { ex });
		}
	}

			 
			 
			 	private void syncResourcesInCuic() {
					// Mastership of the local database service decides whether any of the sync
					// runs.
					boolean isMaster = Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Database").isMaster();
					// Only the master node syncs resources to CUIC
					if (isMaster) {
						log.debug("Starting the CUIC sync runnable in current thread");
						new CUICUserSync().run();
						log.debug("Syncing agents to CUIC");
						// Each of these three helpers catches its own Exception, so a failed agent
						// sync does not stop the team and permission syncs.
						syncAllAgentsToCUIC();
						log.debug("Syncing Teams to CUIC");
						syncAllTeamsToCUIC();
						log.debug("Syncing Permissions to CUIC");
						syncAllPermissionToCUIC();
					} else {
						log.debug("Sync to CUIC does not happen from Non Master node");
					}
				}

				/**
				 * Gets the current timezone of the system
				 * @return the timezone
				 * @throws RemoteException if the remote service fails to handle the request
				 */
			    public TimeZone getTimezone() throws RemoteException {
			    	if (log != null) log.log(TIMEZONE_REQUEST);
			    	TimeZone tz = null;
			    	try {
						// Returns this JVM's default time zone; tz stays null only if getDefault
						// throws.
						tz = TimeZone.getDefault();
			    	} catch (Exception ex) {
						log.log(EXCEPTION, new Object[] { ex });
					}
			        return tz; 
			    }
			};    
	    
	    // and bind everything up        
	    try {            
	        // If either binding step throws, the failure is logged and resetState runs, but start
	        // still goes on to schedule the purge; a failure in put skips the rebind.
	        Cluster.getCluster().getLocalService().getContext().
	            put("com.cisco.dbpurge.remote.rmi.RMIDBPurgeManager", rmiDBPurgeMgr);       
	        
	        if (null != log) log.debug("Bound DBPurgeManager to cluster");      
	        Services.getServices().getRegistry().
	              rebind("com.cisco.dbpurge.remote.rmi.RMIDBPurgeManager", rmiDBPurgeMgr);  
	              
	        if (null != log) log.debug("Bound DBPurgeManager to registry");    
	    } catch (Exception e) {     
	    	resetState();
	        log.log(RMI_REBIND_FAILED, new Object[] { e });     
	    }
	    
	    log.debug("Setting up DB Purge task 1 !!!!");
	    
	    // Installs default cron jobs first, logging a failure and carrying on, then waits for the
	    // database through getPurgeDate, up to about ten and a half minutes, and hands the
	    // scheduled time to the script.
	    final Runnable dbcmd = new Runnable() {      
	        public void run() {
	        	ScriptExecutor se = new ScriptExecutor();  
	        	try{
	        		se.setDefaultCronJobs();
	        	} catch(ScriptExecutionFailedException sefEx) {
	        		log.log(PURGE_EXCEPTION , new Object[] { "Script Execution failed for default Cron Jobs settings :", sefEx });
	        	}
	            try{     
	            	String date = getPurgeDate();
				    log.debug("Obtained Dates..."+date);
				    String message = "Invoking the script to schedule DB Purge";
				    log.debug(message);
				    se.process(date);   
				    log.debug("Script Execution Complete for DB Purge Scheduling...");
				}
	            catch(Exception e) {                   
	                String message = "Script Execution Failed for DB Purge Scheduling...";                   
	                log.log(PURGE_EXCEPTION, new Object[] { message, e });                   
	            }        
	        }    
	    };    
	    String dbid = "Starter";    
	    // The task is submitted under the id Starter; an exception from execute is logged and does
	    // not fail start.
	    ThreadedExecutor dbexe = new ThreadedExecutor(dbid,"MCVD", "DBPURGE_MGR");   
	        try{     
	            dbexe.execute(dbid, dbcmd);
	            log.debug("Setting up DB Purge Scheduling Complete !!!!");
	        }    
	        catch(Exception e) {        
	            String message = "DB Purge Scheduling Failed !!!!";   
	            log.log(PURGE_EXCEPTION, new Object[] { message, e }); 
	            if (log.isEnabled(DEBUG)) {             
		            log.debug("Error in starting database purge thread", e); 
	            }    
	        }
	    }
	    catch (RemoteException e) {    
	        // Only creating the remote object can raise RemoteException here, because the binding
	        // and scheduling steps catch their own exceptions; it is reported as a
	        // ManagerException.
	        super.setState(3);   
	        log.log(RMI_REBIND_FAILED, new Object[] { e });   
	        throw new ManagerException("Remote initialization failed", e); 
	    }    
	    finally {        constructing = false;        super.setState(2);   
	    }
    }
    
    /**
     * Destroy the services
     */
    protected void destroy() {
	// Sets state 5 before dropping the container and calling the superclass destroy.
	super.setState(5);    
	container = null;    
	super.destroy();
    }

    /**
     * Reset the state to the current state
     */
    protected void resetState() {
	// Sets state 1 while constructing and 2 afterwards, calling setState and logging only on a
	// change; a manager at state 3 once constructing is false moves to 2.
	int old = getState();
	int newState = old;  
	if (constructing) {            
	    newState = 1;  
	} else {            
	    newState = 2;   
	}    
	if (old != newState) {        
	    if (log != null) log.debug(Manager.State.toString(old) +
	        " -> " + Manager.State.toString(newState));   
	    super.setState(newState);
	}
    }

    
    /**
     * Blocks until the local database service runs, then returns the scheduled time from the purge
     * configuration; throws if the service is still down after the wait or if reading the
     * configuration fails.
     */
    public String getPurgeDate() throws Exception
    {     
	String date = null;
        PurgeConfig purgeConfig = null;
        
        long sleepTime = 30000;
        long startTime = System.currentTimeMillis();
        long currentTime = startTime;
        long waitTime = 10 * 60 * 1000;
     
     //wait for config db to be up
       boolean dbStatus = Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Database").isRunning();	  	
       log.debug("DB Status before sleep ---" + dbStatus);
    
	// Elapsed time is counted by adding sleepTime, not by reading the clock; if the service never
	// starts, the loop sleeps at counted times 0, 30000 and so on through 600000 ms, 21 sleeps,
	// and exits at 630000.
	while ((!Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Database").isRunning()) && 
	       (currentTime-startTime <= waitTime) ) {	
	    //wait for 30 seconds
	    Thread.sleep(sleepTime);
	    currentTime +=sleepTime;
	}
	
	log.debug("start time ---" + startTime);
	log.debug("current time ---" + currentTime);
	log.debug("wait time ---" + (currentTime - startTime));
	
	dbStatus = Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Database").isRunning();	  	
	log.debug("DB Status after sleep ---" + dbStatus);
	
	
	// Rechecked because the loop also ends on timeout.
	if (!Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Database").isRunning()) {
	    log.debug("Config DB still not up after sleep. getPurgeDate() ...");   
	    throw new Exception("DB May not be up ...");
        }
        
        log.debug("Entering getPurgeDate() ...");
 // Now query the Purge Config data 
        try {
    		// Any failure in the DAO lookup or in reading the scheduled time lands in the catch,
    		// which logs PURGE_EXCEPTION and throws a new Exception.
    		purgeConfig = ((PurgeConfigDAO) Provider.getDAO("PurgeConfigDAO")).getPurgeConfig();

        		if(purgeConfig == null) {
        			log.debug("Purge config is NULL");
        		}
        		else {
        			log.debug("Purge config object is non-null");
        		}
        	date = purgeConfig.getScheduledTime();
            log.debug("Leaving getPurgeDate..." + date);
        } catch (Exception e) {
        	e.printStackTrace();
        	String message = "Config DB may not be up. getPurgeDate() ...";   
            log.log(PURGE_EXCEPTION, new Object[] { message, e });   
        	throw new Exception("DB Error querying the Purge Config data.....");
        } 
        
        return date;
}
    
    /**
     * Failures are logged at debug and swallowed, so the next sync step still runs.
     */
    private void syncAllAgentsToCUIC() {
		try {
			UtilAgentSync.syncAllAgents();
		} catch (Exception e) {
			log.debug("syncAllAgentsToCUIC:  Exception while syncing agents to CUIC" + e);
		}
	}
    
    
    private void syncAllTeamsToCUIC() {
		try {
			UtilTeamSync.syncAllTeams();
		} catch (Exception e) {
			log.debug("syncAllTeamsToCUIC:  Exception while syncing teams to CUIC" + e);
		}
	}
    
    
    private void syncAllPermissionToCUIC() {
		try {
			UtilPermissionSync.syncAllPermissions();
		} catch (Exception e) {
			log.debug("syncAllPermissionToCUIC:  Exception while syncing permissions to CUIC" + e);
		}
	}
}
