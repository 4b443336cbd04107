/*
 * Exposes a user's associated PC as a network capability and keeps it in step with the stored user
 * configuration. get copies the value from the stub's cached UserConfig. refresh0 loads a fresh
 * copy from the Config store, copies its value into the capability and back into the cache.
 * commit0 loads a fresh copy, writes the capability's value into it, stores it and then mirrors it
 * into the cache. Each of these holds the cached UserConfig's monitor, so reads and writes for one
 * user do not interleave.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.NetworkCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

/**
 * Implementation of a Network capability for a user
 */
public class CMENetworkCapabilityImpl 
	extends NetworkCapability
	implements StandardCapability, Mnemonics, LogLevels {
	
	/**
	 * Manager instance
	 */
	private final CMEUserManagerImpl mgr = CMEUserManagerImpl.getInstance();
	
	/**
	 * Constructor
	 */
	public CMENetworkCapabilityImpl () {
		super ("CRS Network Capability");
	}
	
	/**
	 * Static constructor
	 */
	public static NetworkCapability get (CMEUserStubImpl user) throws UserException {
		UserConfig cfg = user.getUserConfig();	
		// Locks the same cached object that refresh0 and commit0 lock, so the value is not read
		// while another thread is mirroring a stored update into it.
		synchronized (cfg) {
			CMENetworkCapabilityImpl cap = new CMENetworkCapabilityImpl ();				
			cap.fillProperties (cfg);			
			return cap;
		}
	}
	
	protected void refresh0 () throws UserException {
		CMEUserStubImpl stub = 
			(CMEUserStubImpl)mgr.getBridge().getStub (getUser());
		UserConfig stubCfg = stub.getUserConfig();
		synchronized (stubCfg) {
			// Reads from the store rather than the cache so that saved changes reach the
			// capability; the cache is then brought up to date from the same copy.
			UserConfig tempCfg = reloadProperties (stubCfg);
			fillProperties (tempCfg);
			updateConfig (tempCfg, stubCfg);
		}
	}
	
	protected void commit0 () throws UserException {
		CMEUserStubImpl stub = 
			(CMEUserStubImpl)mgr.getBridge().getStub (getUser());
		UserConfig stubCfg = stub.getUserConfig();
		synchronized (stubCfg) {
			UserConfig tempCfg = reloadProperties (stubCfg);
			updateProperties (tempCfg);
			// The cache is updated only after the store succeeds, so if saving throws, the cached
			// config keeps its earlier value.
			saveProperties (tempCfg);
			updateConfig (tempCfg, stubCfg);
		}
	}
		
	private void fillProperties (UserConfig config) {
		super.setPC (config.getAssocidatedPC());
	}
		
	private void updateProperties (UserConfig config) {
		config.setAssociatedpc (super.getPC());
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
			CMEUserManagerImpl.getInstance().getLog().log
					("UNEXPECTED_EXCEPTION", new Object[]{ex});
			throw new UserException (
				"Unexpected error while loading user configuration from the datastore for user = " + config.getId(), ex);
		}
	}
	
	/**
	 * Copies only the associated PC, leaving every other field of dest as it was.
	 */
	private static void updateConfig (UserConfig src, UserConfig dest) {
		dest.setAssociatedpc (src.getAssocidatedPC());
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
				llog.debug (XDEBUG, "Merging Exception on saveProperties:" + "CRS Network Capability");
			int cnt =0;
			while (true)
			{
				cnt ++;
				// Each pass reloads the latest stored config and reapplies only the associated PC
				// before storing, so fields changed concurrently in the store are kept; for
				// example a conflict on the first store leads to attempt 1, and if that conflicts
				// too the debug log reports 1 attempt, waits 5000 ms and tries attempt 2, until a
				// store succeeds or another error ends the loop.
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
						llog.debug (XDEBUG, "merge exception occured on retry of save properties of " + "CRS Network Capability" + " at " + cnt + " attempts. Will be retried after an interval.");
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
