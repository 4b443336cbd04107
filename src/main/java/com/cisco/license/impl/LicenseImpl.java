/*
 * Keeps the cluster's license state in static fields that every instance shares, and answers
 * feature, count and semaphore queries from that state. A load tries smart-license entitlements
 * first and falls back to the stored license files when their config is missing. It then reduces
 * the result to one package level, one reporting level and a set of seat and port counts.
 * generateLicenseTable turns these into a name-to-Boolean table and a name-to-Integer count table,
 * while generateNoneLicenseTable keeps a fixed table that is used while the package is 0.
 * Constructors build all of this once under the class lock, and refresh() rebuilds it and notifies
 * observers on a queued executor.
 */
package com.cisco.license.impl;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import com.cisco.License.flexlm.LicenseCheck;
import com.cisco.License.flexlm.LicenseConstants;
import com.cisco.License.flexlm.LicenseException;
import com.cisco.License.local.FLEXlmLocal;
import com.cisco.License.util.LicenseInfo;
import com.cisco.bootstrap.BootstrapListener;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.ClusterLicenseException;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.cluster.Service;
import com.cisco.cluster.remote.rmi.RMIRemoteLicenseImpl;
import com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefreshImpl;
import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.LicenseFeatureConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.services.Services;
import com.cisco.util.SerializableEnumeration;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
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
import org.apache.commons.lang.StringUtils;

