/*
 * Exposes a user's alternate pronunciations for first, last, middle and nick names as an
 * AlternatePronunciationCapability object backed by the user's stored configuration. It has no add
 * or remove, and get builds an object for any stub without checking a capability flag. refresh0
 * and commit0 reload a fresh record under the stub config's monitor and copy the four name fields
 * between record, object and cache. commit0 also stores the record, retrying after merge
 * conflicts.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

public class CMEAlternatePronunciationCapabilityImpl extends AlternatePronunciationCapability
        implements StandardCapability, Mnemonics, LogLevels {

    private final CMEUserManagerImpl mgr;
    private Log log=null;
    //
    // Constructors
    //
    public CMEAlternatePronunciationCapabilityImpl() {
        super("CRS Alternate Pronunciations Capability");
        mgr = CMEUserManagerImpl.getInstance();
       	log=mgr.getLog();
      }


    /**
     * Copies the four name fields from the cached config into a new object; the datastore is not
     * read.
     */
    public static AlternatePronunciationCapability get(CMEUserStubImpl stub) throws UserException {

        UserConfig cfg = stub.getUserConfig();

        synchronized (cfg) {
			final CMEAlternatePronunciationCapabilityImpl cap = new CMEAlternatePronunciationCapabilityImpl();
            cap.fillProperties(cfg);
            return cap;
        }
    }

    /**
     * Reloads the record for this object's user and copies the four name fields into both this
     * object and the stub's cached config.
     */
    protected void refresh0() throws UserException {
        CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
        UserConfig stubCfg = stub.getUserConfig();
        synchronized (stubCfg) {

            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            fillProperties(tempCfg);
            updateConfig(tempCfg, stubCfg);
        }
    }

    /**
     * Writes the four name fields into a fresh record, stores it, and then copies them into the
     * cache; a failed store leaves the cache as it was.
     */
    protected void commit0() throws UserException {
        CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
        UserConfig stubCfg = stub.getUserConfig();
        synchronized (stubCfg) {
            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            updateProperties(tempCfg);                        // update it with current props
            saveProperties(tempCfg);
            updateConfig(tempCfg, stubCfg);
        }
    }

    /**
     * Declared protected, unlike the other helpers, so it is reachable from subclasses and this
     * package.
     */
    protected void fillProperties(UserConfig config) {
        super.setFirstNames(config.getFnameAltPron());
        super.setLastNames(config.getLnameAltPron());
        super.setMiddleNames(config.getMnameAltPron());
        super.setNickNames(config.getNnameAltPron());
    }

    private void updateProperties(UserConfig config) {
        config.setFnameAltPron(super.getFirstNames());
        config.setLnameAltPron(super.getLastNames());
        config.setMnameAltPron(super.getMiddleNames());
        config.setNnameAltPron(super.getNickNames());
    }

    /**
     * Fetches the current record via Config.get with the cached config's class and key.
     * ConfigException maps to UserException, IOException to UserIOException, and anything else is
     * logged and wrapped in UserException.
     */
    private static UserConfig reloadProperties(UserConfig config) throws UserException {
        try {
            return (UserConfig) Config.get(config.getConfigClass(), config.getKey());
        }
        catch (ConfigException ce) {
            throw new UserException("Error while loading user configuration from the datastore for user = "
                    + config.getId(), ce);
        }
        catch (IOException ioe) {
            throw new UserIOException("I/O error while loading user config from the datastore for user = "
                    + config.getId(), ioe);
        }
        catch (Exception ex) {
            CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[] {ex});
            throw new UserException("Unexpected error while loading user configuration from the datastore for user = "
                    + config.getId(), ex);
        }
    }

    /**
     * Copies only the four alternate-pronunciation fields; other fields of dest are untouched.
     */
    private static void updateConfig(UserConfig src, UserConfig dest) {
        dest.setFnameAltPron(src.getFnameAltPron());
        dest.setLnameAltPron(src.getLnameAltPron());
        dest.setMnameAltPron(src.getMnameAltPron());
        dest.setNnameAltPron(src.getNnameAltPron());
    }

    /**
     * Tries one store. On a merge conflict it loops: it reloads the newest record, copies the four
     * name fields onto it and stores again, with five seconds between failed attempts.
     */
    private static void saveProperties(UserConfig config) throws UserException {
        try {
            config.store();
            return;
        }
        catch (ConfigMergeException ig) {
        	// on a merge conflict, reload and retry until the store succeeds
        	final Log llog =CMEUserManagerImpl.getInstance().getLog();
        	if(llog.isEnabled(XDEBUG)){
        		llog.debug(XDEBUG,"Merging Exception on saveProperties:CRS Alternate Pronunciations Capability");
        	}
        	// cnt only numbers attempts for the debug message; the loop ends only on a successful
        	// store or a non-merge exception.
        	int cnt = 0;
        	while(true){
        		cnt++;
        		final UserConfig tempCfg = reloadProperties(config);
        		updateConfig(config, tempCfg);
        		try {
        			tempCfg.store();
        			return;
            	}
	            catch (ConfigMergeException cme) {
	    			if(llog.isEnabled(XDEBUG)){
	    				llog.debug(XDEBUG,"merge exception occured on retry of save properties of CRS Administrator Capability at "+cnt+" attempts. Will be retried after an interval.");	
	    			}
	    			try {
                        Thread.sleep(5000);
                    } catch (InterruptedException suspend) {
                    }
				}
	    		catch (Exception ex) {
	    			// A reload failure at the top of the loop is outside this try and propagates
	    			// as the UserException thrown by reloadProperties.
	    			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[] {ex});
	    			throw new UserException("Unexpected error while saving user config for user = "
	    			+ config.getId(), ex);
				}
        	}
        }
        catch (ConfigIOException ioe) {
            // Only failures of the first store reach these handlers.
            throw new UserIOException("I/O error while loading/saving user config from the datastore for user = "
                    + config.getId(), ioe);
        }
        catch (ConfigException ce) {
            throw new UserException("Error while loading/saving user configuration from the datastore for user = "
                    + config.getId(), ce);
        }
        catch (Exception ex) {
            CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[] {ex});
            throw new UserException("Unexpected error while loading/saving user configuration from the datastore for user = "
                    + config.getId(), ex);
        }
    }

}
