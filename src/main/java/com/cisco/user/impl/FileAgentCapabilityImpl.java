package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AgentCapability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.UserException;

/**
 * AGENT CAPABILITY
 *
 * PROPERTIES-FILE VALUES
 *
 *   <userId>.icdextension                   | <extension> | refresh()
 *   <userId>.lastlogon                      | time        | refresh()
 */

public class FileAgentCapabilityImpl extends AgentCapability
       implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

   // key
   protected static final String ICD_EXTENSION = "icdextension";
   protected static final String LAST_LOGON  = "lastlogon";
   private static Log log = Log.getLog("USER_MGR");

   // type string
   static protected final String TYPE = "File Agent Capability";

   public FileAgentCapabilityImpl() {
       super(TYPE);
   }

   // REQUIREMENTS: User must be in a valid state
   /* (non-Javadoc)
    * @see com.cisco.user.impl.BaseCapabilityImpl#refresh0()
    */
   protected void refresh0() throws UserException {

       log.debug("FileAgentCapabilityImpl.refresh0() called");

       if (getUser() == null)
           throw new IllegalStateException("FileAgentCapabilityImpl.refresh0() - user is null");

       // A user who is not an agent is unlinked from this capability before the exception, the
       // same way the administrator capability handles it.
       if (!FileUserStubImpl.isAgent(getUser().getId()) ) {
           CapabilityNotFoundException e = new CapabilityNotFoundException(
               "FileAgentCapabilityImpl.refresh0() - " +
               getUser().getId() +
               " does not have Agent capability");
           FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);
           throw e;
       }

       resetData();
       populateData(getUser().getId());

   }

   // REQUIREMENTS: User must be in a valid state
   /* (non-Javadoc)
    * @see com.cisco.user.impl.BaseCapabilityImpl#commit0()
    */
   protected void commit0() throws UserException {
       log.debug("FileAgentCapabilityImpl.commit0() called");

       if (getUser() == null)
           throw new IllegalStateException("FileAgentCapabilityImpl.commit0() -  user is null in this capability");

       if (!FileUserStubImpl.isAgent(getUser().getId()) ) {
           CapabilityNotFoundException e = new CapabilityNotFoundException(
               "FileAgentCapabilityImpl.commit0() - " +
               getUser().getId() +
               " does not have Agent capability");
           FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);
           throw e;
       }

       writeToDatastore();

   }

   /**
    * Writes data in the object into the datastore
    *
    * REQUIREMENTS: User must be in a valid state
    * REQUIREMENTS: Properties files must be mutable.
    *
    * EFFECTS: AGENTCAP COMMIT: setProperty(<id>.icdextension, <value>);
    *          AGENTCAP COMMIT: setProperty(<id>.lastlogon, <time>);
    *
    **/
   protected void writeToDatastore() throws UserException {

       log.debug("FileAgentCapabilityImpl.writeToDataStore() called");

       String key;
       String value;

       // Extension
       key = getUser().getId() +
                  '.' +
                    ICD_EXTENSION;
       // A null extension is stored as an empty string, so the key is always written. On reading,
       // the empty string is handed back as is, not turned into null.
       if ((value = getExtension()) == null) value = "";
       log.debug(
           "FileAgentCapabilityImpl.writeToDataStore() - writing <key,val> = <" +
           key +
           ',' +
           value
           + '>');
       FileUserManagerImpl.mutableProperties.setProperty(key, value);

       // Lastlogon
       key = getUser().getId() +
                  '.' +
                    LAST_LOGON;
       // 0 is written as "0", which reads back as 0 just like a missing key, so a round trip keeps
       // the value.
       value = String.valueOf(getLastLogon());
       log.debug(
           "FileAgentCapabilityImpl.writeToDataStore() - writing <key,val> = <" +
           key +
           ',' +
           value
           + '>');
       FileUserManagerImpl.mutableProperties.setProperty(key, value);

   }

   /**
    * Resets all data to initial states.  Called by refresh0()
    */
   protected void resetData() {
       // The extension is cleared and the last logon set to 0, then both are replaced from the
       // datastore by populateData().
       super.setExtension(null);
       super.setLastLogon(0L);
   }

   /**
    * Initial data for object
    *
    * @param userId The user Id for the agent capability. The id must represent
    * a valid user already containing agent capability
    *
    * @throws NumberFormatException If the LastLogon in datastore is not a number
    */
   public void populateData(String userId) throws NumberFormatException {
       String icdExtn = FileUserManagerImpl.getValFromDatastore(
               userId,
               ICD_EXTENSION, false); // no throw exception
       this.setExtension(icdExtn);
       long lastlogon = this.getLastLogonFromDataStore(userId);
       this.setLastLogon(lastlogon);
   }

    // this will return given the fact that user is an agent
    protected static long getLastLogonFromDataStore(String userId) throws NumberFormatException {
        String lastlogonStr = FileUserManagerImpl.getValFromDatastore(
                userId,
                LAST_LOGON, false); // no throw exception

        long lastlogon = 0L;
        // A missing, empty or "0" value gives 0. Any other text that is not a valid long throws a
        // NumberFormatException, which comes back out of refresh0().
        if (lastlogonStr != null && lastlogonStr.length() != 0 && !"0".equals(lastlogonStr)) {
            try {
                lastlogon = (Long.valueOf(lastlogonStr)).longValue();
            } catch (NumberFormatException e) {
                throw e;
            }
        }
        return lastlogon;
    }

    /**
     * Remove capability from user
     **/
    protected static boolean removeCapability(String userId) {
        String key =
            userId+
                    '.'+
                            ICD_EXTENSION;
        // Both keys are removed. Returns true if either one existed.
        Object result = FileUserManagerImpl.mutableProperties.remove(key);

        key =
        userId+
                '.'+
                        LAST_LOGON;
        // The second removal is evaluated first, so it always runs before the || can
        // short-circuit.
        return FileUserManagerImpl.mutableProperties.remove(key) != null ||
               result != null;
    }
}
