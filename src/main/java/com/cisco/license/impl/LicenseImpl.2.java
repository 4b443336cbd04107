package com.cisco.license.impl;

import com.cisco.License.util.LicenseInfo;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.ClusterLicenseException;
import com.cisco.cluster.Service;
import com.cisco.cluster.remote.rmi.RMIRemoteLicenseImpl;
import com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefreshImpl;
import com.cisco.config.ConfigException;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LicenseImpl implements CRSLicense, LogLevels, Mnemonics {
  /**
   * This table contain license info.
   */
  private static Hashtable licenseTable = null;

  /**
   * This table contains count info for all licensed feature.<br>
   * The format of thetable is:<br>
   * - licensedFeature name (String) : No. of sales (Integer)
   */
  private static Hashtable licenseCounts = null;

  /**
   * This table contains count info for none licensed feature.<br>
   * The format of thetable is:<br>
   * - licensedFeature name (String) : No. of sales (Integer)
   */
  private static Hashtable noneLicenseTable = null;

  /**
   * This table contains the MAC address list.<br>
   * The format of the table is:<br>
   * - MAC_ADDRS_licensedFeature name (String) : MAC Address (String)
   */
  private static Hashtable licenseMacAddrs = null;

  /**
   * This table contains the view's expiration date.<br>
   * The format of the table is:<br>
   * - EXP_DATE_licensedFeature name (String) : Text Date (String)
   */
  private static Hashtable licenseExpDate = null;

  /**
   * This table contains the semaphores to be updated when the count changes.<br>
   * The format of the table is:<br>
   * - licensedFeature name (String) : Map (key - AsyncSemaphore value)
   */
  private static java.util.Map licenseAsyncs = null;
  
  /**
   * Licensed Package.<br>
   * 
   */
  private static int licensedPackage = 0;

  /**
   * Instance of the messaging class.
   */
  private Log log = null;

  /**
   * Return the host name
   *
   * @return CCX Node Local Host Name
   * @throws java.net.UnknownHostException
   */
  private String getHostName() throws java.net.UnknownHostException {
    java.net.InetAddress inetAddress = java.net.InetAddress.getLocalHost();
    // Keeps only the first label of the host name, e.g. "node1.example.org" becomes "node1". A
    // name without dots is returned unchanged.
    return inetAddress.getHostName().split("\\.")[0];
  }

  /**
   * Persist the given NodeConfig.
   *
   * @param local NodeConfig local
   * @return true if the NodeConfig was replaced, false otherwise
   * @see NodeConfig
   */
  private boolean updateNodeConfig(NodeConfig local) {
    boolean status = false;

    try {
      // Returns false rather than throwing on failure, so callers must check the result to know
      // whether the config was saved.
      local.replace();
      status = true;
    } catch (ConfigException e) {
      if (log.isEnabled(DEBUG)) {
        log.debug("LicenseCheck.updateNodeConfig() :: " +
                  "Exception while modifying  NodeConfig ", e);
      } else {
        log.log("LICENSE_INFO",
                new Object[] { "LicenseCheck.updateNodeConfig() :: " +
                               "Exception while modifying  NodeConfig. " });
      }
    } catch (IOException ioe) {
      if (log.isEnabled(DEBUG)) {
        log.debug("LicenseCheck.updateNodeConfig() :: " +
                  "Exception while modifying  NodeConfig ", ioe);
      } else {
        log.log("LICENSE_INFO",
                new Object[] { "LicenseCheck.updateNodeConfig() :: " +
                               "Exception while modifying  NodeConfig. " });
      }
    }
    return status;
  }

  /**
   * Return status of CCX Grace period is expired
   * @param local NodeConfig
   * @return True - CCX Grace period is expired. False - CCX Grace period is not expired.
   */
  private boolean isGracePeriodExpired(NodeConfig local) {

    // A node with no grace begin date is treated as never having started a grace period, so it
    // cannot be expired.
    if (local.getGraceBeginDate() == null) {
      return false;
    }

    if (log.isEnabled(DEBUG)) {
      log.debug("LicenseImpl.isGracePeriodExpired() :: " +
                "Checking whether the grace period has been expired");

      log.debug("LicenseImpl.isGracePeriodExpired() :: Node Config Grace Begin Date is " +
                local.getGraceBeginDate().getTime() + " and Grace Period is " +
                convertDaysToMillis(60L));
      log.debug("LicenseImpl.isGracePeriodExpired() :: Current Time is " + System.currentTimeMillis());
    }
    // Strictly greater than 60 days: exactly 60 days after the begin date still counts as within
    // the grace period.
    if (local.getGraceBeginDate().getTime() +
        convertDaysToMillis(60L) <
        System.currentTimeMillis()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Convert Total Days to Millisecond
   *
   * @param days Number of days
   * @return long Number of Millisecond Equivalent to given days.
   */
  private static long convertDaysToMillis(long days) {
    // Example: 60 days gives 60 * 86,400,000 = 5,184,000,000 ms, which is past the int range, so
    // every factor is a long literal.
    return ( days * 24L * 60L * 60L * 1000L);
  }
  
  /**
   * Convert Millisecond to Total Days
   *
   * @param Millis Number of Millisecond to be converted in days.
   * @return long Number of days Equivalent to given Millisecond.
   */
    private static long convertMillisToDays(long Millis) {
      // 86400000 is one day in milliseconds, the inverse of convertDaysToMillis.
      return ( Millis/ 86400000L);
    }  

  /**
   * @param local NodeConfig
   * @return Remaining Grace period in days from the Grace Begin Date
   */
  public static long calculateRemainingGracePeriod(NodeConfig local) {
    // Negative once more than 60 days have passed since the grace begin date; integer division
    // truncates toward zero, so 60.5 days elapsed gives 0, not -1. Throws NullPointerException
    // when the grace begin date is null, unlike isGracePeriodExpired.
    return convertMillisToDays(convertDaysToMillis(60L) -
        (System.currentTimeMillis() - local.getGraceBeginDate().getTime()));
    }

  /**
   *
   * @param vecLicensedFeatureList Vector contains Licensed Feature List
   */
  private void updateMacAndExpDate(Vector vecLicensedFeatureList) {

    String strCurrentFeatureName;
    Vector vecCurrentFeatureEntry;

    String strMacIds[], mac;
    Date dExpirydate;
    String date;

    if (log.isEnabled(DEBUG)) {
      log.debug("LicenseImpl.updateMacAndExpDate() :: Clearing the licenseMacAddrs and licenseExpDate tables.");
    }

    // Both tables are cleared before refilling, so features missing from the new list lose their
    // entries. Readers between the clear and the puts may see empty tables, because each table is
    // locked only per step.
    synchronized(licenseMacAddrs) {
      licenseMacAddrs.clear();
    }

    synchronized(licenseExpDate) {
      licenseExpDate.clear();
    }

    if ((vecLicensedFeatureList != null) && (!vecLicensedFeatureList.isEmpty())) {
      for (Enumeration enumLicensedFeatureList = vecLicensedFeatureList
                                                 .elements(); enumLicensedFeatureList.
          hasMoreElements(); ) {

        vecCurrentFeatureEntry = (Vector) enumLicensedFeatureList.nextElement();
        strCurrentFeatureName = (String) vecCurrentFeatureEntry.elementAt(0);
        // Each entry is a Vector of name at index 0, MAC list at index 2 and expiry Date at index
        // 3. Index 1 is not read here.
        strMacIds = (String[]) (String[]) vecCurrentFeatureEntry.elementAt(2);
        dExpirydate = (Date) vecCurrentFeatureEntry.elementAt(3);
        mac = "ANY";
        date = "PERMANENT";

        // An empty MAC array keeps "ANY", meaning the feature is not tied to a MAC address.
        if (strMacIds.length > 0) {
          mac = LicenseInfo.getMACString(strMacIds);
        }

        // A null expiry date keeps "PERMANENT".
        if (dExpirydate != null) {
          date = dExpirydate.toString();
         }

        synchronized(licenseMacAddrs) {
          licenseMacAddrs.put("MAC_ADDRS_" + strCurrentFeatureName, mac);
        }

        synchronized(licenseExpDate) {
          licenseExpDate.put("EXP_DATE_" + strCurrentFeatureName, date);
        }
      }
    } else {
      if (log.isEnabled(DEBUG)) {
        log.debug("LicenseImpl.updateMacAndExpDate() ::  vecLicensedFeatureList vector is either empty or null.");
      }
    }
  }

  /**
   * Update the count of an optional Service with the given count.
   * Sets the permits of the semaphores registered in licenseAsyncs for the key.
   * @param key  Service name
   * @param count   Number of sales
   */
  private void updateCount(String key, int count) {
    // Holding the licenseCounts lock across the put and the semaphore updates keeps each
    // registered semaphore in step with the stored count when updates run concurrently.
    synchronized(licenseCounts) {
      // Negative counts are clamped to 0 so the semaphores never get negative permits.
      if (count < 0) {
        count = 0;
      }

      licenseCounts.put(key, Integer.valueOf(count));

      // licenseAsyncs holds, per feature, a map of semaphores. Features with no registered
      // semaphores only have their count stored.
      java.util.Map asyncs = (java.util.Map) licenseAsyncs.get(key);
      if (asyncs != null) {
        for (java.util.Iterator i = asyncs.values().iterator(); i.hasNext(); ) {
          AsyncSemaphore async = (AsyncSemaphore) i.next();
          async.setPermits(count);
        }
      }
    }
  }

  /**
   * Initialize this instance.
   * @throws ClusterLicenseException
   */
  public void init() throws ClusterLicenseException {

    /**
     * Only CVD initializes RMIRemoteLicense, not all running processes.
     */
    Service localService = Cluster.getCluster().getLocalService();

    // Only the process running as the Cluster View Daemon binds the RMI license service. Other
    // processes skip it but still start the notify thread and the refresh service.
    if ( (localService != null) &&
    (localService.getName().equals("Cisco Unified CCX Cluster View Daemon"))) {
      if (log.isEnabled(DEBUG)) {
        log.debug("*** License is running under CVD. " +
                  "Initialize com.cisco.cluster.remote.rmi.RMIRemoteLicense");
      }
      initRemoteService();
    }

    if (log.isEnabled(DEBUG)) {
      log.debug("Initializing license notify thread");
    }
    initNotifyThread();

    initRemoteServiceForRefresh();
  }

  /**
   *
   * @throws ClusterLicenseException RMI error
   */
  private void initRemoteService()
      throws ClusterLicenseException {
    try {
      RMIRemoteLicenseImpl rmiLicense = new RMIRemoteLicenseImpl() {
        public java.util.Hashtable getTable() throws RemoteException {

          // When licensedPackage is 0 remote callers get the unlicensed table instead of the
          // licensed one. The choice is made on each call, so later changes to licensedPackage are
          // seen.
          if(licensedPackage == 0){
              return noneLicenseTable;
          }
          else{
              return licenseTable;
          }
        }
      };
      if (log.isEnabled(DEBUG)) {
        log.debug("*** Registrying license service...");
      }
      // rebind replaces any existing binding under this name, so re-running init does not fail on
      // an existing registration.
      Services.getServices().getRegistry().rebind("com.cisco.cluster.remote.rmi.RMIRemoteLicense", rmiLicense);
    } catch (RemoteException e) {
      log.log("RMI_LICENSE_ERROR", new Object[] {e});
      // A registry failure here aborts init before the notify thread and the refresh service are
      // started.
      throw new ClusterLicenseException("Cannot initialize com.cisco.cluster.remote.rmi.RMIRemoteLicense", e);
    }
  }

  private void initRemoteServiceForRefresh() {
      try {
          // Remote refresh calls are forwarded to this instance's refresh().
          RMIRemoteLicenseRefreshImpl rmiLicenseRefresh = new RMIRemoteLicenseRefreshImpl() {
              public void refresh() throws RemoteException {
                  LicenseImpl.this.refresh();
              }
          };

          if (log.isEnabled(DEBUG)) {
              log.debug("*** Registering license service for refresh...");
          }

          ClusterContext context = null;
          Service localService = null;
          Cluster cluster = Cluster.getCluster();

          localService = cluster.getLocalService();
          if ( localService != null) {
              // Throws NullPointerException if the local service has no node.
              int nodeId = localService.getNode().getId();
              log.debug("Cluster local service node id: "+nodeId);

              context = localService.getContext();
              if (context != null)
              {
                  Object obj = context.get("com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh");
                  // Both branches put the new object, so an existing refresh service in the
                  // context is always replaced by this instance's.
                  if (obj == null)
                  {
                      context.put("com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh", rmiLicenseRefresh);
                      log.debug("RMIRemoteLicenseRefresh Service is put in Cluster.");
                  }
                  else
                  {
                      log.debug("RMIRemoteLicenseRefresh Service already exists. Replacing the object now.");
                      context.put("com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh", rmiLicenseRefresh);

                      log.debug("RMIRemoteLicenseRefresh Service is replaced in Cluster.");

                  }
              }
              else
              {
                  log.debug("Context of local service is null.");
              }
          } else{
              log.debug("localService is null.");
          }
      } catch (RemoteException e) {
          // Unlike initRemoteService, a failure here is only logged and init still completes.
          log.log("RMI_LICENSE_ERROR", new Object[] {e});
      }
  }
}
