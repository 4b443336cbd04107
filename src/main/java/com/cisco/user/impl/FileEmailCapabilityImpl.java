/*
 * Loads a user's email address from the "<userId>.email" entry of the file datastore. refresh0
 * clears the address and reloads it through populateData, and commit0 always throws
 * UserUnsupportedException, so the address cannot be changed through this class.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.EmailCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserUnsupportedException;

public class FileEmailCapabilityImpl extends EmailCapability
  implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

  protected static final String EMAIL = "email";
  
  
  private static Log log = Log.getLog("USER_MGR");
    
  protected static final String TYPE = "File Email Capability";
    
  public FileEmailCapabilityImpl() {
    super(TYPE);
  }

  /**
   * Refreshes the data of this FileEmailCapabilityImpl from the datastore.
   * @exception UserException any problems while reading the data.
   */
  protected void refresh0() throws UserException {
    log.debug("FileEmailCapabilityImpl.refresh0() called");
    if(getUser() == null)
      throw new IllegalStateException("FileEmailCapabilityImpl.refresh0() - user is null");
    // Reset, then load; populateData sets the address on every call, even when the lookup result
    // is null.
    resetData();
    populateData(getUser().getId());
  }
  
  /**
   * Always fails.
   * @exception UserUnsupportedException this capability cannot be committed.
   */
  protected void commit0() throws UserException {
    log.debug("FileEmailCapabilityImpl.commit0() called");
    throw new UserUnsupportedException("FileEmailCapabilityImpl.commit0() -  cannot commit unmutable capability");
  }
  
  protected void resetData() {
    setAddress(null);
  }
  
  public void populateData(String userId) {
    String address = FileUserManagerImpl.getValFromDatastore(userId, FileEmailCapabilityImpl.EMAIL, true);
    setAddress(address);
  }
}
