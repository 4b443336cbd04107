package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.LocalizationCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

/**
 * An implementation of the localization capability that the CRS AS uses.
 *
 */
public class CMELocalizationCapabilityImpl extends LocalizationCapability
implements StandardCapability, Mnemonics, LogLevels {

    /**
     * Standard capabilities have no add or remove; every user has this capability, so get never
     * throws for a missing one.
     */
    private final CMEUserManagerImpl mgr =
	CMEUserManagerImpl.getInstance();


    public CMELocalizationCapabilityImpl() {
    	super("CRS Localization Capability"); // call into LocalizationCapability constructor with name to assign
    }

    /**
     * A utility method used by the user bridge to instantiate an
     * LocalizationCapability for the specified CME stub.
     */
    public static LocalizationCapability  get(CMEUserStubImpl stub)
	throws UserException {
    	UserConfig cfg = stub.getUserConfig();
    	CMELocalizationCapabilityImpl cap;
    	// Same lock used by refresh0 and commit0, so both locales are read as one consistent pair.
    	synchronized (cfg) {
	    cap = new CMELocalizationCapabilityImpl();
	    cap.fillProperties(cfg);
    	}
    	return cap;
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
      CMEUserStubImpl stub =
	(CMEUserStubImpl)mgr.getBridge().getStub(getUser());
      UserConfig stubCfg = stub.getUserConfig();
      // The reload, copy into this instance and cache update happen under one lock so no commit
      // can interleave between them.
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
      // Reload before applying the locales so other stored fields are not overwritten with stale
      // cached values.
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

    /**
     * A helper method used to initialize an LocalizationCapability instance with
     * values found in the specified UserConfig.
     */
    private void fillProperties(UserConfig config) {
	// copy over attributes
        super.setWrittenLocale(config.getWrittenLocale());
        super.setSpokenLocale(config.getSpokenLocale());
    }

    /**
     * A helper method used to populate/copy the contents of this LocalizationCapability
     * into the specified UserConfig. All of the UserConfig's properties will be
     * overwriten by the values in this capability.
     */
    private void updateProperties(UserConfig config) {
	// copy over attributes
        config.setWrittenLocale(super.getWrittenLocale());
        config.setSpokenLocale(super.getSpokenLocale());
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
      // Configuration and I/O failures become UserException and UserIOException; other exceptions
      // are logged and wrapped.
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
      }  catch (Exception ex) {
          CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
          throw new UserException("Unexpected error while loading user configuration from the datastore for user = " +
                  config.getId(), ex);
      }
    }

    /**
     * Keeps the cached stub config in step with what was stored; only the two locale fields are
     * copied.
     */
    private static void updateConfig(UserConfig src, UserConfig dest) {
	// copy over refreshable properties
        dest.setWrittenLocale(src.getWrittenLocale());
        dest.setSpokenLocale(src.getSpokenLocale());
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
    	      llog.debug(XDEBUG, "Merging Exception on saveProperties:" + "CRS Localization Capability");
    	  // Only used for debug output; retries continue until a store succeeds or a non-merge
    	  // error occurs.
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
    						  "CRS Localization Capability" +" at " + cnt + " attempts. Will be retried after an interval.");
    			  // Fixed 5000 ms pause between merge retries; interruption does not stop the
    			  // loop.
    			  try { Thread.sleep(5000);} catch(InterruptedException ie) {};
    		  } catch (Exception et) {
    			  CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{et});
    			  throw new UserException("Unexpected error while storing user config at the backend for user = " +
    					  config.getId(), et);
    		  }
    	  }

      } catch (ConfigIOException ioe) {
	  // Ordered before ConfigException so I/O errors map to UserIOException.
	  throw new UserIOException(
	      "I/O error while loading/saving user config from the datastore for user = " +
	      config.getId(), ioe);

      } catch (ConfigException ce) {
	  throw new UserException(
	      "Error while loading/saving user configuration from the datastore for user = " +
	      config.getId(), ce);
      } catch(Exception ex) {
          CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",new Object[]{ex});
          throw new UserException("Unexpected error while loading/saving user config from the datastore for user = " +
                  config.getId(), ex);
      }
    }

}
