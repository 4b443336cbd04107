package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.UserException;

/**
 * ADMINISTRATOR CAPABILITY
 *
 * PROPERTIES-FILE VALUES
 *
 *   key                                               |  val |
 *
 *   <userId>.adminlevel                               | level   | --> current level (if refresh() is called)
 */
public class FileAdministratorCapabilityImpl extends AdministratorCapability
       implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

   // key
   protected static final String ADMIN_LEVEL = "adminlevel";
   /**
    * All three user classes share the USER_MGR log, so their output mixes in one stream.
    */
   private static Log log = Log.getLog("USER_MGR");

   // type string
   static protected final String TYPE = "File Administrator Capability";

   public FileAdministratorCapabilityImpl() {
       super(TYPE);
   }

   // REQUIREMENTS: User must be in a valid state
   /* (non-Javadoc)
    * @see com.cisco.user.impl.BaseCapabilityImpl#refresh0()
    */
   protected void refresh0() throws UserException {

       log.debug("FileAdministratorCapabilityImpl.refresh0() called");

       if (getUser() == null)
           throw new IllegalStateException("FileAdministratorCapabilityImpl.refresh0() - user is null");

       // A user missing from the administrator data is cut off from this capability before the
       // exception is thrown, so the capability cannot be reused for that user.
       if (!FileUserStubImpl.isAdministrator(getUser().getId())) {
           String userId = getUser().getId();
           FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);
           throw new CapabilityNotFoundException(
               "FileAdministratorCapabilityImpl.refresh0() - " +
                   userId +
               " does not have Administrator capability");
       }

       // The level is reset to 10 first, but the stored value always replaces it, and a missing
       // entry gives 0.
       resetData();
       populateData(getUser().getId());

   }

   // REQUIREMENTS: User must be in a valid state
   /* (non-Javadoc)
    * @see com.cisco.user.impl.BaseCapabilityImpl#commit0()
    */
   protected void commit0() throws UserException {
       log.debug("FileAdministratorCapabilityImpl.commit0() called");

       if (getUser() == null)
           throw new IllegalStateException(
                   "FileAdministratorCapabilityImpl.commit0() -  user is null in this capability");

       if (!FileUserStubImpl.isAdministrator(getUser().getId())) {
           // The same cut-off applies here, so nothing is written for a user who is no longer an
           // administrator.
           String userId = getUser().getId();
           FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);
           throw new CapabilityNotFoundException(
               "FileAdministratorCapabilityImpl.commit0() - " +
                   userId +
               " does not have Administrator capability");
       }

       writeToDatastore();
   }

   /**
    * Writes data in the object into the datastore
    *
    * REQUIREMENTS: User must be in a valid state
    * REQUIREMENTS: Properties files must be mutable.
    *
    * EFFECTS: ADMINISTRATORCAP COMMIT: (level != 0)  --> mutableProperties.setProperty(<id>.adminlevel, level)
    *          ADMINISTRATORCAP COMMIT: (level == 0)  --> mutableProperties.remove(<id>.adminlevel)
    *
    * @throws UserException If the level is not in range
    **/
   protected void writeToDatastore() throws UserException {
       log.debug("FileAdministratorCapabilityImpl.writeToDataStore() called");

       String key;
       String levelStr;

       // Level 0 means the entry is deleted rather than stored, so reading back a missing key also
       // gives 0.
       if (getLevel() == 0) {          // remove from datastore
           this.removeCapability(getUser().getId());
       }
       else if ((getLevel() >= 0) && (getLevel() <= 10)) {    // if level non-0 then store in datastore else remove from datastore
           key = getUser().getId() + '.' + ADMIN_LEVEL;
           levelStr = (new StringBuilder()).append("").append(getLevel()).toString();
           log.debug(
                   "FileAdministratorCapabilityImpl.writeToDataStore() - writing <key,val> = <" +
                       key +
                   ',' +
                       levelStr
                   + '>');
           FileUserManagerImpl.mutableProperties.setProperty(key, levelStr);
       }
       else {
           throw (new UserException("FileAdministratorCapabilityImpl.writeToDataStore() - level " + getLevel() + " not in range"));
       }

   }

   /**
    * Resets all data to initial states.  Called by refresh0()
    */
   protected void resetData() {
       // The reset value is never observed, because populateData() always runs after this and
       // overwrites it.
       this.setLevel(10);
   }

   /**
    * Initial data for object
    *
    * @param userId The user Id for the admin capability. The id must represent
    * a valid user already containing administrator capability
    *
    * @throws NumberFormatException If the AdminLevel in datastore is not a number or not in range
    */
   public void populateData(String userId) throws NumberFormatException {
       int adminLevel = getLevelFromDataStore(userId);
       this.setLevel(adminLevel);
   }

   // this will return given the fact that user is an administrator
   protected static int getLevelFromDataStore(String userId) throws NumberFormatException {
       String adminLevelStr; 
       int adminLevel = 0;

       adminLevelStr = FileUserManagerImpl.getValFromDatastore(
               userId,
               ADMIN_LEVEL, 
               false); // no throw exception
       // A missing key or the text "0" gives level 0 with no error. Anything else must parse to a
       // number from 1 to 10, or a NumberFormatException is thrown.
       if (adminLevelStr != null && !"0".equals(adminLevelStr)) {
           try {
               adminLevel = (Integer.valueOf(adminLevelStr)).intValue();
           } catch (NumberFormatException e) {
               throw e;
           }
           if ( (adminLevel >=1) && ( adminLevel <=10) ) {
               ; // OK
           } else {
               NumberFormatException nfe = new NumberFormatException("FileAdministratorCapabilityImpl.getLevelFromDataStore(" +
                        userId + ") - admin level in datastore [" + 
                        adminLevel + "] not in range");
               throw nfe;
           }
       }
       return adminLevel;
   }


    /**
     * Remove capability from user
     **/

    protected static boolean removeCapability(String userId) {
        String key =
            userId+
                    '.'+
                            ADMIN_LEVEL;

        Object result = FileUserManagerImpl.mutableProperties.remove(key);

        // Returns true only when a level entry for this user existed and was removed.
        return result != null;
    }


}
