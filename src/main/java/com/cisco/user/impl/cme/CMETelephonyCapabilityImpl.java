package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.TelephonyCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

/**
 * CRS/CME implementation of the TelephonyCapability.
 *
 */
public class CMETelephonyCapabilityImpl extends TelephonyCapability
    implements StandardCapability, Mnemonics, LogLevels {

    /**
     * Resolved once per instance; refresh0 and commit0 use it to find the stub for the owning
     * user.
     */
    private final CMEUserManagerImpl mgr = CMEUserManagerImpl.getInstance();

    public CMETelephonyCapabilityImpl() {

        // The name passed here matches TELEPHONY_CAPABILITY_TYPE, so the two must be kept in step.
        super("CRS Telephony Capability");
    }

    /**
     * Static method to fill a TelephonyCapability instance.
     * 
     */
    public static TelephonyCapability get(CMEUserStubImpl stub)
        throws UserException {

        // The stub's config is shared with the user manager's save methods, so all reads below
        // hold its monitor.
        UserConfig cfg = stub.getUserConfig();
        CMETelephonyCapabilityImpl cap;
        // accquire lock so that no writes can be done while reading the config
        synchronized (cfg) {

            // A fresh instance is built and filled under the lock so it never exposes a half-read
            // set of numbers.
            cap = new CMETelephonyCapabilityImpl();
            cap.fillProperties(cfg);
        }

        return cap;
    }

    /**
     * Implementation of the refresh() method.
     * 
     */
    protected void refresh0() throws UserException {

        CMEUserStubImpl stub =
            (CMEUserStubImpl) mgr.getBridge().getStub(getUser());

        UserConfig stubCfg = stub.getUserConfig();
        // accquire lock so that no writes can be done while reading or
        // rewriting the config
        synchronized (stubCfg) {

            // Reads a fresh copy from the datastore; the stub config itself is only overwritten
            // after the reload succeeds, so a failed load leaves it unchanged.
            UserConfig tempCfg = reloadProperties(stubCfg);

            // synchronize the temp capabilities with this capability
            this.fillProperties(tempCfg);

            // copy updates to stub config
            updateConfig(tempCfg, stubCfg);
        }
    }

    /**
     * Implemenatation of the commit() method.
     * 
     */
    protected void commit0() throws UserException {

        CMEUserStubImpl stub =
            (CMEUserStubImpl) mgr.getBridge().getStub(getUser());

        UserConfig stubCfg = stub.getUserConfig();
        Log log = CMEUserManagerImpl.getInstance().getLog();

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "commit0: CRS Telephony Capability"
                + stubCfg.toString());
        }

        // accquire lock so that no writes can be done while reading or
        // rewriting the config
        synchronized (stubCfg) {

            // Reloading first means fields other than the six telephony values keep whatever the
            // datastore now holds.
            UserConfig tempCfg = reloadProperties(stubCfg);

            // update the temp capabilities with this capability
            updateProperties(tempCfg);

            // IMPLNOTE: should we always store or only store when isDirty
            saveProperties(tempCfg);

            // copy updates to stub config
            updateConfig(tempCfg, stubCfg);
        }
    }

    /**
     * Read configuration into object mode using setters.
     * 
     */
    private void fillProperties(UserConfig config) {

        // The six fields copied here must match updateProperties and updateConfig; a field added
        // to one but not the others is silently lost on refresh or commit.
        super.setExtension(config.getPrimaryExtension());
        super.setTelephone(config.getTelephone());
        super.setFax(config.getFax());
        super.setHome(config.getHome());
        super.setMobile(config.getMobile());
        super.setPager(config.getPager());
    }

    /**
     * Read object model properties using getters and save to the current
     * instance config
     */
    private void updateProperties(UserConfig config) {

        config.setPrimaryExtension(super.getExtension());
        config.setTelephone(super.getTelephone());
        config.setFax(super.getFax());
        config.setHome(super.getHome());
        config.setMobile(super.getMobile());
        config.setPager(super.getPager());
    }

    /**
     * Reload a stub config object. Caller must syncrhonize on the config
     * ojbect.
     * 
     */
    private static UserConfig reloadProperties(UserConfig config)
        throws UserException {

        try {
            // The reloaded object is a new config keyed like the given one; the given object is
            // only read for its class and key.
            return (UserConfig) Config.get(config.getConfigClass(), config
                .getKey());

        } catch (ConfigException ce) {
            throw new UserException(
                "Error while loading user configuration from the datastore for user = "
                    + config.getId(), ce);
        } catch (IOException ioe) {
            throw new UserIOException(
                "I/O error while loading user config from the datastore for user = "
                    + config.getId(), ioe);
        } catch (Exception ex) {

            // Only unexpected failures are logged here; config and I/O errors are passed up
            // wrapped without a log entry.
            CMEUserManagerImpl.getInstance().getLog().log(
                "UNEXPECTED_EXCEPTION", new Object[] { ex });
            throw new UserException(
                "Unexpected error while loading user configuration from the datastore for user = "
                    + config.getId(), ex);
        }
    }

    /**
     * Copy values from one user config to anotehr.
     * 
     */
    private static void updateConfig(UserConfig src, UserConfig dest) {

        // Copies only the telephony fields, so other data in dest is left as it was.
        dest.setPrimaryExtension(src.getPrimaryExtension());
        dest.setTelephone(src.getTelephone());
        dest.setFax(src.getFax());
        dest.setHome(src.getHome());
        dest.setMobile(src.getMobile());
        dest.setPager(src.getPager());
    }

    /**
     * Private method to store user properties held in the config object. Caller
     * must synchronize on the config object.
     * 
     */
    private static void saveProperties(UserConfig config)
        throws UserException {

        Log llog = CMEUserManagerImpl.getInstance().getLog();

        if (llog.isEnabled(XDEBUG)) {
            llog.debug(XDEBUG, "saveProperties: CRS Telephony Capability"
                + config.toString());
        }

        try {
            // A merge conflict leads to the retry loop below; I/O and other config errors end the
            // save at once.
            config.store();
            return;

        } catch (ConfigMergeException ig) {

            if (llog.isEnabled(XDEBUG)) {
                llog.debug(XDEBUG,
                    "Merging Exception on saveProperties:CRS Telephony Capability");
            }

            // try merging and storing
            int cnt = 0;
            // Retries with no upper bound: the loop exits only on a successful store or a
            // non-merge failure, and the caller's lock on the config is held throughout, including
            // the sleeps.
            do {
                cnt++;

                // reload fresh config
                UserConfig tempCfg = reloadProperties(config);

                // update user properties to the newly reloaded config
                updateConfig(config, tempCfg);

                try {
                    tempCfg.store();
                    return;

                } catch (ConfigMergeException cme) {
                    if (llog.isEnabled(XDEBUG)) {
                        llog
                            .debug(
                                XDEBUG,
                                "merge exception occured on retry of save properties of CRS Telephony Capability at "
                                    + cnt
                                    + " attempts. Will be retried after an interval.");
                    }

                    try {
                        // With SAVE_RETRY_INTERVAL at 5 * 1000, each conflict waits 5 seconds; an
                        // interrupt just ends the wait early and the loop goes on.
                        Thread.sleep(Constants.SAVE_RETRY_INTERVAL);

                    } catch (InterruptedException ie) {
                    }

                } catch (Exception et) {

                    CMEUserManagerImpl.getInstance().getLog().log(
                        "UNEXPECTED_EXCEPTION", new Object[] { et });

                    throw new UserException(
                        "Unexpected error while saving user config for user = "
                            + config.getId(), et);
                }

            } while (true);

        } catch (ConfigIOException ioe) {
            throw new UserIOException(
                "I/O error while loading/saving user config from the datastore for user = "
                    + config.getId(), ioe);

        } catch (ConfigException ce) {
            throw new UserException(
                "Error while loading/saving user configuration from the datastore for user = "
                    + config.getId(), ce);

        } catch (Exception ex) {

            CMEUserManagerImpl.getInstance().getLog().log(
                "UNEXPECTED_EXCEPTION", new Object[] { ex });

            throw new UserException(
                "Unexpected error while loading/saving user configuration from the datastore for user = "
                    + config.getId(), ex);
        }
    }
}
