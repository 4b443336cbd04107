/*
 * Keeps the user's dialable name as the capability's name and mirrors it to the keypad name in the
 * stored user configuration. get and refresh0 read the keypad name into the capability, and
 * commit0 writes it back. Both refresh0 and commit0 take the lock on the stub's cached UserConfig
 * and work on a freshly reloaded copy. Both finish by copying the keypad name into the cached
 * config. Saving retries on merge conflicts with a fixed wait.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

class CMEDialableNameCapabilityImpl extends DialableNameCapability
        implements StandardCapability, Constants, Mnemonics, LogLevels {

  private final CMEUserManagerImpl mgr;
  private Log log = null;

  public CMEDialableNameCapabilityImpl() {
    super("CRS Dialable Name Capability");

    mgr = CMEUserManagerImpl.getInstance();
    log = mgr.getLog();
  }

  public static DialableNameCapability get(CMEUserStubImpl stub)
      throws UserException {
    CMEDialableNameCapabilityImpl cap;
    UserConfig cfg = stub.getUserConfig();

    synchronized (cfg) {
      cap = new CMEDialableNameCapabilityImpl();
      // The name is filled from the stub's cached config, not from the datastore, so it reflects
      // the last reload or commit.
      cap.fillProperties(cfg);
    }

    return cap;
  }

  public int hashCode() {
    String n = this.getName();
    // Mixes the superclass hash with the name and digit-name hashes by XOR; a null name or digit
    // name adds nothing.
    int h = (n==null) ? super.hashCode() :
            (n.hashCode() ^ super.hashCode());

    n = this.getDigitName();
    if (n != null) {
      h ^= n.hashCode();
    }

    return h;
  }

  public boolean equals(Object object) {
    if (this == object)
      return true;

    // Objects are equal only when the superclass agrees and both name and digit name match, with
    // null matching only null.
    if (super.equals(object) &&
        object instanceof CMEDialableNameCapabilityImpl) {
      CMEDialableNameCapabilityImpl tc =
          (CMEDialableNameCapabilityImpl) object;

      // Compare name field
      String s = getName();
      String tcs = tc.getName();
      if (s != null ? !s.equals(tcs) : tcs != null)
        return false;

      // Compare digit name field
      s = getDigitName();
      tcs = tc.getDigitName();
      if (s != null ? !s.equals(tcs) : tcs != null)
        return false;

      return true;
    }

    return false;
  }

  protected void refresh0() throws UserException {
    CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
    UserConfig stubCfg = stub.getUserConfig();

    synchronized (stubCfg) {
      UserConfig tempCfg = reloadProperties(stubCfg);
      // Replaces any uncommitted name on this capability with the stored keypad name.
      fillProperties(tempCfg);
      updateConfig(tempCfg,stubCfg);
    }
  }

  protected void commit0() throws UserException
  {
    CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
    UserConfig stubCfg = stub.getUserConfig();

    synchronized (stubCfg) {
      UserConfig tempCfg = reloadProperties(stubCfg);
      // Only the keypad name is overwritten on the reloaded copy, so other fields persisted
      // elsewhere survive the store; a null name is written as it is.
      updateProperties(tempCfg);
      saveProperties(tempCfg);
      // Reached only after a successful store, so the cache is left unchanged when saving throws.
      updateConfig(tempCfg, stubCfg);
    }
  }

  private void fillProperties(UserConfig config)
  {
    // The capability's name is the stored keypad name.
    super.setName(config.getKeypadName());
  }

  private void updateProperties(UserConfig config)
  {
    config.setKeypadName(super.getName());
  }

  private static UserConfig reloadProperties(UserConfig config)
      throws UserException {

    // Queries UserConfig.class by the given key and returns a separate object. Failures map to
    // UserException or UserIOException, and unexpected exceptions are logged first.
    try {
      // Query user property configuration
      UserConfig cfg = (UserConfig)
          Config.get(UserConfig.class, config.getKey());
      return cfg;

    } catch (ConfigException ce) {
      throw new UserException(
          "Error while loading user configuration from the datastore for" +
          " user = " + config.getId(), ce);

    } catch (IOException ioe) {
      throw new UserIOException(
          "I/O error while loading user config from the datastore for" +
          " user = " + config.getId(), ioe);
    } catch (Exception ex)
    {
      CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",
                                                    new Object[] {ex});
      throw new UserException(
          "Unexpected error while loading user configuration from the datastore for" +
          " user = " + config.getId(), ex);
    }
  }

  /**
   * Copies only the keypad name. In the save retry, this lays the rejected value onto a freshly
   * loaded config and leaves its other fields as another thread stored them.
   */
  private static void updateConfig(UserConfig src, UserConfig dest)
  {
    dest.setKeypadName(src.getKeypadName());
  }

  private static void saveProperties(UserConfig config) throws UserException
  {
    try {
      config.store();
    }
    catch (ConfigMergeException ig)
    {
      //In some other thread, some updates to the config must have occured.
			Log llog = CMEUserManagerImpl.getInstance().getLog();
      if(llog.isEnabled(XDEBUG))
      {
        llog.debug(XDEBUG,"Merging Exception on saveProperties:CRS Dialable Name Capability");
      }
 
     // Retries with no attempt limit, reloading each time and sleeping 5 seconds after each
     // further merge conflict. The loop exits on a successful store, on another store failure
     // wrapped in UserException, or when reloadProperties throws.
     int cnt = 0;
     while(true)
      {
       cnt++;
       UserConfig tempCfg = reloadProperties(config);
       updateConfig(config,tempCfg);
       try
       {
         tempCfg.store();
         break;
       } 
       catch(ConfigMergeException cme)
      {
                if(llog.isEnabled(XDEBUG))
                {
                 llog.debug(XDEBUG,"merge exception occured on retry of save properties of CRS Dialable Name Capability at "
                                                  +cnt +" attempts. Will be retried after an interval.");
                }
                try 
                {
                 // An interrupt during the wait is ignored, and the next attempt follows.
                 Thread.sleep(5000);
               } 
              catch (InterruptedException ie){}       

      }
      catch (Exception et)
     {
       CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",
           new Object[] {et});
       throw new UserException(
           "Unexpected error while saving user config for user = " +
           config.getId(), et);
     }  
     }//End of while true
   }
    catch (ConfigIOException ioe) {
      // These handlers apply only to the first store; exceptions raised in the retry handler pass
      // straight out.
      throw new UserIOException(
          "I/O error while loading/saving user config from the datastore for" +
          " user = " + config.getId(), ioe);

    } catch (ConfigException ce) {
      throw new UserException(
          "Error while loading/saving user configuration from the datastore for" +
          " user = " + config.getId(), ce);
    } catch (Exception ex)
    {
      CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",
                                                    new Object[] {ex});
      throw new UserException(
          "Unexpected error while loading/saving user configuration from the datastore for" +
          " user = " + config.getId(), ex);
    }
  }
}
