/*
 * Keeps a user's password and PIN as plain fields and stores them in
 * FileUserManagerImpl.mutableProperties under "<userId>.password" and "<userId>.pin". refresh0
 * clears both fields and reloads them. commit0 writes them back. When stored values are read back,
 * an empty one becomes null. Static helpers read the values, or delete both keys for a user,
 * without needing an instance. equals and hashCode depend only on the two fields, and paramString
 * masks both.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AuthenticationCapability;
import com.cisco.user.UserException;

public class FileAuthenticationCapabilityImpl extends AuthenticationCapability
    implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

  
  private static Log log = Log.getLog("USER_MGR");
    
    protected static final String TYPE = "File Authentication Capability";
    
    /**
     * Null means no password is set; filled from the datastore or through setPassword0.
     */
    private String password = null;

    /**
     * Null means no PIN is set; a null PIN is stored by removing its key.
     */
    private String pin = null;
    

    public FileAuthenticationCapabilityImpl() {
        super(TYPE);
    }

  
  /**
   * Refreshes the data of this FileAuthenticationCapabilityImpl from the datastore.
   * @exception UserException any problems while reading the data.
   */
  protected void refresh0() throws UserException {
    log.debug("FileAuthenticationCapabilityImpl.refresh0()");
    if(getUser() == null)
      throw new IllegalStateException("FileAuthenticationCapabilityImpl.refresh0() - user is null");
    // Clears both fields before loading so that nothing from an earlier load survives.
    resetData();
    populateData(getUser().getId());
  }

  /**
   * Writes the password and pin to the datastore.
   */
  protected void commit0() throws UserException {
    log.debug("FileAuthenticationCapabilityImpl.commit0()");
    if(getUser() == null)
      throw new IllegalStateException("FileAuthenticationCapabilityImpl.commit0() - user is null");
    writeToDatastore();
  }

  protected void writeToDatastore() throws UserException {
    log.debug("FileAuthenticationCapabilityImpl.writeToDataStore() called");
    {
      String key = new StringBuilder().append(getUser().getId()).append('.').
          append("password").toString();
      // A null password is written as "" so that the password key stays present;
      // getPasswordFromDataStore turns "" back into null, so null survives a write and read.
      String value = password != null ? password : "";
      log.debug("FileAuthenticationCapabilityImpl.writeToDataStore() password");
      FileUserManagerImpl.mutableProperties.setProperty(key, value);
    }
    {
      String userPin = new StringBuilder().append(getUser().getId()).append('.').
          append("pin").toString();
      log.debug("FileAuthenticationCapabilityImpl.writeToDataStore() PIN");
      // Unlike the password, a null PIN removes its key altogether.
      if(pin == null)
        FileUserManagerImpl.mutableProperties.remove(userPin);
      else
        FileUserManagerImpl.mutableProperties.setProperty(userPin, pin);
    }
  }

  
  protected void resetData() {
    password = null;
    pin = null;
  }

  /**
   * Loads the password and pin from the datastore.
   */
  public void populateData(String userId) throws NumberFormatException {
    password = FileAuthenticationCapabilityImpl.getPasswordFromDataStore(userId);
    pin = FileAuthenticationCapabilityImpl.getPinFromDataStore(userId);
  }
    
  /**
   * Looks in table for password of user with given login, and gets the value
   */
  protected static  String getPasswordFromDataStore(String userId) {
    String p = FileUserManagerImpl.getValFromDatastore(userId, "password", false);
    // Treats a stored empty string as no password, matching how writeToDatastore stores a null
    // one.
    if(p != null && p.length() == 0)
      p = null;
    return p;
  }

  
  /**
   * Looks in table for the pin of user with given login, and gets the value
   */
  protected static String getPinFromDataStore(String userId) {
    String p = FileUserManagerImpl.getValFromDatastore(userId, "pin", false);
    if(p != null && p.length() == 0)
      p = null;
    return p;
  }

  
  /**
   * Removes all traces of the authentication capability.
   * Returns true if the capability existed, false if it didn't.
   */
  protected static boolean removeCapability(String userId) {
    // The return value reflects only the password key; the PIN key is removed whether or not the
    // password key existed.
    String key = new StringBuilder().append(userId).append('.').append("password").toString();
    Object result = FileUserManagerImpl.mutableProperties.remove(key);
    String pinkey = new StringBuilder().append(userId).append('.').append("pin").toString();
    FileUserManagerImpl.mutableProperties.remove(pinkey);
    return result != null;        
  }

  
  protected void setPassword0(String password) {
    this.password = password;
  }

  
  protected void setPIN0(String pin) {
    this.pin = pin;
  }

  /**
   * Two instances are equal when both password and PIN match, where two nulls count as a match.
   */
  public boolean equals(Object object) {
    if(this == object) return true;
    if(object instanceof FileAuthenticationCapabilityImpl) {
      FileAuthenticationCapabilityImpl ac = (FileAuthenticationCapabilityImpl) object;
      String p = password;
      String acp = ac.password;
      if(!(p == null ? acp == null : p.equals(acp)))
          return false;
      p = pin;
      acp = ac.pin;
      if(!(p == null ? acp == null : p.equals(acp)))
          return false;      
      return true;
    } else
      return false;
  }

  
  public int hashCode() {
    String p = password;
    // XOR of the two string hashes, with a null field adding nothing, so objects that are equal
    // under equals always get the same hash.
    int h = p == null ? 0 : p.hashCode();
    p = pin;
    if(p != null)
      h ^= p.hashCode();
    return h;
  }

  /**
   * Never shows the values; it only shows whether a PIN is set.
   */
  public String paramString() {
    if(pin != null)
      return "password=xxxxx,pin=xxxxx";
    else
      return "password=xxxxx,pin=";
  }

}
