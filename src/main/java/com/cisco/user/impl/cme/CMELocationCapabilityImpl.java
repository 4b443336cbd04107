/*
 * Moves a user's location, building and site, between a LocationCapability object and that user's
 * UserConfig in the config datastore. get copies the stub's cached config into a new capability.
 * refresh0 reloads the stored config, then copies it into both this capability and the cached
 * config. commit0 reloads the stored config, writes this capability's values into it, stores it,
 * and only then copies them into the cached config. Each of these paths locks the stub's
 * UserConfig, and a merge conflict on save is retried by reloading and reapplying only building
 * and site.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.LocationCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

public class CMELocationCapabilityImpl extends LocationCapability
implements StandardCapability, Mnemonics, LogLevels {

	/**
	 * Manager singleton, used to reach the bridge that maps this capability's user back to its CME
	 * stub.
	 */
	private final CMEUserManagerImpl mgr =
		CMEUserManagerImpl.getInstance();

	public CMELocationCapabilityImpl() {
		super("CRS Location Capability"); // call into LocationCapability constructor with name to assign
	}

	/**
	 * Reads the stub's cached config without going to the datastore, so the result is only as
	 * fresh as that cache.
	 */
	public static LocationCapability get(CMEUserStubImpl stub)
	throws UserException {
		UserConfig cfg = stub.getUserConfig();
		CMELocationCapabilityImpl cap;
		// Locking the cached config keeps building and site from being read while refresh0 or
		// commit0 is rewriting them under the same lock.
		synchronized (cfg) {
			cap = new CMELocationCapabilityImpl();
			cap.fillProperties(cfg);
		}	
		return cap;
	}

	/**
	 * Discards unsaved values in this capability: the datastore copy replaces both this object's
	 * fields and the stub cache. The stub is looked up through the bridge from getUser().
	 */
	protected void refresh0()
	throws UserException {
		CMEUserStubImpl stub =
			(CMEUserStubImpl)mgr.getBridge().getStub(getUser());
		UserConfig stubCfg = stub.getUserConfig();
		synchronized (stubCfg) {
			// reload current state from config datastore
			UserConfig tempCfg = reloadProperties(stubCfg);
			// populate this instance with values found in config
			fillProperties(tempCfg);
			// copy in current capabilities
			updateConfig(tempCfg, stubCfg);
		}
	}
	/**
	 * Writes onto a fresh datastore copy rather than the cache, so the other fields keep whatever
	 * the store currently holds. If saveProperties throws, updateConfig is skipped and the cache
	 * keeps its old building and site.
	 */
	protected void commit0()
	throws UserException {
		CMEUserStubImpl stub =
			(CMEUserStubImpl)mgr.getBridge().getStub(getUser());
		UserConfig stubCfg = stub.getUserConfig();
		synchronized (stubCfg) {
			// reload current state from config datastore
			UserConfig tempCfg = reloadProperties(stubCfg);
			// populate config with current values
			updateProperties(tempCfg);
			// store the values
			saveProperties(tempCfg);
			// copy over capabilities
			updateConfig(tempCfg, stubCfg);
		}
	}

	private void fillProperties(UserConfig config) {
		// copy over attributes
		super.setBuilding(config.getBuilding());

		super.setSite(config.getSite());
	}

	private void updateProperties(UserConfig config) {
		// copy over attributes
		config.setBuilding(super.getBuilding());
		config.setSite(super.getSite());
	}

	/**
	 * Looks the config up by the cached config's class and key. ConfigException becomes
	 * UserException, IOException becomes UserIOException, and anything else is logged and wrapped
	 * in UserException.
	 */
	private static UserConfig reloadProperties(UserConfig config)
	throws UserException {
		try {
			// load from user config datastore
			return (UserConfig)Config.get(
					config.getConfigClass(), config.getKey());
		} catch (ConfigException ce) {
			throw new UserException(
					"Error while loading user configuration " +
					"from the datastore for user = " + config.getId(), ce);
		} catch (IOException ioe) {
			throw new UserIOException(
					"I/O error while loading user config from the datastore for user = " +
					config.getId(), ioe);
		} catch (Exception ex) {
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
			throw new UserException("Unexpected error while loading user configuration from the datastore for user = " +
					config.getId(), ex);
		}	
	}
	/**
	 * Copies only the two fields this capability owns. It refreshes the stub cache and also
	 * reapplies the caller's values onto a newly reloaded copy during merge retries.
	 */
	private static void updateConfig(UserConfig src, UserConfig dest) {
		// copy over refreshable properties
		dest.setBuilding(src.getBuilding());
		dest.setSite(src.getSite());
	}

	private static void saveProperties(UserConfig config)
	throws UserException {
		try {
			// save changes to backend datastore
			config.store();
		}  catch (ConfigMergeException mergeEx) {
			// Reached only when the first store call reports a merge conflict. Exceptions thrown
			// inside this handler, including UserException from reloadProperties, go straight to
			// the caller and skip the catch clauses below.
			Log llog = CMEUserManagerImpl.getInstance().getLog();
			if (llog.isEnabled(XDEBUG))
				llog.debug(XDEBUG, "Merging Exception on saveProperties:" + "CRS Location Capability");
			int cnt = 0;
			// Has no attempt limit. Each pass reloads, reapplies building and site from config,
			// and stores again. Another merge conflict waits 5 seconds; any other failure ends the
			// loop with a UserException. Example: conflicts on retries 1 and 2 mean retry 3 stores
			// after about 10 seconds of waiting.
			while (true) {
				cnt++;
				// re-load from user config datastore
				UserConfig tempCfg = reloadProperties(config);
				// copy over capabilities
				updateConfig(config, tempCfg);
				try {
					// store the recently reloaded config
					tempCfg.store();
					break;
				} catch (ConfigMergeException cme) {
					if (llog.isEnabled(XDEBUG))
						llog.debug(XDEBUG, "merge exception occured on retry of save properties of " +
								"CRS Location Capability" +" at " + cnt + " attempts. Will be retried after an interval.");
					try { Thread.sleep(5000);} catch(InterruptedException ie) {};
				} catch (Exception ex) {
					CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
					throw new UserException("Unexpected error while saving user config for user = " +
							config.getId(), ex);
				}
			}	
		} catch (ConfigIOException ioe) {
			throw new UserIOException(
					"I/O error while loading/saving user config from the datastore for user = " +
					config.getId(), ioe);
		} catch (ConfigException ce) {
			throw new UserException(
					"Error while loading/saving user configuration from the datastore for user = " +
					config.getId(), ce);
		} catch(Exception ex) {
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
			throw new UserException("Unexpected error while loading/saving user configuration from the datastore for user = " +
					config.getId(), ex);
		}
	}
}
