package com.cisco.license.impl;

import com.cisco.License.flexlm.LicenseCheck;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.LicenseObserver;
import com.cisco.config.Config;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.executor.Executor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.SerializableEnumeration;
import com.google.common.collect.ImmutableMap;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LicenseImpl implements CRSLicense, LogLevels, Mnemonics {
    /**
     * Standard Platform
     */
    private static final String MCS7845_REG_VALUE = "7845";
    private static final String VMWARE_REG_VALUE = "VMware";
    /**
     * Agent and Seat
     */
    private static final int ICD_AGENT_SYSTEM_DEFAULT = 400;
    private static final int ICD_AGENT_SYSTEM_MAX = 600;
    private static final int ICD_FREE_IVR_PORTS = 150;
    private static final int ICD_PRE_FREE_COLLOCATED_IVR_PORTS = 5;
    private static final int ICD_STDENH_FREE_COLLOCATED_IVR_PORTS = 10;
    private static final int ICD_FREE_7845_IVR_PORTS = 300;
    private static final int CRS_ENGINE_COUNT_DEFAULT = 1;
    /**
     * Integer.MAX_VALUE acts as "unlimited" for counts with no license limit.
     */
    private static final int CRS_OTHER_COUNT_DEFAULT = Integer.MAX_VALUE;

    /**
     * Common package definitions
     */
    private static final int NONE = 0;

    private static final int SDK = 1;

    private static final int E_SERVICES = 2;
    protected static final int IP_QM = 3;
    protected static final int IP_IVR = 4;
    protected static final int IP_ICD_STANDARD = 5;
    protected static final int IP_ICD_ENHANCED = 6;
    protected static final int IP_ICD_PREMIUM = 7;

    /**
     * Indexed by the package constants NONE through IP_ICD_PREMIUM (0..7). Order must stay in step
     * with those values.
     */
    private static final String[] PACKAGE_STRINGS = { "None", "SDK Only", "Extended Services",
            "Cisco Unified IP Queue Manager", "Cisco Unified IP IVR", "Cisco Unified CCX Standard",
            "Cisco Unified CCX Enhance", "Cisco Unified CCX Premium" };

    /**
     * Parallel to PACKAGE_STRINGS. Entry i names the port license for package i.
     */
    private static final String[] PORTS_STRINGS = { "Cisco Unified IPIVR Ports", "Cisco Unified IPIVR Ports",
            "Cisco Unified IPIVR Ports", "Cisco Unified IPQM Ports", "Cisco Unified IPIVR Ports",
            "Cisco Unified CCX Ports", "Cisco Unified CCX Ports", "Cisco Unified CCX Ports" };

    private static final int HRC_NONE = 0;

    private static final int HRC_IVR = 1;

    private static final int HRC_ICD_STD = 2;

    private static final int HRC_ICD_ENH = 3;

    private static final int HRC_ICD_PRE = 4;

    /**
     * Indexed by HRC_NONE through HRC_ICD_PRE (0..4).
     */
    private static final String[] HRC_STRINGS = { "None", "Cisco Unified IP IVR Only",
            "Cisco Unified CCX Standard", "Cisco Unified CCX Enhanced", "Cisco Unified CCX Premium" };

    private static Hashtable licenseTable = null;
    private static Hashtable licenseCounts = null;
    private static Hashtable noneLicenseTable = null;
    private static Hashtable licenseMacAddrs = null;
    private static Hashtable licenseExpDate = null;
    private static Map licenseAsyncs = null;

    private static Vector logs = null;
    private static final Vector observerList = new Vector();


    public static final String EXECUTOR_LICENSE_NOTIFY = "NOTIFY";
    private TraceSettings m_objTraceSet = null;
    private String filterType = null;
    private BootstrapManager bootstrapManager = null;
    private boolean licenseTableGeneratedEarlier = false;

    /**
     * Notifies all registered license observers about license changes.
     */
    private final Runnable licenseNotifyRun = new Runnable() {
        public void run() {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "Started license notify thread.");
                log
                        .debug("LicenseImpl: Notifying all registered observers about license changes");
            }

            SerializableEnumeration enumeration = null;

            // Snapshots the observer list under its lock so update() calls run without holding it.
            // Observers added or removed meanwhile are not seen by this pass.
            synchronized (observerList) {
                Enumeration e = observerList.elements();
                enumeration = new SerializableEnumeration(e);
            }

            while (enumeration.hasMoreElements()) {
                if (log.isEnabled(DEBUG))
                    log.debug("LicenseImpl: Calling update() on the registered observer");

                LicenseObserver observer = (LicenseObserver) (LicenseObserver) enumeration
                        .nextElement();

                // Fatal errors are rethrown. Any other failure in one observer is only logged at
                // DEBUG, so the remaining observers are still notified.
                try {
                    observer.update(LicenseImpl.this);
                } catch (ThreadDeath t) {
                    throw t;
                } catch (OutOfMemoryError t) {
                    throw t;
                } catch (StackOverflowError t) {
                    throw t;
                } catch (Throwable t) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Error while executing update method of LicenseObserver", t);
                }

            }

        }
    };

    private static int licensedPackage = 0;
    private static int licensedHRC = 0;
    private static boolean licensedSDK = false;

    // EM
    private static boolean licensedEM = false;
    // Collocation CCX
    private static boolean cmCollocated = false;

    private static boolean licensedDEV = false;
    static boolean licensedQM = false;

    private static int ivrPorts = 0;

    private static int CRS_Engine_Count = CRS_ENGINE_COUNT_DEFAULT;

    /**
     * Seat Counts
     */
    private static int stdSeatCount = 0;
    private static int enhSeatCount = 0;
    private static int preSeatCount = 0;
    private static int icdSeatType = 0;

    private static int pvOutboundSeatCount = 0;
    private static int outboundIVRPortCount = 0;
    private static int outboundAgentLicenseCount = 0;
    private static int dedicatedOutboundIVRPortCount = 0;
    private static int recordingPortCount = 0;
    private static int emailSeatCount = 0;
    private static int advEmailSeatCount = 0;
    private static int webSeatCount = 0;
    private static int advWebSeatCount = 0;
    private static int qualityManagerSeatCount = 0;
    private static int advQualityManagerSeatCount = 0;
    private static int workForceManagerSeatCount = 0;
    private static int complianceRecordingSeatCount = 0;

    // Number of maximum agents
    private static int icdMaxAgents = ICD_AGENT_SYSTEM_DEFAULT;

    /**
     * Seat count cap applied in lab mode.
     */
    private static int maxSeatCountsForLabMode = 6;

    private Log log = null;

    private Executor executor;

    private boolean isConfigAccessAvailable = true;

    /**
     * Grace period length, used by isGracePeriodExpired and calculateRemainingGracePeriod. The
     * unit is decided there.
     */
    private static final long gracePeriod = 60;

    /**
     * <BR>
     * Smart Licensing / Web Licensing Variables <BR>
     */
    private static boolean onSmartLicenseMode = false;
    private static boolean isSystemOnFlexLicense = false;
    private static boolean isSystemOnSLR = false;
    private static boolean isSystemOnPLR = false;

    private static boolean isOverageAllowanceEnabled = true;

    private static int stdSeatCountLimit = 0;
    private static int premSeatCountLimit = 0;

    /**
     * Maps a product version to the license version it accepts. Several releases share one license
     * version, e.g. 10.5 and 10.6 both map to 10.0, and 12.5 maps to 11.7. Keys are float, so
     * lookups must use exactly these float literals.
     */
    private static final Map<Float, Float> ccxVersionToLicenseVersionMap = ImmutableMap.<Float, Float>builder()
            .put(8.0f, 8.0f).put(8.5f, 8.5f).put(9.0f, 9.0f).put(10.0f, 10.0f).put(10.5f, 10.0f)
            .put(10.6f, 10.0f).put(11.0f, 11.0f).put(11.5f, 11.0f).put(11.6f, 11.0f).put(12.0f, 11.7f)
            .put(12.5f, 11.7f).build();

    public LicenseImpl(boolean accessAvailable) {
        log = Log.getLog("LIB_LICENSE");
        isConfigAccessAvailable = accessAvailable;

        bootstrapManager = null;

        // Double-checked initialisation. The shared static tables are built once per class loader,
        // and later instances only reuse them. licenseTable is assigned before the other tables
        // are filled, so another thread can see it non-null before loading finishes.
        if (licenseTable == null) {
            synchronized (LicenseImpl.class) {
                if (licenseTable == null) {
                    if (log.isEnabled(DEBUG))
                        log.debug("**** LicenseImpl: adding BootstrapListeners...");

                    // All tables are recreated together before loading. generateNoneLicenseTable
                    // and loadLicenseFile depend on them existing.
                    licenseTable = new Hashtable();
                    licenseCounts = new Hashtable();
                    noneLicenseTable = new Hashtable();
                    licenseMacAddrs = new Hashtable();
                    licenseExpDate = new Hashtable();
                    licenseAsyncs = new HashMap();
                    logs = new Vector();
                    checkCollocation();
                    LicenseUtil.populateHardwareModel();
                    generateNoneLicenseTable();
                    // generateLicenseTable runs only when the license file loaded. Otherwise only
                    // the none-license table is populated.
                    if (loadLicenseFile()) {
                        generateLicenseTable();
                    }
                }
            }
        }
        // Runs for every instance, including those that skipped initialisation, so license info is
        // logged each time.
        Iterator objIterInfo = info();
        while (objIterInfo.hasNext()) {
            log.log("LICENSE_INFO", new Object[] { objIterInfo.next() });
        }

    }

    public LicenseImpl(boolean accessAvailable, BootstrapManager mgr) {
        log = Log.getLog("LIB_LICENSE");
        isConfigAccessAvailable = accessAvailable;

        bootstrapManager = mgr;

        // Same one-time setup as the single-argument constructor. It first reconciles the local
        // MAC addresses and registers listeners, so the license file is read after any MAC change
        // has been written to NodeConfig.
        if (licenseTable == null) {
            synchronized (LicenseImpl.class) {
                if (licenseTable == null) {
                    log.log("LICENSE_INFO",
                            new Object[] { "LicenseImpl() :: Checking the Mac address of the local node." });
                    checkLocalNodeMac();

                    log.log("LICENSE_INFO",
                            new Object[] { "LicenseImpl() :: Adding the Node Config listener." });
                    addNodeConfigListener();

                    if (log.isEnabled(DEBUG))
                        log.debug("**** LicenseImpl: adding BootstrapListeners...");
                    // Bootstrap listeners are registered only when a manager was supplied.
                    if (bootstrapManager != null) {
                        addBootstrapListener();
                    }

                    licenseTable = new Hashtable();
                    licenseCounts = new Hashtable();
                    noneLicenseTable = new Hashtable();
                    licenseMacAddrs = new Hashtable();
                    licenseExpDate = new Hashtable();
                    licenseAsyncs = new HashMap();
                    logs = new Vector();
                    checkCollocation();
                    LicenseUtil.populateHardwareModel();
                    generateNoneLicenseTable();
                    if (loadLicenseFile()) {
                        generateLicenseTable();
                    }
                }
            }
        }
        Iterator objIterInfo = info();
        while (objIterInfo.hasNext()) {
            log.log("LICENSE_INFO", new Object[] { objIterInfo.next() });
        }
        // Checked on every construction, not only the first, so each instance can start a warning
        // thread while the package is still NONE.
        if (licensedPackage == NONE)
            showWarningMessage();
    }

    /**
     * Logs a warning in a background thread when the cluster license package is 'None'
     * and the AppAdmin setup is done.
     */
    private void showWarningMessage() {
        log.log("LICENSE_INFO",
                new Object[] { "LicenseImpl.showWarningMessage() :: Starting the THREAD." });
        // Runs in a separate thread so that config lookups do not block the constructor. Any
        // exception, including a null NodeConfig or setup state, is caught and only logged.
        Thread thr = new Thread() {
            public void run() {
                try {
                    NodeConfig nc = NodeConfig.getNodeConfig(getHostName());
                    // check cluster config
                    AppAdminSetupConfig aas = AppAdminSetupConfig
                            .getAppAdminSetupConfig(nc.getNodeId());

                    log.log("LICENSE_INFO",
                            new Object[] { "LicenseImpl.showWarningMessage() :: Cluster License Package = "
                                    + licensedPackage
                                    + " , Local node id = "
                                    + nc.getNodeId()
                                    + " , Appadmin setup state = " + aas.getSetupState() });

                    // The 'None' warning is raised only once AppAdmin setup is DONE. During fresh
                    // install or upgrade it stays silent.
                    if (aas.getSetupState().equalsIgnoreCase("DONE")) {
                        log.log("LICENSE_INFO",
                                new Object[] { "LicenseImpl.showWarningMessage() THREAD:: Cluster License Package is 'None' and Appadmin setup state is 'DONE' . Displaying the warning message . " });

                        log.log("LICENSE_PACKAGE_NONE", new Object[] { "Cisco Unified CCX license package is 'None'" });
                    } else {
                        log.log("LICENSE_INFO",
                                new Object[] { "LicenseImpl.showWarningMessage() :: Cluster has valid License Package /  Appadmin setup is FRESH INSTALL/UPGRADE. So NO need to display the warning message. " });
                    }
                } catch (Exception ex) {
                    log.log("LICENSE_INFO",
                            new Object[] { "LicenseImpl.showWarningMessage():: Exception while displaying the License Warning Dialog .",
                                    ex });
                }
            }
        };
        thr.start();
        log.log("LICENSE_INFO", new Object[] { "LicenseImpl.showWarningMessage() ::  THREAD initialized and returning." });
    }

    public boolean isSameArray(String[] strArray1, String[] strArray2) {

        if (strArray1 != null && strArray2 != null) {
            for (int i = 0; i < strArray1.length; i++) {
                // Upper-cases both arrays in place, so the caller's arrays are changed too. The
                // later setMACAddresses(localMacAddrs) therefore stores the upper-cased values.
                strArray1[i] = strArray1[i].toUpperCase();
            }
            for (int t = 0; t < strArray2.length; t++) {
                strArray2[t] = strArray2[t].toUpperCase();
            }
        }

        // Set comparison ignores order and duplicates. {"A","A"} equals {"a"} once upper-cased. If
        // either argument is null, Arrays.asList throws NullPointerException here.
        Set set1 = new HashSet(Arrays.asList(strArray1));
        Set set2 = new HashSet(Arrays.asList(strArray2));

        log.log("LICENSE_INFO", new Object[] { " LicenseImpl.isSameArray() :: isEqual " + set1 +
                "  and " + set2 + " ? " });

        if (set1.equals(set2)) {
            log.log("LICENSE_INFO", new Object[] { " LicenseImpl.isSameArray() :: Returning TRUE " });
            return true;
        } else {
            log.log("LICENSE_INFO", new Object[] { " LicenseImpl.isSameArray() :: Returning FALSE " });
            return false;
        }
    } // isSameArray function ends here.


    /**
     * This function will get the Mac address of local node and compares with local node config.
     * In case of change in local node Mac address, it will invalidate the license, by changing
     * Mac Address of local Node Config Object.
     * 
     * @return false if the node configs could not be read or updated, true otherwise
     */
    private boolean checkLocalNodeMac() {
        // Get the local system Mac Address
        log.log("LICENSE_INFO",
                new Object[] { "LicenseImpl.checkLocalNodeMac() :: Getting the Mac Address of local node." });
        String[] localMacAddrs = LicenseCheck.getSystemMacAddresses();

        log.log("LICENSE_INFO",
                new Object[] { "LicenseImpl.checkLocalNodeMac() :: Local Node Mac addresses are :" });

        // An empty result is only logged. Comparison continues, so a non-empty NodeConfig list
        // will be treated as a MAC change.
        if (localMacAddrs.length == 0) {
            log.debug("LicenseImpl.checkLocalNodeMac() :: Couldn't retrive any Mac Addresses info from local node.");
        }

        for (int i = 0; i < localMacAddrs.length; i++) {
            log.debug("LicenseImpl.checkLocalNodeMac() :: Local System Mac Address is -> " +
                    localMacAddrs[i]);
        }

        NodeConfig localNodeConfig = null;
        Config[] NodeConfigs = null;
        int nodeID = -1;
        try {
            log.log("LICENSE_INFO",
                    new Object[] { "LicenseImpl.checkLocalNodeMac() :: Getting the local Node Config Object." });

            localNodeConfig = NodeConfig.getNodeConfig(getHostName());
            NodeConfigs = NodeConfig.getAllNodeConfig();
        } catch (Exception ex) {
            if (log.isEnabled(DEBUG))
                log.debug("LicenseImpl.checkLocalNodeMac() :: Exception while getting the NodeConfig",
                        ex);
            else
                log.log("LICENSE_INFO",
                        new Object[] { "LicenseImpl.checkLocalNodeMac() :: Exception while getting the NodeConfig " });

            // We can't proceed without the Node Config objects.
            log.log("LICENSE_INFO",
                    new Object[] { "LicenseImpl.checkLocalNodeMac() ::  Not changing any Mac addrs in local Node Config and returning FALSE." });


            return false;
        }

        Date today = new Date(System.currentTimeMillis());


        // get the existing mac address from local node config object.
        log.log("LICENSE_INFO",
                new Object[] { "LicenseImpl.checkLocalNodeMac() :: Getting the  existing local Node Config mac addresses." });
        String localNodeConfigMacs[] = localNodeConfig.getMACAddresses();
        nodeID = localNodeConfig.getNodeId(); // to check if this is node 1.

        // For printing
        if (localNodeConfigMacs != null) {
            log.log("LICENSE_INFO",
                    new Object[] { "LicenseImpl.checkLocalNodeMac() :: Local  Node Config MAC addresses are ," });

            for (int i = 0; i < localNodeConfigMacs.length; i++) {
                log.log("LICENSE_INFO",
                        new Object[] { "LicenseImpl.checkLocalNodeMac() :: Local  Node Config MAC address is --> " +
                                localNodeConfigMacs[i] });
            }
        } else {
            log.log("LICENSE_INFO",
                    new Object[] { "LicenseImpl.checkLocalNodeMac() ::  No MAC addrs found in the Local Node Config. So initializing to empty array." });
            // A missing MAC list is replaced by an empty array, so isSameArray never receives null
            // from this side. That also means the null test on localNodeConfigMacs below is always
            // true.
            localNodeConfigMacs = new String[0]; // initializing an empty array.
        }

        // In case the local Mac addresses have changed.
        if (!isSameArray(localMacAddrs, localNodeConfigMacs)) {
            // The mac addresses are not same.
            log.log("LICENSE_INFO",
                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local System Mac addrs and Node Config Mac addrs are different." });

            // Only node 1 gets a grace period. On other nodes the stored MACs are overwritten
            // immediately.
            if (nodeID == 1) {
                log.log("LICENSE_INFO", new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local System has nodeID 1." });

                if (localNodeConfigMacs != null && !isGracePeriodExpired(localNodeConfig)) {
                    // Grace period is not expired.
                    log.log("LICENSE_INFO",
                            new Object[] { " LicenseImpl.checkLocalNodeMac() :: Grace period is not started or not expired" });

                    // The grace start date is stamped on every node's config only the first time.
                    // A later mismatch within the period keeps the original date. If any update
                    // fails, the loop stops and the remaining nodes keep their old date.
                    if (localNodeConfig.getGraceBeginDate() == null) {
                        if (log.isEnabled(DEBUG))
                            log.debug(" LicenseImpl.checkLocalNodeMac() :: No Grace Period has been set yet. ");
                        // Setting grace period on Node Configs of all nodes when node config is changed.
                        for (int n = 0; n < NodeConfigs.length; n++) {
                            NodeConfig nc = (NodeConfig) NodeConfigs[n];
                            nc.setGraceBeginDate(today);
                            if (!updateNodeConfig(nc)) {
                                log.log("LICENSE_INFO",
                                        new Object[] { " LicenseImpl.checkLocalNodeMac() :: Exception in updating all Node Config grace period" });
                                return false;
                            }
                            log.log("WARNING", LogLevels.WARNING,
                                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: The system is in licensing grace period. The grace period will  expire in " +
                                            calculateRemainingGracePeriod(nc) +

                                            " days. After the the grace period expires, the system will no longer work" });

                        }
                    }
                } else {

                    log.log("LICENSE_INFO",
                            new Object[] { " LicenseImpl.checkLocalNodeMac() :: NodeConfig MAc addrs is Null or Grace period is expired." });

                    // Change the Node COnfig MAC address, i.e., license becomes invalid as it is tied to
                    // NodeConfig MAC addresses.
                    localNodeConfig.setMACAddresses(localMacAddrs);

                    if (!updateNodeConfig(localNodeConfig)) {
                        log.log("LICENSE_INFO",
                                new Object[] { " LicenseImpl.checkLocalNodeMac() :: Exception in updating local NodeConfig MAC addrs." });
                        return false;
                    }

                    log.log("LICENSE_INFO",
                            new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local Node Config Mac address changed to invalidate license" });

                }

            } else {

                log.log("LICENSE_INFO",
                        new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local Node's nodeID is not 1" });

                // Non-primary nodes adopt the new MACs at once, with no grace period.
                localNodeConfig.setMACAddresses(localMacAddrs);
                if (!updateNodeConfig(localNodeConfig)) {
                    return false;
                }

            }

        } else {
            // The mac addresses are same.
            log.log("LICENSE_INFO",
                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: LicenseImpl.checkLocalNodeMac() :: Local System Mac addrs and Node Config Mac addrs are same." });

            // When the MACs match again on node 1, any running grace period is cleared on all
            // nodes. This stops at the first failed update.
            if (nodeID == 1) {
                log.log("LICENSE_INFO", new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local Node's nodeID is 1" });
                // Check if local node is node 1 and grace period was set, then reset it.
                if (localNodeConfig.getGraceBeginDate() != null) {
                    log.log("LICENSE_INFO", new Object[] { " LicenseImpl.checkLocalNodeMac() :: Grace period is set" });

                    // Setting all Node Config Grace periods to null.
                    for (int t = 0; t < NodeConfigs.length; t++) {
                        NodeConfig nc = (NodeConfig) NodeConfigs[t];
                        nc.setGraceBeginDate(null);
                        if (!updateNodeConfig(nc)) {
                            log.log("LICENSE_INFO",
                                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: Exception in updating all node config grace period" });
                            return false;
                        }
                    }
                }
            }
            log.log("LICENSE_INFO", new Object[] { " -----------------------------------------------------------" });
            log.log("LICENSE_INFO", new Object[] { " Local system MAC addrs and Node Config MAC addrs are SAME ." });
            log.log("LICENSE_INFO", new Object[] { " -----------------------------------------------------------" });
        }
        log.log("LICENSE_INFO", new Object[] { "LicenseImpl.checkLocalNodeMac() :: Returning TRUE." });
        return true;
    } // checkLocalNodeMac ends here.



}
