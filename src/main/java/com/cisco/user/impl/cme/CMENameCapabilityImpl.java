/*
 * Moves a user's first, last, middle and nickname between a NameCapability object and that user's
 * UserConfig in the config datastore. get fills a new capability from the stub's cached config.
 * refresh0 reloads the stored config, then copies it into this capability and the cache. commit0
 * reloads, overwrites the four names with this capability's values, saves with replace(), and
 * updates the cache only after the save returns. All three lock the stub's UserConfig, and several
 * steps log the configs involved at XDEBUG level.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.NameCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

/**
 * An implementation of the name capability that the CRS AS uses.
 *
 */
public class CMENameCapabilityImpl extends NameCapability
implements StandardCapability, Mnemonics, LogLevels {
	/**
	 * Manager singleton, used for the bridge lookup from user to CME stub and for logging.
	 */
	private final CMEUserManagerImpl mgr =
		CMEUserManagerImpl.getInstance();

	public CMENameCapabilityImpl() {
		super("CRS Name Capability"); // call into NameCapability constructor with name to assign
	}

	/**
	 * Fills from the cached stub config, not the datastore. The debug line runs inside the lock,
	 * so it shows the same state that was copied.
	 */
	public static NameCapability get(CMEUserStubImpl stub)
	throws UserException {
		UserConfig cfg = stub.getUserConfig();
		CMENameCapabilityImpl cap;
		synchronized (cfg) {
			cap = new CMENameCapabilityImpl();
			cap.fillProperties(cfg);
			Log log = CMEUserManagerImpl.getInstance().getLog();
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG, "get : stub" + "CRS Name Capability" + cfg.toString());
		}	
		return cap;
	}

	/**
	 * Stored values overwrite both this capability's unsaved names and the stub cache. The stub is
	 * found through the bridge from getUser().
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
	 * Uses a fresh datastore copy so fields outside the four names are not reverted to stale
	 * cached values. If saveProperties throws, the cache is left unchanged.
	 */
	protected void commit0()
	throws UserException {
		CMEUserStubImpl stub =
			(CMEUserStubImpl)mgr.getBridge().getStub(getUser());
		UserConfig stubCfg = stub.getUserConfig();
		// The first debug line shows the cache before the reload. The ones after saving show the
		// stored copy and this capability's first and last names beside it.
		Log log = CMEUserManagerImpl.getInstance().getLog();
		if (log.isEnabled(XDEBUG))
			log.debug(XDEBUG, "commit0: stub " + "CRS Name Capability" + "  " + stubCfg.toString());

		synchronized (stubCfg) {
			// reload current state from config datastore
			UserConfig tempCfg = reloadProperties(stubCfg);
			// populate config with current values
			updateProperties(tempCfg);
			// store the values
			saveProperties(tempCfg);
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG, "commit0: reloaded" + "CRS Name Capability" + "  " + tempCfg.toString());
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG, "commit0: properties" + "CRS Name Capability" + " first "+ super.getFirstName() + " last " + 
						super.getLastName() + " config first = " + tempCfg.getFirstName() + " - " + tempCfg.getLastName());
			// copy over capabilities
			updateConfig(tempCfg, stubCfg);
		}
	}

	/**
	 * These four fields must match updateProperties and updateConfig. A field copied here but
	 * missing there would be read but never saved or refreshed.
	 */
	private void fillProperties(UserConfig config) {
		super.setFirstName(config.getFirstName());
		super.setLastName(config.getLastName());
		super.setMiddleName(config.getMiddleName());
		super.setNickName(config.getNickname());
	}

	private void updateProperties(UserConfig config) {
		config.setFirstName(super.getFirstName());
		config.setLastName(super.getLastName());
		config.setMiddleName(super.getMiddleName());
		config.setNickname(super.getNickName());
	}

	/**
	 * Looks the config up by the cached config's class and key. IOException becomes
	 * UserIOException, ConfigException becomes UserException, and anything else is logged, then
	 * wrapped.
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
	 * Copies only the four name fields. It both refreshes the cache and reapplies pending names
	 * onto a reloaded copy in the merge retry loop.
	 */
	private static void updateConfig(UserConfig src, UserConfig dest) {
		// copy over refreshable properties
		dest.setFirstName(src.getFirstName());
		dest.setLastName(src.getLastName());
		dest.setMiddleName(src.getMiddleName());
		dest.setNickname(src.getNickname());
	}

	/**
	 * Saves with replace(). A merge conflict is resolved by reloading and reapplying only the name
	 * fields. Other first-attempt failures are wrapped as UserIOException or UserException.
	 */
	private static void saveProperties(UserConfig config)
	throws UserException {
		try {
			// save changes to backend datastore
			Log log = CMEUserManagerImpl.getInstance().getLog();
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG, "saveProperties: " + "CRS Name Capability" + config.toString());
			config.replace();
		}  catch (ConfigMergeException mergeEx) {
			// Runs only after the first replace() reports a merge conflict. Exceptions raised
			// inside this handler, including UserException from reloadProperties, bypass the catch
			// clauses below.
			Log llog = CMEUserManagerImpl.getInstance().getLog();
			if (llog.isEnabled(XDEBUG))
				llog.debug(XDEBUG, "Merging Exception on saveProperties:" + "CRS Name Capability");
			int cnt = 0;
			// Loops until a replace succeeds or a non-merge failure occurs, with no attempt cap.
			// Example: two further conflicts mean two 5-second sleeps, then the third retry's
			// replace succeeds.
			while (true) {
				cnt++;
				// re-load from user config datastore
				UserConfig tempCfg = reloadProperties(config);
				// copy over capabilities
				updateConfig(config, tempCfg);
				try {
					// store the recently reloaded config
					tempCfg.replace();
					break;
				} catch (ConfigMergeException cme) {
					if (llog.isEnabled(XDEBUG))
						llog.debug(XDEBUG, "merge exception occured on retry of save properties of " +
								"CRS Name Capability" +" at " + cnt + " attempts. Will be retried after an interval.");
					try { Thread.sleep(5000);} catch(InterruptedException ie) {};
				} catch (Exception et) {
					CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{et});
					throw new UserException("Unexpected error while saving user config for user = " +
							config.getId(), et);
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
		} catch (Exception ex) {
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
			throw new UserException("Unexpected error while loading/saving user configuration from the datastore for user = " +
					config.getId(), ex);
		}
	}

}
