/*
 * Represents whether a user has the supervisor role, held as a flag in the stored user
 * configuration. get builds the capability only when the stub's cached UserConfig has the flag,
 * add sets it and remove clears it, and refresh0 and commit0 resynchronize with the store. Every
 * write reloads a fresh UserConfig from the Config store, changes it, stores it with
 * merge-conflict retries, and then copies the flag into the cached config, all while holding the
 * cached config's monitor. The flag is the only stored value these methods change; fillProperties
 * and updateProperties copy nothing.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.DuplicateCapabilityException;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

/**
 * Implementation of Supervisor Capability
 */
public class CMESupervisorCapabilityImpl 
	extends SupervisorCapability implements  DynamicCapability, Mnemonics, LogLevels {
		
	private final CMEUserManagerImpl mgr = CMEUserManagerImpl.getInstance();
		
	/** 
	 * constructor
	 */
	public CMESupervisorCapabilityImpl () {
		super ("CRS Supervisor Capability");
	}
	
	/** 
	 * static constructor - return the Supervisor Capability, 
	 * if the stub has the capability 
	 */
	public static SupervisorCapability get (CMEUserStubImpl user) throws UserException {	
		
		UserConfig cfg = user.getUserConfig();
		
		synchronized (cfg) {
			// The check uses the cached config, not the store, so the flag is seen here only once
			// the cached config holds it.
			if (!cfg.hasSupervisorCapability())
			{
				throw new CapabilityNotFoundException ("User: " + cfg.getId() + " does not have Supervisor Capability");
			}
			
			CMESupervisorCapabilityImpl cap = new CMESupervisorCapabilityImpl ();
			
			cap.fillProperties (cfg);
			
			return cap;
		}			
	}	
	
	/**
	 *	Add supervisor capability to user
	 **/
	@Override
	public void add (CMEUserStubImpl user) throws UserException {	
		
		UserConfig stubCfg = user.getUserConfig();
		
		synchronized (stubCfg) {
			// Adding twice is rejected: a cached flag already set raises
			// DuplicateCapabilityException before anything is loaded or stored.
			if (stubCfg.hasSupervisorCapability()) {
				throw new 
					DuplicateCapabilityException ("User: " + stubCfg.getId() + " already has the Supervisor Capability");
			}
				
			UserConfig tempCfg = reloadProperties (stubCfg);
			updateProperties (tempCfg);		
			// The flag is set on the stored copy, saved, and only then mirrored into the cache by
			// updateConfig, so a failed save leaves the cache without the flag.
			tempCfg.setSupervisorCapability(true);
			saveProperties (tempCfg);
			updateConfig (tempCfg, stubCfg);
		}			
	}
	
	/**
	 *	Remove supervisor capability from user 
	 **/	
	public static boolean remove (CMEUserStubImpl user) throws UserException {	
		
		UserConfig stubCfg = user.getUserConfig();
		
		synchronized (stubCfg) {
			// Returns false without touching the store when the cached config lacks the flag, and
			// true once the cleared flag has been saved and mirrored.
			if (!stubCfg.hasSupervisorCapability()) {
				return false;
			}
			
			UserConfig tempCfg = reloadProperties (stubCfg);
			tempCfg.setSupervisorCapability(false);
			saveProperties (tempCfg);
			updateConfig (tempCfg, stubCfg);
			return true;
		}			
	}
	
	protected void refresh0 () throws UserException {
		CMEUserStubImpl stub = 
			(CMEUserStubImpl) mgr.getBridge().getStub (getUser());
		UserConfig stubCfg = stub.getUserConfig();
		synchronized (stubCfg) {
			UserConfig tempCfg = reloadProperties (stubCfg);
			fillProperties (tempCfg);
			updateConfig (tempCfg, stubCfg);
			
			// The check comes after updateConfig, so when the role was removed in the store the
			// cached flag is cleared before CapabilityNotFoundException is thrown.
			if (!tempCfg.hasSupervisorCapability()) {
				throw new CapabilityNotFoundException ("User is not an supervisor: " + stubCfg.getId());
			}
		}
	}
	
	protected void commit0 () throws UserException {
		
		CMEUserStubImpl stub = 
			(CMEUserStubImpl)mgr.getBridge().getStub (getUser());
		UserConfig stubCfg = stub.getUserConfig();
		
		Log llog = CMEUserManagerImpl.getInstance().getLog();
		
		if (llog.isEnabled (XDEBUG))
			llog.debug (XDEBUG, "commit0: " + "CRS Supervisor Capability" + stubCfg.toString());

			
		synchronized (stubCfg) {
			UserConfig tempCfg = reloadProperties (stubCfg);
			// Because updateProperties copies nothing into tempCfg, this commit stores back the
			// flag already held in the store.
			updateProperties (tempCfg);
			saveProperties (tempCfg);
			updateConfig (tempCfg, stubCfg);
		}
	}
	
	private void fillProperties (UserConfig config) {
		
	}
		
	private void updateProperties (UserConfig config) {
		
	}
	
	private static UserConfig reloadProperties (UserConfig config) throws UserException {
		try {
			return (UserConfig)Config.get (config.getConfigClass(), config.getKey());
		}
		catch (ConfigException ce) {
			throw new UserException (
				"Error while loading user configuration from the datastore for user = " + config.getId(), ce);
		}
		catch (IOException ioe) {
			throw new UserIOException (
				"I/O error while loading user config from the datastore for user = " + config.getId(), ioe);
		}
		catch (Exception ex) {
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[]{ex});
			throw new UserException (
				"Unexpected error while loading user configuration from the datastore for user = " + config.getId(), ex);
		}
	}
	
	/**
	 * Copies only the supervisor flag; for example, after remove saves false, this clears the
	 * cached flag so later get calls throw CapabilityNotFoundException.
	 */
	private static void updateConfig (UserConfig src, UserConfig dest) {
		dest.setSupervisorCapability(src.hasSupervisorCapability());
	}
	
	private static void saveProperties (UserConfig config) throws UserException 
	{
		try {
			config.store();
		} 
		catch(com.cisco.config.ConfigMergeException ig) 
		{
			Log llog = CMEUserManagerImpl.getInstance().getLog();
			if (llog.isEnabled (XDEBUG))
				llog.debug (XDEBUG, "Merging Exception on saveProperties:" + "CRS Supervisor Capability");
			int cnt =0;
			while (true)
			{
				cnt ++;
				// Each retry reloads the latest stored config and reapplies just the flag from the
				// copy that hit the merge conflict, then waits 5000 ms after another conflict; cnt
				// only numbers the attempts in the debug log.
				UserConfig tempCfg = reloadProperties (config);
				updateConfig (config, tempCfg);
				try
				{
					tempCfg.store();
					break;
				}
				catch (ConfigMergeException cme)
				{
					if (llog.isEnabled (XDEBUG))
						llog.debug (XDEBUG, "merge exception occured on retry of save properties of " + "CRS Supervisor Capability" + " at " + cnt + " attempts. Will be retried after an interval.");
					try
					{
						Thread.sleep (5000);
					} 
					catch(InterruptedException interruptedexception)
					{
					}
				}
				catch(Exception et)
				{
					CMEUserManagerImpl.getInstance().getLog().log ("UNEXPECTED_EXCEPTION", new Object[] {
					et
					});
					throw new UserException("Unexpected error while saving user config for user = " + config.getId(), et);
				}
			}
		}
		catch (ConfigIOException ioe) {
			throw new UserIOException (
				"I/O error while loading/saving user config from the datastore for user = " + config.getId(), ioe);
		}
		catch (ConfigException ce) {
			throw new UserException (
				"Error while loading/saving user configuration from the datastore for user = " + config.getId(), ce);
		}
		catch (Exception ex) {
			CMEUserManagerImpl.getInstance().getLog().log
				("UNEXPECTED_EXCEPTION", new Object[]{ex});
			throw new UserException (
				"Unexpected error while loading/saving user configuration from the datastore for user = " + config.getId(), ex);
		}
	}
}
