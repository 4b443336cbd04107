/*
 * Keeps the user's email address and mirrors it to the email field of the stored user
 * configuration. get and refresh0 read the stored address into the capability, and commit0 writes
 * it back. Both refresh0 and commit0 work under the lock on the stub's cached UserConfig and use a
 * freshly reloaded copy. Both end by copying the email into the cached config, and saving retries
 * on merge conflicts.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.EmailCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

public class CMEEmailCapabilityImpl extends EmailCapability
  implements StandardCapability, Mnemonics, LogLevels {

private final CMEUserManagerImpl mgr;

public CMEEmailCapabilityImpl() {
  super("CRS Email Capability");
  mgr = CMEUserManagerImpl.getInstance();
}

public static EmailCapability get(CMEUserStubImpl stub)
    throws UserException {
  CMEEmailCapabilityImpl cap;
  UserConfig cfg = stub.getUserConfig();

  synchronized (cfg) {
    cap = new CMEEmailCapabilityImpl();
    // The address is read from the stub's cached config, not from the datastore.
    cap.fillProperties(cfg);
  }

  return cap;
}

protected void refresh0() throws UserException {
  CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
  UserConfig stubCfg = stub.getUserConfig();

  synchronized (stubCfg) {
    UserConfig tempCfg = reloadProperties(stubCfg);
    // Replaces any uncommitted address on this capability with the stored one.
    fillProperties(tempCfg);
    updateConfig(tempCfg, stubCfg);
  }
}

protected void commit0() throws UserException
{
  CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
  UserConfig stubCfg = stub.getUserConfig();

  synchronized (stubCfg) {
    UserConfig tempCfg = reloadProperties(stubCfg);
    // Only the email is overwritten on the reloaded copy, so other fields persisted elsewhere are
    // kept through the store.
    updateProperties(tempCfg);
    saveProperties(tempCfg);
    // Runs only after a successful store; if saving throws, the cache keeps its old address.
    updateConfig(tempCfg, stubCfg);
  }
}


private void fillProperties(UserConfig config)
{
  super.setAddress(config.getEmail());
}

private void updateProperties(UserConfig config)
{
  config.setEmail(super.getAddress());
}


private static UserConfig reloadProperties(UserConfig config)
    throws UserException {
  // Loading is delegated to UserUtil.
  return UserUtil.reloadProperties(config);
}

private static void updateConfig(UserConfig src, UserConfig dest)
{
  // In the save retry, this lays the rejected address onto a freshly loaded config and leaves its
  // other fields alone.
  dest.setEmail(src.getEmail());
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
         llog.debug(XDEBUG,"Merging Exception on saveProperties:CRS Email Capability");
       }
     // There is no attempt limit: each round reloads, copies the email and tries again, sleeping 5
     // seconds after another merge conflict. The loop ends on success, on another store failure
     // wrapped in UserException, or when reloading throws.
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
                 llog.debug(XDEBUG,"merge exception occured on retry of save properties of CRS Email Capability at "
                                                  +cnt +" attempts. Will be retried after an interval.");
                }
                try 
                {
                 // An interrupt during the wait is ignored.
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
    // These handlers cover only the first store; exceptions raised in the retry handler leave the
    // method directly.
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
