/*
 * Exposes a user's agent flag, agent extension and agent last-logon value as an AgentCapability
 * object backed by the user's stored configuration. get copies fields from the stub's cached
 * UserConfig only. add, remove, refresh0 and commit0 each reload a fresh record from the
 * datastore, modify it, save it with replace when needed, and then copy the three agent fields
 * back into the cache. Each of these holds the stub config's monitor across its read-modify-write,
 * and a merge conflict on save leads to a reload-and-retry loop in saveProperties.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AgentCapability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.DuplicateCapabilityException;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

public class CMEAgentCapabilityImpl extends AgentCapability implements DynamicCapability, Mnemonics, LogLevels {
	private final CMEUserManagerImpl mgr;
    /**
     * Taken from the manager at construction and used for DEBUG logging in add and commit0; the
     * static methods fetch their own log.
     */
    private Log log=null;
    

    //
    // Constructors
    //
    public CMEAgentCapabilityImpl() {
        super("CRS Agent Capability");
        mgr = CMEUserManagerImpl.getInstance();
       	log=mgr.getLog();
      }

    /**
     * Throws CapabilityNotFoundException when the cached agent flag is clear; otherwise builds an
     * object from the cached extension and last-logon values, with no datastore read.
     */
    public static AgentCapability get(CMEUserStubImpl stub) throws UserException {

        UserConfig cfg = stub.getUserConfig();

        synchronized (cfg) {

            if (!cfg.hasAgentCapability()) { // capability not found
                throw new CapabilityNotFoundException("User: " + cfg.getId() + " does not have Agent Capability");
            }
        final CMEAgentCapabilityImpl cap = new CMEAgentCapabilityImpl();
        final Log log =CMEUserManagerImpl.getInstance().getLog();
        	if(log.isEnabled(XDEBUG)){
        		log.debug(XDEBUG,"get : stubCRS Agent Capability"+cfg.toString());
        	}
        cap.fillProperties(cfg);
        return cap;
      }
    }

    @Override
    public void add(CMEUserStubImpl stub) throws UserException {

        UserConfig stubCfg = stub.getUserConfig();
        if(log.isEnabled(DEBUG)){
    		log.debug(DEBUG,"add : stubCRS Agent Capability"+stubCfg.toString());
    	}
        synchronized (stubCfg) {

            if (stubCfg.hasAgentCapability()) {
                throw new DuplicateCapabilityException("User: " + stubCfg.getId() + " already has the Agent Capability");
            }

            // A fresh record keeps every stored field not owned by this capability; the extension,
            // last logon and flag are then set from this object.
            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            updateProperties(tempCfg);                        // update it with current props
            tempCfg.setAgentCapability(true);               // add the capability to it
            saveProperties(tempCfg);
            // The cache is updated only once the save succeeds.
            updateConfig(tempCfg, stubCfg);
        }
    }

    /**
     * Returns false with no datastore access when the cached flag is already clear; otherwise
     * clears the flag in a fresh record, saves it and returns true, leaving the stored extension
     * and last logon as they were.
     */
    public static boolean remove(CMEUserStubImpl stub) throws UserException {

        UserConfig stubCfg = stub.getUserConfig();
        final Log log =CMEUserManagerImpl.getInstance().getLog();
        	if(log.isEnabled(DEBUG)){
        		log.debug(DEBUG,"remove : stubCRS Agent Capability"+stubCfg.toString());
        	}
        synchronized (stubCfg) {

            if (!stubCfg.hasAgentCapability()) {
                return false;
            }

            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            tempCfg.setAgentCapability(false);              // delete the capability from it
            saveProperties(tempCfg);
            updateConfig(tempCfg, stubCfg);
            return true;
        }
    }

    /**
     * Copies extension and last logon from a reloaded record into this object, and all three agent
     * fields into the cache, before checking the flag. A flag cleared in the datastore is
     * therefore cached even though the call then throws CapabilityNotFoundException.
     */
    protected void refresh0() throws UserException {
       CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
        UserConfig stubCfg = stub.getUserConfig();

        synchronized (stubCfg) {
            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            fillProperties(tempCfg);
            updateConfig(tempCfg, stubCfg);
            if (!tempCfg.hasAgentCapability()) {
                throw new CapabilityNotFoundException("User is not an agent: " + stubCfg.getId());
            }
        }
    }

    /**
     * Pushes this object's extension and last logon into a fresh record and saves it; the agent
     * flag keeps its stored value.
     */
    protected void commit0() throws UserException {
        CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
        UserConfig stubCfg = stub.getUserConfig();
        if(log.isEnabled(DEBUG)){
   		log.debug(DEBUG,"commit0: stubCRS Agent Capability  "+stubCfg.toString());
   		}
        synchronized (stubCfg) {
            UserConfig tempCfg = reloadProperties(stubCfg);    // reload up-to-date config
            updateProperties(tempCfg);                        // update it with current props
            saveProperties(tempCfg);
            if(log.isEnabled(DEBUG)){
            	log.debug(DEBUG,"commit0: reloadedCRS Agent Capability"+tempCfg.toString());
          	}
            if(log.isEnabled(DEBUG)){
            	// Logs the extension held by this object next to the one in the saved record.
            	log.debug(DEBUG,"commit0: propertiesCRS Agent Capability"+super.getExtension()
            			+" config = "+tempCfg.getAgentExtension());
        	}
            updateConfig(tempCfg, stubCfg);
        }
    }
      
    //
    // Private methods
    //
    private void fillProperties(UserConfig config) {
        super.setExtension(config.getAgentExtension());
        super.setLastLogon(config.getAgentLastLogon());
    }

    /**
     * Saving here goes through UserConfig.replace rather than store, both on the first try and on
     * every retry.
     */
    private static void saveProperties(UserConfig config) throws UserException {
    	final Log log =CMEUserManagerImpl.getInstance().getLog();
    	if(log.isEnabled(XDEBUG)){
    		log.debug(XDEBUG,"saveProperties: CRS Agent Capability  "+config.toString());
    	}
    	try {
            config.replace();
            return;
        }
        catch (ConfigMergeException ig) {
        	// on a merge conflict, reload and retry until the replace succeeds
        	if(log.isEnabled(XDEBUG)){
            	log.debug(XDEBUG,"Merging Exception on saveProperties:CRS Agent Capability");
        	}
        	// cnt only numbers attempts for the debug message; the loop stops only when a replace
        	// succeeds or fails with something other than a merge conflict.
        	int cnt = 0;
        	while(true){
        		cnt++;
        		// Each retry reloads the newest record and copies the three agent fields from the
        		// rejected copy onto it.
        		final UserConfig tempCfg = reloadProperties(config);
        		updateConfig(config, tempCfg);
        		try {
        			tempCfg.replace();
        			return;
                }
                catch (ConfigMergeException cme) {
                	if(log.isEnabled(XDEBUG)){
                    	log.debug(XDEBUG,"merge exception occured on retry of save properties of CRS Agent Capability at "+cnt+" attempts. Will be retried after an interval.");
                	}
                	try {
                        // Waits five seconds before the next reload.
                        Thread.sleep(5000);
                    } catch (InterruptedException suspend) {
                    }
				}
        		catch (Exception et) {
        			// A failing reload at the top of the loop is outside this try and propagates
        			// as the UserException from reloadProperties.
        			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[] {et});
        			throw new UserException("Unexpected error while storing user config at the backend for user = "
                            + config.getId(), et);
				}
        	}
        	
        }
        catch (ConfigIOException ioe) {
            // These handlers cover only the first replace; exceptions raised inside the
            // merge-retry block pass them by.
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

    /**
     * Copies only the agent extension, last logon and flag; other fields of dest are untouched.
     */
    private static void updateConfig(UserConfig src, UserConfig dest) {
        dest.setAgentExtension(src.getAgentExtension());
        dest.setAgentLastLogon(src.getAgentLastLogon());
        dest.setAgentCapability(src.hasAgentCapability());
    }

    /**
     * Fetches the current record via Config.get with the cached config's class and key.
     * ConfigException maps to UserException, IOException to UserIOException, and anything else is
     * logged and then wrapped in UserException.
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

    private void updateProperties(UserConfig config) {
        config.setAgentExtension(super.getExtension());
        config.setAgentLastLogon(super.getLastLogon());
    }

}
