/*
 * Waits for the engine service on the local cluster node to come up and then starts the
 * registry-entry writer once, on Windows only. start runs registerWithSubSystemManager on a
 * separate thread. If the engine service is missing, unlicensed or disabled, the entries are
 * created right away; otherwise the singleton registers itself as an element listener on the
 * engine's "Subsystem Manager" child. The first in-service or partial-service notification creates
 * the entries, sets the shared executeOnce flag and removes the listener; every other notification
 * is only logged.
 */
package com.cisco.cluster.impl.cvd.external.sysapp;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Iterator;

/* The RegisterListener class is used to register with subsystem manager to
 * capture a notification whenever the CRS_ENGINE service comes online.
 * The SysApp registry entries are then created once and the listener
 * is unregistered.
 */
public final class RegisterListener implements ElementListener, Runnable, Mnemonics
{
	/**
	 * Read and written only inside the two synchronized blocks of the in-service and
	 * partial-service handlers, which lock the single instance.
	 */
	private static boolean executeOnce = false;
	/**
	 * Created eagerly; the private constructor makes this the only instance, so locking on this
	 * covers every caller.
	 */
	private static RegisterListener instance = new RegisterListener();
	private final com.cisco.log.Log log = com.cisco.log.Log.getLog("CVD");
	private com.cisco.executor.Thread listenerThread = null;
	
	public static RegisterListener instance()
	{
		return instance;
	}
	
	private RegisterListener()
	{
	}
	  
	public synchronized void start()
	{
		if (log.isEnabled(LogLevels.DEBUG))
		  {
		    log.debug("RegisterListener::start() " + "invoked");
		  }
		    
		// Each call to start builds and starts a new thread with this object as its task, so a
		// second call runs the registration again.
		listenerThread = new com.cisco.executor.Thread(getClass().getName(), "SYSAPP_REGISTRY", "CVD", this);
		
		if( listenerThread != null )
		{
			try
			{
				listenerThread.start();
			}
			catch( Exception excpt )
			{
				// A failure to start the thread is logged, not rethrown, so in that case nothing
				// is registered and no entries are created.
				log.log("SYSAPP_THREAD_FAILURE", new Object[] {excpt});
			}
		}
		else
		{
			log.log("SYSAPP_THREAD_FAILURE", new Object[] {new NullPointerException("RegisterListener is null")});
		}
	}

	public void run()
	{
		registerWithSubSystemManager();
	}
	
	private void registerWithSubSystemManager()
	{
		Node node = null;
		Service parentService = null;
		Service childService = null;
		  
		node = Cluster.getCluster().getLocalNode();
		parentService = node.getService("Cisco Unified CCX Engine");
		
		// The checks short-circuit, so isLicensed and isEnabled are called only on a non-null
		// service.
		if( parentService == null || !parentService.isLicensed() || !parentService.isEnabled() )
        {
			if (log.isEnabled(LogLevels.DEBUG))
		    {
				log.debug("RegisterListener::registerWithSubSystemManager() " + 
		              "CRS_ENGINE Service doesn't exits in this Node ");
		    }
			// On this path no listener is registered and executeOnce stays false; the entries are
			// created directly on the start thread.
			createSysAppRegistryEntries();
        }
		else
        {
			if (log.isEnabled(LogLevels.DEBUG))
		    {
				log.debug("RegisterListener::registerWithSubSystemManager() "+ 
				  "CRS_ENGINE Service exits in this Node ");
		    }
		  
			// get the SubSystemManager service which is the child service
			// of the CRS_ENGINE service
			childService = getChildService(parentService, "Subsystem Manager");
			// When the lookup returns null, nothing is registered and only a debug line is
			// written, so this start never leads to entry creation.
			if( childService != null )
			{
				// Register for event notification
				childService.addElementListener(this);
				if (log.isEnabled(LogLevels.DEBUG))
		        {
				  log.debug("RegisterListener::registerWithSubSystemManager() " + 
		                  "Successfully registered ");
		        }
			}
			else
			{
				if (log.isEnabled(LogLevels.DEBUG))
		        {
				  log.debug("RegisterListener::registerWithSubSystemManager() " + 
		                  "ERROR - Service returned is NULL ");
		        }
			}
        }
	}
	
