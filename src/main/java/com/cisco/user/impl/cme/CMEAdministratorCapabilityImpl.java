/*
 * Exposes a user's administrator flag and admin level as an AdministratorCapability object backed
 * by the user's stored configuration. get reads only the stub's cached UserConfig. add, remove,
 * refresh0 and commit0 each reload a fresh record from the datastore, change it, store it if
 * needed, and then copy the capability's fields back into the cached config. Each of these holds
 * the stub config's monitor for its whole read-modify-write, and a merge conflict on store starts
 * a reload-and-retry loop in saveProperties.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.DuplicateCapabilityException;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

public class CMEAdministratorCapabilityImpl extends AdministratorCapability implements DynamicCapability,
        Mnemonics, LogLevels {
    /**
     * Manager singleton taken once at construction; refresh0 and commit0 use its bridge to find
     * the stub for this object's user.
     */
    private final CMEUserManagerImpl mgr;
    private Log log=null;

    //
    // Constructors
    //
    public CMEAdministratorCapabilityImpl() {
        super("CRS Administrator Capability");
        mgr = CMEUserManagerImpl.getInstance();
       	log=mgr.getLog();
    }

    /**
     * Throws CapabilityNotFoundException when the cached config lacks the flag; otherwise returns
     * a new object whose level is copied from the cache, with no datastore read.
     */
    public static AdministratorCapability get(CMEUserStubImpl stub) throws UserException {

        UserConfig cfg = stub.getUserConfig();

        synchronized (cfg) {

            if (!cfg.hasAdministratorCapability()) { // capability not found
                throw new CapabilityNotFoundException("User: " + cfg.getId() + " does not have Administrator Capability");
            }

            final CMEAdministratorCapabilityImpl cap = new CMEAdministratorCapabilityImpl() ;
            cap.fillProperties(cfg);
            return cap;
        }
    }

    @Override
    public void add(CMEUserStubImpl stub) throws UserException {

        UserConfig stubCfg = stub.getUserConfig();

        synchronized (stubCfg) {

            // The duplicate check reads the cached copy, not the datastore.
            if (stubCfg.hasAdministratorCapability()) {
                throw new DuplicateCapabilityException("User: " + stubCfg.getId()
                        + " already has the Administrator Capability");
            }

            // Starting from a freshly loaded record keeps every other stored field as the
            // datastore has it; only the level and the flag are set here.
            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            updateProperties(tempCfg);                        // update it with current props
            tempCfg.setAdministratorCapability(true);        // add the capability to it
            saveProperties(tempCfg);
            // The cache changes only after the store succeeds, so a failed save leaves the stub's
            // config as it was.
            updateConfig(tempCfg, stubCfg);
        }
        
        
    }

    /**
     * Returns false without any datastore access when the cached flag is already clear; otherwise
     * clears the flag in a fresh record, stores it and returns true, keeping the stored level.
     */
    public static boolean remove(CMEUserStubImpl stub) throws UserException {

        UserConfig stubCfg = stub.getUserConfig();

        synchronized (stubCfg) {

            if (!stubCfg.hasAdministratorCapability()) {
                return false;
            }

            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            tempCfg.setAdministratorCapability(false);        // delete the capability from it
            saveProperties(tempCfg);
            updateConfig(tempCfg, stubCfg);
            return true;
        }
    }

    /**
     * Reloads the record for this object's user, then copies its level into this object and its
     * level and flag into the cache. The cache is updated before the flag check, so when the flag
     * was cleared in the datastore, the cleared flag is cached and CapabilityNotFoundException is
     * thrown.
     */
    protected void refresh0() throws UserException {
       CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
        UserConfig stubCfg = stub.getUserConfig();

        synchronized (stubCfg) {
            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            fillProperties(tempCfg);
            updateConfig(tempCfg, stubCfg);
            if (!tempCfg.hasAdministratorCapability()) {
                throw new CapabilityNotFoundException("User is not an administrator: " + stubCfg.getId());
            }
        }
    }

    /**
     * Writes this object's level into a fresh record and stores it; the administrator flag keeps
     * the value the datastore has.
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

    //
    // Private methods
    //
    private void fillProperties(UserConfig config) {
        super.setLevel(config.getAdminLevel());
    }

    private void updateProperties(UserConfig config) {
        config.setAdminLevel(super.getLevel());
    }

    /**
     * Fetches the current record with Config.get using the cached config's class and key.
     * ConfigException becomes UserException, IOException becomes UserIOException, and anything
     * else is logged and wrapped in UserException.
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
     * Copies only the two fields this capability owns; all other fields of dest are untouched.
     */
    private static void updateConfig(UserConfig src, UserConfig dest) {
        dest.setAdminLevel(src.getAdminLevel());
        dest.setAdministratorCapability(src.hasAdministratorCapability());
    }

    private static void saveProperties(UserConfig config) throws UserException {
        try {
            config.store();
            return;
        }
        catch (ConfigMergeException ig) {
                // on a merge conflict, reload and retry until the store succeeds
                final Log llog =CMEUserManagerImpl.getInstance().getLog();
            	if(llog.isEnabled(XDEBUG)){
            		llog.debug(XDEBUG,"Merging Exception on saveProperties:CRS Administrator Capability");
            	}
            	// cnt only numbers attempts for the debug message; the loop ends only on a
            	// successful store or an exception other than a merge conflict.
            	int cnt = 0;
            	while(true){
            		cnt++;
            		// Each retry reloads the newest record and copies the level and flag from the
            		// failed copy onto it before storing again.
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
                            // Five seconds pass between a failed retry and the next reload.
                            Thread.sleep(5000);
                        } catch (InterruptedException suspend) {
                        }
            		}
            		catch (Exception ex) {
            			// A reload failure at the top of the loop is outside this try and
            			// propagates as the UserException that reloadProperties throws.
            			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[] {ex});
            			throw new UserException("Unexpected error while saving user config for user = "
            			+ config.getId(), ex);
            		}        		
            	}
        }
        catch (ConfigIOException ioe) {
            // Only failures of the first store reach these handlers, because exceptions raised
            // inside the merge-retry block pass them by.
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
