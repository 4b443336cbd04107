/*
 * Stores a user's integer report map under "<userId>.reportmap" in
 * FileUserManagerImpl.mutableProperties. Before doing anything, refresh0 and commit0 check
 * FileUserStubImpl.isHistorical. When that check fails, they detach this capability from its user
 * through the manager's bridge and throw CapabilityNotFoundException. A report map of 0 means the
 * capability is absent: writing 0 deletes the key, and a missing key reads back as 0.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.HistoricalCapability;
import com.cisco.user.UserException;

public class FileHistoricalCapabilityImpl extends HistoricalCapability
    implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

  
  protected static final String REPORT_MAP = "reportmap";

  private static Log log = Log.getLog("USER_MGR");
  
  protected static final String TYPE = "File Historical Capability";
  
  public FileHistoricalCapabilityImpl() {
    super(TYPE);
  }

  /**
   * Refreshes the data of this FileHistoricalCapabilityImpl from the datastore.
   * @exception UserException any problems while reading the data, or the user
   * not having the historical capability.
   */
  protected void refresh0() throws UserException  {
    log.debug("FileHistoricalCapabilityImpl.refresh0() called");
    if(getUser() == null)
      throw new IllegalStateException("FileHistoricalCapabilityImpl.refresh0() - user is null"); 
    // A user who is no longer historical loses this capability here, so any later call on it fails
    // the null-user check with IllegalStateException.
    if(!FileUserStubImpl.isHistorical(getUser().getId())) {
      // The id is read before the capability is detached so the exception message can still name
      // the user.
      String userId = getUser().getId();
      FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);    
      throw new CapabilityNotFoundException("FileHistoricalCapabilityImpl.refresh0() - " +
                                            userId + " does not have Historical capability");
    }
    resetData();
    populateData(getUser().getId());
  }

  /**
   * Writes the report map to the datastore.
   */
  protected void commit0() throws UserException {
    log.debug("FileHistoricalCapabilityImpl.commit0() called");
    if(getUser() == null)
      throw new IllegalStateException("FileHistoricalCapabilityImpl.commit0() -  user is null in this capability");
    if(!FileUserStubImpl.isHistorical(getUser().getId())) {
      String userId = getUser().getId();
      FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);    
      throw new CapabilityNotFoundException("FileHistoricalCapabilityImpl.commit0() - " +
                                            userId + " does not have Historical capability");
    }
    writeToDatastore();
  }

  protected void writeToDatastore() {
    log.debug("FileHistoricalCapabilityImpl.writeToDataStore() called");
    // Zero removes the key rather than storing "0"; getReportMapFromDataStore maps a missing key
    // back to 0.
    if(getReportMap()  == 0) {
      removeCapability(getUser().getId());
    } else {
      String key = new StringBuilder().append(getUser().getId()).append('.').
          append(FileHistoricalCapabilityImpl.REPORT_MAP).toString();
      // Stored as a decimal string, so a map of 5 is written as "5".
      String mapStr = String.valueOf(getReportMap());
      log.debug("FileHistoricalCapabilityImpl.writeToDataStore() - writing <key,val> = <" + key + ',' + mapStr + '>');
      FileUserManagerImpl.mutableProperties.setProperty(key, mapStr);      
    }
  }
  
  protected void resetData() {
    setReportMap(0);
  }

  /**
   * Loads the report map from the datastore.
   */
  public void populateData(String userId) throws NumberFormatException {
    int reportmap = FileHistoricalCapabilityImpl.getReportMapFromDataStore(userId);
    setReportMap(reportmap);
  }
  
  /**
   * Looks in table for reportmap of user with given login, and gets the value
   */
  protected static int getReportMapFromDataStore(String userId) throws NumberFormatException {
    String reportmapStr = FileUserManagerImpl.getValFromDatastore(userId, FileHistoricalCapabilityImpl.REPORT_MAP, false);
    // A missing value, an empty one and "0" all give 0 without parsing.
    if(reportmapStr == null || reportmapStr.length() == 0 || "0".equals(reportmapStr))
      return 0;
    else {
      int reportmap = 0;
      try {
        // Parses decimal text, so "12" gives 12 and "abc" throws NumberFormatException, which
        // leaves through populateData and refresh0 unchanged.
        reportmap = Integer.valueOf(reportmapStr).intValue();
        return reportmap;
      }
      catch(NumberFormatException e) {
        throw e;
      }
    }
  }
  
  /**
   * Removes all traces of the historical capability.
   * Returns true if the capability existed, false if it didn't.
   */
  protected static boolean removeCapability(String userId) {
    // Returns true only when the report-map key existed before removal.
    String key = new StringBuilder().append(userId).append('.').append(FileHistoricalCapabilityImpl.REPORT_MAP).toString();
    Object result = FileUserManagerImpl.mutableProperties.remove(key);
    return result != null;
  }  

}