	private void unRegisterWithSubSystemManager()
	{
		Node node = null;
		Service parentService = null;
		Service childService = null;
		  
		node = Cluster.getCluster().getLocalNode();
		parentService = node.getService("Cisco Unified CCX Engine");
		// Looks the child up again instead of keeping the reference obtained at registration.
		childService = getChildService(parentService, "Subsystem Manager");
		if( childService != null )
		{
			childService.removeElementListener(this);
			if (log.isEnabled(LogLevels.DEBUG))
	        {
	    		log.debug("RegisterListener::unRegisterWithSubSystemManager() " + 
	                  "Successfully unregistered ");
	        }
		}
		else
		{
			if (log.isEnabled(LogLevels.DEBUG))
	        {
	    		log.debug("RegisterListener::unRegisterWithSubSystemManager() " + 
	                "ERROR - Service returned is NULL ");
	        }
		}
	}
	
	/**
	 * Walks the children in iterator order and breaks at the first whose name equals
	 * childServiceName; with no children it returns null.
	 */
	private Service getChildService(Service parentService, String childServiceName)
	{
	    Service child = null;
	    Iterator i = parentService.getChildren();
        
        while(i.hasNext()) 
        {
            // get the child service
            child = (Service)i.next();
            
            // check for a match
            if( child.getName().equals(childServiceName) ) 
            {
                break;
            }
        }
        
	  	return child;
	}
	
	/**
	 * Off Windows this does nothing, although the callers still set executeOnce and unregister.
	 */
	private void createSysAppRegistryEntries()
	{
		// platform check
		if (Platform.isWindows())
		{
			// create an instance of SysAppRegistryUtil and invoke it's start method
			SysAppRegistryUtil sysAppInst = SysAppRegistryUtil.instance();
			sysAppInst.start();
		}
	}
	
	// ******************************************************************************
	// Element Listener Methods
	// ******************************************************************************
	public void elementInitializing(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementInitializing() " + "Notification received ");
        }
	}

	public void elementInService(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementInService() " + "Notification received ");
        }
		
		/*executeOnce is a flag to make sure the registry entries are created
		 *only once.
		 */
		synchronized(this)
		{
			// The check and the set happen under the same lock, so concurrent in-service and
			// partial-service notifications create the entries at most once.
			if( executeOnce == false )
			{
				if (log.isEnabled(LogLevels.DEBUG))
		        {
	    		  log.debug("RegisterListener::elementInService() " + "Invoking createSysAppRegistryEntries() ");
		        }
				createSysAppRegistryEntries();
				/*
				 * set the flag to true, to make sure we don't execute the code twice.
				 */
				executeOnce = true;
				// The flag is already true here, so any notification that arrives before the
				// removal takes effect is skipped.
				unRegisterWithSubSystemManager();
			}
		}
  	}

	/**
	 * Handled like elementInService: partial service is enough to trigger the one-time creation.
	 */
	public void elementPartialService(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
	      log.debug("RegisterListener::elementPartialService() " + "Notification received ");
        }
		
		synchronized(this)
		{
			if( executeOnce == false )
			{
				if (log.isEnabled(LogLevels.DEBUG))
		        {
	    		  log.debug("RegisterListener::elementPartialService() " + "Invoking createSysAppRegistryEntries() ");
		        }
				createSysAppRegistryEntries();
				/**
				 * set the flag to true, to make sure we don't execute the code twice.
				 */
				executeOnce = true;
				unRegisterWithSubSystemManager();
			}
		}
	}

	/**
	 * The remaining callbacks only log at debug level; an outage or shutdown neither undoes the
	 * entries nor resets executeOnce.
	 */
	public void elementOutOfService(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementOutOfService() " + "Notification received ");
        }
	}

	public void elementShuttingDown(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementShuttingDown() " + "Notification received ");
        }
	}

	public void elementShutdown(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementShutdown() " + "Notification received ");
        }
	}

	public void elementDisabled(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementDisabled() " + "Notification received ");
        }
	}

	public void elementRemoved(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementRemoved() " + "Notification received ");
        }
	}

	public void elementUnknown(ElementEvent event)
	{
		if (log.isEnabled(LogLevels.DEBUG))
        {
  		  log.debug("RegisterListener::elementUnknown() " + "Notification received ");
        }
	}
}
