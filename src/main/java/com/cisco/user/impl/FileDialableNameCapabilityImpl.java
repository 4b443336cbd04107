/*
 * Loads a user's dialable name from the "<userId>.dialablename" entry of the file datastore.
 * refresh0 clears the name and reloads it, and commit0 always throws UserUnsupportedException, so
 * changes to the name are never written back.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserUnsupportedException;

public class FileDialableNameCapabilityImpl extends DialableNameCapability
    implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

      
  protected static final String DIALABLE_NAME = "dialablename";

  private static Log log = Log.getLog("USER_MGR");
  
  protected static final String TYPE = "File Dialable Name Capability";

  public FileDialableNameCapabilityImpl() {
    super(TYPE);
  }

  
  /**
   * Refreshes the data of this FileDialableNameCapabilityImpl from the datastore.
   * @exception UserException any problems while reading the data.
   */
  protected void refresh0() throws UserException {
    log.debug("FileDialableNameCapabilityImpl.refresh0() called");
    if(getUser() == null)
      throw new IllegalStateException("FileDialableNameCapabilityImpl.refresh0() - user is null");
    // populateData always calls setName, so after a refresh the name is whatever the datastore
    // lookup returns for the current key.
    resetData();
    populateData(getUser().getId());
  }

  /**
   * Always fails.
   * @exception UserUnsupportedException this capability cannot be
   * committed. 
   */
  protected void commit0() throws UserException {
    log.debug("FileDialableNameCapabilityImpl.commit0() called");
    throw new UserUnsupportedException("FileDialableNameCapabilityImpl.commit0() - " +
                                       " cannot commit unmutable capability");
  }

  
  protected void resetData() {
    setName(null);
  }

  
  public void populateData(String userId) {
    // The third argument is true here and false in the mutable capabilities; the lookup itself is
    // done by FileUserManagerImpl.
    String dialableName =
        FileUserManagerImpl.getValFromDatastore(userId, FileDialableNameCapabilityImpl.DIALABLE_NAME, true);
    setName(dialableName);
  }
  
  
}
