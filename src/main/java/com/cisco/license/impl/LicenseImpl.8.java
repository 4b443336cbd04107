package com.cisco.license.impl;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import com.cisco.bootstrap.BootstrapListener;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class LicenseImpl implements CRSLicense, LogLevels , Mnemonics
{
    private static final String[] PACKAGE_STRINGS =
        { "None", "SDK Only", "Extended Services", "Cisco Unified IP Queue Manager",
          "Cisco Unified IP IVR", "Cisco Unified CCX Standard",
          "Cisco Unified CCX Enhance" ,"Cisco Unified CCX Premium"};

    /**
     * Print string for HRC enumerations
     */
    private static final String[] HRC_STRINGS =
        { "None", "Cisco Unified IP IVR Only", "Cisco Unified CCX Standard",
          "Cisco Unified CCX Enhanced", "Cisco Unified CCX Premium" };

    /**
     *
     * The license related hashtable which is referenced or manipulated throughout the
     * LicenseImpl class provide base for licensing functionality
     *
     */
    private static Hashtable licenseCounts = null;
    private static Map licenseAsyncs = null;
    /**
     * This list keeps a reference to all the registered LicenseObservers that
     * want to be notified of any license changes.
     */
    private static final Vector observerList = new Vector();
    private BootstrapManager bootstrapManager = null;
    private boolean licenseTableGeneratedEarlier = false;
    /**
     *
     * Static version of the class variables that contains the exact license
     * count information of each feature. Can be worked on option to use a instance
     * version here.
     *
     */
    private static int licensedPackage = 0;
    private static int licensedHRC = 0;
    private static boolean licensedSDK = false;
    private static boolean licensedEM = false;
    private static boolean cmCollocated = false;
    private static boolean licensedDEV = false;
    static boolean licensedQM = false;
    private static int ivrPorts = 0;
    private static int CRS_Engine_Count = 1;
    private static int stdSeatCount = 0;
    private static int enhSeatCount = 0;
    private static int preSeatCount = 0;
    private static int outboundIVRPortCount = 0;
    private static int recordingPortCount = 0;
    private static int emailSeatCount = 0;
    private static int advEmailSeatCount = 0;
    private static int webSeatCount = 0;
    private static int advWebSeatCount = 0;
    private static int qualityManagerSeatCount = 0;
    private static int advQualityManagerSeatCount = 0;
    private static int workForceManagerSeatCount = 0;
    private static int complianceRecordingSeatCount = 0;

    private Log log = null;
    private Executor executor;
    private boolean isConfigAccessAvailable = true;

    /**
     * This is the toString method for the license implementation class that improves
     * human readeability. Prints information about the given license table dynamically
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer("Cisco Unified CCX ");
        if (cmCollocated == true)
        {
            buf.append(" collocated with CUCM");
        }

        // licensedPackage indexes PACKAGE_STRINGS, so it must stay within 0..7. The same index is
        // used for PORTS_STRINGS below.
        buf.append("\nPackage: ").append(PACKAGE_STRINGS[licensedPackage]).append("\n");

        if(licensedQM == true)
        {
            buf.append("Cisco Queue-Manager Feature Enabled\n");
        }

        if (ivrPorts > 0)
        {
            buf.append(PORTS_STRINGS[licensedPackage]+": ")
                .append(ivrPorts)
                .append("\n");
        }

        buf.append("Standard ICD Seats: ").append(stdSeatCount).append("\n");
        buf.append("Enhanced ICD Seats: ").append(enhSeatCount).append("\n");
        buf.append("Premium ICD Seats: ").append(preSeatCount).append("\n");
        buf.append("High Availability Server: ").append(CRS_Engine_Count).append("\n");

        // Package 7 is the last entry, "Cisco Unified CCX Premium", and only it turns on preview
        // outbound.
        if (licensedPackage == 7)
        {
            buf.append("Preview Outbound Feature : Enabled. ").append("\n");
            if (outboundIVRPortCount > 0)
            {
                buf.append("Outbound IVR Ports: ").append(outboundIVRPortCount).append("\n");
            }
        }
        else
        {
            buf.append("Preview Outbound Feature : Disabled. ").append("\n");
        }

        if (recordingPortCount > 0)
        {
            buf.append("Recording ports: ").append(recordingPortCount).append("\n");
        }

        if (emailSeatCount > 0)
        {
            buf.append("EIM Email Seats: ").append(emailSeatCount).append("\n");
        }
        if (advEmailSeatCount > 0)
        {
            buf.append("EIM Advanced Email Seats: ").append(advEmailSeatCount).append("\n");
        }
        if (webSeatCount > 0)
        {
            buf.append("EIM Web Seats: ").append(webSeatCount).append("\n");
        }
        if (advWebSeatCount > 0)
        {
            buf.append("EIM Advanced Web Seats: ").append(advWebSeatCount).append("\n");
        }
        if (qualityManagerSeatCount > 0)
        {
            buf.append("Quality Manager Seats: ").append(qualityManagerSeatCount).append("\n");
        }
        if (advQualityManagerSeatCount > 0)
        {
            buf.append("Advanced Quality Manager Seats: ").append(advQualityManagerSeatCount).append("\n");
        }
        if (workForceManagerSeatCount > 0)
        {
            buf.append("Workforce Manager Seats: ").append(workForceManagerSeatCount).append("\n");
        }
        if (complianceRecordingSeatCount > 0)
        {
            buf.append("Compliance Recording Seats: ").append(complianceRecordingSeatCount).append("\n");
        }
        // licensedHRC indexes HRC_STRINGS, so it must stay within 0..4.
        if (licensedHRC != 0)
        {
            buf.append("Historical Reporting Client: ")
                .append(HRC_STRINGS[licensedHRC])
                .append("\n");
        }

        if (licensedSDK)
        {
            buf.append("SDK Enabled\n");
        }

        if (licensedEM)
        {
            buf.append("Extension Mobility Enabled\n");
        }

        if (licensedDEV)
        {
            buf.append("Cisco Development Features Enabled\n");
        }

        switch (getDeploymentType())
        {
        case 1:
            buf.append("Deployment Type is CCM\n");
            break;
        case 2:
            buf.append("Deployment Type is CME\n");
            break;
        default:
            buf.append("Unknown deployment type\n");
            break;
        }

        return buf.toString();
    }

    /**
     * Add an observer to the list of Registered observers.
     *
     * @param  observer The LicenseObserver to add to the list of registered
     *                  observers.
     */
    public void addObserver(LicenseObserver observer)
        throws MonitoringNotSupportedException
    {
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG, "Adding LicenseObserver to the registered list of observers.");
        }

        // calling synchronization on the observerList as it is a vector and more
        // importantly it is the observerList that needs to be synchronized and
        // not any methods from this class to make it thread safe.
        synchronized (observerList)
        {
            observerList.addElement(observer);
        }
    }

    /**
     * Removes an observer to the list of Registered observers.
     * @param  observer The LicenseObserver to remove from the list of registered
     *                  observers.
     */
    public void removeObserver(LicenseObserver observer)
    {
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG, "Removing LicenseObserver from the registered list of observers.");
        }
        boolean didItExist;

        // calling synchronization on the observerList as it is a vector and more
        // importantly it is the observerList that needs to be synchronized and
        // not any methods from this class to make it thread safe.
        synchronized (observerList)
        {
            didItExist = false;
            // A null observer is ignored and never removed. Removing one that was never added only
            // logs a message.
            if (null != observer)
            {
                didItExist = observerList.removeElement(observer);
                if (!didItExist)
                {
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug(DEBUG, "Called to remove an observer which was not added");
                    }
                }
            }
        }
    }

    /**
     * Refresh the license table to account for any changes in the
     * license file on disk
     */
    public synchronized void refresh()
    {

        if (log.isEnabled(DEBUG))
        {
            log.debug("**** LicenseImpl: Inside refresh()... ");
        }
        // Collocation is decided before the table is built, so the generated counts can depend on
        // cmCollocated.
        checkCollocation();
        
        LicenseUtil.populateHardwareModel();

        log.log("LICENSE_INFO",
				new Object[]{"LicenseImpl.refresh() :: Loading and Generating the License Table. "});
        log.log("CRS_REC_PORT " + recordingPortCount);
        // this is what we want to check because we don't want to
        // generate the licensing table twice
        if (loadLicenseFile() || licenseTableGeneratedEarlier)
        {
            generateLicenseTable();

            //Execute the notification asynchronously, we don't
            //care when it's done, only that it gets done
            if (log.isEnabled(DEBUG))
            {
                   log.debug(DEBUG, "Spawning thread now");

            }
            // The loop repeats only when execute is interrupted, and the break ends it after one
            // attempt, whether or not an executor exists. If isConfigAccessAvailable is false, no
            // notification is sent.
            while(isConfigAccessAvailable)
            {
                try
                {
                  if (executor == null)
                  {
                     if(log.isEnabled(DEBUG)){
                           log.debug(DEBUG, "executor is NULL.  No license change notification.");
                     }
                  }else{
                        // Observers are notified on the executor's thread, so refresh does not
                        // wait for them.
                        executor.execute("CHECK_LICENSECHANGE",licenseNotifyRun);
                    }
                    break;
                } catch (InterruptedException e)
                {
                     /* Loop again until it succeeds */
                }
           }
           if (log.isEnabled(DEBUG))
           {
              log.debug(DEBUG, "Thread was invoked");
           }
        }
        Iterator objIterInfo = info();
        while (objIterInfo.hasNext())
          log.log("LICENSE_INFO",new Object[] {objIterInfo.next()});
    }

  /*
   * Function to initialize Queued Executor used for license change notifications.
   */
    private void initNotifyThread()
    {
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG, "Creating QueuedExecutor now");
        }
        QueuedExecutor exe = new QueuedExecutor("NOTIFY", log, new LinkedQueue());
        // A keep-alive time of zero lets the executor's worker thread end as soon as its queue is
        // empty.
        exe.setKeepAliveTime(0L);
        executor = exe;
    }

  /*
   * Get Cluster Level Mac Addresses stored in the Node Config Objects .
   */
    private String[] getMacAddresses()
    {
        log.log("LICENSE_INFO",
				new Object[]{"LicenseImpl.getMacAddresses() :: Getting Cluster Mac addrs from Node Config Objects."});
        ArrayList<String> macAddrsList = new ArrayList<String>();
        try
        {
            Config[] nodeConfigs = NodeConfig.getAllNodeConfig();
            for (int i = 0; i < nodeConfigs.length; i++)
            {
                NodeConfig nodeConfig = (NodeConfig) nodeConfigs[i];
                int nodeId = nodeConfig.getNodeId();
                try
                {
                      ComponentConfig.getComponentConfig(nodeId, "CRS Engine");
                }
                catch (ConfigNotFoundException e)
                {
                    log.log("LICENSE_INFO",
						new Object[]{ "LicenseImpl.getMacAddresses() :: No Unified CCX Engine on the node , "
                              + nodeConfig.getComputerName() + " So ignoring the Mac addrs of that node ."});
                        continue;
                }
                String[] nodeMacAddrs = nodeConfig.getMACAddresses();
                log.log("LICENSE_INFO",
					 new Object[]{"LicenseImpl.getMacAddresses() :: Adding the Mac Addrs of the node ,"
													 + nodeConfig.getComputerName() + " to the array."});
                for(int j = 0 ; j < nodeMacAddrs.length ; j++)
                {
                     macAddrsList.add(nodeMacAddrs[j]);
                }
            }
            String[] macAddrs = new String[macAddrsList.size()];
            macAddrsList.toArray(macAddrs);
            return macAddrs;
        }
        catch (Exception exp)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(DEBUG, "Exception at LicenseImpl.getMacAddresses() :: ", exp);
            }
            else
            {
	              log.log("LICENSE_INFO",
				  			 new Object[]{"Exception at LicenseImpl.getMacAddresses() , "+exp.getMessage()});
            }
        }
        return null;
    }

    /**
     *  Register the Node Config Listener
     */

    private void addNodeConfigListener()
    {
        log.log("LICENSE_INFO",
				 new Object[]{"LicenseImpl.addNodeConfigListener() :: Inside addNodeConfigListener()"});
        ConfigListener nodeConfigLister =
            new ConfigListener()
            {
                public void configCreated(ConfigEvent arg0) {}
                public void configDeleted(ConfigEvent arg0) {}
                public void configModified(ConfigEvent arg0)
                {
                  log.log("LICENSE_INFO",
				 		new Object[]{"LicenseImpl.nodeConfigLister() :: Node Config Object modified."});
                  log.log("LICENSE_INFO",
				 		new Object[]{"LicenseImpl.nodeConfigLister() :: Refreshing the LicenseImpl again ...."});
                    // Any change to a node config re-runs the full refresh on the listener's
                    // thread. Because refresh is synchronized, this call waits behind any refresh
                    // already running.
                    LicenseImpl.this.refresh();
                }
                public void configRefresh(ConfigEvent arg0) {}
                public void configRefreshAll(ConfigEvent arg0) {}
            };
        try
        {
            log.log("LICENSE_INFO",
			    new Object[]{"LicenseImpl.addNodeConfigListener() :: Registering the Node Config Listener."});
            NodeConfig.addConfigListener(nodeConfigLister);
        }
        catch (ConfigException e)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("LicenseImpl.addNodeConfigListener() :: Exception while trying to add Node Config Listener.",
                    e);
            }
            else
            {
                log.log("LICENSE_INFO",
				        new Object[]{"LicenseImpl.addNodeConfigListener() :: Exception while trying to add Node Config Listener."+e.getMessage()});
            }
        }
    }

        // Refresh the licenses once the bootstrap synchronization has completed
        private void addBootstrapListener()
        {

               BootstrapListener bootstrapListener = new BootstrapListener() {
             public void synchronizeStart() {

               }

             public void synchronizeComplete(int status) {
                       // Only a sync status of 1 triggers a refresh. The refresh runs on a new
                       // thread so the bootstrap callback returns without waiting for the lock on
                       // refresh.
                       if (status == 1) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("**** LicenseImpl- bootstrap.synchronizeComplete: refresh Licenses");
                }
                        new Thread() {
                                public void run() {
                                        refresh();
                                }
                        }.start();
                       }
                       else {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("**** LicenseImpl- bootstrap.synchronizeComplete: do not refresh Licenses due to sync status=" + status);
                }
                       }
               }
               public void repositoryShutdown(String svcHost) {
               }
        };

        try {
            bootstrapManager.addListener(bootstrapListener);

        }
        catch (java.lang.Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Exception while trying to add BootstrapListener", e);
            }
        }
    }

    /*
     * Check the collocation of the node object .
     */
    private void checkCollocation()
    {
        if (log.isEnabled(DEBUG))
        {
            log.debug("**** Inside LicenseImpl.checkCollocation()...");
        }
        try
        {
            Config[] nodeConfigs = NodeConfig.getAllNodeConfig();
            // Only nodes that have a "CRS Engine" component are counted. The flag ends up
            // reflecting the last such node, so any earlier node's result is overwritten.
            for (int i = 0; i < nodeConfigs.length; i++)
            {
                NodeConfig nodeConfig = (NodeConfig) nodeConfigs[i];
                int nodeId = nodeConfig.getNodeId();
                try
                {
                    ComponentConfig.getComponentConfig(nodeId, "CRS Engine");
                }
                catch (ConfigNotFoundException e)
                {
                    continue;
                }
                if (nodeConfig.isCcmColocated())
                {
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("**** Node id - ." + nodeId
                            + " with IP Address "
                            + arrayAddressesToString(nodeConfig.getIpAddresses())
                            + " is collocated with CCM");
                    }
                    LicenseImpl.cmCollocated = true;

                }
                else
                {
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("**** Node id - ." + nodeId
                            + " with IP Address "
                            + arrayAddressesToString(nodeConfig.getIpAddresses())
                            + " is NOT collocated with CCM");
                    }
                    LicenseImpl.cmCollocated = false;
                }
            }
        }
        catch (Exception exp)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(DEBUG, "Exception at LicenseImpl.checkCollocation() : ", exp);
            }
        }
    }

    private static String arrayAddressesToString(String[] ipaddrs)
    {
        // A null array gives null, not an empty string. An empty array gives "".
        if (ipaddrs == null)
            return null;

        StringBuffer buf = new StringBuffer(256);

        int len = ipaddrs.length;
        for (int i = 0; i < len; i++)
        {
            buf.append(ipaddrs[i]);
            if (i + 1 < len)
            {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    /**
     * Recalculate license count after port number change.
     * A campaign is enabled with some OLD port number (>=0); When user
     * edits this campaign, the port is changed to some NEW port number ;
     * Recalculate the license count for this campaign and the shared
     * inbound and outbound IVR port counts.
     * @param key
     * @param port
     */
    public void configureLicenseCountForCampaign(String key,int port)
    {
        if (!checkout("OUTBOUND_IVR"))
        {
            log.debug(DEBUG, "LicenseImpl.configureLicenseCountForCampaign License for Outbound IVR not enabled");
            return;
        }
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG, " LicenseImpl.configureLicenseCountForCampaign with key : " + key + " and ports : " + port);
        }
        int oldCount = get(key);
        // A key with no entry (a negative count) and a request for zero ports changes nothing, so
        // no entry is created for it.
        if (oldCount < 0 && port == 0)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(DEBUG,
                    " LicenseImpl.configureLicenseCountForCampaign returningwithout update as there is no entry for given key and port to be configuredis also zero");
            }
            return;
        }
        int oldInboundCount = get("IVR_PORTS");
        int maxPort = get("DEDICATED_INBOUND_IVR");
        int oldOutboundCount = get("DEDICATED_OUTBOUND_IVR");
        // A negative count stands for "no entry", so it is treated as zero outbound ports in use.
        if (oldOutboundCount < 0)
        {
            oldOutboundCount = 0;
        }
        int diffCount = port;
        if (oldCount >= 0 && oldOutboundCount > 0)
        {
            // When the campaign already has an entry and outbound ports are already in use, only
            // the change in its port count moves the pool. Otherwise the whole requested count is
            // new demand. Example: old 4, new 10 gives diffCount 6.
            diffCount = port - oldCount;
        }
        int newOutboundCount = oldOutboundCount + diffCount;
        // This is the headroom left under the dedicated inbound maximum once inbound and the new
        // outbound total are counted. Example: max 50, inbound 30, outbound 26 gives -6, so six
        // ports must come from somewhere.
        int diffIVRCount = maxPort - (oldInboundCount + newOutboundCount);
        // Not enough ports left: take them from the inbound IVR ports that are still free
        if (diffIVRCount < 0)
        {
            int availableInbound = getAvailablePermits("IVR_PORTS");
            // This adds the free inbound permits to the shortfall. Zero or more means the idle
            // inbound ports can cover the whole shortfall. Example: 8 free and a shortfall of -6
            // gives 2.
            int realdiffIVRCount = availableInbound + diffIVRCount;
            if (log.isEnabled(DEBUG))
            {
                log.debug(DEBUG,
                    "LicenseImpl.configureLicenseCountForCampaign availableInbound : " + availableInbound
                    + " realdiffIVRCount : " + realdiffIVRCount);
            }
            if (realdiffIVRCount >= 0)
            {
                // Inbound shrinks by exactly the shortfall, and the campaign gets every port it
                // asked for.
                updateCount("IVR_PORTS", oldInboundCount + diffIVRCount);
            }
            else
            {
                // Free inbound ports cannot cover the shortfall, so the outbound total is cut by
                // the part that stays uncovered.
                newOutboundCount += realdiffIVRCount;
                // The campaign's count is reduced to match. Example: asked for 10 with an old
                // count of 4 (diffCount 6) and 2 inbound free leaves 10 - (6 - 2) = 6.
                port -= diffCount - availableInbound;
                if (log.isEnabled(DEBUG))
                {
                    log.debug(DEBUG,
                        "LicenseImpl.configureLicenseCountForCampaign newOutboundCount : " + newOutboundCount
                        + " campaign port : " + port);
                }
                // Every free inbound permit is handed to outbound, so inbound keeps only the ports
                // in use.
                updateCount("IVR_PORTS", oldInboundCount - availableInbound);
            }
        }
        // The campaign and outbound totals are written only after any trimming above, so the
        // stored values reflect what was actually granted.
        updateCount(key, port);
        updateCount("DEDICATED_OUTBOUND_IVR", newOutboundCount);
        // Ports were released: give them back to inbound IVR up to its maximum
        if (diffIVRCount > 0)
        {
            // Released ports go back to inbound, but never past the dedicated inbound maximum, and
            // never more than were freed.
            int diffInboundCount = get("DEDICATED_INBOUND_IVR") - oldInboundCount;
            if (diffInboundCount > 0)
            {
                updateCount("IVR_PORTS", oldInboundCount + Math.min(diffInboundCount, diffIVRCount));
            }
        }
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG,
                "LicenseImpl.configureLicenseCountForCampaign CRSLicense.DEDICATED_OUTBOUND_IVR : "
                + get("DEDICATED_OUTBOUND_IVR"));
            log.debug(DEBUG, "LicenseImpl.configureLicenseCountForCampaign CRSLicense.IVR_PORTS : " + get("IVR_PORTS"));
        }
    }

    /**
     * Remove the license count of a campaign and return its ports to the
     * inbound IVR pool.
     * @param key
     */
    public void deleteLicenseCountForCampaign(String key)
    {
        int oldValue = -1;
        Integer oldValueInt = null;
        synchronized (licenseCounts)
        {
            // The entry is removed while holding the table's lock, so that only one caller can
            // receive the old value and release it.
            oldValueInt = (Integer) licenseCounts.remove(key);
        }
        if (null != oldValueInt)
        {
            oldValue = oldValueInt.intValue();
            licenseAsyncs.remove(key);
            // Only a positive count had taken ports from the outbound pool, so only then are ports
            // given back.
            if (oldValue > 0)
            {
                int updatedValue = get("DEDICATED_OUTBOUND_IVR") - oldValue;
                updateCount("DEDICATED_OUTBOUND_IVR", updatedValue);
                int ivrportCount = get("IVR_PORTS");
                // Inbound is refilled only while it is below its dedicated maximum. The full old
                // value is added without capping it at that maximum.
                if (ivrportCount != get("DEDICATED_INBOUND_IVR"))
                {
                    updateCount("IVR_PORTS", ivrportCount + oldValue);
                }
            }
        }
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG, "LicenseImpl.deleteLicenseCountForCampaign with key : " + key);
        }
    }

    /**
     * Returns the highest number of free permits for the given key, or its
     * license count when no semaphores exist for it.
     */
    public int getAvailablePermits(String key)
    {
        Map asyncs = (Map) licenseAsyncs.get(key);
        int permit = 0;
        int temp = 0;
        if (asyncs == null)
        {
            temp = get(key);
            if (temp >= 0)
            {
                permit = temp;
            }
        }
        else
        {
            AsyncSemaphore async = null;
            Iterator i = asyncs.values().iterator();
            while (i.hasNext())
            {
                async = (AsyncSemaphore) i.next();
                // The available count is narrowed to int here.
                temp = (int) async.available();
                if (temp > permit)
                {
                    permit = temp;
                }
            }
        }
        if (log.isEnabled(DEBUG))
        {
            log.debug(DEBUG, "LicenseImpl.getAvailablePermits with key : " + key + " returns permits : " + permit);
        }
        return permit;
    }

    private int getMaxOBIVRPortForPlatform()
    {
        return LicenseUtil.getMaxPermits("OUTBOUND_IVR_PORT");
    }

    public int getMaxPermitsForPlatform(String key)
    {
        return LicenseUtil.getMaxPermits(key);
    }

    /**
     * Returns the maximum number of recording ports.
     * @return
     */
    public int getMaxRecordingPort()
    {
        return 400;
    }

    public String  getPlatformType()
    {
        return LicenseUtil.getPlatformType();
    }
}
