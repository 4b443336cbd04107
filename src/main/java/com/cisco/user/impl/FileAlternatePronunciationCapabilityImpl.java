/*
 * Keeps a user's four lists of alternate pronunciations (first, middle, last and nick names) in
 * the shared FileUserManagerImpl.mutableProperties table, one comma-separated value per list under
 * the key "<userId>.<suffix>". refresh0 clears all four lists with resetData and then reloads them
 * through populateData, which splits each stored value on commas. commit0 goes through
 * writeToDatastore, which joins each list with commas, or removes the list's key when the list is
 * null or empty. Both entry points need an attached user and throw IllegalStateException without
 * one.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.UserException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Capability whose state is the four name arrays held by the superclass and reached only through
 * its getters and setters.
 */
public class FileAlternatePronunciationCapabilityImpl extends AlternatePronunciationCapability
    implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

  /**
   * Key suffixes: each is appended to "<userId>." to form the property key, so user "u1" stores
   * first names under "u1.alternatefirstnames".
   */
  protected static final String FIRST_NAMES = "alternatefirstnames";
  
  protected static final String MIDDLE_NAMES = "alternatemiddlenames";
  
  protected static final String LAST_NAMES = "alternatelastnames";
  
  protected static final String NICK_NAMES = "alternatenicknames";

  /**
   * Logger shared with the other file-backed user capabilities under the "USER_MGR" category.
   */
  private static Log log = Log.getLog("USER_MGR");
    
    /**
     * Passed to the superclass constructor as this capability's type label.
     */
    protected static final String TYPE = "File Alternate Pronunciation Capability";
    
    public FileAlternatePronunciationCapabilityImpl() {
        super(TYPE);
    }
  
  /**
   * Refreshes the data of this FileAlternatePronunciationCapabilityImpl from the datastore.
   * @exception UserException any problems while reading the data.
   */
  protected void refresh0() throws UserException {
    log.debug("FileAlternatePronunciationCapabilityImpl.refresh0() called");
    if(getUser() == null)
      throw new IllegalStateException("FileAlternatePronunciationCapabilityImpl.refresh0() - user is null");
    // Clearing first matters because populateData sets a list only when its key exists, so without
    // the reset a list deleted from the datastore would keep its old in-memory value.
    resetData();
    populateData(getUser().getId());
  }

  /**
   * Writes the alternate names to the datastore.
   */
  protected void commit0() throws UserException {
    log.debug("FileAlternatePronunciationCapabilityImpl.commit0() called");
    if(getUser() == null)
      throw new IllegalStateException("FileAlternatePronunciationCapabilityImpl.commit0() -  " +
                                      "user is null in this capability");
    writeToDatastore();
  }
  
  
  /**
   * Stores each list of alternate names as a comma separated value, or removes
   * the key when the list is empty.
   */
  protected void writeToDatastore() throws UserException {
    log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() called");
    {
      // Key for the first-name list, for example "u1.alternatefirstnames".
      String key = new StringBuilder().append(getUser().getId()).append('.').
          append(FileAlternatePronunciationCapabilityImpl.FIRST_NAMES).toString();
      String[] firstNames = getFirstNames();
      // A null or empty list removes the key instead of storing an empty value, so the next
      // populateData leaves that list null.
      if(firstNames == null || firstNames.length == 0) {
        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - " +
                  "removing key " + key + " from datastore");
        FileUserManagerImpl.mutableProperties.remove(key);
      }
      else {
        // Joins the entries with commas and no spaces, so {"Ann", "Anna"} is stored as "Ann,Anna".
        StringBuffer firstNamesVal = new StringBuffer(50);
        for(int i = 0; i < firstNames.length; i++) {
          if(i != 0)
            firstNamesVal.append(",");
          firstNamesVal.append(firstNames[i]);
        }

        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - writing " +
                  "<key,val> = <" + key + ',' + firstNamesVal + '>');
        FileUserManagerImpl.mutableProperties.setProperty(key, firstNamesVal.toString());
      }      
    }
    
    {
      // Same steps as the first-name block, for the middle-name list and its key.
      String key = new StringBuilder().append(getUser().getId()).append('.').
          append(FileAlternatePronunciationCapabilityImpl.MIDDLE_NAMES).toString();
      String[] middleNames = getMiddleNames();
      if(middleNames == null || middleNames.length == 0) {
        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - " +
                  "removing key " + key + " from datastore");
        FileUserManagerImpl.mutableProperties.remove(key);
      }
      else {
        StringBuffer middleNamesVal = new StringBuffer(50);
        for(int i = 0; i < middleNames.length; i++) {
          if(i != 0)
            middleNamesVal.append(",");
          middleNamesVal.append(middleNames[i]);
        }

        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - writing " +
                  "<key,val> = <" + key + ',' + middleNamesVal + '>');
        FileUserManagerImpl.mutableProperties.setProperty(key, middleNamesVal.toString());
      }      
    }
    
    {
      // Same steps as the first-name block, for the last-name list and its key.
      String key = new StringBuilder().append(getUser().getId()).append('.').
          append(FileAlternatePronunciationCapabilityImpl.LAST_NAMES).toString();
      String[] lastNames = getLastNames();
      if(lastNames == null || lastNames.length == 0) {
        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - " +
                  "removing key " + key + " from datastore");
        FileUserManagerImpl.mutableProperties.remove(key);
      }
      else {
        StringBuffer lastNamesVal = new StringBuffer(50);
        for(int i = 0; i < lastNames.length; i++) {
          if(i != 0)
            lastNamesVal.append(",");
          lastNamesVal.append(lastNames[i]);
        }

        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - writing " +
                  "<key,val> = <" + key + ',' + lastNamesVal + '>');
        FileUserManagerImpl.mutableProperties.setProperty(key, lastNamesVal.toString());
      }      
    }
    
    {
      // Same steps as the first-name block, for the nick-name list and its key.
      String key = new StringBuilder().append(getUser().getId()).append('.').
          append(FileAlternatePronunciationCapabilityImpl.NICK_NAMES).toString();
      String[] nickNames = getNickNames();
      if(nickNames == null || nickNames.length == 0) {
        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - " +
                  "removing key " + key + " from datastore");
        FileUserManagerImpl.mutableProperties.remove(key);
      }
      else {
        StringBuffer nickNamesVal = new StringBuffer(50);
        for(int i = 0; i < nickNames.length; i++) {
          if(i != 0)
            nickNamesVal.append(",");
          nickNamesVal.append(nickNames[i]);
        }

        log.debug("FileAlternatePronunciationCapabilityImpl.writeToDataStore() - writing " +
                  "<key,val> = <" + key + ',' + nickNamesVal + '>');
        FileUserManagerImpl.mutableProperties.setProperty(key, nickNamesVal.toString());
      }      
    }    
  }
  
  /**
   * Sets all four lists to null, which is the state a user with no stored alternate names has.
   */
  protected void resetData() {
    setFirstNames(null);
    setMiddleNames(null);
    setLastNames(null);
    setNickNames(null);
  }
  
  /**
   * Loads each list whose key is present and leaves the others as they are, so a full reload needs
   * resetData first, as refresh0 does.
   */
  public void populateData(String userId) {
    log.debug("FileAlternatePronunciationCapabilityImpl.populateData() called");
    { 
      String firstNamesInDatastore =
          FileUserManagerImpl.getValFromDatastore(userId, FileAlternatePronunciationCapabilityImpl.FIRST_NAMES, false);
      if(firstNamesInDatastore != null) {
        Vector firstNames = new Vector(10);
        // StringTokenizer drops empty tokens, so "a,,b" gives two entries and a value holding only
        // commas gives an empty array.
        StringTokenizer tok = new StringTokenizer(firstNamesInDatastore, ",");
        while(tok.hasMoreTokens())
          firstNames.addElement(tok.nextElement());
        // Copies the Vector into a String[]; the cast holds because StringTokenizer.nextElement
        // returns the token strings.
        Object[] firstNamesVal = firstNames.toArray();
        String[] firstNamesValStr = new String[firstNamesVal.length];
        for(int i = 0; i < firstNamesVal.length; i++)
          firstNamesValStr[i] = (String)firstNamesVal[i];
        setFirstNames(firstNamesValStr);
      }
    }
    {
      String middleNamesInDatastore =
          FileUserManagerImpl.getValFromDatastore(userId, FileAlternatePronunciationCapabilityImpl.MIDDLE_NAMES, false);
      if(middleNamesInDatastore != null) {
        Vector middleNames = new Vector(10);
        StringTokenizer tok = new StringTokenizer(middleNamesInDatastore, ",");
        while(tok.hasMoreTokens())
          middleNames.addElement(tok.nextElement());
        Object[] middleNamesVal = middleNames.toArray();
        String[] middleNamesValStr = new String[middleNamesVal.length];
        for(int i = 0; i < middleNamesVal.length; i++)
          middleNamesValStr[i] = (String)middleNamesVal[i];
        setMiddleNames(middleNamesValStr);
      }
    }
    {
      String lastNamesInDatastore =
          FileUserManagerImpl.getValFromDatastore(userId, FileAlternatePronunciationCapabilityImpl.LAST_NAMES, false);
      if(lastNamesInDatastore != null) {
        Vector lastNames = new Vector(10);
        StringTokenizer tok = new StringTokenizer(lastNamesInDatastore, ",");
        while(tok.hasMoreTokens())
          lastNames.addElement(tok.nextElement());
        Object[] lastNamesVal = lastNames.toArray();
        String[] lastNamesValStr = new String[lastNamesVal.length];
        for(int i = 0; i < lastNamesVal.length; i++)
          lastNamesValStr[i] = (String)lastNamesVal[i];
        setLastNames(lastNamesValStr);
      }
    }
    {
      String nickNamesInDatastore =
          FileUserManagerImpl.getValFromDatastore(userId, FileAlternatePronunciationCapabilityImpl.NICK_NAMES, false);
      if(nickNamesInDatastore != null) {
        Vector nickNames = new Vector(10);
        StringTokenizer tok = new StringTokenizer(nickNamesInDatastore, ",");
        while(tok.hasMoreTokens())
          nickNames.addElement(tok.nextElement());
        Object[] nickNamesVal = nickNames.toArray();
        String[] nickNamesValStr = new String[nickNamesVal.length];
        for(int i = 0; i < nickNamesVal.length; i++)
          nickNamesValStr[i] = (String)nickNamesVal[i];
        setNickNames(nickNamesValStr);
      }
    }
  }
}
