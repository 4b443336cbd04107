package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.DuplicateCapabilityException;
import com.cisco.user.HistoricalCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

/**
 * Exposes the historical report map of a user's config; unlike the standard capabilities it can be
 * added and removed, and its presence is a flag on the config.
 */
public class CMEHistoricalCapabilityImpl extends HistoricalCapability
implements DynamicCapability, Mnemonics, LogLevels {

  private final CMEUserManagerImpl mgr =
    CMEUserManagerImpl.getInstance();

  public CMEHistoricalCapabilityImpl() {
    super("CRS Historical Reporting Capability");
  }

  /**
   * A utility method used by the user bridge to instantiate an
   * HistoricalCapability for the specified CME stub.
   */
  public static HistoricalCapability get(CMEUserStubImpl stub)
  throws UserException {
    UserConfig cfg = stub.getUserConfig();
    CMEHistoricalCapabilityImpl cap;
    // Locking the stub's config serializes this with add, remove, refresh0 and commit0, which lock
    // the same object, so the flag check and the copy see one state.
    synchronized (cfg) {
      if (!cfg.hasHRClientCapability())
        throw new CapabilityNotFoundException(
          "User: " + cfg.getId() +
             " does not have Historical Reporting Capability");

      // The capability is filled from the cached stub config, not the datastore, so it reflects
      // the last value copied into that config.
      cap = new CMEHistoricalCapabilityImpl();
      cap.fillProperties(cfg);
    }
    return cap;
  }

  /**
   * A utility method used by the user bridge to add the Historical
   * Reporting Capability to the specified CME stub.
   */
  @Override
  public void add(CMEUserStubImpl stub)
  throws UserException {
    UserConfig stubCfg = stub.getUserConfig();
    synchronized (stubCfg) {

      // Adding twice is an error, while remove on a missing capability only returns false.
      if (stubCfg.hasHRClientCapability())
        throw new DuplicateCapabilityException(
          "User: " + stubCfg.getId() +
            " already has the Historical Reporting Capability");

      // Work on a fresh copy from the datastore so a failed store leaves the cached stub config
      // untouched.
      UserConfig tempCfg = reloadProperties(stubCfg);
      updateProperties(tempCfg);
      tempCfg.setHRClientCapability(true);
      saveProperties(tempCfg);
      // The cached config is updated only after the store has succeeded; a throw from
      // saveProperties skips this line.
      updateConfig(tempCfg, stubCfg);
    }
  }

  public static boolean remove(CMEUserStubImpl stub)
  throws UserException {
    UserConfig stubCfg = stub.getUserConfig();
    synchronized (stubCfg) {

      // False tells the caller nothing was removed; no datastore access happens in that case.
      if (!stubCfg.hasHRClientCapability()) {
        return false;
      }
      UserConfig tempCfg = reloadProperties(stubCfg);
      // The report map is left as stored; only the flag is cleared.
      tempCfg.setHRClientCapability(false);
      saveProperties(tempCfg);
      updateConfig(tempCfg, stubCfg);
    }
    return true;
  }

  /**
   * This method re-synchronizes this capability with the datastore.
   * Any pending changes in this implementation will be lost.
   *
   * @throws UserException
   *    if user not found in the current implementation's datastore
   * @throws UserException
   *    if a more specific error occurs
   */
  protected void refresh0()
  throws UserException {

      // The stub is looked up again from the bridge so the lock and copy target the config the
      // bridge currently holds for this user.
      CMEUserStubImpl stub =
        (CMEUserStubImpl)mgr.getBridge().getStub(getUser());
      UserConfig stubCfg = stub.getUserConfig();
      synchronized (stubCfg) {
        UserConfig tempCfg = reloadProperties(stubCfg);
        // The report map is copied into this instance before the flag is checked, so local state
        // is replaced even when the exception below is thrown.
        fillProperties(tempCfg);
        updateConfig(tempCfg, stubCfg);
        // The check uses the reloaded flag because another caller may have removed the capability
        // since this instance was created.
        if (!tempCfg.hasHRClientCapability())
          throw new CapabilityNotFoundException(
            "User does not have Historical Reporting Capability: " +
                stubCfg.getId());
      }
  }

  /**
   * This method stores any pending changes to the datastore.
   *
   * @throws UserException
   *    if user removed from datastore
   * @throws UserException
   *    if a more specific error occurs
   */
  protected void commit0()
  throws UserException {

      CMEUserStubImpl stub =
        (CMEUserStubImpl)mgr.getBridge().getStub(getUser());
      UserConfig stubCfg = stub.getUserConfig();
      synchronized (stubCfg) {
        // Reloading first means fields outside this capability keep their datastore values; only
        // the report map is overwritten by updateProperties.
        UserConfig tempCfg = reloadProperties(stubCfg);
        updateProperties(tempCfg);
        saveProperties(tempCfg);
        updateConfig(tempCfg, stubCfg);
      }
  }
  /**
   * A helper method used to initialize an HistoricalCapability instance with
   * values found in the specified UserConfig.
   */
  private void fillProperties(UserConfig config) {
    // copy over properties
    super.setReportMap(config.getHistoricalReportMap());
  }

  /**
   * A helper method used to populate/copy the contents of this HistoricalCapability
   * into the specified UserConfig. All of the UserConfig's properties will be
   * overwriten by the values in this capability.
   */
  private void updateProperties(UserConfig config) {
    // copy over properties
    config.setHistoricalReportMap(super.getReportMap());
  }

  /**
   * A utility method used to reload the UserConfig object from the config
   * datastore for the specified user.
   *
   * @throws UserException
   *    if user not found in the current implementation's datastore
   * @throws UserException
   *    else if a more specific error occurs
   */
  private static UserConfig reloadProperties(UserConfig config)
  throws UserException {
    try {
      // load from user config datastore
      return (UserConfig)Config.get(
        config.getConfigClass(), config.getKey());

    } catch (ConfigException ce) {
      // Checked config failures and I/O failures are mapped to UserException and UserIOException;
      // anything else is logged and wrapped so callers only see UserException types.
      throw new UserException(
        "Error while loading user configuration from the datastore for user = " + config.getId(), ce);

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
   * The report map and the capability flag are refreshed in the cached config.
   */
  private static void updateConfig(UserConfig src, UserConfig dest) {
    // copy over refreshable properties
    dest.setHistoricalReportMap(src.getHistoricalReportMap());
    dest.setHRClientCapability(src.hasHRClientCapability());
  }

  /**
   * A utility method used to save the UserConfig into the configuration
   * datastore.
   *
   * @throws UserException
   *    if user not found in the current implementation's datastore
   * @throws UserException
   *    else if a more specific error occurs
   */
  private static void saveProperties(UserConfig config)
  throws UserException {
    try {
      // save changes to backend datastore
      config.store();

    } catch (ConfigMergeException mergeEx) {
      Log llog = CMEUserManagerImpl.getInstance().getLog();
      if (llog.isEnabled(XDEBUG))
    	  llog.debug(XDEBUG, "Merging Exception on saveProperties:" + "CRS Historical Reporting Capability");
      // Counts retries for the debug log only; the loop has no upper bound and ends only on a
      // successful store or a non-merge failure.
      int cnt = 0;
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
            		"CRS Historical Reporting Capability" +" at " + cnt + " attempts. Will be retried after an interval.");
        	// Waits 5000 ms between merge retries; an interrupt is swallowed and the retry
        	// continues at once.
        	try { Thread.sleep(5000);} catch(InterruptedException ie) {};
        } catch (Exception et) {
          CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{et});
                throw new UserException("Unexpected error while storing user config at the backend for user = " +
                		config.getId(), et);
             }

        }
    } catch (ConfigIOException ioe) {
      // ConfigIOException is caught before ConfigException so I/O failures keep their more
      // specific UserIOException type.
      throw new UserIOException(
        "I/O error while loading/saving user config from the datastore for user = " +
            config.getId(), ioe);

    } catch (ConfigException ce) {
      throw new UserException(
        "Error while loading/saving user configuration from the datastore for user = " + config.getId(), ce);
    } catch (Exception ex)
    {
      CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
      throw new UserException("Unexpected error while loading/saving user configuration from the datastore for user = " +
    		  config.getId(), ex);
    }
  }

}