/**
 * Implementation of CRSLicense.
 * <p>
 * This class represents the API's exposed by the CRS License.jar  
 * It has API's to read CRS licences, to store list of Licensed features
 * (which will aslo include the values,for eg maxports availble and so on ) to
 * answer queries from other components if the features which they use are
 * licensed or not  
 * <p>
 * License implementation for the cluster. It also serves the fallback table of feature, service
 * and menu flags that applies while no license package is in force.
 * <p>
 * Holds the licensed levels, options and seat counts as static state shared by all instances. It
 * turns them into a feature table (name to Boolean) and a count table (name to Integer) through
 * generateLicenseTable().
 * <p>
 * License reporting and checkout logic: listing license information, looking
 * up counts, MAC addresses and expiry dates, creating async semaphores, and
 * checking whether a component is granted.
 *
 * @see com.cisco.crs.cluster.CRSLicense
 */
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
    /**
     * The same two caps appear as literals in loadLicenseFile: icdMaxAgents is reset to 400 there
     * and raised to 600 when the file carries a max-agent license.
     */
    private static final int ICD_AGENT_SYSTEM_MAX = 600;
    private static final int ICD_FREE_IVR_PORTS = 150;
    private static final int ICD_PRE_FREE_COLLOCATED_IVR_PORTS = 5;
    private static final int ICD_STDENH_FREE_COLLOCATED_IVR_PORTS = 10;
    private static final int ICD_FREE_7845_IVR_PORTS = 300;
    /**
     * A starting engine count of 1 means no high availability. A count above 1 adds WARM_STANDBY
     * on a CCM deployment and adds a high availability line to info().
     */
    private static final int CRS_ENGINE_COUNT_DEFAULT = 1;
    private static final int CRS_OTHER_COUNT_DEFAULT = Integer.MAX_VALUE;

    /**
     * Common package definitions
     */
    private static final int NONE = 0;

    /**
     * Package levels 0 to 7 are ordered. info() uses >= 5 to mean any ICD package and >= 6 to mean
     * enhanced or premium, and generateLicenseTable compares licensedPackage with these bare
     * numbers.
     */
    private static final int SDK = 1;

    private static final int E_SERVICES = 2;
    protected static final int IP_QM = 3;
    // License package value for IP IVR.
    protected static final int IP_IVR = 4;
    protected static final int IP_ICD_STANDARD = 5;
    protected static final int IP_ICD_ENHANCED = 6;
    protected static final int IP_ICD_PREMIUM = 7;

    // indexed by licensedPackage
    private static final String[] PACKAGE_STRINGS = { "None", "SDK Only", "Extended Services",
            "Cisco Unified IP Queue Manager", "Cisco Unified IP IVR", "Cisco Unified CCX Standard",
            "Cisco Unified CCX Enhance", "Cisco Unified CCX Premium" };

    /**
     * Uses the same index as PACKAGE_STRINGS and supplies the port label for info(), toString()
     * and the semaphore name that getAsync builds for IVR_PORTS. Package 7 gives the CCX ports
     * label and package 4 the IPIVR label.
     */
    private static final String[] PORTS_STRINGS = { "Cisco Unified IPIVR Ports", "Cisco Unified IPIVR Ports",
            "Cisco Unified IPIVR Ports", "Cisco Unified IPQM Ports", "Cisco Unified IPIVR Ports",
            "Cisco Unified CCX Ports", "Cisco Unified CCX Ports", "Cisco Unified CCX Ports" };

    /**
     * loadLicenseFile picks the highest reporting flag that is set: premium 4 beats enhanced 3,
     * which beats standard 2, which beats IVR 1. HRC_STRINGS is indexed by the result.
     */
    private static final int HRC_NONE = 0;

    private static final int HRC_IVR = 1;

    private static final int HRC_ICD_STD = 2;

    private static final int HRC_ICD_ENH = 3;

    private static final int HRC_ICD_PRE = 4;

    // indexed by licensedHRC
    /**
     * Print string for HRC enumerations
     * <p>
     * Indexed by HRC_NONE through HRC_ICD_PRE (0..4).
     */
    private static final String[] HRC_STRINGS = { "None", "Cisco Unified IP IVR Only",
            "Cisco Unified CCX Standard", "Cisco Unified CCX Enhanced", "Cisco Unified CCX Premium" };

    /**
     * This table contain license info.
     */
    /** License table */
    private static Hashtable licenseTable = null;
    /**
     * This table contains count info for all licensed feature.<br>
     * The format of thetable is:<br>
     * - licensedFeature name (String) : No. of sales (Integer)
     */
    /** Table recording the license counts */
    /**
     *
     * The license related hashtable which is referenced or manipulated throughout the
     * LicenseImpl class provide base for licensing functionality
     *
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
    /** Table recording the license MAC addresses */
    private static Hashtable licenseMacAddrs = null;
    /**
     * This table contains the view's expiration date.<br>
     * The format of the table is:<br>
     * - EXP_DATE_licensedFeature name (String) : Text Date (String)
     */
    /** Table recording the license expiry dates */
    private static Hashtable licenseExpDate = null;
    /**
     * This table contains the semaphores to be updated when the count changes.<br>
     * The format of the table is:<br>
     * - licensedFeature name (String) : Map (key - AsyncSemaphore value)
     */
    private static Map licenseAsyncs = null;

    /**
     * Created empty by the constructor that loads first. errors() returns an enumeration over this
     * same shared vector.
     */
    private static Vector logs = null; // informative/error log used to build
                                       // up report of license
    /**
     * This list keeps a reference to all the registered LicenseObservers that
     * want to be notified of any license changes.
     */
    private static final Vector observerList = new Vector();


    public static final String EXECUTOR_LICENSE_NOTIFY = "NOTIFY";
    /**
     * Replaced on every table build. generateLicenseTable creates it from the package and the
     * outbound flag, and generateNoneLicenseTable creates it with no arguments. Only its trace
     * entries are read back, and they are merged into the table being built.
     */
    private TraceSettings m_objTraceSet = null;
    // Filter type passed to the license checker.
    private String filterType = null;
    /**
     * Null for the one-argument constructor. The two-argument constructor registers a bootstrap
     * listener only when this is non-null.
     */
    private BootstrapManager bootstrapManager = null;
    /** Boolean variable used to indicate if the license table was generated earlier */
    private boolean licenseTableGeneratedEarlier = false;

    /**
     * Notifies all registered license observers about license changes.
     */
    private final Runnable licenseNotifyRun = new Runnable() {
        // Runs as a task on the executor that refresh() uses. Because observerList is static,
        // update(this) reaches observers that were registered through any instance.
        public void run() {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "Started license notify thread.");
                log
                        .debug("LicenseImpl: Notifying all registered observers about license changes");
            }

            SerializableEnumeration enumeration = null;

            // The enumeration is built while holding the list's monitor, the same one addObserver
            // and removeObserver hold, so it is never built while the vector is being changed.
            synchronized (observerList) {
                Enumeration e = observerList.elements();
                enumeration = new SerializableEnumeration(e);
            }

            while (enumeration.hasMoreElements()) {
                if (log.isEnabled(DEBUG))
                    log.debug("LicenseImpl: Calling update() on the registered observer");

                LicenseObserver observer = (LicenseObserver) (LicenseObserver) enumeration
                        .nextElement();

                // ThreadDeath, OutOfMemoryError and StackOverflowError are rethrown. Any other
                // throwable from an observer is only logged at debug level, so one failing
                // observer does not stop the rest from being updated.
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

    /**
     * Licensed Package.<br>
     *
     */
    /** Licensed package level */
    // License package as read from license file.
    /**
     *
     * Static version of the class variables that contains the exact license
     * count information of each feature. Can be worked on option to use a instance
     * version here.
     *
     */
    private static int licensedPackage = 0;
    /** Licensed historical reporting level */
    //Level of Historical Reporting licensed by us
    private static int licensedHRC = 0;
    /** Variable that determines if this license includes the SDK option */
    // Flags telling if SDK & Extended Services are licensed.
    private static boolean licensedSDK = false;

    // EM
    /** Variable that determines if this license includes the EM option */
    // Extended Service
    private static boolean licensedEM = false;
    // Collocation CCX
    /** Indicates whether CallManager is collocated on this node. */
    /**
     * Read once per rebuild into the CM_COLLOCATED entry. Changing it later has no effect on the table
     * until generateNoneLicenseTable runs again.
     */
    // Is using cucm co-located
    private static boolean cmCollocated = false;

    /** Variable that determines if this license includes the developer option */
    // Used for Dev.
    private static boolean licensedDEV = false;
    /** Boolean variable to identify if the system is ICD and Quality manager enabled */
    // Is QM licensed
    static boolean licensedQM = false;

    /** Integer variable to remember the number of IVR ports */
    // Total number of ivr ports licensed.
    private static int ivrPorts = 0;

    /**
     * Integer variable to remember the number of Engines that can be installed
     * on this system
     */
    //engine count licensed
    private static int CRS_Engine_Count = CRS_ENGINE_COUNT_DEFAULT;

    /**
     * Seat Counts
     */
    /**
     * Seat and port counts start at 0. A count of 0 or less turns off the features that check for
     * a positive count.
     */
    // Total number of standard seats licensed.
    private static int stdSeatCount = 0;
    // Total number of enhanced seats licensed.
    private static int enhSeatCount = 0;
    // Total number of premium seats licensed.
    private static int preSeatCount = 0;
    //  is ICP Seat is Enhanced, Premium or Standard
    private static int icdSeatType = 0;

    // Total number of passive voice outbound seat.
    private static int pvOutboundSeatCount = 0;
    // Total number of outbound port count
    private static int outboundIVRPortCount = 0;
    //Total number of outbound agent license count
    private static int outboundAgentLicenseCount = 0;
    /**
     * Published as DEDICATED_OUTBOUND_IVR. After that, the campaign methods move this count up and
     * down directly in licenseCounts, not through this field.
     */
    private static int dedicatedOutboundIVRPortCount = 0;
    // Total number of recording ports.
    private static int recordingPortCount = 0;
    // Total number of standard based email seats.
    private static int emailSeatCount = 0;
    //Total number of standard enhanced based email seats
    private static int advEmailSeatCount = 0;
    // Total number of standard based web seats.
    private static int webSeatCount = 0;
    //Total number of advanced web seats
    private static int advWebSeatCount = 0;
    // Total number of Quality Manager Seats.
    private static int qualityManagerSeatCount = 0;
    // Total number of advanced Quality Manager Seats.
    private static int advQualityManagerSeatCount = 0;
    // Total number of Workforce Manager Seats.
    private static int workForceManagerSeatCount = 0;
    /**
     * A positive value turns on CR_ENABLED when an ICD package runs on a CCM deployment, and so
     * turns on the WFO entry.
     */
    private static int complianceRecordingSeatCount = 0;

    // Number of maximum agents
    /**
     * Integer variable to remember the maximum number of agents that are
     * supported
     */
    // Total max agents to be supported using ICD
    private static int icdMaxAgents = ICD_AGENT_SYSTEM_DEFAULT;

    /**
     * Seat count cap applied in lab mode.
     */
    //Id the max seat count for the default seats when IPCC is in LAB mode.
    private static int maxSeatCountsForLabMode = 6;

    /**
     * Instance of the messaging class.
     */
    /** Log object */
    private Log log = null;

    /**
     * Set only by init() through initNotifyThread. A refresh that runs before then logs that no
     * license change notification is sent.
     */
    private Executor executor;

    /**
     * False means license text is read from a local directory instead of the config repository. It
     * also means getDeploymentType returns 0, getClusterType returns null, and refresh() sends no
     * observer notification.
     */
    private boolean isConfigAccessAvailable = true;

    /**
     * Grace length in days. The grace checks below use the same 60 as a literal.
     */
    private static final long gracePeriod = 60;

    /**
     * <BR>
     * Smart Licensing / Web Licensing Variables <BR>
     */
    /** Indicates if the system is currently on smart licensing mode */
    private static boolean onSmartLicenseMode = false;
    /**
     * Indicates if the system is currently on flex mode(i.e. either flex_with
     * SLR or PLR)
     */
    private static boolean isSystemOnFlexLicense = false;
    /** Indicates if the system is currently on flex mode with SLR */
    private static boolean isSystemOnSLR = false;
    /** Indicates if the system is currently on flex mode with PLR */
    private static boolean isSystemOnPLR = false;

    /**
     * Indicates if the system currently has an overage allowance either for
     * std or premium
     */
    private static boolean isOverageAllowanceEnabled = true;

    /** Number of standard agents configured. */
    private static int stdSeatCountLimit = 0;
    /** Number of premium agents configured. */
    private static int premSeatCountLimit = 0;

    /**
     * Maps a release's major.minor number, parsed as a float, to the license version whose files
     * that release reads. Several releases share one license version: 10.5 and 10.6 both read
     * 10.0, and 12.0 and 12.5 both read 11.7. A release that is not listed gives null, and
     * fetchLicenseForInactiveVersion then throws.
     */
    private static final Map<Float, Float> ccxVersionToLicenseVersionMap = ImmutableMap.<Float, Float>builder()
            .put(8.0f, 8.0f).put(8.5f, 8.5f).put(9.0f, 9.0f).put(10.0f, 10.0f).put(10.5f, 10.0f)
            .put(10.6f, 10.0f).put(11.0f, 11.0f).put(11.5f, 11.0f).put(11.6f, 11.0f).put(12.0f, 11.7f)
            .put(12.5f, 11.7f).build();

    /**
     * Builds the shared tables without the steps the two-argument constructor adds: no MAC check,
     * no node config or bootstrap listener, and no warning when the package is 0.
     */
    public LicenseImpl(boolean accessAvailable) {
        log = Log.getLog("LIB_LICENSE");
        isConfigAccessAvailable = accessAvailable;

        bootstrapManager = null;

        // Double-checked on the static table. Only the first instance in the JVM creates the
        // tables and loads the license. Later instances reuse the shared state and only log
        // info().
        if (licenseTable == null) {
            synchronized (LicenseImpl.class) {
                if (licenseTable == null) {
                    if (log.isEnabled(DEBUG))
                        log.debug("**** LicenseImpl: adding BootstrapListeners...");

                    // All shared tables are created before checkCollocation and the table builders
                    // run, because the builders clear and refill these objects and lock on them.
                    licenseTable = new Hashtable();
                    licenseCounts = new Hashtable();
                    noneLicenseTable = new Hashtable();
                    licenseMacAddrs = new Hashtable();
                    licenseExpDate = new Hashtable();
                    licenseAsyncs = new HashMap();
                    logs = new Vector();
                    // Collocation is read before either table is built because both tables copy
                    // cmCollocated when they are generated. The premium and enhanced port counts
                    // in loadLicenseFile also depend on it.
                    checkCollocation();
                    LicenseUtil.populateHardwareModel();
                    generateNoneLicenseTable();
                    // The None table is always built. The licensed table is built only when
                    // loadLicenseFile returns true, so after a failed first load licenseTable
                    // stays empty.
                    if (loadLicenseFile()) {
                        generateLicenseTable();
                    }
                }
            }
        }
        // Runs for every instance, logging the current shared state even when this instance did
        // not load it.
        Iterator objIterInfo = info();
        while (objIterInfo.hasNext()) {
            log.log("LICENSE_INFO", new Object[] { objIterInfo.next() });
        }

    }

    /**
     * Used when a bootstrap manager is available. Besides the shared setup, it checks this node's
     * MAC addresses, watches node config changes, and warns when the package ends up as 0.
     */
    public LicenseImpl(boolean accessAvailable, BootstrapManager mgr) {
        log = Log.getLog("LIB_LICENSE");
        isConfigAccessAvailable = accessAvailable;

        bootstrapManager = mgr;

        if (licenseTable == null) {
            synchronized (LicenseImpl.class) {
                if (licenseTable == null) {
                    log.log("LICENSE_INFO",
                            new Object[] { "LicenseImpl() :: Checking the Mac address of the local node." });
                    // The MAC check runs before the node config listener is registered, so any
                    // node config writes it makes happen before this instance listens for changes.
                    checkLocalNodeMac();

                    log.log("LICENSE_INFO",
                            new Object[] { "LicenseImpl() :: Adding the Node Config listener." });
                    addNodeConfigListener();

                    if (log.isEnabled(DEBUG))
                        log.debug("**** LicenseImpl: adding BootstrapListeners...");
                    if (bootstrapManager != null) {
                        // The listener refreshes the license once bootstrap synchronization
                        // reports status 1. See addBootstrapListener.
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
        // Package 0 (NONE) starts the warning thread. The check runs for every instance built with
        // this constructor, not only the one that loaded the license.
        if (licensedPackage == NONE)
            showWarningMessage();
    }

    /**
     * Logs a warning in a background thread when the cluster license package is 'None'
     * and the AppAdmin setup is done.
     */
    private void showWarningMessage() {
        // The config reads happen on a new thread so the constructor returns without waiting for
        // them. Any exception on that thread is logged and dropped.
        log.log("LICENSE_INFO",
                new Object[] { "LicenseImpl.showWarningMessage() :: Starting the THREAD." });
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

                    // Only a setup state of DONE, in any letter case, produces the package-none
                    // warning. Any other state only logs an info line.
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

    /**
     * Compares the arrays as sets after upper-casing, so order, case and duplicates are ignored:
     * {"ab","AB"} equals {"Ab"}. Both arrays are upper-cased in place, so the caller's arrays come
     * back changed.
     */
    public boolean isSameArray(String[] strArray1, String[] strArray2) {

        if (strArray1 != null && strArray2 != null) {
            for (int i = 0; i < strArray1.length; i++) {
                strArray1[i] = strArray1[i].toUpperCase();
            }
            for (int t = 0; t < strArray2.length; t++) {
                strArray2[t] = strArray2[t].toUpperCase();
            }
        }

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
        // The machine's own MACs are read first. An empty result is only logged and still
        // compared, so it matches only a stored list that is empty as well.
        String[] localMacAddrs = LicenseCheck.getSystemMacAddresses();

        log.log("LICENSE_INFO",
                new Object[] { "LicenseImpl.checkLocalNodeMac() :: Local Node Mac addresses are :" });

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
        // The local config and the full node list are read in one try. If either read fails,
        // nothing is written and the method returns false.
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

        // One timestamp is taken here so that every node receives the same grace start date.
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
            // The missing list is replaced by an empty array so the comparison below still works
            // for a node with no stored MACs.
            localNodeConfigMacs = new String[0]; // initializing an empty array.
        }

        // In case the local Mac addresses have changed.
        if (!isSameArray(localMacAddrs, localNodeConfigMacs)) {
            // The mac addresses are not same.
            log.log("LICENSE_INFO",
                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local System Mac addrs and Node Config Mac addrs are different." });

            // On node 1 a mismatch first starts a grace period and replaces the stored MACs only
            // after it expires. On any other node the stored MACs are overwritten at once.
            if (nodeID == 1) {
                log.log("LICENSE_INFO", new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local System has nodeID 1." });

                // Not expired covers two cases: no grace date yet, and a date less than 60 days
                // old. Only the first case writes anything; during a running grace period nothing
                // changes.
                if (localNodeConfigMacs != null && !isGracePeriodExpired(localNodeConfig)) {
                    // Grace period is not expired.
                    log.log("LICENSE_INFO",
                            new Object[] { " LicenseImpl.checkLocalNodeMac() :: Grace period is not started or not expired" });

                    // The grace start is written into every node config, not only this one, so the
                    // whole cluster shares one grace clock. The first failed write returns false,
                    // leaving earlier nodes already updated.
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
                            // The remaining days are computed right after today was stored. A few
                            // milliseconds have usually passed and the division truncates, so a
                            // fresh grace period typically logs 59 rather than 60.
                            log.log("WARNING", LogLevels.WARNING,
                                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: The system is in licensing grace period. The grace period will  expire in " +
                                            calculateRemainingGracePeriod(nc) +

                                            " days. After the the grace period expires, the system will no longer work" });

                        }
                    }
                } else {

                    // Reached once more than 60 days have passed since the grace start. Storing
                    // the live MACs in node config replaces the addresses the installed license
                    // was matched against.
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

                // Nodes other than node 1 get no grace period. Their stored MACs follow the
                // hardware directly, and a failed write returns false.
                log.log("LICENSE_INFO",
                        new Object[] { " LicenseImpl.checkLocalNodeMac() :: Local Node's nodeID is not 1" });

                localNodeConfig.setMACAddresses(localMacAddrs);
                if (!updateNodeConfig(localNodeConfig)) {
                    return false;
                }

            }

        } else {
            // The mac addresses are same.
            log.log("LICENSE_INFO",
                    new Object[] { " LicenseImpl.checkLocalNodeMac() :: LicenseImpl.checkLocalNodeMac() :: Local System Mac addrs and Node Config Mac addrs are same." });

            // When the MACs match again, node 1 clears the grace date on every node, ending the
            // grace period for the whole cluster. Other nodes leave the dates unchanged.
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




  /**
   * Return the host name
   *
   * @return CCX Node Local Host Name
   * @throws java.net.UnknownHostException
   */
  private String getHostName() throws java.net.UnknownHostException {
    // Only the first dot-separated label is kept, so a host name alpha.beta.gamma gives alpha.
    // That short name is the key passed to NodeConfig.getNodeConfig.
    java.net.InetAddress inetAddress = java.net.InetAddress.getLocalHost();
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
    // Writes the config back with replace(). Config and I/O failures are logged and returned as
    // false rather than thrown, so each caller decides whether to stop.
    boolean status = false;

    try {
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

    // No grace date means no grace period has started, which counts as not expired.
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
    // Expired once the begin time plus 60 days is strictly before now. For a start at T ms the
    // check turns true after T + 5,184,000,000 ms.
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
    // The multiplication is done in long, so 60 days (5,184,000,000 ms) does not overflow an int.
    return ( days * 24L * 60L * 60L * 1000L);
  }
  
  /**
   * Convert Millisecond to Total Days
   *
   * @param Millis Number of Millisecond to be converted in days.
   * @return long Number of days Equivalent to given Millisecond.
   */
    private static long convertMillisToDays(long Millis) {
      // Integer division truncates toward zero: 1.9 days' worth of milliseconds gives 1, and a
      // negative span shorter than one day gives 0.
      return ( Millis/ 86400000L);
    }  

  /**
   * @param local NodeConfig
   * @return Remaining Grace period in days from the Grace Begin Date
   */
  public static long calculateRemainingGracePeriod(NodeConfig local) {
    // Example: a grace date 10.5 days ago leaves 49.5 days, reported as 49. At 60.5 days the
    // result is 0, and from 61 days on it is negative. A grace date must be set, since it is
    // dereferenced.
    return convertMillisToDays(convertDaysToMillis(60L) -
        (System.currentTimeMillis() - local.getGraceBeginDate().getTime()));
    }

  /**
   *
   * @param vecLicensedFeatureList Vector contains Licensed Feature List
   */
  private void updateMacAndExpDate(Vector vecLicensedFeatureList) {

    // Each list entry is a Vector holding the feature name at index 0, a String array of MAC ids
    // at index 2 and an expiry Date (or null) at index 3.
    String strCurrentFeatureName;
    Vector vecCurrentFeatureEntry;

    String strMacIds[], mac;
    Date dExpirydate;
    String date;

    if (log.isEnabled(DEBUG)) {
      log.debug("LicenseImpl.updateMacAndExpDate() :: Clearing the licenseMacAddrs and licenseExpDate tables.");
    }

    // Both tables are cleared first, so a null or empty list leaves them empty, and features from
    // an earlier load do not remain.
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
        strMacIds = (String[]) (String[]) vecCurrentFeatureEntry.elementAt(2);
        dExpirydate = (Date) vecCurrentFeatureEntry.elementAt(3);
        // A feature with no MAC ids is stored as ANY, and one with no expiry date as PERMANENT.
        // Keys get the MAC_ADDRS_ and EXP_DATE_ prefixes, which callers of getMAC and getExpDate
        // must include.
        mac = "ANY";
        date = "PERMANENT";

        if (strMacIds.length > 0) {
          mac = LicenseInfo.getMACString(strMacIds);
        }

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
    // A negative count is stored as 0, and every semaphore kept for the key gets that many
    // permits. For example, a campaign update that computes -2 stores 0. Holding the licenseCounts
    // lock keeps this in step with getAsync, which creates semaphores under the same lock.
    synchronized(licenseCounts) {
      if (count < 0) {
        count = 0;
      }

      licenseCounts.put(key, Integer.valueOf(count));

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

    // Only the process whose local service has the cluster view daemon name registers the table
    // over RMI. Every process still creates the notify executor and publishes the refresh hook.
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
    // The executor must exist for refresh() to notify observers. A refresh that runs before init()
    // only logs that no notification was sent.
    initNotifyThread();

    initRemoteServiceForRefresh();
  }

  /**
   *
   * @throws ClusterLicenseException RMI error
   */
  private void initRemoteService()
      throws ClusterLicenseException {
    // Remote callers get noneLicenseTable while the package is 0 and licenseTable otherwise. The
    // choice is made on each call, so a later refresh changes what they see. rebind replaces any
    // earlier binding under the same name.
    try {
      RMIRemoteLicenseImpl rmiLicense = new RMIRemoteLicenseImpl() {
        public java.util.Hashtable getTable() throws RemoteException {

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
      Services.getServices().getRegistry().rebind("com.cisco.cluster.remote.rmi.RMIRemoteLicense", rmiLicense);
    } catch (RemoteException e) {
      log.log("RMI_LICENSE_ERROR", new Object[] {e});
      throw new ClusterLicenseException("Cannot initialize com.cisco.cluster.remote.rmi.RMIRemoteLicense", e);
    }
  }

  private void initRemoteServiceForRefresh() {
      try {
          // The remote refresh() calls this instance's refresh(), so a remote caller triggers the
          // same reload and notification as a local config event.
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
          // Both branches store the object, so a stale entry from an earlier start is replaced. A
          // missing local service or context is only logged, and a RemoteException is logged
          // rather than thrown, unlike in initRemoteService.
          if ( localService != null) {
              int nodeId = localService.getNode().getId();
              log.debug("Cluster local service node id: "+nodeId);

              context = localService.getContext();
              if (context != null)
              {
                  Object obj = context.get("com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh");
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
          log.log("RMI_LICENSE_ERROR", new Object[] {e});
      }
  }

	/**
	 * This method is used to generate the license table and the license counts.
	 */
	private synchronized void generateLicenseTable() {

		// Every flag is derived from the statics that loadLicenseFile left. Package numbers match
		// the constants above: 2 extended services, 3 QM, 4 IVR, 5 standard, 6 enhanced, 7
		// premium. getDeploymentType is read several times per build, with 1 treated as CCM and 2
		// as CME.
		if (log.isEnabled(DEBUG)) {
			log.debug("License - Generating License Table.");
		}
		/* For license feature ICM */
		Boolean icmEnabled = (getDeploymentType() == 1)
				&& (((licensedPackage == 4) || (licensedPackage == 3)) || (licensedQM)) ? Boolean.TRUE
						: Boolean.FALSE;

		/* For license feature IVR */
		Boolean ivrPackage = (licensedPackage == 4) ? (Boolean.TRUE) : (Boolean.FALSE);

		/* For full IVR features */
		Boolean fullIVREnabled = ((licensedPackage != 4) && (licensedPackage != (7))) ? (Boolean.FALSE)
				: (Boolean.TRUE);

		/* For license feature ICD */
		Boolean icdEnabled = ((licensedPackage != 5) && (licensedPackage != 6) && (licensedPackage != (7))) ? (Boolean.FALSE)
				: (Boolean.TRUE);

		/* For license feature ICD_ENHANCED */
		Boolean icdEnhancedEnabled = ((licensedPackage != 6) && (licensedPackage != (7))) ? (Boolean.FALSE)
				: (Boolean.TRUE);

		/* For license feature IVR_ENHANCED */
		Boolean icdEnhCTIPackage = (licensedPackage == (7)) ? (Boolean.TRUE) : (Boolean.FALSE);

		/* For license feature EXTENDED_SERVICES */
		Boolean esPackage = (licensedPackage == 2) ? (Boolean.TRUE) : (Boolean.FALSE);

		/* Enabled for every package except none */
		Boolean allExpNonePkgEnabled = (licensedPackage == 0) ? (Boolean.FALSE) : (Boolean.TRUE);

		/* To identify history reporting tables */
		Boolean icdOrHREnabled = ((licensedHRC == 0) && (!icdEnabled)) ? (Boolean.FALSE) : (Boolean.TRUE);

		// If CCM is deployment type --> CCMDeployment=TRUE, if CME --> CMEDeployment=TRUE
		Boolean CCMDeployment = (getDeploymentType() == 1) ? Boolean.TRUE : Boolean.FALSE;
		// Above, ICM needs deployment 1 and either package 3 or 4 or the licensedQM flag. Full IVR
		// means package 4 or 7, ICD means 5 to 7, and enhanced ICD means 6 or 7. Example: package
		// 6 on deployment 1 gives ICD and enhanced on, and full IVR and ICM off unless licensedQM
		// is set.
		Boolean CMEDeployment = (getDeploymentType() == 2) ? Boolean.TRUE : Boolean.FALSE;

		// for preview outbound buttons enablement
		Boolean previewOutBoundEnabled = ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 7))
				? Boolean.TRUE : Boolean.FALSE;

		// for outbound ivr port button enablement
		Boolean outboundIVREnabled = previewOutBoundEnabled && (outboundIVRPortCount > 0);

		// for recording enablement
		Boolean recordingEnabled = ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 7))
				|| ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 5))
				|| ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 6)) ? Boolean.TRUE : Boolean.FALSE;

		// Recording needs a CCM deployment with package 5, 6 or 7, and the port entry also needs a
		// positive recordingPortCount. Below, cimEnabled needs package 7, CCM and at least one
		// positive email or web seat count; failing any one makes it false.
		Boolean recordingPortEnabled = recordingEnabled && (recordingPortCount > 0);

		// for email and web seat enablement
		Boolean cimEnabled = ((((emailSeatCount <= 0) && (advEmailSeatCount <= 0)) && (webSeatCount <= 0)
				&& (advWebSeatCount <= 0)) || (licensedPackage != 7)
				|| (CCMDeployment != Boolean.TRUE)) ? Boolean.FALSE : Boolean.TRUE;

		// for QM WFM AQM enablement
		Boolean QM_AQM_WFM_ENABLED = (((qualityManagerSeatCount <= 0) && (advQualityManagerSeatCount <= 0))
				&& workForceManagerSeatCount <= 0) || licensedPackage != 7
				|| CCMDeployment != Boolean.TRUE ? Boolean.FALSE : Boolean.TRUE;

		// for Compliance Recording enablement
		Boolean CR_ENABLED = ((complianceRecordingSeatCount > 0) && icdEnabled) && (CCMDeployment == Boolean.TRUE) ? Boolean.TRUE
				: Boolean.FALSE;

		// WFO is on when either QM/AQM/WFM is on (package 7, CCM, a positive QM, advanced QM or
		// WFM count) or compliance recording is on. Example: package 6 on CCM with 5 CR seats
		// turns WFO on through CR alone.
		Boolean wfoEnabled = (QM_AQM_WFM_ENABLED || CR_ENABLED) ? Boolean.TRUE : Boolean.FALSE;

		// for DSCC Menu Enablement
		Boolean multipleNodeCluster = "MULTIPLE_NODES_CLUSTER".equalsIgnoreCase(getClusterType())
				? Boolean.TRUE : Boolean.FALSE;

		/* Clear out the contents */
		synchronized (licenseTable) {
			// The rebuild holds the table's own monitor. Hashtable.get locks the same object, so
			// checkout waits for the rebuild and never sees a half-cleared table.
			licenseTable.clear();

			// If CCX coresides with Call Manager, this would be true.
			licenseTable.put("CM_COLLOCATED", cmCollocated ? Boolean.TRUE : Boolean.FALSE);

			// The smart and flex flags are stored as boxed Booleans taken from the statics written
			// by the last smart-license load.
			licenseTable.put("SMARTLICENSE_ENABLED", onSmartLicenseMode);
			licenseTable.put("FLEX", isSystemOnFlexLicense);

			/* Install license features in to the license table */
			licenseTable.put("ICM", icmEnabled);
			licenseTable.put("IVR", ivrPackage);
			licenseTable.put("ICD_BASIC", (licensedPackage == 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_ENTERPRISE", (licensedPackage == 6) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD", icdEnabled);
			licenseTable.put("IVR_ENHANCED", icdEnhCTIPackage);
			licenseTable.put("EXTENDED_SERVICES", esPackage);
			licenseTable.put("AA", esPackage);
			licenseTable.put("EM", licensedEM ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_ANY_ENTERPRISE", icdEnhancedEnabled);

			licenseTable.put("CRS_DEV", licensedDEV ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICM_WITH_ICD", licensedQM ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("CRS_SDK", licensedSDK ? Boolean.TRUE : Boolean.FALSE);
			// EDITOR is on whenever the SDK is licensed. Otherwise it is off only for package 2
			// and package 0.
			licenseTable.put("EDITOR",
					licensedSDK ? Boolean.TRUE : (((licensedPackage == 2)
							|| (licensedPackage == 0)) ? Boolean.FALSE : Boolean.TRUE));
			/* Install UI features in to the license table */
			licenseTable.put("ICM_appadmin", icmEnabled);
			licenseTable.put("System_Menu", Boolean.TRUE);
			licenseTable.put("Application_Menu", Boolean.TRUE);
			licenseTable.put("Subsystems_Menu", Boolean.TRUE);
			licenseTable.put("Tools_Menu", Boolean.TRUE);
			licenseTable.put("Help_Menu", Boolean.TRUE);
			licenseTable.put("CDA_Menu", Boolean.TRUE);
			licenseTable.put("LDAPInformation_Menu", Boolean.TRUE);
			licenseTable.put("Control_Center_Menu", Boolean.TRUE);
			licenseTable.put("DSCC_Menu", multipleNodeCluster);
			licenseTable.put("Call_Manager_Configuration_Menu", CCMDeployment);
			licenseTable.put("Call_Manager_Express_Configuration_Menu", CMEDeployment);
			licenseTable.put("DSCC_Hist_Menu", Boolean.TRUE);
			licenseTable.put("DSCC_Repos_Menu", Boolean.TRUE);
			licenseTable.put("DSCC_Config_Menu", Boolean.TRUE);
			licenseTable.put("SysParam_Menu", Boolean.TRUE);
			licenseTable.put("RecordingConf_Menu", icdEnabled);
			licenseTable.put("Custom_File_Configuration_Menu", Boolean.TRUE);
			// Every package except 5 (ICD standard) gets the class menu, JavaSteps, JAVA and the
			// host steps, so a standard package alone loses them.
			licenseTable.put("CFC_CP_Class_Menu", (licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);

			licenseTable.put("CFC_CP_Step_Menu", Boolean.TRUE);
			licenseTable.put("CFC_CP_Subsystem_Menu", Boolean.TRUE);
			licenseTable.put("CFC_List_Step_Menu", Boolean.TRUE);
			licenseTable.put("CFC_List_Subsystem_Menu", Boolean.TRUE);
			licenseTable.put("Alarm_and_Tracing_Menu", Boolean.TRUE);
			licenseTable.put("Logout_Menu", Boolean.TRUE);
			licenseTable.put("AppMgmt_Menu", Boolean.TRUE);
			licenseTable.put("ScriptsMgmt_Menu", Boolean.TRUE);

			licenseTable.put("PM_Menu", Boolean.TRUE);
			licenseTable.put("GM_Menu", Boolean.TRUE);
			licenseTable.put("DM_Menu", Boolean.TRUE);

			licenseTable.put("JTAPI_Menu", CCMDeployment);
			licenseTable.put("SIP_Menu", CMEDeployment);
			licenseTable.put("ICD_Menu", icdEnabled);
			licenseTable.put("Chat_Menu", icdEnabled);
			licenseTable.put("ICM_Menu", icmEnabled);
			licenseTable.put("Database_Menu", fullIVREnabled);
			licenseTable.put("eMail_Menu", fullIVREnabled);
			// HTTP is on with full IVR (package 4 or 7) or with licensedEM. loadLicenseFile sets
			// licensedEM for premium, IVR and extended services.
			licenseTable.put("HTTP_Menu", (!fullIVREnabled && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("Media_Menu", Boolean.TRUE);
			licenseTable.put("MRCP_ASR_Menu", fullIVREnabled);
			licenseTable.put("MRCP_TTS_Menu", fullIVREnabled);
			licenseTable.put("Outbound_Menu", previewOutBoundEnabled);
			licenseTable.put("RmCm_Wizard_Menu", icdEnabled);
			licenseTable.put("Alarm_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_Editor_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_SDK_Menu", licensedSDK ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Plugins_HR_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_ICDDesktop_Menu", icdEnabled);
			licenseTable.put("RTR_Menu", Boolean.TRUE);
			licenseTable.put("RTS_Menu", icdEnabled);
			licenseTable.put("UM_Menu", Boolean.TRUE);
			licenseTable.put("UM_UM_Menu", Boolean.TRUE);
			licenseTable.put("UM_CCMLDAP_Menu", Boolean.TRUE);
			licenseTable.put("UM_NGG_Menu", Boolean.TRUE);
			licenseTable.put("UM_SNU_Menu", Boolean.TRUE);
			// Any nonzero reporting level shows the historical reporting menu and the HRC entry
			// further down.
			licenseTable.put("HR_Menu", (licensedHRC != 0) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Troubleshoot_Menu", Boolean.TRUE);
			licenseTable.put("Contents_Menu", Boolean.TRUE);
			licenseTable.put("About_Menu", Boolean.TRUE);

			licenseTable.put("Page_Menu", Boolean.TRUE);

			/* Install Object features in to the license table */
			licenseTable.put("JTAPI", Boolean.TRUE);
			licenseTable.put("HTTP", (!fullIVREnabled && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("SIP", CMEDeployment);
			// Script applications are off only for package 3 when EM is not licensed.
			licenseTable.put("Cisco Script Application",
					((licensedPackage == 3) && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("Cisco ICM Post-Routing", icmEnabled);
			licenseTable.put("Cisco ICM Translation-Routing", icmEnabled);
			// Ring-no-answer and busy handling are off only for package 2 (extended services).
			licenseTable.put("Ring-No-Answer", (licensedPackage != 2) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Busy", (licensedPackage != 2) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Cisco Simulation Script", licensedDEV ? Boolean.TRUE : Boolean.FALSE);
			// The enhanced report flag is on for levels 3 and 4, so premium reporting includes the
			// enhanced reports. The standard flag needs exactly level 2.
			licenseTable.put("ICD_STD_HIST_RPT", (licensedHRC == 2) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_ENH_HIST_RPT",
					((licensedHRC == 3) || (licensedHRC == 4)) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_PRE_HIST_RPT", (licensedHRC == 4) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("HRC", (licensedHRC != 0) ? Boolean.TRUE : Boolean.FALSE);

			licenseTable.put("com.cisco.app.subsystem.SubsystemApp", Boolean.TRUE);
			licenseTable.put("Unified CM Telephony Subsystem", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.jtapi.SubsystemJTAPI", Boolean.TRUE);
			licenseTable.put("CMT Subsystem", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.cmt.SubsystemCMT", Boolean.TRUE);
			licenseTable.put("Core RTR Subsystem", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.corereporting.SubsystemCoreRTR", Boolean.TRUE);
			licenseTable.put("Database Subsystem", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.edbs.SubsystemEDBS", fullIVREnabled);
			licenseTable.put("ICM Subsystem", icmEnabled);
			licenseTable.put("com.cisco.wf.subsystems.ged125.SubsystemGED125", icmEnabled);
			licenseTable.put("com.cisco.wf.subsystems.http.SubsystemHTTP",
					(!fullIVREnabled && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.email.SubsystemEMail", fullIVREnabled);
			// The non-voice, chat and route-and-queue subsystems are premium only (package 7).
			licenseTable.put("NonVoice Subsystem", (licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.subsystems.chat.SubsystemChat",
					(licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Route And Queue Subsystem", (licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.subsystems.routeandqueue.SubsystemRouteAndQueue",
					(licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			// RmCm is on for any ICD package or any nonzero reporting level, so an IVR-only load
			// with level 1 still gets it.
			licenseTable.put("RmCm Subsystem", icdOrHREnabled);
			licenseTable.put("com.cisco.wf.subsystems.rmcm.SubsystemRmCm", icdOrHREnabled);
			licenseTable.put("MRCP_ASR_SS", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.mrcp.asr.SubsystemMRCPASR", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.voicebrowser.SubsystemVB", fullIVREnabled);
			licenseTable.put("ASR", fullIVREnabled);
			licenseTable.put("MRCP_TTS_SS", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.mrcp.tts.SubsystemMRCPTTS", fullIVREnabled);
			licenseTable.put("TTS", fullIVREnabled);

			// The outbound subsystem follows previewOutBoundEnabled, so it needs package 7 on CCM.
			licenseTable.put("com.cisco.wf.subsystems.outbound.SubsystemOutbound", previewOutBoundEnabled);
			licenseTable.put("Outbound Subsystem", previewOutBoundEnabled);
			licenseTable.put("OUTBOUND_IVR", outboundIVREnabled);
			licenseTable.put("CRS_REC_PORT", recordingPortEnabled);
			licenseTable.put("CIM", cimEnabled);
			licenseTable.put("WFO", wfoEnabled);

			licenseTable.put("ICMSteps", icmEnabled);
			licenseTable.put("ICDSteps", icdEnabled);
			licenseTable.put("DBSteps", fullIVREnabled);
			licenseTable.put("JavaSteps", (licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("IOSteps", Boolean.FALSE);

			licenseTable.put("com.cisco.wfframework.steps.core.StepCommentBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepCallSubflowBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.DayOfWeekStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetReportingStatStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wfframework.steps.core.StepDecBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepDelayBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepEndBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepGotoBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepIfBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepIncBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepLabelBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.hoteling.StepGenerateLoginXMLBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionClearBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionGotoBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepAssignBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepDoBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepSwitchBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.TimeStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.CCCalendarBeanInfo", Boolean.TRUE);
			// Session steps are on for every package except 0.
			licenseTable.put("com.cisco.session.steps.GetSessionInfoStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.session.steps.GetSessionStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.session.steps.SessionMappingStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.session.steps.SetSessionInfoStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.AcceptStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetContactInfoStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetTriggerInfoStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.TriggerApplicationStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.HandledSessionStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.RejectStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.TerminateStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetSessionInfoStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.HoldStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.RedirectStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.UnholdStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.CreateCallStepBeanInfo",
					(licensedPackage != 3) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ged125.GetGED125DataStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.eMail.AttachToEMailStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.eMail.CreateEMailStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.eMail.SendEMailStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.GetHttpHeaderStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.RedirectStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.ApplyJSPBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.StepSendHTTPBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.SetHttpHeaderStepBeanInfo", fullIVREnabled);
			// These user and address steps are off for package 3; for every other package they
			// follow allExpNonePkgEnabled.
			licenseTable.put("com.cisco.wf.steps.ivr.NameToAddressStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ivr.ExtendedParseInputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.ExtendedOutputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.MenuStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.OutputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.SendDigitStringStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.ParseInputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.StepRecordingBeanInfo", allExpNonePkgEnabled);

			licenseTable.put("com.cisco.wf.steps.ivr.ExplicitConfirmStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.ImplicitConfirmStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.SimpleRecognitionStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.voicebrowser.VoiceBrowserStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateConditionalPromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateGeneratedPromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateTTSPromptStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateLanguagePromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.UploadPromptStepBeanInfo", Boolean.TRUE);

			licenseTable.put("com.cisco.grammar.steps.CreateLanguageGrammarStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.grammar.steps.CreateMenuGrammarStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.grammar.steps.UploadGrammarStepBeanInfo", Boolean.TRUE);

			// JAVA and the host steps below follow the same package-5 exclusion as JavaSteps.
			licenseTable.put("JAVA", (licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepCreateHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepCreateRemoteHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepGetHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.io.CacheDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.CreateFileDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.GetXMLDocValueStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.TextSubstitutionStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.WriteDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.http.StepXSLTransformDocBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.doc.steps.UploadDocumentStepBeanInfo", Boolean.TRUE);

			licenseTable.put("com.cisco.wf.steps.ccnuser.AuthenticateBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ivr.SetUserInfoStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.user.steps.GetUserStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);

			licenseTable.put("com.cisco.wfframework.steps.io.CloseStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.StepGetXMLPropertyBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.OpenFileStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.OpenUrlStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.StepParseXMLBeanInfo", Boolean.FALSE);

			licenseTable.put("com.cisco.wf.steps.ged125.SetGED125ResultStepBeanInfo", icmEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBGetStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBReadStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBReleaseStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBWriteStepBeanInfo", fullIVREnabled);

			// Queueing and resource selection steps need any ICD package. Priority and spoken-name
			// prompts below need enhanced or premium.
			licenseTable.put("com.cisco.wf.steps.iaq.ConnectStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.DequeueStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.QueueDelayStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLinearStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcCircularStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLongestAvailableStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo", icdEnabled);

			licenseTable.put("com.cisco.wf.steps.iaq.SetPriorityStepBeanInfo", icdEnhancedEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.CreateCSQSpokenNamePromptStepBeanInfo", icdEnhancedEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.RouteRequestStepBeanInfo", icdEnabled);

			// Trace entries are merged after the step entries and before the component entries. A
			// trace key that matches an earlier key overrides it, and one that matches a later
			// component key ends up with the component value.
			m_objTraceSet = new TraceSettings(licensedPackage, previewOutBoundEnabled);
			Hashtable traceLicTable = new Hashtable();

			traceLicTable.clear();
			if (m_objTraceSet != null) {
				traceLicTable = m_objTraceSet.getTracesForLicenseTable();
				if (traceLicTable != null) {
					licenseTable.putAll(traceLicTable);
				}
			}

			/* Installs CRS functional components in to the license table */

			licenseTable.put("CRS Node Manager", Boolean.TRUE);
			licenseTable.put("CRS Engine", Boolean.TRUE);
			licenseTable.put("CRS Repository Datastore", Boolean.TRUE);
			licenseTable.put("CRS Historical Datastore", Boolean.TRUE);
			licenseTable.put("CRS Config Datastore", Boolean.TRUE);
			licenseTable.put("CRS Historical Datastore 3x", Boolean.TRUE);
			licenseTable.put("Cisco Unified Intelligence Center Reporting", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Cluster View Daemon", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Serviceability", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Engine", Boolean.TRUE);
			// Needs more than one engine and a CCM deployment. CRS_Engine_Count comes from the
			// winning package's HA count; a smart license with HA gives 2.
			if ((CRS_Engine_Count > 1) && CCMDeployment) {
				licenseTable.put("WARM_STANDBY", Boolean.TRUE);
			} else {
				licenseTable.put("WARM_STANDBY", Boolean.FALSE);
			}

			// A platform type containing the same text as VMWARE_REG_VALUE grants the service
			// entry just below. Any other platform, null included, gets false.
			String platformType = LicenseUtil.getPlatformType();
			if (platformType != null && platformType.indexOf("VMware") >= 0) {
				log.debug("Platform Type is VM ");
				licenseTable.put("Cisco Finesse Tomcat", Boolean.TRUE);
			} else {
				log.debug("Platform Type is bare-metal");
				licenseTable.put("Cisco Finesse Tomcat", false);
			}
			licenseTable.put("Cisco Unified CCX Database", Boolean.TRUE);
			licenseTable.put("Microsoft SQL Agent", Boolean.TRUE);
			licenseTable.put("Microsoft Distributed Transaction Coordinator", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Administration", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX DB Perfmon Counter Service", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX SNMP Java Adapter", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Voice Subagent", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX CVD Dependent Webapp", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX WebServices", icdEnabled);
			licenseTable.put("Cisco Unified CCX Configuration API", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Notification Service", icdEnabled);
			licenseTable.put("Cisco Unified CCX Socket.IO Service", icdEnabled);
			licenseTable.put("Cisco Identity Service", icdEnabled);
			licenseTable.put("Cisco Unified CCX Reporting Server", icdEnabled);
			licenseTable.put("Cisco Unified CCX Reporting Server", icdEnabled);
			licenseTable.put("Cisco Unified Intelligence Center Reporting Service", Boolean.TRUE);
			licenseTable.put("Cisco Unified Intelligence Center Serviceability Service", Boolean.TRUE);
			// These copy the statics from the last smart load, so they stay at their earlier
			// values when a traditional load follows.
			licenseTable.put("SYSTEM_ON_SLR", isSystemOnSLR);
			licenseTable.put("SYSTEM_ON_PLR", isSystemOnPLR);
			licenseTable.put("OVERAGE_ALLOWANCE_ENABLED", isOverageAllowanceEnabled);
		}

		/* Install license count feature in to the license table */

		synchronized (licenseCounts) {
			// Counts are cleared and refilled under the licenseCounts lock. updateCount takes the
			// same lock again, which Java monitors allow. Semaphores already handed out by
			// getAsync stay in licenseAsyncs and have their permits reset to the new counts.
			licenseCounts.clear(); // Clear the existing table

			/* Update the newly arrived values in to the counts table */
			updateCount("IVR_PORTS", ivrPorts);
			updateCount("PROGRESSIVE_PREDICTIVE_OUTBOUND_SEATS", outboundAgentLicenseCount);
			// Engine tasks, ASR ports and asynchronous prompts all take the IVR port count.
			updateCount("ENG_TASKS", ivrPorts);
			updateCount("ASR_PORTS", ivrPorts);
			updateCount("ASYNC_PROMPTS", ivrPorts);
			updateCount("ICD_MAX_AGENTS", icdMaxAgents);
			updateCount("SEAT_TYPE", icdSeatType);
			updateCount("PREVIEW_OUTBOUND_SEAT", pvOutboundSeatCount);
			updateCount("OUTBOUND_IVR_PORT", outboundIVRPortCount);

			updateCount("DEDICATED_OUTBOUND_IVR", dedicatedOutboundIVRPortCount);
			// DEDICATED_INBOUND_IVR is published only when outbound IVR is enabled. Without it,
			// get returns -1, and the campaign methods, which first check OUTBOUND_IVR, return
			// early.
			if (outboundIVREnabled) {
				updateCount("DEDICATED_INBOUND_IVR", ivrPorts);
			}
			updateCount("CRS_REC_PORT", recordingPortCount);
			updateCount("EMAIL_SEAT", emailSeatCount);
			updateCount("ADVANCED_EMAIL_SEAT", advEmailSeatCount);
			updateCount("WEB_SEAT", webSeatCount);
			updateCount("ADVANCED_WEB_SEAT", advWebSeatCount);
			updateCount("QUALITY_MANAGER_SEAT", qualityManagerSeatCount);
			updateCount("ADVANCED_QUALITY_MANAGER_SEAT", advQualityManagerSeatCount);
			updateCount("WORKFORCE_MANAGER_SEAT", workForceManagerSeatCount);
			updateCount("COMPLIANCE_RECORDING_SEAT", complianceRecordingSeatCount);
			// seat type table
			updateCount("STD_SEAT", stdSeatCount);
			updateCount("ENH_SEAT", enhSeatCount);
			updateCount("PRE_SEAT", preSeatCount);

			updateCount("CRS Engine", CRS_Engine_Count);
			// Server components other than the engine get Integer.MAX_VALUE, so semaphores for
			// them are not a practical limit.
			updateCount("CRS Node Manager", Integer.MAX_VALUE);
			updateCount("CRS Repository Datastore", Integer.MAX_VALUE);
			updateCount("CRS Historical Datastore", Integer.MAX_VALUE);
			updateCount("CRS Config Datastore", Integer.MAX_VALUE);
			updateCount("CRS Historical Datastore 3x", Integer.MAX_VALUE);
			updateCount("Cisco Unified CCX Reporting Server", Integer.MAX_VALUE);
			updateCount("Cisco Unified CCX Reporting Server", Integer.MAX_VALUE);
			updateCount("Cisco Unified Intelligence Center Reporting", Integer.MAX_VALUE);

			// Add flex agent count licenses to the Table
			updateCount("NUM_FLEX_PREM_AGENTS", premSeatCountLimit);
			updateCount("NUM_FLEX_STD_AGENTS", stdSeatCountLimit);

		}

		// Records that this instance has built a licensed table, so its later refresh() calls
		// rebuild even when loadLicenseFile returns false.
		licenseTableGeneratedEarlier = true;

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of licenseTable: " + licenseTable.toString());
		}

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of License Count Table : " + licenseCounts.toString());
		}

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of License Mac Table   : " + licenseMacAddrs.toString());
		}

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of License ExpDate Table : " + licenseExpDate.toString());
		}

	}

	/*
	 * The platform type is used to set the max seat count.
	 * @param String representing platform type
	 */

	private void setMaxAgentsBasedOnProfile(String platformType) {

		// Caps agents by platform profile: the _500 profile gives 400, _300 gives 300 and _100
		// gives 100. Any other value, null included, keeps the current icdMaxAgents, which
		// loadLicenseFile has just reset to 400.
		if ("VMware_500".equals(platformType)) {
			icdMaxAgents = 400;
		} else if ("VMware_300".equals(platformType)) {
			icdMaxAgents = 300;
		} else if ("VMware_100".equals(platformType)) {
			icdMaxAgents = 100;
		}
		if (log.isEnabled(DEBUG)) {
			log.debug("License setMaxAgentsBasedOnProfile:: Agent max seat count is set to " + icdMaxAgents
					+ " for the platform type " + platformType);
		}
	}


/*
 * Builds the table of license entries used when no license package is in force.
 */
private synchronized void generateNoneLicenseTable()
{
    if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("License - Generating License Table for None package.");
    }
    
    // Deployment type is read once per build. The debug text labels any value other than 1 as
    // UCME, including 0.
    int deploymentType = this.getDeploymentType();
    Boolean CMEDeployment = deploymentType == 2 ? Boolean.TRUE : Boolean.FALSE;
    Boolean CCMDeployment = deploymentType == 1 ? Boolean.TRUE : Boolean.FALSE;
    // Holds the same value as CMEDeployment and is only written to the debug log below.
    Boolean SQLServerConfigServiceEnabled = (CMEDeployment == Boolean.TRUE) ? Boolean.TRUE : Boolean.FALSE;
    
    if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("LicenseImpl.generateNoneLicenseTable() :: Deployment Type -> " +
                ((deploymentType == 1) ? "UCCM" : "UCME"));
        log.debug("LicenseImpl.generateNoneLicenseTable() :: SQLServerConfigServiceEnabled -> " 
                + SQLServerConfigServiceEnabled);
    }
    // Every entry is rewritten on each build. Most features, subsystems and steps are off, and
    // only a small set of admin services and menus stays on.
    synchronized(noneLicenseTable) {
        noneLicenseTable.clear();
        
       
        // Copies cmCollocated as it is at build time. This table is built only by the
        // constructors.
        noneLicenseTable.put("CM_COLLOCATED",
                (cmCollocated) ? Boolean.TRUE : Boolean.FALSE);
        noneLicenseTable.put("SMARTLICENSE_ENABLED", Boolean.FALSE);

        noneLicenseTable.put("FLEX", Boolean.FALSE);

        noneLicenseTable.put("ICM", Boolean.FALSE);
        noneLicenseTable.put("IVR", Boolean.FALSE);
        noneLicenseTable.put("ICD_BASIC", Boolean.FALSE);
        noneLicenseTable.put("ICD_ENTERPRISE", Boolean.FALSE);


        noneLicenseTable.put("ICD", Boolean.FALSE);

        noneLicenseTable.put("IVR_ENHANCED", Boolean.FALSE);

        noneLicenseTable.put("EXTENDED_SERVICES", Boolean.FALSE);
        noneLicenseTable.put("AA", Boolean.FALSE);
        noneLicenseTable.put("EM", Boolean.FALSE);
        noneLicenseTable.put("ICD_ANY_ENTERPRISE", Boolean.FALSE);
        noneLicenseTable.put("OUTBOUND_IVR", Boolean.FALSE);
        noneLicenseTable.put("CRS_DEV", Boolean.FALSE);
        noneLicenseTable.put("ICM_WITH_ICD", Boolean.FALSE);

        noneLicenseTable.put("CRS_SDK", Boolean.FALSE);

        noneLicenseTable.put("JTAPI",Boolean.FALSE);
        noneLicenseTable.put("HTTP",Boolean.FALSE);
        noneLicenseTable.put("SIP",Boolean.FALSE);
        noneLicenseTable.put("Cisco Script Application",Boolean.FALSE);
        noneLicenseTable.put("Cisco ICM Post-Routing",Boolean.FALSE);
        noneLicenseTable.put("Cisco ICM Translation-Routing",Boolean.FALSE);
        noneLicenseTable.put("Ring-No-Answer",Boolean.FALSE);
        noneLicenseTable.put("Busy",Boolean.FALSE);
        noneLicenseTable.put("Cisco Simulation Script",Boolean.FALSE);
        noneLicenseTable.put("ICD_STD_HIST_RPT", Boolean.FALSE);
        noneLicenseTable.put("ICD_ENH_HIST_RPT", Boolean.FALSE);
        noneLicenseTable.put("ICD_PRE_HIST_RPT", Boolean.FALSE);
        noneLicenseTable.put("HRC", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.app.subsystem.SubsystemApp",Boolean.FALSE);
        noneLicenseTable.put("Unified CM Telephony Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.jtapi.SubsystemJTAPI",
        Boolean.FALSE);
        noneLicenseTable.put("CMT Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.cmt.SubsystemCMT",
        Boolean.FALSE);
        noneLicenseTable.put("Core RTR Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.corereporting.SubsystemCoreRTR",
        Boolean.FALSE);
        noneLicenseTable.put("Database Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.edbs.SubsystemEDBS",
        Boolean.FALSE);
        noneLicenseTable.put("ICM Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.ged125.SubsystemGED125",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.http.SubsystemHTTP",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.email.SubsystemEMail",
        Boolean.FALSE);
        noneLicenseTable.put("NonVoice Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.chat.SubsystemChat",
        Boolean.FALSE);
        noneLicenseTable.put("Route And Queue Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.routeandqueue.SubsystemRouteAndQueue",
        Boolean.FALSE);
        noneLicenseTable.put("RmCm Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.rmcm.SubsystemRmCm",
        Boolean.FALSE);
        noneLicenseTable.put("MRCP_ASR_SS", Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.subsystems.mrcp.asr.SubsystemMRCPASR",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.subsystems.voicebrowser.SubsystemVB",
        Boolean.FALSE);

        noneLicenseTable.put("ASR", Boolean.FALSE);

        noneLicenseTable.put("MRCP_TTS_SS", Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.subsystems.mrcp.tts.SubsystemMRCPTTS",
        Boolean.FALSE);
        noneLicenseTable.put("TTS", Boolean.FALSE);

        noneLicenseTable.put("ICMSteps", Boolean.FALSE);
        noneLicenseTable.put("ICDSteps", Boolean.FALSE);
        noneLicenseTable.put("DBSteps", Boolean.FALSE);
        noneLicenseTable.put("JavaSteps", Boolean.FALSE);
        noneLicenseTable.put("IOSteps", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCommentBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCallSubflowBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DayOfWeekStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetReportingStatStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepDecBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepDelayBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepEndBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepGotoBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepIfBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepIncBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepLabelBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.hoteling.StepGenerateLoginXMLBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionClearBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionGotoBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepAssignBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepDoBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepSwitchBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.TimeStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.CCCalendarBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.GetSessionInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.GetSessionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.SessionMappingStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.SetSessionInfoStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.ivr.AcceptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetContactInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetTriggerInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.TriggerApplicationStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.HandledSessionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.RejectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.TerminateStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetSessionInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.HoldStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.RedirectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.UnholdStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.CreateCallStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ged125.GetGED125DataStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.eMail.AttachToEMailStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.eMail.CreateEMailStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.eMail.SendEMailStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.GetHttpHeaderStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.RedirectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.ApplyJSPBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.StepSendHTTPBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.SetHttpHeaderStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.ivr.NameToAddressStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ExtendedParseInputStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ExtendedOutputStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.MenuStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.OutputStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.ivr.SendDigitStringStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ParseInputStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.StepRecordingBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ExplicitConfirmStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ImplicitConfirmStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.SimpleRecognitionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.voicebrowser.VoiceBrowserStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateConditionalPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateGeneratedPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateTTSPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateLanguagePromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.UploadPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.grammar.steps.CreateLanguageGrammarStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.grammar.steps.CreateMenuGrammarStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.grammar.steps.UploadGrammarStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("JAVA", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCreateHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCreateRemoteHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepGetHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CacheDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CreateFileDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.GetXMLDocValueStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.TextSubstitutionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.WriteDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.StepXSLTransformDocBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.doc.steps.UploadDocumentStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ccnuser.AuthenticateBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.SetUserInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.user.steps.GetUserStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wfframework.steps.io.CloseStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.StepGetXMLPropertyBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.OpenFileStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.OpenUrlStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.StepParseXMLBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ged125.SetGED125ResultStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBGetStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBReadStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBReleaseStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBWriteStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.ConnectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.DequeueStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.QueueDelayStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLinearStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcCircularStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLongestAvailableStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.iaq.SetPriorityStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.StartMonitoringStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.StopMonitoringStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.CreateCSQSpokenNamePromptStepBeanInfo",
        Boolean.FALSE);
                noneLicenseTable.put("com.cisco.wf.steps.iaq.RouteRequestStepBeanInfo",
                Boolean.FALSE);

        // Service licensing

        noneLicenseTable.put("CRS Node Manager", Boolean.TRUE);
        // Under package 0 the engine, datastores and reporting services are off. The node manager,
        // cluster view daemon, serviceability, configuration API, administration and monitoring
        // adapters stay on, and the database service follows CMEDeployment.
        noneLicenseTable.put("CRS Engine",Boolean.FALSE);
        noneLicenseTable.put("CRS Repository Datastore",Boolean.FALSE);
        noneLicenseTable.put("CRS Historical Datastore",Boolean.FALSE);
        noneLicenseTable.put("CRS Config Datastore",Boolean.FALSE);
        noneLicenseTable.put("CRS Historical Datastore 3x",Boolean.FALSE);
        noneLicenseTable.put("Cisco Unified Intelligence Center Reporting",Boolean.FALSE);
	noneLicenseTable.put("Cisco Unified CCX Cluster View Daemon",
                                  Boolean.TRUE);
	noneLicenseTable.put("Cisco Unified CCX Serviceability"                ,
                                  Boolean.TRUE);
		noneLicenseTable.put("Cisco Unified CCX Engine", Boolean.FALSE);
        noneLicenseTable.put("Cisco Unified CCX WebServices", Boolean.FALSE);

		noneLicenseTable.put("Cisco Unified CCX Configuration API",
                                  Boolean.TRUE);

		noneLicenseTable.put("Cisco Unified CCX Notification Service",
                                  Boolean.FALSE);

		noneLicenseTable.put("Cisco Unified CCX Socket.IO Service",
                                  Boolean.FALSE);

   noneLicenseTable.put("Cisco Finesse Tomcat",Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX Database",CMEDeployment);

	noneLicenseTable.put("Microsoft SQL Agent", Boolean.FALSE);

	noneLicenseTable.put("Microsoft Distributed Transaction Coordinator",
                                          Boolean.FALSE);

    noneLicenseTable.put("Cisco Unified CCX Administration",Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX DB Perfmon Counter Service",
                                  Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX SNMP Java Adapter",
                                  Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX Voice Subagent",
                                  Boolean.TRUE);

        noneLicenseTable.put("Cisco Unified CCX CVD Dependent Webapp",
                                  Boolean.TRUE);

        noneLicenseTable.put("WARM_STANDBY",
                                  Boolean.FALSE);

        noneLicenseTable.put("Cisco Unified CCX Reporting Server",Boolean.FALSE);

	noneLicenseTable.put("Cisco Unified CCX Reporting Server",Boolean.FALSE);

        noneLicenseTable.put("Cisco Unified Intelligence Center Reporting Service",Boolean.FALSE);

        noneLicenseTable.put("Cisco Unified Intelligence Center Serviceability Service",Boolean.FALSE);

        noneLicenseTable.put("WFO",Boolean.FALSE);

        noneLicenseTable.put("ICM_appadmin", Boolean.FALSE);

        //Adding the menus here

        noneLicenseTable.put("System_Menu", Boolean.TRUE);
        // Menus left on with no package: System, Tools, Help, Control Center, Alarm and Tracing,
        // Logout, Alarm, UM and Troubleshoot. The call manager menus follow the deployment type.
        noneLicenseTable.put("Application_Menu", Boolean.FALSE);
        noneLicenseTable.put("Subsystems_Menu", Boolean.FALSE);
        noneLicenseTable.put("Tools_Menu", Boolean.TRUE);
        noneLicenseTable.put("Help_Menu", Boolean.TRUE);
        noneLicenseTable.put("CDA_Menu", Boolean.FALSE);
        noneLicenseTable.put("Control_Center_Menu", Boolean.TRUE);
        noneLicenseTable.put("LDAPInformation_Menu", Boolean.FALSE);
        noneLicenseTable.put("DSCC_Menu", Boolean.FALSE);
        noneLicenseTable.put("SysParam_Menu", Boolean.FALSE);
        noneLicenseTable.put("Custom_File_Configuration_Menu", Boolean.FALSE);
        noneLicenseTable.put("Alarm_and_Tracing_Menu", Boolean.TRUE);

		//Logout stays allowed in license mode none
        noneLicenseTable.put("Logout_Menu", Boolean.TRUE);

        noneLicenseTable.put("Call_Manager_Configuration_Menu", CCMDeployment);
        noneLicenseTable.put("Call_Manager_Express_Configuration_Menu", CMEDeployment);

        noneLicenseTable.put("Wizards_Menu", Boolean.FALSE);
        noneLicenseTable.put("RmCm_Wizard_Menu", Boolean.FALSE);
        noneLicenseTable.put("Alarm_Menu", Boolean.TRUE);
        noneLicenseTable.put("RTR_Menu", Boolean.FALSE);
        noneLicenseTable.put("RTS_Menu", Boolean.FALSE);
        noneLicenseTable.put("HR_Menu", Boolean.FALSE);
        noneLicenseTable.put("UM_Menu", Boolean.TRUE);
        noneLicenseTable.put("Plugins_Menu", Boolean.FALSE);
        noneLicenseTable.put("Troubleshoot_Menu", Boolean.TRUE);
        noneLicenseTable.put("AT_CRS_Engine_Menu", Boolean.FALSE);
        noneLicenseTable.put("AT_CRS_SQL_Server_Menu", Boolean.FALSE);
        noneLicenseTable.put("UM_NGG_Menu", Boolean.FALSE);
        noneLicenseTable.put("UM_SNU_Menu", Boolean.FALSE);

		noneLicenseTable.put("SYSTEM_ON_SLR",Boolean.FALSE);
		noneLicenseTable.put("SYSTEM_ON_PLR",Boolean.FALSE);

		noneLicenseTable.put("OVERAGE_ALLOWANCE_ENABLED",Boolean.FALSE);

        // The trace entries for no license come from a TraceSettings built with no package. They
        // are merged last, so they override any same-named entry above.
        m_objTraceSet = new TraceSettings();
		Hashtable traceNoneLicTable = new Hashtable();
		traceNoneLicTable.clear();

		if (m_objTraceSet != null) {
		    traceNoneLicTable = m_objTraceSet.getTracesForNoneLicenseTable();

		    if (traceNoneLicTable != null) {
			noneLicenseTable.putAll(traceNoneLicTable);
		    }
		}
    }
    
    if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "Contents of noneLicenseTable : "
                + noneLicenseTable.toString());
    }
}


	/**
	 * Return an enumeration of error strings generated while loading the
	 * license.
	 * <p>
	 * The distinction between an informative and an error message is not
	 * otherwise evident.
	 * 
	 * @return enumeration of Strings listing errors in the license
	 */
	public Enumeration errors() {
		// Returns an enumeration over the live shared vector, not over a separate snapshot.
		return logs.elements();
	}

	/**
	 * Return the info strings describing the installed license.
	 * 
	 * @return iterator of Strings describing the license
	 */
	public Iterator info() {
		// Builds a new list on every call from the current statics. Lines appear only where they
		// apply: package 5 with no ports shows seat lines but no ports line, and the outbound and
		// EIM lines need package 6 or higher.
		Vector info = new Vector();
		info.addElement(cmCollocated ? "Unified CCX collocated with CUCM"
				: "Unified CCX ");
		// licensedPackage indexes PACKAGE_STRINGS directly, so it must stay between 0 and 7.
		info.addElement("Package: " + PACKAGE_STRINGS[licensedPackage]);
		if (licensedQM) {
			info.addElement("Cisco Queue-Manager Feature Enabled");
		}
		if (ivrPorts > 0) {
			info.addElement(PORTS_STRINGS[licensedPackage] + ": " + ivrPorts);
		}

		// CCX Premium, Enhance or Standard
		if ((licensedPackage == 7)
				|| (licensedPackage == 6)
				|| (licensedPackage == 5)) {
			info.addElement("Recording Feature : Enabled");
			info.addElement("Recording Ports: " + recordingPortCount);
		}
		// >= 5 covers standard, enhanced and premium, which all carry seat and compliance
		// recording counts.
		if (licensedPackage >= 5) {
			info.addElement("Max ICD Agents: " + icdMaxAgents);
			info.addElement("ICD Standard Seats: " + stdSeatCount);
			info.addElement("ICD Enhanced Seats: " + enhSeatCount);
			info.addElement("ICD Premium  Seats: " + preSeatCount);
			info.addElement("Compliance Recording Seats: "
					+ complianceRecordingSeatCount);

		}
		if (licensedPackage >= 6) {
			if (licensedPackage == 7) {
				info.addElement("Preview Outbound Feature : Enabled");
				info.addElement("Outbound IVR Ports: " + outboundIVRPortCount);
			} else {
				info.addElement("Preview Outbound Feature : Disabled.");
			}
			info.addElement("EIM Email Seats: " + emailSeatCount);
			info.addElement("EIM Advanced Email Seats: " + advEmailSeatCount);
			info.addElement("EIM Web Seats: " + webSeatCount);
			info.addElement("EIM Advanced Web Seats: " + advWebSeatCount);
			info.addElement("Quality Manager Seats: "
					+ qualityManagerSeatCount);
			info.addElement("Advanced Quality Manager Seats: "
					+ advQualityManagerSeatCount);
			info.addElement("Workforce Manager Seats: "
					+ workForceManagerSeatCount);
		}

		// One engine means no high availability. An engine count of 2 prints 1 high availability
		// server.
		if (CRS_Engine_Count > 1) {
			String wsInfo = Integer.toString(CRS_Engine_Count - 1);
			info
					.addElement("High Availability Server: "
							+ wsInfo);
		} else {
			info
					.addElement("No High Availability license");
		}
		if (licensedHRC != 0) {
			info.addElement("Historical Reporting Client: "
					+ HRC_STRINGS[licensedHRC]);
		}
		if (licensedSDK) {
			info.addElement("SDK Enabled");
		}
		if (licensedEM) {
			info.addElement("Extension Mobility Enabled");
		}
		if (licensedDEV) {
			info.addElement("Cisco Development Features Enabled");
		}
		return info.iterator();
	}

	/**
	 * Return the number of licensed units of the given feature.
	 * 
	 * @param key
	 *            name of the feature of interest
	 * @return the number of units of that feature that are licensed, or -1 if
	 *         no package is licensed or no count is recorded for the feature
	 */
	@Override
	public int get(String key) {
		// Package 0 gives -1 for every key even if licenseCounts still holds entries. An unknown
		// key also gives -1, while 0 means the key is known but has no units.
		if (licensedPackage == 0) {
			return -1;
		}

		Integer count = (Integer) licenseCounts.get(key);
		return count == null ? -1 : count.intValue();
	}

	// Retruns MAC address assosiated with a license feature.
	public String getMAC(String key) {
		// If no license is installed, return null
		if (licensedPackage == 0)
			return null;

		// The key must carry the MAC_ADDRS_ prefix that updateMacAndExpDate uses. The result is
		// null for an unknown key or for package 0.
		String mac = (String) licenseMacAddrs.get(key);
		return mac;
	}

	// Retruns expiration date of license feature.
	public String getExpDate(String key) {
		// If no license is installed, return null
		if (licensedPackage == 0)
			return null;

		// The key must carry the EXP_DATE_ prefix. Values are Date.toString() text or PERMANENT,
		// and the result is null for an unknown key or for package 0.
		String exp_date = (String) licenseExpDate.get(key);
		return exp_date;
	}

	/**
	 * Return an asynchronous semaphore sized to the licensed count of a
	 * resource.
	 * 
	 * @param key
	 *            a string which identifies the resource being allocated (e.g.
	 *            "IVR_PORTS")
	 * 
	 * @param id
	 *            an identifier of the requestor of the resource
	 * 
	 * @return the semaphore kept for the given key and id, or null if the
	 *         licensed count of the resource is -1
	 */
	@Override
	public Async getAsync(String key, String id) {
		// Reading the count and creating the semaphore under the licenseCounts lock keeps
		// updateCount from changing the count between the two steps. One semaphore is kept per key
		// and requester id; it starts with the current count and is later resized by updateCount.
		synchronized (licenseCounts) {
			int count = get(key);

			if (count == -1) {
				return null;
			}

			Map asyncs = (Map) licenseAsyncs.get(key);

			if (asyncs == null) {
				asyncs = new HashMap(8);
				licenseAsyncs.put(key, asyncs);
			}

			Async async = (Async) asyncs
					.get(id);

			if (async == null) {

				// Example names: IVR_PORTS at package 7 gets the quoted CCX ports label, a key
				// with a space such as CRS Engine becomes 'CRS Engine', and a plain key such as
				// EMAIL_SEAT stays unquoted.
				String name;
				if (key.equals("IVR_PORTS")) {
					name = "'" + PORTS_STRINGS[licensedPackage] + "'";
				} else if (key.equals("ASR_PORTS")) {
					name = "'ASR Ports'";
				} else if (key.equals("ASYNC_PROMPTS")) {
					name = "'Asynchronous Prompt Requests'";
				} else if (key.indexOf(' ') != -1) {
					name = "'" + key + "'";
				} else {
					name = key;
				}

				async = new AsyncSemaphore(count, name);
				asyncs.put(id, async);
			}

			return async;
		}
	}

	/**
	 * Return whether the given component is licensed, treating a component
	 * the license says nothing about as granted.
	 * 
	 * @param component
	 *            name of the licensed component whose status is being checked
	 * @return true if the component is licensed
	 * 
	 */
	@Override
	public boolean checkout(String component) {
		// Defaults to granted, so a component the tables do not mention is allowed.
		return this.checkout(component, true);
	}

	@Override
	public boolean checkout(String component, boolean granted) {
		// Package 0 reads the fixed None table and any other package reads licenseTable. A key
		// missing from the chosen table returns the caller's granted value, so checkout("X",
		// false) on an unknown X is false.
		Boolean val;

		// With no package licensed, consult the table for the None license
		if (licensedPackage == 0) {
			val = (Boolean) noneLicenseTable.get(component);
			if (log.isEnabled(DEBUG)) {
				if (val != null)
					log.debug("LicenseImpl: None pkg, checkout for component: "
							+ component + " license status: " + val.toString());
				else
					log.debug("LicenseImpl: None pkg, checkout for component: "
							+ component + " license status: " + granted);
			}
		} else {
			val = (Boolean) licenseTable.get(component);
		}
		return val == null ? granted : val.booleanValue();
	}


    /**
     * Recomputes every license static. Counts are reset, smart entitlements are tried, and when
     * their config is missing the stored license files are parsed. The results reduce to one
     * package, with premium beating enhanced, standard, IVR, QM and extended services in that
     * order, and then to one reporting level. Returns true on success; the consolidation's
     * exception handler resets to package 0 and rethrows runtime exceptions.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    /**
     *Gets the license information and sets the values.
     *@return True if licence loaded is successful.
     */
    private boolean loadLicenseFile(){
        if(log.isEnabled(DEBUG)){
            log.debug("License - Loading License Table.");
        }
        // Reset first so that a package dropped since the last load leaves no counts behind.
        // licensedPackage and the smart-mode flags are not reset here; they are written only by
        // the paths below.
        licensedHRC = 0;
        licensedSDK = false;
        licensedEM = false;
        licensedDEV = false;
        
        licensedQM = false;
        
        // Restores the 400 cap before the platform profile may lower it or a max-agent license
        // raises it to 600.
        icdMaxAgents = 400;
        
        ivrPorts  = 0;
        
        outboundAgentLicenseCount = 0;
        
        stdSeatCount = 0;
        
        enhSeatCount = 0;
        
        preSeatCount = 0;
       
        icdSeatType = 0;
        
        CRS_Engine_Count  =1;
        
        pvOutboundSeatCount = 0;
        
        outboundIVRPortCount = 0;
        
        recordingPortCount = 0;
        
        emailSeatCount  = 0;
        
        advEmailSeatCount  = 0;
        
        webSeatCount = 0;
    
        advWebSeatCount = 0;
        
        qualityManagerSeatCount  = 0;
        
        advQualityManagerSeatCount  = 0;
        
        workForceManagerSeatCount = 0;
        
        complianceRecordingSeatCount = 0;

        // These per-load flags record what the entitlements or license files offer. Only the
        // consolidation below turns them into licensedPackage.
        boolean licenseIVR = false;
        
        boolean licenseEServices = false;

        boolean licenseICDStandard = false;

        boolean licenseICDEnhanced = false;
     
        boolean licenseICDPremium = false;

        boolean licenseQM = false;

        boolean licenseHRC_IVR = false;
        boolean licenseHRC_ICD_STD = false;
        boolean licenseHRC_ICD_ENH = false;
        boolean licenseHRC_ICD_PRE = false;

        // These locals shadow the statics of the same name, and the consolidation copies them over
        // with explicit LicenseImpl. assignments. Fields without a local twin, such as
        // outboundIVRPortCount and the QM seat counts, are written directly.
        int ivrPorts = 0;
        int qmPorts = 0;
        int icdPorts = 0;
        int stdSeatCount = 0;
        int enhSeatCount = 0;
        int preSeatCount = 0;

        // HA counts per package. A positive count becomes CRS_Engine_Count for whichever package
        // wins the consolidation.
        int wsIpQmCount = 0; //sided workstation count for IP-QM
        int wsIpIvrCount = 0; //sided workstation count for IP-IVR
        int wsIpIpccStdCount = 0; //sided workstation count for IP-ICD Standard
        int wsIpIpccEnhCount = 0; //sided workstation count for IP-ICD Enhanced
        int wsIpIpccPreCount = 0; //sided workstation count for IP-ICD Premium

        Vector vecLicensedFeatureList = null;

        try {
            // The platform profile must set icdMaxAgents before getSeatCount runs, because that
            // method caps seats at it.
            String platformType = LicenseUtil.getPlatformType();
            setMaxAgentsBasedOnProfile(platformType);
            
            InputStream objIS = null;

            try {
            	// When smart entitlement config exists, this load runs in smart mode. The license
            	// type chooses which package flag and counts are filled.
            	SmartLicenseEntitlements smartLic = LicenseUtil.readSmartLicenses();
            	log.debug("Retrieved smart license entitlements: " + smartLic.toString());
            	onSmartLicenseMode = true;
            	isOverageAllowanceEnabled = smartLic.isOverageAllowanceEnabled();
            	isSystemOnSLR = smartLic.isSystemOnSLR();
            	isSystemOnPLR = smartLic.isSystemOnPLR();
                switch(smartLic.getLicenseType()) {
                // The premium flag needs the server entitlement to be absent or positive. The
                // outbound agent count mirrors the outbound port count.
                case PERPETUAL_PREMIUM:
                	licenseICDPremium = isServerLicenseAvailable(smartLic);
                	preSeatCount = getSeatCount(smartLic.getLicenseType(), smartLic);
                	wsIpIpccPreCount = getHALicenseCount(smartLic);
                	outboundIVRPortCount = getOBPortCount(smartLic);
                	outboundAgentLicenseCount = outboundIVRPortCount;
                	setCountForNamedLicense(smartLic);
                	log.debug(String.format("For Perpetual premium, licenseICDPremium : %s, preSeatCount : %d, wsIpIpccPreCount : %d, outboundIVRPortCount : %d",
                			licenseICDPremium, preSeatCount, wsIpIpccPreCount, outboundIVRPortCount));
                	break;
                // Flex types also fill the premium and standard agent limits inside getSeatCount.
                // The named QM, WFM and CR counts are not read for them, so those stay 0.
                case FLEX:
                case HCS_FLEX:
                	licenseICDPremium= isServerLicenseAvailable(smartLic);
                	preSeatCount = getSeatCount(smartLic.getLicenseType(), smartLic);
                	wsIpIpccPreCount = getHALicenseCount(smartLic);
                	outboundIVRPortCount = getOBPortCount(smartLic);
                	outboundAgentLicenseCount = outboundIVRPortCount;
                	log.debug(String.format("For %s, licenseICDPremium : %s, preSeatCount : %d, wsIpIpccPreCount : %d, outboundIVRPortCount : %d, stdSeatCountLimit : %d, premSeatCountLimit : %d",
                			smartLic.getLicenseType(), licenseICDPremium, preSeatCount, wsIpIpccPreCount, outboundIVRPortCount,stdSeatCountLimit, premSeatCountLimit));
                	break;
                // Enhanced entitlements also grant IVR-level reporting. Outbound counts are not
                // read and stay 0.
                case PERPETUAL_ENHANCED:
                	licenseICDEnhanced = isServerLicenseAvailable(smartLic);
                	licenseHRC_IVR = true;
                	enhSeatCount = getSeatCount(smartLic.getLicenseType(), smartLic);
                	wsIpIpccEnhCount =  getHALicenseCount(smartLic);
                	setCountForNamedLicense(smartLic);
                	log.debug(String.format("For Perpetual Enhanced, licenseICDEnhanced : %s, enhSeatCount : %d, wsIpIpccEnhCount : %d",
                			licenseICDEnhanced, enhSeatCount, wsIpIpccEnhCount));
                	break;
	            // IVR ports come from the platform's free port count, not from an entitlement.
	            case IP_IVR:
	            	licenseIVR = isServerLicenseAvailable(smartLic);
	            	licenseHRC_IVR = true;
	            	ivrPorts = LicenseUtil.getFreeIVRPorts();
	            	wsIpIvrCount=getHALicenseCount(smartLic);
	            	log.debug(String.format("For IPIVR, licenseIVR : %s, ivrPorts : %d, wsIpIvrCount : %d",
	            			licenseIVR,ivrPorts,wsIpIvrCount));
	            	break;
	            // Lab licenses get a fixed premium setup without reading any entitlement: 6 of
	            // each seat and outbound count (maxSeatCountsForLabMode) and an HA count of 2.
	            case NFR:
	            case NPS:
	            	licenseICDPremium = true;
	            	preSeatCount = maxSeatCountsForLabMode;
	            	wsIpIpccPreCount = 2;
	            	outboundIVRPortCount = maxSeatCountsForLabMode;
	            	outboundAgentLicenseCount = maxSeatCountsForLabMode;
	            	qualityManagerSeatCount = maxSeatCountsForLabMode;
	            	advQualityManagerSeatCount = maxSeatCountsForLabMode;
	            	workForceManagerSeatCount = maxSeatCountsForLabMode;
	            	complianceRecordingSeatCount = maxSeatCountsForLabMode;
	                break;
                // An unknown type leaves smart mode and ends the load with package 0 and false.
                default:
                	onSmartLicenseMode = false;
                	log.debug(String.format("license type - %s is invalid. Cannot load the license config",smartLic.getLicenseType()));
                	licensedPackage = 0;
                	return false;
                }
                // Smart mode clears any grace date on this node. Flex is recorded only for the
                // FLEX and HCS_FLEX types.
                resetGracePeriodToNullForSmartLicense();
                isSystemOnFlexLicense = SmartLicenseEntitlements.LICENSE_TYPE.FLEX.equals(smartLic.getLicenseType()) ||
                						SmartLicenseEntitlements.LICENSE_TYPE.HCS_FLEX.equals(smartLic.getLicenseType());
               	log.debug("System on flex license type : " + isSystemOnFlexLicense);
            } catch (ConfigNotFoundException cfg) {
            	// Missing smart config is the normal way into the traditional path. There, a
            	// repository failure after retries or any other read error ends the load with
            	// package 0.
            	log.debug("smart license entitlement config not found. Continuing with the traditional license",cfg);
		        try{
             		objIS = readTraditionalLicenses(); 
		        }catch (RuntimeException rune){		            
		            log.log("LICENSE_REPOSITORY_UNAVAILABLE_ERROR", new Object[]{"Failed to load license detail as the Config repository is not accessible"});
		            licensedPackage = 0;
		            return false;
 		        }catch (Exception e) {           
		            log.log("LICENSE_REPOSITORY_ERROR",new Object[]{e});
		            licensedPackage = 0;
		            return false;
		        }
            }  catch (Exception e) {
            	// Any other failure reading the smart config does not fall back to the traditional
            	// path; it ends the load with package 0.
            	log.debug("Unable to read smart license entitlement config.",e);
                log.log("LICENSE_REPOSITORY_ERROR",new Object[]{e});
                licensedPackage = 0;
                return false;
            }

            try {
                if (log.isEnabled(DEBUG))
                    log.debug("Calling Constructor for LicenseCheck");
                	// In smart mode objIS is still null here, so parsing is skipped and NO_LICENSE
                	// is logged. The feature list stays null and the package comes only from the
                	// smart flags.
                	int size = 0;
                if(objIS != null ){
	                // For the repository stream from readFromConfig, available() is its full
	                // length. It is 0 only when no license configs exist, because each config adds
	                // at least a newline.
	                size = objIS.available();
	                log.debug("Size of inputstream = "+size);

	                if(size != 0){
	                    LicenseCheck objLicenseCheck = new LicenseCheck(objIS);
	                    // Stored MACs of the engine nodes; null if they cannot be read. The
	                    // checker receives the array unchanged.
	                    String[] mac = getMacAddresses();
	    		        if(mac != null) {
	    		        	log.log("LICENSE_INFO",new Object[]{"LicenseImpl.loadLicenseFile() ::  Mac addrs returned from the Cluster is ," });
	    		        	for(int i=0;i<mac.length;i++){
	    		        		log.log("LICENSE_INFO",new Object[]{"Mac address" + i + " : " + mac[i] });
	    		        	}
	    		        } else {
	    		        	log.log("LICENSE_INFO",new Object[]{"LicenseImpl.loadLicenseFile() ::  Mac addrs returned from the Cluster is NULL" });
	    		        }
	                    // filterType was set by readFromConfig when it read the repository.
	                    vecLicensedFeatureList =objLicenseCheck.getLicensedFeatureList(filterType, mac);
	                    log.debug("LicenseImpl: got Licensed FeatureList after filter as " + vecLicensedFeatureList);
	                    updateMacAndExpDate(vecLicensedFeatureList);
	                }
                }
                
                if((objIS == null) || (size == 0)) {
        	        if(log.isEnabled(DEBUG)){
        	            log.debug("objFile returned from config repository is null or it does not contain any valid licenses");
        	        }
        	        log.log("NO_LICENSE",new Object[]{"File returned from Config repository is null or it does not contain any valid licenses"});    	            
                }
            } 
            catch (LicenseException licenseexcep) {
                // Parse failures return false without changing licensedPackage, so it keeps its
                // value from the previous load while the counts reset above stay reset.
                if (log.isEnabled(DEBUG)) {
                    log.debug("LicenseImpl: loadLicenseFile(), Exception when reading licenses", licenseexcep);
                }
                log.log("LICENSE_READ_ERROR",new Object[]{licenseexcep});
                return false;
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("Exception while reading licenses", e);
                }
                log.log("LICENSE_READ_ERROR",new Object[]{e});
                return false;
            }

            if (log.isEnabled(DEBUG)) {
                log.debug("Valid Licenses could be found for \n");
            }


            LicenseInfo objLicenseInfo = null;

            if(vecLicensedFeatureList != null){

                // The feature list is summarized once; package name, counts and option flags are
                // then read from the summary.
                objLicenseInfo = new LicenseInfo(vecLicensedFeatureList);

                if(objLicenseInfo != null){

                    boolean m_bDevLicense     =  false;
                    boolean m_bIcmWithIcdLicense = false;

                    int m_iLicenseCount       =  0;
                    int m_iHACount         =  0;

                    boolean m_bCustomDevLicense   =  false;
                    String m_strLicensePackage = null;
                    boolean m_bMaxIcdAgentLicense=false;

                    m_strLicensePackage = objLicenseInfo.getLicensePackage();
                    m_bDevLicense = objLicenseInfo.getDevLicense();
                    m_bIcmWithIcdLicense = objLicenseInfo.getIcmWithIcdLicense();
                    m_bMaxIcdAgentLicense = objLicenseInfo.getMaxIcdAgentLicense();
                    m_bCustomDevLicense = objLicenseInfo.getCustomDevLicense();
                    m_iLicenseCount = objLicenseInfo.getLicenseCount();
                    m_iHACount = objLicenseInfo.getHACount();

                     // With deployment 1, a queue manager package sets no package flag, so it ends
                     // in the none branch unless another flag was set.
                     if((m_strLicensePackage.equalsIgnoreCase("Cisco Unified IP Queue Manager")) && (getDeploymentType()==1)){
                         licenseQM = false;
                         licenseHRC_IVR =false;
                    }
                    
                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified IP IVR")) {
                         // IVR files supply both the port count and the HA count.
                         licenseIVR = true;
                         licenseHRC_IVR = true;                     
                         ivrPorts = m_iLicenseCount; 
                         wsIpIvrCount=m_iHACount;
                    } 

                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified CCX Standard")) {
                        // Standard files supply seats, HA count, compliance recording seats and
                        // recording ports.
                        licenseICDStandard = true;
                        licenseHRC_IVR = true;
                        stdSeatCount = m_iLicenseCount;
                        wsIpIpccStdCount = m_iHACount;
                        complianceRecordingSeatCount = objLicenseInfo.getComplianceRecordingSeatCount();
                        recordingPortCount =objLicenseInfo.getrecordingPortCount();
                        log.debug("Recording port count"+recordingPortCount);
                     
                    }
                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified CCX Enhanced")) {
                        // Enhanced files add QM, advanced QM and WFM seats to the standard set.
                        licenseICDEnhanced = true;
                        licenseHRC_IVR = true;
                        enhSeatCount = m_iLicenseCount;
                        wsIpIpccEnhCount = m_iHACount;
                        qualityManagerSeatCount  = objLicenseInfo.getQualityManagerSeatCount();
                        advQualityManagerSeatCount  = objLicenseInfo.getAdvQualityManagerSeatCount();
                        workForceManagerSeatCount = objLicenseInfo.getWorkForceManagerSeatCount();
                        complianceRecordingSeatCount = objLicenseInfo.getComplianceRecordingSeatCount();
                        recordingPortCount =objLicenseInfo.getrecordingPortCount();
                        log.debug("Recording port count"+recordingPortCount);
                    }

                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified CCX Premium")) {
                    	 // Premium files carry every count. pvOutboundSeatCount is fixed at 1, and
                    	 // the outbound agent count mirrors the outbound port count.
                    	 licenseICDPremium = true;
                         preSeatCount = m_iLicenseCount;
                        
                         if (log.isEnabled(DEBUG))
                             log.debug("preSeatCount set as "+preSeatCount);
                         
                         wsIpIpccPreCount = m_iHACount;
                         pvOutboundSeatCount = 1;
                         outboundIVRPortCount = objLicenseInfo.getObIVRPortCount();
                         outboundAgentLicenseCount = outboundIVRPortCount;
                         recordingPortCount=objLicenseInfo.getrecordingPortCount();
                         
                         log.debug("Recording port count"+recordingPortCount);
                         
                         emailSeatCount = objLicenseInfo.getEmailSeatCount();
                         advEmailSeatCount = objLicenseInfo.getAdvEmailSeatCount();
                          
                         webSeatCount = objLicenseInfo.getWebSeatCount();
                         advWebSeatCount = objLicenseInfo.getAdvWebSeatCount();
                         
                         // Example: 10 email seats and 5 advanced email seats leave emailSeatCount
                         // 0 and advEmailSeatCount 5. Web seats follow the same rule.
                         if(advEmailSeatCount > 0){
                             //standard email seats are dropped when advanced ones are licensed
                             emailSeatCount=0;
                         }
                         
                         if(advWebSeatCount > 0){
                             //standard web seats are dropped when advanced ones are licensed
                             webSeatCount=0;
                         }

                         qualityManagerSeatCount  = objLicenseInfo.getQualityManagerSeatCount();
                         advQualityManagerSeatCount  = objLicenseInfo.getAdvQualityManagerSeatCount();
                         workForceManagerSeatCount = objLicenseInfo.getWorkForceManagerSeatCount();
                         complianceRecordingSeatCount = objLicenseInfo.getComplianceRecordingSeatCount();
                    }


                    if(m_bDevLicense) {
                        licensedDEV = true;
                    }

                    if(m_bIcmWithIcdLicense) {
                        licensedQM = true;
                    }

                    // 600 here overrides any cap the platform profile set.
                    if(m_bMaxIcdAgentLicense) {
                        icdMaxAgents = 600;
                    }

                    if(m_bCustomDevLicense) {
                        licensedSDK = true;
                    }
                    
                   
  
                    // Extra ICD ports are added to the free IVR ports of whichever ICD package
                    // wins.
                    icdPorts = objLicenseInfo.getIcdWithIvrLicense();
                }else{
                    if (log.isEnabled(DEBUG)) {
                        log.debug("objLicenseInfo is null... ");
                    }
                }
            }

            if (log.isEnabled(DEBUG)) {
                log.debug("License - Consolidating License Table. LicenseImpl.licensedPackage= "+licensedPackage);
            }
            
            // Only ICD packages cap recording ports; 500 licensed ports become 400 from
            // getMaxRecordingPort.
            if ((licenseICDPremium || licenseICDStandard || licenseICDEnhanced)&& recordingPortCount>0){
                
                recordingPortCount= Math.min(getMaxRecordingPort(), recordingPortCount);
                
                if (log.isEnabled(DEBUG))
                    log.debug("LicenseImpl.recordingPortCount set as "+recordingPortCount);
            }
            

            // Premium wins over every other flag. The branches below only log the lower flags they
            // override, and reporting is set to premium.
            if(licenseICDPremium) {
                if (log.isEnabled(DEBUG))
                    log.debug("Setting LicenseImpl.licensedPackage = IP_ICD_PREMIUM");
                    
                licensedPackage = 7;
                
                licenseHRC_ICD_PRE = true;

                LicenseImpl.preSeatCount = preSeatCount;
                icdSeatType = 3;
                if(wsIpIpccPreCount > 0 ){
                    CRS_Engine_Count = wsIpIpccPreCount;
                }
                if (log.isEnabled(DEBUG))
                    log.debug("LicenseImpl.preSeatCount set as "+LicenseImpl.preSeatCount);
                
                if(icdPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }

                // Free IVR ports are capped at two per premium seat. Example: 50 seats and 300
                // free ports give 100, plus any extra ICD ports; a collocated system gets 5 plus
                // the extra ports instead.
                int freeIVRPorts = LicenseUtil.getFreeIVRPorts();
                freeIVRPorts = Math.min(freeIVRPorts, 2*preSeatCount);
                LicenseImpl.ivrPorts = icdPorts + (cmCollocated ? 5 : freeIVRPorts);
               
                if(outboundIVRPortCount>0){
                    
                    // Outbound ports and outbound agents are both capped at the platform maximum
                    // for OUTBOUND_IVR_PORT.
                    outboundIVRPortCount= Math.min(getMaxOBIVRPortForPlatform(), outboundIVRPortCount);
                    
                    if (log.isEnabled(DEBUG))
                        log.debug("LicenseImpl.outboundIVRPortCount set as "+outboundIVRPortCount);

                    
                }
                if(outboundAgentLicenseCount>0){
                    
                    outboundAgentLicenseCount= Math.min(getMaxOBIVRPortForPlatform(), outboundAgentLicenseCount);
                    
                    if (log.isEnabled(DEBUG))
                        log.debug("LicenseImpl.outboundAgentLicenseCount set as "+outboundAgentLicenseCount + "getMaxOBIVRPortForPlatform(): " +getMaxOBIVRPortForPlatform());

                    
                }

                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseICDStandard) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-ICD Standard");
                }
                if(licenseIVR) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-IVR");
                }
                if(ivrPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                if(licensedQM == false) {
                    if(licenseQM) {
                        if (log.isEnabled(DEBUG))
                            log.debug("Disabling IP-QM");
                    }
                }
                else {
                    if (log.isEnabled(DEBUG))
                        log.debug("Enabling QM");
                }
                if(qmPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling Extended Services");
                }
                // Premium always includes EM, which enables HTTP even without full IVR.
                licensedEM = true;
            }

            else if(licenseICDEnhanced) {
                // A collocated enhanced system gets 10 ports plus the extra ICD ports. Otherwise
                // it gets the platform's free port count without the two-per-seat cap that premium
                // uses.
                licensedPackage = 6;

                licenseHRC_ICD_ENH = true;

                LicenseImpl.enhSeatCount = enhSeatCount;
                icdSeatType = 2;
                if(wsIpIpccEnhCount > 0 ){
                    CRS_Engine_Count = wsIpIpccEnhCount;
                }
                if(icdPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }

                int freeIVRPorts = LicenseUtil.getFreeIVRPorts();
                LicenseImpl.ivrPorts = icdPorts + (cmCollocated ? 10 : freeIVRPorts);

                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseICDStandard) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-ICD Standard");
                }
                if(licenseIVR) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-IVR");
                }
                if(ivrPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                if(licenseQM) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-QM");
                }
                if(qmPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling Extended Services");
                }
                // Enhanced, standard and QM packages drop the SDK even when the file licensed it.
                if(licensedSDK) {
                    licensedSDK = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling SDK");
                }
            }

            else if(licenseICDStandard) {
                // Standard takes seats, seat type 1 and its HA count, with the same port rule as
                // enhanced.
                licensedPackage = 5;

                licenseHRC_ICD_STD = true;

                LicenseImpl.stdSeatCount = stdSeatCount;
                icdSeatType = 1;
                if(wsIpIpccStdCount > 0 ){
                    CRS_Engine_Count = wsIpIpccStdCount;
                }
                if(icdPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }

                int freeIVRPorts = LicenseUtil.getFreeIVRPorts();
                LicenseImpl.ivrPorts = icdPorts + (cmCollocated ? 10 : freeIVRPorts);

                if(licenseICDPremium) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-ICD Premium");
                }
                if(licenseIVR) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-IVR");
                }
                if(ivrPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                if(licenseQM) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-QM");
                }
                if(qmPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling Extended ervices");
                }
                if(licensedSDK) {
                    licensedSDK = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling SDK");
                }

                // licenseHRC_ICD_STD was set at the start of this branch, so a set enhanced
                // reporting flag is cleared and the standard level stays.
                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    if(!licenseHRC_ICD_STD) {
                        if (log.isEnabled(DEBUG))
                            log.debug("Downgrading ICD Enhanced Historical Reporting Client to ICD Standard");
                        licenseHRC_ICD_STD = true;
                    }
                    else {
                        if (log.isEnabled(DEBUG))
                            log.debug("Disabling ICD Enhanced Historical Reporting Client");
                    }
                }
            }


            else if(licenseIVR) {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }
                
                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(licenseQM) {
                    log.debug("Disabling IP-QM");
                }
                if(qmPorts > 0) {
                    log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    log.debug("Disabling Extended Services");
                }
                
                
             
                // IVR copies the local port count to the static; in smart mode that count is the
                // platform free port count. EM is added.
                licensedPackage = 4;
                LicenseImpl.ivrPorts = ivrPorts;
                
                if(wsIpIvrCount > 0 ){
                    CRS_Engine_Count = wsIpIvrCount;
                }

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }

                licensedEM = true;
            }

            else if(licenseQM) {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }
                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(ivrPorts > 0) {
                    log.debug("Downgrading all " + ivrPorts + " licensed IVR Ports to QM Ports");
                }
                if(licenseEServices) {
                    log.debug("Disabling Extended Services");
                }
                // The QM package sums QM and IVR ports into the static port count and drops the
                // SDK and ICD reporting.
                licensedPackage = 3;

                LicenseImpl.ivrPorts = qmPorts + ivrPorts;
                
                if(wsIpQmCount > 0 ){
                    CRS_Engine_Count = wsIpQmCount;
                }

                if(licensedSDK) {
                    licensedSDK = false;
                    log.debug("Disabling SDK");
                }

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }
            }

            else if(licenseEServices) {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }
                if(licensedQM) {
                    log.debug("Disabling QM");
                    licensedQM = false;
                }
                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(qmPorts > 0) {
                    log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                // Extended services always get exactly 4 IVR ports; with 10 licensed ports the log
                // reports 6 dropped. All reporting and the SDK are dropped and EM is added.
                licensedPackage = 2;

                if(licensedSDK) {
                    licensedSDK = false;
                    log.debug("Disabling SDK");
                }

                if(ivrPorts != 4 && ivrPorts > 0) {
                    log.debug("Disabling exceeding " +  (ivrPorts-4) + " licensed IVR Ports");
                }
                LicenseImpl.ivrPorts = 4;

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseHRC_IVR) {
                    licenseHRC_IVR = false;
                    log.debug("Disabling IVR Historical Reporting Client");
                }
                licensedEM = true;
            }
            else {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }

                if(licensedQM) {
                    log.debug("Disabling QM");
                    licensedQM = false;
                }

                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(qmPorts > 0) {
                    log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }

                // No package flag: package 0 with no ports and no reporting, and QM is cleared.
                licensedPackage = 0;

                if(ivrPorts > 0) {
                    log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                LicenseImpl.ivrPorts = 0;

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseHRC_IVR) {
                    licenseHRC_IVR = false;
                    log.debug("Disabling IVR Historical Reporting Client");
                }
            }

            if(licenseHRC_ICD_PRE) {
                // Levels match the HRC_ constants, and the first flag set, from premium down,
                // decides.
                licensedHRC = 4;
            }
            else if(licenseHRC_ICD_ENH) {
                licensedHRC = 3;
            }
            else if(licenseHRC_ICD_STD) {
                licensedHRC = 2;
            }
            else if(licenseHRC_IVR) {
                licensedHRC = 1;
            }
            else {
                licensedHRC = 0;
            }
            
            log.debug("Resultant value of LicenseImpl.licensedHRC = "+licensedHRC);
        }
        catch (Exception e) {
            // Any exception during the steps above ends in package 0 with no ports. Runtime
            // exceptions are rethrown after this reset, so the constructor or refresh() sees them.
            log.debug(e);
            log.debug("Disabling all features");
            log.debug("There has been an exception in License file load", e);
            e.printStackTrace();

            if(licenseICDPremium) {
                log.debug("Disabling IP-ICD Premium");
            }
            if(icdPorts > 0) {
                log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
            }
            if(qmPorts > 0) {
                log.debug("Disabling all " + qmPorts + " licensed QM Ports");
            }
            licensedPackage = 0;
            if(ivrPorts != 0) {
                log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
            }
            LicenseImpl.ivrPorts = 0;

            if(licenseHRC_ICD_ENH) {
                licenseHRC_ICD_ENH = false;
                log.debug("Disabling ICD Enhanced Historical Reporting Client");
            }
            if(licenseHRC_ICD_STD) {
                licenseHRC_ICD_STD = false;
                log.debug("Disabling ICD Standard Historical Reporting Client");
            }
            if(licenseHRC_IVR) {
                licenseHRC_IVR = false;
                log.debug("Disabling IVR Historical Reporting Client");
            }
            if(e instanceof RuntimeException){
          		throw (RuntimeException)e;
        	}
            return false;
        }
        return true;
    }


    private int getOBPortCount(SmartLicenseEntitlements smartLic){
        Optional<Integer> mayBePortCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.PORT_OB.name());
        // An absent outbound port entitlement means the platform maximum; a present one is used as
        // is and capped later in the premium branch.
        return  mayBePortCnt.isPresent() ? mayBePortCnt.get() : getMaxOBIVRPortForPlatform();
    }

    private int getHALicenseCount(SmartLicenseEntitlements smartLic){
        int count = 0;

        Optional<Integer> mayBeHALicense = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.SERVER_HA.name());

        // Absent or positive gives 2 (HA); present with a value of 0 or less gives 0.
        if((!mayBeHALicense.isPresent() ||
                (mayBeHALicense.isPresent() && mayBeHALicense.get() > 0 ))){
            count = 2;
        }

        log.debug("HA license count : " + count);
        return count;
    }

    private boolean isServerLicenseAvailable(SmartLicenseEntitlements smartLic){
        Optional<Integer> mayBeServerLicense = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.SERVER_SA.name());

        // The server license counts as available when the entitlement is absent or positive.
        return  (!mayBeServerLicense.isPresent() ||
                ( mayBeServerLicense.get() > 0));
    }

    private int getSeatCount(SmartLicenseEntitlements.LICENSE_TYPE licenseType, SmartLicenseEntitlements smartLic){
        // Starts at the current agent cap, which is what an unknown type returns.
        int seatCount = icdMaxAgents; // Max possible

        int cntFromEntitlements = 0;

        switch (licenseType) {
            case PERPETUAL_PREMIUM:
            case PERPETUAL_ENHANCED:
                Optional<Integer> mayBePerpPremSeatCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.AGENT_PERPETUAL.name());
                if(mayBePerpPremSeatCnt.isPresent()){
                    cntFromEntitlements = mayBePerpPremSeatCnt.get();
                }else {
                    cntFromEntitlements = icdMaxAgents;
                }

                // A perpetual count above the cap is cut to icdMaxAgents, and an absent
                // entitlement means the cap.
                seatCount = cntFromEntitlements > icdMaxAgents? icdMaxAgents : cntFromEntitlements;
                break;
            case FLEX:
            case HCS_FLEX:
                Optional<Integer> mayBePremSeatCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.AGENT_PREM.name());
                Optional<Integer> mayBeStdSeatCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.AGENT_STD.name());

                // Flex seats sum premium and standard. Example: 80 premium and 40 standard with a
                // cap of 100 give 100, with premSeatCountLimit 80 and stdSeatCountLimit 40. With
                // neither present the cap is used and the limits stay as they were.
                if((!mayBePremSeatCnt.isPresent() && !mayBeStdSeatCnt.isPresent())){
                    cntFromEntitlements = icdMaxAgents;
                }else {

                    if (mayBePremSeatCnt.isPresent()) {
                        cntFromEntitlements = mayBePremSeatCnt.get();
                        premSeatCountLimit = mayBePremSeatCnt.get() ;
                    }
                    if (mayBeStdSeatCnt.isPresent()) {
                        cntFromEntitlements += mayBeStdSeatCnt.get();
                        stdSeatCountLimit = mayBeStdSeatCnt.get() ;
                    }
                }

                seatCount = cntFromEntitlements > icdMaxAgents? icdMaxAgents : cntFromEntitlements;
                break;

            default:
                log.debug(String.format("Invalid license type %s", licenseType.name()));
        }

        log.debug(String.format("For license type %s : Count from entitlements is %d, icd max seats is %d. Returning seat count %d",
                licenseType.name(), cntFromEntitlements, icdMaxAgents ,seatCount));

        return seatCount;
    }


    private void resetGracePeriodToNullForSmartLicense(){
        try{
            // Only this node's config is touched. Because the write happens only when a date
            // exists, a second pass, such as one triggered by the resulting config change, finds
            // null and writes nothing.
            NodeConfig localNodeConfig = NodeConfig.getNodeConfig(getHostName());
            if(localNodeConfig.getGraceBeginDate() != null){
                log.debug("LicenseImpl.resetGracePeriodToNullForSmartLicense() :: Reset the graceperiod since we are using smart license.");
                localNodeConfig.setGraceBeginDate(null);

                boolean isMgmtConfigUpdated;
                isMgmtConfigUpdated = updateNodeConfig(localNodeConfig);
                if(!isMgmtConfigUpdated) {
                    log.log("LICENSE_INFO", new Object[]{" LicenseImpl.resetGracePeriodToNullForSmartLicense() :: Exception in updating NodeConfig grace period"});
                }
            }
        }catch(Exception e){
            if (log.isEnabled(DEBUG))
                log.debug("LicenseImpl:: Attempt to reset graceperiod failed", e);
        }
    }

    public Vector fetchLicenseForInactiveVersion() throws IOException, LicenseException {
        // Parses the stored license files as the license version of the inactive product release
        // and returns the feature list. As a side effect it replaces the MAC and expiry tables
        // used by getMAC and getExpDate.
        log.debug("LicenseImpl: Inside licensepack set as NONE. About to compute old license package");
        InputStream objIS = readTraditionalLicenses();
        String inactiveUCCXVersion = getUccxInactiveVersion();
        log.debug(" The inactive version is "+inactiveUCCXVersion);

        if(objIS == null || objIS.available() == 0 ||
                StringUtils.isEmpty(inactiveUCCXVersion) ) {
            log.debug("LicenseImpl: Either no valid license file was found or could not retrieve inactive CCX version");
            throw new LicenseException("Either no valid license file was found or could not retrieve inactive CCX version");
        }
        log.debug("LicenseImpl: Retrieved UCCX inactive version is " + inactiveUCCXVersion);
        LicenseCheck objLicenseCheck = new LicenseCheck(objIS);
        String[] versionSplit = inactiveUCCXVersion.split("\\.");

        // Only major.minor is used: 11.6.1 gives 11.6, which maps to 11.0. A version without a dot
        // gives 0, which has no entry and throws a LicenseException.
        float trimmedVersion = versionSplit.length > 1 ? Float.valueOf(versionSplit[0] + "." + versionSplit[1]) : 0f;
        Float retrievedLicenseVersion = ccxVersionToLicenseVersionMap.get(trimmedVersion);
        if(retrievedLicenseVersion == null){
            log.debug("LicenseImpl: No valid license version was found matching to the CCX version");
            throw new LicenseException("No valid license version was found matching to the CCX version");
        }

        return retrieveLicenseFeatures(objLicenseCheck, retrievedLicenseVersion);
    }

    private Vector retrieveLicenseFeatures(LicenseCheck objLicenseCheck, Float retrievedLicenseVersion) throws LicenseException {
        // The release version is set on the checker before the list is read, so the filter applies
        // to that version's licenses.
        objLicenseCheck.setUCCXReleaseVersion(retrievedLicenseVersion,true);
        String[] mac = getMacAddresses();
        Vector vecLicensedFeatureList = objLicenseCheck.getLicensedFeatureList(filterType, mac);
        log.debug("LicenseImpl: got Licensed FeatureList after filter as "+vecLicensedFeatureList);
        updateMacAndExpDate(vecLicensedFeatureList);
        return vecLicensedFeatureList;
    }

    private String getUccxInactiveVersion() throws IOException {
        Product prod = new Product();
       // Reads the version of the inactive product slot; null or empty makes
       // fetchLicenseForInactiveVersion throw.
       return prod.getInactiveProductVersion("ContactCenterXpress");
    }

    private void setCountForNamedLicense(SmartLicenseEntitlements smartLic){
        // Named counts read on the perpetual premium and enhanced smart paths; each absent name
        // gives 0.
        qualityManagerSeatCount = getNamedLicenseCount("CRS_QM_SEAT", smartLic);
        advQualityManagerSeatCount = getNamedLicenseCount("CRS_ADV_QM_SEAT", smartLic);
        workForceManagerSeatCount = getNamedLicenseCount("CRS_WFM_SEAT", smartLic);
        complianceRecordingSeatCount = getNamedLicenseCount("CRS_CR_SEAT", smartLic);
    }

    private int getNamedLicenseCount(String FeatureName, SmartLicenseEntitlements entitlements){
        Optional<Integer> maybeLicCount = entitlements.getCount(FeatureName);
        return maybeLicCount.isPresent() ? maybeLicCount.get() : 0;
    }

    private InputStream readTraditionalLicenses() {
        InputStream inputStream = null;

        // Up to 3 attempts 3 s apart on a missing license config: three misses sleep twice (6 s)
        // and then throw. Any other failure, or an interrupt during the sleep, throws at once. All
        // are wrapped in RuntimeException, which loadLicenseFile reports as the repository being
        // unavailable.
        int retryCount = 0;
        int maxRetry = 3;
        long sleepTime = 3000;
        boolean retry = true;

        while (retry && retryCount < maxRetry) {
            try {
                inputStream = readFromConfig();
                retry = false;
            } catch (ConfigNotFoundException e) {
                retryCount++;
                log.log("LICENSE_CONFIG_UNAVAILABLE_ERROR", new Object[] {e});
                if (retryCount < maxRetry) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ie) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("LicenseImpl: readLicenses(), thread was interrupted while waiting to retry access to license config", ie);
                        }
                        throw new RuntimeException(e);
                    } // catch
                } // if
                else {
                    throw new RuntimeException(e);
                }
            } // catch
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("LicenseImpl: readLicenses(), Exception when accessing licenses from license config", e);
                }
                log.log("LICENSE_CONFIG_ERROR", new Object[] {e});
                throw new RuntimeException(e);
            }
        } // while

        // Null only when readFromConfig returned null.
        return inputStream;
    } // readTraditionalLicenses


    private InputStream readFromConfig()
        throws ConfigException,ClassNotFoundException,ConfigNotFoundException,IOException {

        InputStream is = null;

        // Each stored license blob is appended followed by a newline, so the checker reads one
        // combined text. Two configs of 100 and 50 bytes give a 152-byte stream.
        if (isConfigAccessAvailable) {
            // Use the Config Class
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading from LicenseConfig repository");
            }
            Config licConfigs[] =
                LicenseConfig.getAllLicenseConfig();
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            for (int i = 0; i < licConfigs.length; i++) {
                byte[] alic =
                    ((LicenseConfig) licConfigs[i]).getLicense();
                out.write(alic, 0, alic.length);
                out.write('\n');
            }
            out.close();
            byte arrayOfBytes[] = out.toByteArray();
            is = new ByteArrayInputStream(arrayOfBytes);

            // Retriving the filter type from LicenseFeatureConfig repository
            try {
                // The filter type is kept in the instance field and passed to
                // getLicensedFeatureList. A missing feature config sets it to null.
                filterType =
                    LicenseFeatureConfig.getLicenseFeatureConfig().getFilterType();

            } catch (ConfigNotFoundException e) {
                log.debug(
                    "LicenseImpl:  LicenseConfig Filter is NULL, exception=" + e.
                    toString());
                filterType = null;
            }
            log.debug("LicenseImpl: LicenseConfig Filter type = " + filterType);
        } // if
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading from local directory , c:/License");
            }
            // Without config access, licenses come from a fixed local directory. Read errors are
            // logged at debug level, and null is returned.
            FLEXlmLocal flocal = new FLEXlmLocal("c:/License");
            try {
                is = flocal.readAllLicenses();
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("Problems when reading from local directory", e);
                }
            }
        } // else

        return is;
    } // readFromConfig

    /**
     * Get the deployment type of the node running the CRS Engine.
     * Returns 0 if no such node or deployment type is found.
     */
    public int getDeploymentType() {
        // Scans every node and keeps the deployment type of the last node with an engine
        // component, so with several engine nodes the later one in the list wins. The result is 0
        // when none has an engine, config access is off, or the first node read fails.
        int deploymentType = 0;
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading deploymentType from NodeConfig repository");
            }
            try {
                Config nodeConfigs[] = NodeConfig.getAllNodeConfig();
                NodeConfig nodeConfig = null;

                for (int i = 0; i < nodeConfigs.length; i++) {
                    nodeConfig = (NodeConfig) nodeConfigs[i];

                    int nodeId = nodeConfig.getNodeId();

                    try {
                        // This only tests whether an engine component exists. A missing one skips
                        // the node, so non-engine nodes never set the type.
                        ComponentConfig comp = ComponentConfig.getComponentConfig(nodeId, "CRS Engine");
                        //CRS Engine is running on this machine
                    } catch (com.cisco.config.ConfigNotFoundException e) {
                        continue;
                    }

                    deploymentType = nodeConfig.getDeploymentType();

                    if (log.isEnabled(DEBUG)) {
                        log.debug("Deployment Type is " + deploymentType + ", on node " + nodeId);
                    }
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.getDeploymentType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.getDeploymentType() repository is not available");
            }
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("Returning deploymentType " + deploymentType);
        }

        return deploymentType;
    }    // getDeploymentType

    public void setDeploymentType(int deploymentType) {
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Setting deploymentType to NodeConfig repository");
            }
            try {
                Config nodeConfigs[] = NodeConfig.getAllNodeConfig();
                NodeConfig nodeConfig = null;

                for (int i = 0; i < nodeConfigs.length; i++) {
                    nodeConfig = (NodeConfig) nodeConfigs[i];

                    // Sets the type on every node object in turn. A failure stops the loop and is
                    // only logged at debug level.
                    nodeConfig.setDeploymentType(deploymentType);

                    if (log.isEnabled(DEBUG)) {
                        log.debug("Set deployment type " + deploymentType + ", on node " + nodeConfig.getNodeId());
                    }
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.setDeploymentType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.setDeploymentType() repository is not available");
            }
        }

    }    // setDeploymentType

    /**
     * Get the cluster type from the ClusterSpecificConfig repository;
     * null if it cannot be read.
     */
    public String getClusterType() {
        // Null when config access is off or the cluster config cannot be read.
        String clusterType = null;
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading clusterType from ClusterSpecificConfig repository");
            }
            try {
                ClusterSpecificConfig clusterSpecificConfig = ClusterSpecificConfig.getClusterSpecificConfig();

                clusterType = clusterSpecificConfig.getClusterType();

                if (log.isEnabled(DEBUG)) {
                    log.debug("Cluster Type is " + clusterType);
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.getClusterType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.getClusterType() repository is not available");
            }
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("Returning clusterType " + clusterType);
        }

        return clusterType;
    }    // getClusterType

    public void setClusterType(String clusterType) {
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Setting clusterType to ClusterSpecificConfig repository");
            }
            try {
                ClusterSpecificConfig clusterSpecificConfig = ClusterSpecificConfig.getClusterSpecificConfig();

                // Errors are logged at debug level only; callers get no failure signal.
                clusterSpecificConfig.setClusterType(clusterType);

                if (log.isEnabled(DEBUG)) {
                    log.debug("Set cluster type " + clusterType);
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.setClusterType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.setClusterType() repository is not available");
            }
        }
    }    // setClusterType

    /**
     * This is the toString method for the license implementation class that improves
     * human readeability. Prints information about the given license table dynamically
     */
    public String toString()
    {
        // Unlike info(), this prints every seat count regardless of package, the raw engine count,
        // and the deployment type.
        StringBuffer buf = new StringBuffer("Cisco Unified CCX ");
        if (cmCollocated == true)
        {
            buf.append(" collocated with CUCM");
        }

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
        // Prints the engine count as is, so a count of 2 shows as 2 where info() shows 1 high
        // availability server.
        buf.append("High Availability Server: ").append(CRS_Engine_Count).append("\n");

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
        // observerList is static, so an observer added through any instance is notified on every
        // refresh that runs the notify task. A Vector keeps duplicates, so an observer added twice
        // is updated twice.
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
            // removeElement drops only the first match, so an observer added twice needs two
            // removals. A null observer is ignored.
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

        // Synchronized on this instance, so a config event, a bootstrap thread and a remote call
        // cannot run two refreshes of this instance at once. Other instances may still rebuild the
        // shared statics at the same time.
        if (log.isEnabled(DEBUG))
        {
            log.debug("**** LicenseImpl: Inside refresh()... ");
        }
        // Collocation is re-read before the load so the rebuilt table records current node
        // settings. The None table is not rebuilt here.
        checkCollocation();
        
        LicenseUtil.populateHardwareModel();

        log.log("LICENSE_INFO",
				new Object[]{"LicenseImpl.refresh() :: Loading and Generating the License Table. "});
        log.log("CRS_REC_PORT " + recordingPortCount);
        // this is what we want to check because we don't want to
        // generate the licensing table twice
        if (loadLicenseFile() || licenseTableGeneratedEarlier)
        {
            // Runs when this load succeeded or this instance built a table before. That flag is
            // per instance while the tables are shared, so an instance that never built a table
            // does not rebuild after a failed load.
            generateLicenseTable();

            //Execute the notification asynchronously, we don't
            //care when it's done, only that it gets done
            if (log.isEnabled(DEBUG))
            {
                   log.debug(DEBUG, "Spawning thread now");

            }
            // The loop repeats only when execute is interrupted. Without config access no
            // notification is sent at all.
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
        // The info lines are logged after every refresh, whether or not the tables were rebuilt.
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
        // A queued executor over a LinkedQueue receives each notify task from refresh(). Each
        // init() call replaces the executor reference.
        QueuedExecutor exe = new QueuedExecutor("NOTIFY", log, new LinkedQueue());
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
        // Collects the stored MACs of engine nodes only, in node order; two engine nodes with two
        // addresses and one address give a three-element array. Any read failure returns null,
        // which loadLicenseFile passes on unchanged.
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
        // Only a modification of a node config triggers a refresh. The refresh runs on the thread
        // that delivers the event, and creation, deletion and bulk refresh events are ignored.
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

               // Status 1 starts a new thread for refresh() so the bootstrap callback returns at
               // once. Any other status only logs.
               BootstrapListener bootstrapListener = new BootstrapListener() {
             public void synchronizeStart() {

               }

             public void synchronizeComplete(int status) {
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
        // Each engine node overwrites cmCollocated, so the last engine node in the list decides:
        // collocated first and not collocated second gives false. If reading fails, the previous
        // value is kept.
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
        // A null array gives null; otherwise the addresses are joined with ", ".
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
        // Returns early unless OUTBOUND_IVR is granted; when it is granted, DEDICATED_INBOUND_IVR
        // was published as well. key holds one campaign's port count, and a change to it moves
        // ports between DEDICATED_OUTBOUND_IVR and IVR_PORTS, bounded by DEDICATED_INBOUND_IVR.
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
        // A campaign with no count yet that asks for 0 ports needs no change.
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
        if (oldOutboundCount < 0)
        {
            oldOutboundCount = 0;
        }
        // diffCount is this campaign's change. It is the full new port count when the campaign had
        // no entry or no outbound ports are counted yet.
        int diffCount = port;
        if (oldCount >= 0 && oldOutboundCount > 0)
        {
            diffCount = port - oldCount;
        }
        int newOutboundCount = oldOutboundCount + diffCount;
        // Example: IVR_PORTS 20, DEDICATED_INBOUND_IVR 30, outbound 5 all from this campaign, new
        // port count 10. Then diffCount is 5, newOutboundCount is 10, and diffIVRCount is 30 - (20
        // + 10) = 0, so only the campaign and the outbound counts change.
        int diffIVRCount = maxPort - (oldInboundCount + newOutboundCount);
        // Not enough ports left: take them from the inbound IVR ports that are still free
        if (diffIVRCount < 0)
        {
            // Asking 15 in the example above leaves diffIVRCount at -5. With 8 free inbound
            // permits, realdiffIVRCount is 3, so IVR_PORTS drops from 20 to 15. With fewer free
            // permits, IVR_PORTS gives up all of them and the outbound and campaign counts are
            // reduced by what is still missing.
            int availableInbound = getAvailablePermits("IVR_PORTS");
            int realdiffIVRCount = availableInbound + diffIVRCount;
            if (log.isEnabled(DEBUG))
            {
                log.debug(DEBUG,
                    "LicenseImpl.configureLicenseCountForCampaign availableInbound : " + availableInbound
                    + " realdiffIVRCount : " + realdiffIVRCount);
            }
            if (realdiffIVRCount >= 0)
            {
                updateCount("IVR_PORTS", oldInboundCount + diffIVRCount);
            }
            else
            {
                newOutboundCount += realdiffIVRCount;
                port -= diffCount - availableInbound;
                if (log.isEnabled(DEBUG))
                {
                    log.debug(DEBUG,
                        "LicenseImpl.configureLicenseCountForCampaign newOutboundCount : " + newOutboundCount
                        + " campaign port : " + port);
                }
                updateCount("IVR_PORTS", oldInboundCount - availableInbound);
            }
        }
        // The campaign and outbound counts are written through updateCount, so their semaphores
        // are resized and negative results are stored as 0.
        updateCount(key, port);
        updateCount("DEDICATED_OUTBOUND_IVR", newOutboundCount);
        // Ports were released: give them back to inbound IVR up to its maximum
        if (diffIVRCount > 0)
        {
            // Example: lowering the campaign from 5 to 2 gives diffIVRCount 30 - (20 + 2) = 8. The
            // inbound room is 30 - 20 = 10, so IVR_PORTS becomes 20 + min(10, 8) = 28.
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
            // The count is removed under the lock, and the key's semaphores are dropped after it.
            // A positive old count comes off DEDICATED_OUTBOUND_IVR and, unless IVR_PORTS already
            // equals DEDICATED_INBOUND_IVR, is added back to IVR_PORTS: 6 ports with 20 of 30
            // inbound give 26.
            oldValueInt = (Integer) licenseCounts.remove(key);
        }
        if (null != oldValueInt)
        {
            oldValue = oldValueInt.intValue();
            licenseAsyncs.remove(key);
            if (oldValue > 0)
            {
                int updatedValue = get("DEDICATED_OUTBOUND_IVR") - oldValue;
                updateCount("DEDICATED_OUTBOUND_IVR", updatedValue);
                int ivrportCount = get("IVR_PORTS");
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
        // With semaphores, the result is the largest available() over all requesters for the key,
        // so two requesters with 3 and 7 free give 7. Without semaphores it is the license count,
        // with -1 reported as 0.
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
        // The platform table supplies the maximum used for the outbound port and agent caps and as
        // the default when smart mode has no outbound entitlement.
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
        // A fixed maximum that loadLicenseFile uses to cap recording ports for ICD packages.
        return 400;
    }

    public String  getPlatformType()
    {
        // The same source as the profile cap in setMaxAgentsBasedOnProfile and the platform check
        // in generateLicenseTable.
        return LicenseUtil.getPlatformType();
    }
}
