/*
 * Keeps this node's bootstrap configuration in step with another cluster node. On init it loads
 * the bootstrap host addresses from the cluster profile, and on start or postStart it registers a
 * node listener, depending on the process facility name. When a node joins, or when startInitSync
 * runs on a bootstrap host, a BootstrapSyncTask on a single-thread executor does the sync: it
 * opens a Hazelcast client to the remote node, compares release strings through a remote task,
 * then pulls each config type's records and writes the ones that qualify into the local XML
 * repository. Registered BootstrapListeners get synchronizeStart before each run,
 * synchronizeComplete after it, and repositoryShutdown when a node leaves. The nested static tasks
 * reach the config bridge and node properties through the static bootstrapMgr, and the bridge is
 * only set by startInitSync, so that call must come before any sync task runs.
 */
package com.cisco.bootstrap.impl;

import com.cisco.bootstrap.BootstrapException;
import com.cisco.bootstrap.BootstrapListener;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.Node;
import com.cisco.cluster.NodeAdapter;
import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.impl.manager.HazelcastClientManager;
import com.cisco.config.Config;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.config.impl.xmlaccessor.XMLConfigObject;
import com.cisco.config.impl.xmlaccessor.XMLConfigReader;
import com.cisco.config.impl.xmlaccessor.XMLConfigWriter;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.ClusterConfig;
import com.cisco.crs.cluster.config.ClusterConfigSyncByNodeId;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.HRConfig;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.LicenseFeatureConfig;
import com.cisco.crs.cluster.config.LockConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.crs.cluster.config.NodeValidationConfig;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.crs.jtapi.JTAPIProviderConfig;
import com.cisco.crs.rmcm.IAQJtapiProviderConfig;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.util.FileProperties;
import com.cisco.util.Properties;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IExecutorService;
import com.hazelcast.core.Member;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * High-level bootstrap functionality implementation.
 */
public class BootstrapManagerImpl extends BootstrapManager implements Constants, LogLevels, Mnemonics {

    /**
     * Appended to the ModuleStart and ModuleStop log entries so that entries from different
     * processes can be told apart.
     */
    private static final int procId = com.cisco.lang.Runtime.getCurrentProcessId();

    //Hazelcast ExecutorService name to to execute tasks remotely on an Hazelcast member
    public static final String BOOTSTRAP_HAZELCAST_EXECUTOR="default";

    /* add new config classes here! */
    private static final Class[] BOOTSTRAP_CFG_CLASSES =
        { AppAdminSetupConfig.class,
        ClusterDependentConfig.class,
        HRConfig.class,
        NodeConfig.class,
        NodeValidationConfig.class,
        CCMAuthenticationConfig.class,
        ClusterSpecificConfig.class,
        ComponentConfig.class, 
        LicenseConfig.class,
        LicenseFeatureConfig.class,
        LockConfig.class, 
        PropertiesConfig.class, 
        JTAPIProviderConfig.class, 
        IAQJtapiProviderConfig.class };

    /**
     * Reduced set synced instead of the full class list when the local and remote release strings
     * differ or cannot be compared; ClusterDependentConfig is also where getLocalUccxVersion reads
     * the release.
     */
    private static final Class[] CLASSES_TO_SYNC_UPON_VERSION_MISMATCH = {
            ClusterDependentConfig.class,
            ComponentConfig.class };

    /**
     * Looked up under <services root>/properties; each property value in it is taken as a fully
     * qualified class name.
     */
    private static final String CFG_CLASSES_PROP = "ConfigObjectClasses.properties";
    private static final Log log = Log.getLog("BOOTSTRAP_MGR");
    /**
     * Upper bound in seconds that startInitSync waits for its sync; Future.get does not cancel the
     * task, so on timeout the sync keeps running on syncExecutor.
     */
    private static final int SYNC_TIMEOUT_SEC = 60;
    /**
     * Wait in seconds for each remote Hazelcast task. A run makes one version call plus one call
     * per class, e.g. 1 + 14 calls with the built-in list, so a run can take longer than
     * SYNC_TIMEOUT_SEC.
     */
    private static final int  REMOTE_TASK_EXECUTION_TIMEOUT = 30;
    /**
     * Single thread, so tasks submitted from startInitSync and nodeJoining run one at a time, in
     * submission order.
     */
    private ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set by every constructor call, so it holds the most recently built manager; the static tasks
     * read confBridge and config through it.
     */
    private static BootstrapManagerImpl bootstrapMgr = null;

    /**
     * Container properties; the facility name and com.cisco.cluster.node.id are read from here.
     */
    private ConfigProperties config = null;
    /**
     * Stays null until startInitSync; every import, export and local read in the tasks goes
     * through it.
     */
    private ConfigBridge confBridge = null;
    /**
     * When false, nodeJoining and startInitSync start no sync, and nodeAdded and nodeRemoved leave
     * the cluster profile untouched.
     */
    private boolean hostBS = false;
    /**
     * Filled only by initConfig; startInitSync takes index 1 as its sync source, so it needs at
     * least two entries.
     */
    private String bsHostsIP[] = new String[0];
    /* BootstrapListener list */
    private final List listeners = Collections.synchronizedList(new ArrayList(8));

    /**
     * Constructor.
     * @param hostBSFlag - if true - this Manager instance reside in the bootstrap service host node
     */
    /**
     * Constructor used by the manager manager, which creates managers without arguments: the
     * engine's process hosts the bootstrap service.
     */
    public BootstrapManagerImpl() {
        // A manager built without arguments always hosts the bootstrap service.
        this(Boolean.TRUE);
    }

    /**
     * The constructor writes the static bootstrapMgr, so each new instance replaces the one that
     * the tasks see.
     */
    @SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public BootstrapManagerImpl(Boolean hostBSFlag) {
        // Unboxing a null flag would throw NullPointerException here.
        hostBS = hostBSFlag;
        bootstrapMgr = this;
    }

    /**
     * Requests state 1 before loading anything, state 3 plus a ManagerException wrapping the cause
     * when loading fails, and state 6 otherwise; resetState may ignore these requests, depending
     * on the current state.
     */
    protected void init(ManagerContainer container) throws ManagerException {
        try {
            resetState(1);
            // start, postStart and the sync tasks all read from config, so it must be set before
            // any of them runs.
            config = container.getConfig();
            // initConfig turns a ConfigException into a RuntimeException, which the catch below
            // wraps in ManagerException.
            initConfig();
            logDebug("BootstrapManager.init(): hostBS=" + hostBS + ",BS Hosts="
                    + Arrays.toString(bsHostsIP));
        } catch (SecurityException e) {
            resetState(3);
            throw new ManagerException("Cannot initialize " + this.getName(),
                    e);
        } catch (RuntimeException e) {
            resetState(3);
            throw new ManagerException("Cannot initialize " + this.getName(),
                    e);
        }
        resetState(6);
    }

    /**
     * MCVD and MIVR register their node listener here; MADM registers in postStart instead, and
     * other facilities register none.
     */
    protected void start() throws ManagerException {
        String procName = config.getProperty("com.cisco.log.facility");
        logDebug("BootstrapManager.start(): host bootstrap=" + hostBS + ", current process=" + procName);
        // services common to MCVD and MIVR
        //Register BootStrapNodeListenerImpl during bootstrap manager start
        if("MCVD".equals(procName) || "MIVR".equals(procName)) {
            Node.addAllNodeListener(new BootStrapNodeListenerImpl());
            logDebug("BootstrapManager.start(): Bootstrap service NodeListener added");
        }
    }

    /**
     * Unlike start, a failed registration is swallowed, so MADM keeps running but gets no node
     * events from this manager.
     */
    protected void postStart() throws ManagerException {
        String procName = config.getProperty("com.cisco.log.facility");
        logDebug("BootstrapManagerImpl-postStart()");
        //Register BootStrapNodeListenerImpl after MADM starts up, because prior to that point in time the
        // cluster is not yet available and node listener registration will fail
        if("MADM".equals(procName)) {
            try {
                Node.addAllNodeListener(new BootStrapNodeListenerImpl());
                logDebug("BootstrapManager.postStart(): Bootstrap service NodeListener added");
            } catch (IllegalStateException e){
                //Means that cluster is not available in the system yet.
                logDebug("BootstrapManager.postStart(): Cluster is not available, node listener not registered");
            }
        }
    }

    @Override
    protected void destroy() {
        // Requested first so that resetState ignores any later transition, because its first check
        // returns once the old state is 5.
        resetState(5);
        super.destroy();
    }

    /**
     * A guarded state machine. Once in state 5, nothing changes; in state 4, only a move to 5 is
     * accepted; a request for the current state is a no-op and logs nothing. For example, old 4
     * and new 2 returns with no change, while old 4 and new 5 is applied. synchronized keeps the
     * check and the set atomic across init, startInitSync and destroy.
     */
    private synchronized void resetState (int newState) {
        int oldState = getState();
        if (oldState == 5
         || oldState == 4 && newState != 5)
            return;
        if (oldState != newState) {
            logDebug("Bootstrap Manager: " + Manager.State.toString(oldState) + " -> " + Manager.State.toString(newState));
            log.log(Manager.State.toString(newState));
            // Only states 1 and 5 produce the extra module start and stop entries, tagged with
            // name and process id.
            switch(newState) {
                case 1:
                    log.log("ModuleStart", new Object[] { getName() + '-' + procId });
                    break;
                case 5:
                    log.log("ModuleStop", new Object[] { getName() + '-' + procId });
                    break;
            }
            super.setState(newState);
        }
    }

    /**
     * Loads the bootstrap host list. On failure it logs BOOTSTRAP_INIT_ERROR and rethrows
     * unchecked so that init can map it, and bsHostsIP keeps its previous value.
     */
    protected void initConfig() {
        ClusterProfileInfo bsProfileInfo = null;
        try {
            bsProfileInfo = ClusterProfileInfo.getClusterProfileInfo();
            // startInitSync checks this array for null before using it.
            bsHostsIP = bsProfileInfo.getIpAddresses();
        } catch (ConfigException e) {
            log.log("BOOTSTRAP_INIT_ERROR", new Object[] { e });
            throw new RuntimeException(e);
        }
        logDebug("BootstrapManager.initConfig(), bootstrap service hosts=" + Arrays.toString(bsHostsIP));
    }

    public final String getName() {
        return "Bootstrap Manager";
    }

    // BootstrapListener api
    @Override
    public void addListener(BootstrapListener l) {
        // A null listener is only logged. Duplicates are not checked, so a listener added twice
        // receives every event twice.
        if(l != null) {
            synchronized(listeners) {
                try {
                    listeners.add(l);
                    logDebug("BootstrapManagerImpl.addListener(): BootstrapListener added: " + l.toString());
                } catch (Exception e) {
                    log.log("BOOTSTRAP_ADD_LISTENER_ERROR", new Object[] { e });
                }
            }
        } else {
            logDebug("BootstrapManagerImpl.addListener(): null listener parameter.");
        }
    }

    @Override
    public boolean removeListener(BootstrapListener l) {
        // List.remove drops the first equal entry and reports whether one was found; a null
        // listener always returns false.
        if(l != null)
            synchronized(listeners) {
                return listeners.remove(l);
            }
        logDebug("BootstrapManagerImpl.removeListener(): null listener parameter.");
        return false;
    }

    @Override
    public void notifyBootstrapChange() {
        // Uses the same properties-file or built-in class list as a full sync.
        Class[] cls = getConfigClassList();
        try {        //refresh all config classes
            // The first ConfigException ends the loop, so classes after the failing one are not
            // refreshed.
            for(int i=0; i < cls.length; i++)
                Config.refreshAll(cls[i]);
        } catch (ConfigException e) {
            log.log("BOOTSTRAP_CONFIG_CHANGE_NOTIFICATION_ERROR", new Object[] { e });
        }
    }

    /**
     * Each property value goes to Class.forName, and only subclasses of ClusterConfig are kept;
     * unknown names are logged and skipped. For example, a file naming three classes, one missing
     * and one not a ClusterConfig, yields a one-element array. Any other exception after the read
     * starts falls to the outer catch, which returns the built-in list.
     */
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    private Class[] getConfigClassList() {
        // The built-in list is used only when the properties file is missing or cannot be read
        // at all. A readable file that names no usable class yields an empty array, and then
        // nothing is synced or refreshed.
        Class[] result = BOOTSTRAP_CFG_CLASSES;
        try {
            String rootdir = Services.getServices().getRoot().getAbsolutePath();
            File propFile = new File(rootdir, "properties" + File.separator + CFG_CLASSES_PROP);
            // A missing or unreadable file keeps the built-in list.
            if (!propFile.canRead()) return result;
            Properties prop = new FileProperties(propFile);

            List<Class> classes = new ArrayList(10);
            String propValue = null;
            Class cls = null;
            Enumeration e = prop.propertyNames();

            while(e.hasMoreElements()) {
                //Get the class name from property file and create Class instance
                propValue = (String)prop.getProperty((String)e.nextElement());
                try {
                    cls = Class.forName(propValue);
                    if (ClusterConfig.class.isAssignableFrom(cls)) {
                        classes.add(cls);
                    }
                } catch (ClassNotFoundException ee) {
                    logDebug("Config class " + propValue + " doesn't exist in the system");
                }
            }
            result = classes.toArray(new Class[classes.size()]);
            return result;
        } catch (Exception e) {
            logDebug("Failed to read config classes from the file " + CFG_CLASSES_PROP, e);
        }
        return result;
    }

    // BootstrapListener events for synchronizeStart
    private void notifyBootstrapSyncStart(boolean bsImplChanged) {
        // This event is deliverred to all interested bootstrap aware clients
        // ONLY once per syncTask.
        BootstrapListener l = null;
        // snapshot listener list - ConcurrendModification guard
        List snapshotList = new ArrayList(listeners);
        // Iterates a copy, so a listener may add or remove listeners inside its callback. A
        // listener that throws stops delivery to the rest, and the exception leaves call() before
        // its try block, so synchronizeComplete is then not sent.
        Iterator it = snapshotList.iterator();
        while(it.hasNext()) {
            l = (BootstrapListener) it.next();
            l.synchronizeStart();
        }
        logDebug("BootstrapNodeListenerImpl synchronizeStart event delivered");
    }

    // BootstrapListener events for synchronizeComplete
    private void notifyBootstrapSyncComplete(int syncResult) {
        BootstrapListener l = null;
        // snapshot listener list - ConcurrendModification guard
        List snapshotList = new ArrayList(listeners);
        // Same snapshot pattern; call() reaches this from its finally block, so the result code
        // may still be the initial 0.
        Iterator it = snapshotList.iterator();
        while(it.hasNext()) {
            l = (BootstrapListener) it.next();
            l.synchronizeComplete(syncResult);
        }
        logDebug("BootstrapNodeListenerImpl synchronizeComplete("
                 + syncResultToString(syncResult) + ") event delivered");
    }

    /**
     * Names the codes kept in bootstrapSyncRes; 0, the value before any sync sets it, and any
     * other number map to UNKNOWN.
     */
    public static String syncResultToString(int status) {
        switch(status) {
        case 1:
            return "SYNC_DATA_MODIFIED";
        case 2:
            return  "SYNC_DATA_NOT_MODIFIED";
        case 3:
            return "SYNC_ERROR";
        case 4:
            return  "SYNC_TIMEOUT";
        }
        return "UNKNOWN";
    }

    // Starts Sync Task
    @Override
    public void startInitSync(ConfigBridge configBridge) throws BootstrapException {
        // Rejected before it is stored, so a failed call leaves the previous bridge in place.
        if(configBridge == null) {
            throw new BootstrapException("startInitSync(): ConfigBridge reference is null");
        }
        // Must be stored before the task is submitted, because the task reaches the bridge only
        // through bootstrapMgr.
        this.confBridge = configBridge;
        try {
            // Only a bootstrap host with at least two addresses syncs. With {a, b} it pulls from
            // b; with one entry it only logs. The caller blocks up to SYNC_TIMEOUT_SEC.
            if (hostBS && (bsHostsIP != null) && bsHostsIP.length > 1) {
                logDebug("BootstrapManager.startInitSync(): started the sync task inline");
                Future<Integer> res = syncExecutor.submit(new BootstrapSyncTask(bsHostsIP[1]));
                // A timeout, or an exception thrown inside the task, surfaces here and is handled
                // by the generic catch below.
                int syncResult = res.get(SYNC_TIMEOUT_SEC, TimeUnit.SECONDS).intValue();
                logDebug("BootstrapManager.startInitSync(): Sync complete with result=" + syncResultToString(syncResult));
            } else {
                logDebug("BootstrapManager.startInitSync(): This Bootstrap Manager " +
                        "does not host Bootstrap Service");
            }
        } catch(IllegalStateException hzEx) {
            //Catch connection exception.
            logDebug("BootstrapManager.startInitSync(): Remote Bootstrap Service is not reachable", hzEx);
        } catch (Exception e) {
        	resetState(3);
            logDebug("BootstrapManager.startInitSync(): Bootstrap sync failed with exception", e);
        }
        // Reached on every path that does not throw, including after the failure branch sets state
        // 3, so state 2 is the last request either way.
        resetState(2);
    }

    /**
     * An inner class so that it reads hostBS and listeners of the enclosing manager; the warning
     * suppressed is the discarded Future from submit, so the result of a join-triggered sync
     * reaches only the listeners.
     */
    @SuppressWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    class BootStrapNodeListenerImpl extends NodeAdapter {
        /**
         * On the bootstrap host, queues a sync from the joining node's address and returns without
         * waiting for it.
         */
        public void nodeJoining(NodeEvent event) {
            Node node = event.getNode();
            String nodeIp = node.getAddress().getHostAddress();
            logDebug("BootstrapNodeListenerImpl.nodeJoining() - node join received for node=" + nodeIp);
            if (hostBS) {    //This is the bootstrap manager instance running on the Bootstrap host
                //Start the SyncTask
                syncExecutor.submit(new BootstrapSyncTask(nodeIp));
            }
            logDebug("BootstrapNodeListenerImpl.nodeJoining() - return from nodeJoining() callback");
        }

        /**
         * Delivered whether or not this instance hosts the bootstrap service, and passes the
         * leaving node's address to every listener in a snapshot.
         */
        public void nodeLeaving(NodeEvent event) {
            Node node = event.getNode();
            String nodeIp = node.getAddress().getHostAddress();
            logDebug("BootstrapNodeListenerImpl.nodeLeaving() - node leave received for node=" + nodeIp);
            // This event should be deliverred to all interested bootstrap aware clients
            BootstrapListener l = null;
            // snapshot listener list - ConcurrendModification guard
            List snapshotList = new ArrayList(listeners);
            Iterator it = snapshotList.iterator();
            while(it.hasNext()) {
                l = (BootstrapListener) it.next();
                l.repositoryShutdown(nodeIp);
            }
            logDebug("BootstrapNodeListenerImpl.nodeLeaving() - repositoryShutdown"
                    + " delivered with shutdown addr=" + nodeIp);
        }

        /**
         * Only the persistent cluster profile is updated, and errors are only logged; listeners
         * get no event, and bsHostsIP keeps its value from initConfig.
         */
        public void nodeRemoved(NodeEvent event) {
            Node node = event.getNode();
            String nodeIp = node.getAddress().getHostAddress();
            logDebug("BootstrapNodeListenerImpl.nodeRemoved() - node remove received for node=" + nodeIp);
            if (hostBS) {    //This is the Bootstrap Service running on the Bootstrap host
                ClusterProfileInfo bsProfileInfo = null;
                try {
                    bsProfileInfo = ClusterProfileInfo.getClusterProfileInfo();
                    bsProfileInfo.removeIpAddress(nodeIp);
                    logDebug("BootstrapListenerImpl.nodeRemoved() - bootstrap repository host ip are " + bsProfileInfo.getIpAddressesString());
                } catch (ConfigException e) {
                    log.log("BOOTSTRAP_NODE_REMOVE_ERROR", new Object[] { e });
                }
            }
        }

        /**
         * Adds the address to the cluster profile. bsHostsIP is assigned only in initConfig, so
         * startInitSync does not see this address until the next init.
         */
        public void nodeAdded(NodeEvent event){
            Node node = event.getNode();
            String nodeIp = node.getAddress().getHostAddress();
            logDebug("BootstrapNodeListenerImpl.nodeAdded() - node added received for node=" + nodeIp);
            if (hostBS) {
                try {
                    ClusterProfileInfo.getClusterProfileInfo().setIpAddress(nodeIp);
                } catch (ConfigException e) {
                    log.log("BOOTSTRAP_NODE_ADD_ERROR", new Object[] { e });
                }
            }
            logDebug("BootstrapNodeListenerImpl.nodeAdded() - return from nodeAdded() callback");
        }
    }

    /**
     * Serializable, but every connection and config object field is transient, so only the
     * address, cluster id, copy mode and result code survive serialization. It runs locally on
     * syncExecutor; getClusterConfigFromRemoteNode is a separate entry point that does not sync.
     */
    public static class BootstrapSyncTask implements Callable<Integer>, Serializable  {
        private static final long serialVersionUID = -3223064263264881481L;
        /**
         * Written only as a side effect of clusterConfigPredicate.
         */
        private transient ClusterSpecificConfig remoteClusterConfig = null;

        /**
         * Imports each record through the bridge and returns true for the first
         * ClusterSpecificConfig, which makes Iterables.any stop; the match is stored in
         * remoteClusterConfig. Import errors are logged and count as no match.
         */
        private transient Predicate<ConfigImportRecord> clusterConfigPredicate = new Predicate<ConfigImportRecord>() {
            public boolean apply(ConfigImportRecord configRecord) {
                try {
                    Config cobjRemote =
                            bootstrapMgr.confBridge.importObject(configRecord);
                    if (cobjRemote instanceof ClusterSpecificConfig) {
                        remoteClusterConfig = (ClusterSpecificConfig)cobjRemote;
                    }
                    return cobjRemote instanceof ClusterSpecificConfig;
                } catch (Exception e) {
                    logDebug("Exception while converting ImportRecord to config, record="
                            + configRecord, e);
                }
                return false;
            }
        };

        //remote node IP Address
        private final String remoteNodeIp;
        /**
         * Passed to HazelcastClientManager together with the address; the one-argument constructor
         * leaves it null.
         */
        private final String remoteNodeClusterId;
        /**
         * When true, every remote object is written locally without comparing timestamps or node
         * ids.
         */
        private final boolean blindCopy;
        //last restore or downgrade TimeStamp of the node
        @SuppressWarnings("SE_TRANSIENT_FIELD_NOT_RESTORED")
        private transient Date lastRestoreTimeStamp;

        /**
         * Set in call() or getClusterConfigFromRemoteNode; getRemoteConfigs and
         * isClusterVersionConsistent use it, so they need one of those to run first.
         */
        private transient HazelcastInstance hzClient;
        //result of the whole sync run: SYNC_DATA_MODIFIED, SYNC_DATA_NOT_MODIFIED, SYNC_ERROR
        private int bootstrapSyncRes = 0;

        /**
         * Timestamp-checked sync with no cluster id.
         */
        public BootstrapSyncTask(String remoteNodeIp) {
            this(remoteNodeIp, null, false);
        }

        public BootstrapSyncTask(String remoteNodeIp, String remoteNodeClusterId, boolean blindCopy) {
            this.remoteNodeIp = remoteNodeIp;
            this.remoteNodeClusterId = remoteNodeClusterId;
            this.blindCopy = blindCopy;
        }

        /**
         * Steps run in this order: connect, synchronizeStart, version check, per-class sync, then
         * synchronizeComplete in finally, and finally the result code. A failed connection is
         * logged and rethrown before any listener event.
         */
        public Integer call() {
            logDebug("BootstrapManager.BootstrapSyncTask started - remoteNode=" + remoteNodeIp
                    + ", remoteNodeClusterId=" + remoteNodeClusterId + ",blindCopy=" + blindCopy);
            try {
                hzClient = HazelcastClientManager.getHazelcastClient(remoteNodeIp, remoteNodeClusterId);
            }catch(IllegalStateException ex){
                log.log("BOOTSTRAP_SYNC_ERROR", new Object[] { ex });
                throw ex;
            }

            bootstrapMgr.notifyBootstrapSyncStart(true);
            logDebug("BootstrapNodeListenerImpl synchronizeStart event delivered");

            try {
                // A differing or unreadable release narrows the sync to
                // CLASSES_TO_SYNC_UPON_VERSION_MISMATCH.
                if (isClusterVersionConsistent()) {
                    Class[] configClasses = getConfigClassesToSync();
                    syncConfigsFromRemoteNode(configClasses);
                } else {
                    logDebug("BootstrapManager.BootstrapSyncTask - Not performing sync."
                            + " Syncing only ClusterDependentConfig. isVersionConsistent = false.");
                    syncConfigsFromRemoteNode(CLASSES_TO_SYNC_UPON_VERSION_MISMATCH);
                }
            } finally {
                // In finally, so listeners hear completion even when an unchecked exception
                // escapes, such as an IllegalStateException from getHazelcastMember inside
                // getRemoteConfigs.
                bootstrapMgr.notifyBootstrapSyncComplete(bootstrapSyncRes);
                logDebug("BootstrapNodeListenerImpl synchronizeComplete event delivered");
            }
            logDebug("BootstrapManager.BootstrapSyncTask complete with syncRes=" +
                    syncResultToString(bootstrapSyncRes));
            return bootstrapSyncRes;
        }

        /**
         * Runs GetUCCXVersionTask on the remote member and waits up to
         * REMOTE_TASK_EXECUTION_TIMEOUT. It returns true only when the local release is non-null
         * and equal to the remote one; a missing member, a timeout or a remote ConfigException all
         * give false.
         */
        @SuppressWarnings("REC_CATCH_EXCEPTION")
        private boolean isClusterVersionConsistent() {
            boolean retVal = false;
            try {
                String localVersion = getLocalUccxVersion();
                logDebug("Local node version is " + localVersion);

                // Throws IllegalStateException when no member has this address; the catch below
                // turns that into false.
                Member remoteHzMember = getHazelcastMember(hzClient, remoteNodeIp);
                final IExecutorService executor = hzClient.getExecutorService(BOOTSTRAP_HAZELCAST_EXECUTOR);
                Future<String> future = executor.submitToMember(new GetUCCXVersionTask(), remoteHzMember);
                String remoteVersion = future.get(REMOTE_TASK_EXECUTION_TIMEOUT, TimeUnit.SECONDS);

                logDebug("Remote node version is " + remoteVersion);
                retVal = localVersion != null ? localVersion.equals(remoteVersion) : false;
            } catch (Exception e) {
                logDebug("BootstrapManager.BootstrapSyncTask - Unable"
                        + " to retrieve node version information.", e);
            }
            return retVal;
        }

        /**
         * The result starts at 2, moves to 1 on the first copy, and moves to 3 on any error; 3
         * stays put, because copyConfigToLocalRepo writes 1 only when the result is not 3. For
         * example, copy, then IOException, then copy again ends at 3.
         */
        private void syncConfigsFromRemoteNode(Class[] configClasses) {
            bootstrapSyncRes = 2;//Initial value: SYNC_DATA_NOT_MODIFIED

            //initialize last restore or downgrade TimeStamp of the node
            lastRestoreTimeStamp = getLastRestoreTimeStamp();
            for(Class clazz : configClasses) {
                logDebug("BootstrapManager.syncConfigsFromRemoteNode() - "
                        + "Try to sync the config objects of " + clazz);
                // Read Remote Configs
                ConfigImportRecord[] cirsRemote;
                try{
                    // getRemoteConfigs returns an empty array on timeout or remote failure, so
                    // that class is skipped and the result is left unchanged.
                    cirsRemote = getRemoteConfigs(clazz);
                } catch (ConfigSchemaNotFoundException e) {
                    logDebug("BootstrapManager.syncConfigsFromRemoteNode() - the config object type "
                            + clazz + " does not exist on the system. Exception="+e.getMessage());
                    continue;
                }
                //sync each config object
                Config cobjRemote = null;
                // cobjRemote is reused across records; in the ConfigNotFoundException branch it
                // holds this record's object when the local lookup is what failed.
                for (ConfigImportRecord remoteRecord: cirsRemote) {
                    try {
                        cobjRemote = bootstrapMgr.confBridge.importObject(remoteRecord);
                        if(blindCopy) {
                            copyConfigToLocalRepo(cobjRemote);
                        } else {
                            copyConfigIfSyncRequired(cobjRemote);
                        }
                    } catch (IOException e) {
                        logDebug("BootstrapManager.syncConfigsFromRemoteNode() - Exception while converting "
                                + "ImportRecord to config, record=" + remoteRecord, e);
                        bootstrapSyncRes = 3;
                    } catch (ClassNotFoundException e) {
                        logDebug("BootstrapManager.syncConfigsFromRemoteNode() - Exception while converting "
                                + "ImportRecord to config, record=" + remoteRecord
                                + "Exception=" + e.getMessage());
                    } catch (ConfigNotFoundException e) {
                        logDebug("BootstrapManager.syncConfigObjects(), the config object "
                                + remoteRecord.toString() + " does not exist on localNode, Copy from remoteNode.");
                        // An object missing locally is copied whatever its timestamps are.
                        copyConfigToLocalRepo(cobjRemote);
                    } catch (ConfigException cfe) {
                        logDebug("BootstrapManager.syncConfigsFromRemoteNode() - Exception while syncing config, record=" + remoteRecord, cfe);
                        bootstrapSyncRes = 3;
                    }
                }
            }
            logDebug("BootstrapManager.syncConfigsFromRemoteNode() - sync complete with syncRes="
                    + syncResultToString(bootstrapSyncRes));
        }

        /**
         * The properties-file list, or the built-in list when the file cannot be read.
         */
        private Class[] getConfigClassesToSync() {
            Class[] configsToSync = bootstrapMgr.getConfigClassList();
            logDebug("BootstrapManager.getConfigClassesToSync() - Classes=" + Arrays.toString(configsToSync));
            return bootstrapMgr.getConfigClassList();
        }

        /**
         * Node-keyed objects are copied when they belong to another node and the timestamps differ
         * in either direction, so this node's own objects are never taken from the remote node.
         * Other objects are copied only when newer than both the last restore and the local copy.
         * For example, restore at T20, local T5 and remote T15 means no copy.
         */
        private void copyConfigIfSyncRequired(Config cobjRemote)
                throws ConfigSchemaNotFoundException, ConfigException {
            int localNodeId = bootstrapMgr.config.getIntProperty("com.cisco.cluster.node.id");
            // Read Local Configs
            Config cobjLocal = getLocalConfig(cobjRemote);
            if (cobjRemote instanceof ClusterConfigSyncByNodeId) {
                int configNid = ((ClusterConfigSyncByNodeId) cobjRemote).getNodeId();
                if (localNodeId != configNid
                        && !cobjRemote.getTime().equals(cobjLocal.getTime())) {
                    // File-Based CopyReplace Remote Config to Local Node
                    copyConfigToLocalRepo(cobjRemote);
                }
            } else if ((cobjRemote.getTime().after(lastRestoreTimeStamp))
                    && (cobjRemote.getTime().after(cobjLocal.getTime()))) {
                // File-Based CopyReplace Remote Config to Local Node
                copyConfigToLocalRepo(cobjRemote);
            }
        }

        /**
         * Builds a query on the remote object's class, fills in its key values by position, reads
         * the local XML repository and imports the first record. An empty result or a failed
         * import becomes a plain ConfigException, while exceptions from the reader itself
         * propagate unchanged.
         */
        @SuppressWarnings("REC_CATCH_EXCEPTION")
        private Config getLocalConfig(Config remoteCfg)
                throws ConfigSchemaNotFoundException, ConfigException {
            Object[] cfgKeyValues = remoteCfg.getKey();
            MutableConfigQuery localCfgQuery = new MutableConfigQuery(
                    new ConfigQuery(remoteCfg.getConfigClass()));
            for (int index = 0; index < cfgKeyValues.length; index++) {
                localCfgQuery.setValue(index, cfgKeyValues[index]);
            }
            ConfigQuery[] query = new ConfigQuery[1];
            query[0] = localCfgQuery;
            ConfigImportRecord[] cirs = XMLConfigReader.getInstance().get(bootstrapMgr.confBridge, query);
            try{
                    return bootstrapMgr.confBridge.importObject(cirs[0]);
            } catch (Exception e) {
                //Local config could not be read.
                throw new ConfigException("Failed to read local config");
            }
        }

        /**
         * Exports the object, replaces the matching local XML entry and persists it with
         * writeAndClose. It never throws: success sets 1 unless the result is already 3, and any
         * exception sets 3.
         */
        @SuppressWarnings("REC_CATCH_EXCEPTION")
        private void copyConfigToLocalRepo(Config remoteCfg) {
            ConfigExportRecord cer = new ConfigExportRecord();
            try {
                bootstrapMgr.confBridge.exportObject(remoteCfg, cer);
                XMLConfigObject obj = XMLConfigWriter.getInstance().replace(bootstrapMgr.confBridge, cer);
                obj.writeAndClose();
                logDebug("BootstrapManager.syncConfigObjects() - synced " + remoteCfg.toString());
                if (bootstrapSyncRes != 3) {
                    bootstrapSyncRes = 1;
                }
            } catch(Exception ex) {
                logDebug("BootstrapManager.syncConfigObjects(),- Encountered "
                        + "exception while syncing " +
                        remoteCfg.toString(), ex);
                bootstrapSyncRes = 3;
            }
        }

        /**
         * Runs GetAllConfigsByConfigTypeTask on the remote member and waits up to
         * REMOTE_TASK_EXECUTION_TIMEOUT. A failed get is logged and returns the empty array, but a
         * missing member throws before the try.
         */
        @SuppressWarnings("REC_CATCH_EXCEPTION")
        private ConfigImportRecord[] getRemoteConfigs(Class clazz) throws ConfigSchemaNotFoundException {
            ConfigQuery[] remoteCfgQuery = new ConfigQuery[1];
            remoteCfgQuery[0] = new ConfigQuery(clazz);

            ConfigImportRecord[] records = {};
            Member remoteHzMember = getHazelcastMember(hzClient, remoteNodeIp);
            final IExecutorService executor = hzClient.getExecutorService(BOOTSTRAP_HAZELCAST_EXECUTOR);
            Future<ConfigImportRecord[]> future = executor.submitToMember(new GetAllConfigsByConfigTypeTask(remoteCfgQuery),
                    remoteHzMember);
            try{
                records = future.get(REMOTE_TASK_EXECUTION_TIMEOUT, TimeUnit.SECONDS);
            } catch (Exception ex) {
                logDebug("BootstrapManager.getRemoteConfigs(),- Encountered "
                        + "exception while retrieving remote node configs configQuery="
                        + remoteCfgQuery[0], ex);
            }
            return records;
        }

        /**
         * Opens its own client and fetches the remote ClusterSpecificConfig records. It returns
         * the first one that imports, or absent when none matches or any step fails.
         */
        public Optional<ClusterSpecificConfig> getClusterConfigFromRemoteNode() {
            logDebug("Getting cluster config info of the remote node: " + remoteNodeIp);
            try {
                hzClient = HazelcastClientManager.getHazelcastClient(remoteNodeIp, remoteNodeClusterId);

                ConfigImportRecord[] cirsRemote = getRemoteConfigs(Class.forName(ClusterSpecificConfig.class.getName()));
                // The boolean result is ignored; the match is read from remoteClusterConfig, which
                // the predicate sets.
                Iterables.any(Arrays.asList(cirsRemote), clusterConfigPredicate);
            } catch (Exception e) {
                logDebug("BootstrapManager.getClusterConfigFromRemoteNode() - failed ", e);
                return Optional.absent();
            }
            return Optional.fromNullable(remoteClusterConfig);
        }

        /**
         * Reads the local NodeConfig for this node's id; a failure or a null restore time gives
         * the epoch, which every real timestamp is after.
         */
        @SuppressWarnings("REC_CATCH_EXCEPTION")
        private Date getLastRestoreTimeStamp() {
            Date lastRestoreTimeStamp = null;
            try {
                ConfigQuery[] cfgQuery = new ConfigQuery[1];
                MutableConfigQuery query = new MutableConfigQuery(
                        NodeConfig.SCHEMA);
                query.setValue("NodeId", bootstrapMgr.config
                        .getIntProperty("com.cisco.cluster.node.id"));
                cfgQuery[0] = query;
                ConfigImportRecord[] cfgImportRecord = XMLConfigReader
                        .getInstance().get(bootstrapMgr.confBridge, cfgQuery);
                NodeConfig cfg = (NodeConfig) bootstrapMgr.confBridge
                        .importObject(cfgImportRecord[0]);
                lastRestoreTimeStamp = cfg.getRestoreTime();
            } catch (Exception ex) {
                logDebug(
                        "BootstrapManager.getLastDowngradeTimestamp() - Encountered "
                                + "exception while retrieving last restore TimeStamp from NodeConfig.",
                        ex);
            }
            return lastRestoreTimeStamp != null ? lastRestoreTimeStamp
                    : new Date(0L);
        }
    }

    /**
     * Linear scan comparing textual host addresses, so the same address written in another form
     * does not match; IllegalStateException when no member matches.
     */
    private static Member getHazelcastMember(HazelcastInstance hzClient, String remoteNodeIp) {
        for (Member member : hzClient.getCluster().getMembers()) {
            if (remoteNodeIp.equals(member.getInetSocketAddress().getAddress().getHostAddress())) {
                return member;
            }
        }
        throw new IllegalStateException("Unable to get hazelcast member for " + remoteNodeIp);
    }

    /**
     * Serialized with its query and run on the remote member, where bootstrapMgr is that process's
     * manager, so it reads the remote node's repository.
     */
    private static class GetAllConfigsByConfigTypeTask implements Callable<ConfigImportRecord[]>, Serializable {
        private static final long serialVersionUID = -9212044194701667072L;

        private final ConfigQuery[] cfgQuery;

        public GetAllConfigsByConfigTypeTask(ConfigQuery[] cfgQuery) {
            this.cfgQuery = cfgQuery;
        }

        public ConfigImportRecord[] call() throws ConfigException {
            return XMLConfigReader.getInstance().get(bootstrapMgr.confBridge, cfgQuery);
        }
    }

    /**
     * Runs on the remote member and returns that node's release through getLocalUccxVersion.
     */
    private static class GetUCCXVersionTask implements Callable<String>, Serializable {
        private static final long serialVersionUID = -2714052962697795376L;
        public GetUCCXVersionTask() {}
        public String call() throws ConfigException {
            return getLocalUccxVersion();
        }
    }

    /**
     * Reads the ClusterDependentConfig for this process's node id and returns its release. Any
     * failure, including an empty result, is wrapped as ConfigException; on a remote call that
     * reaches the caller through Future.get.
     */
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    private static String getLocalUccxVersion() throws ConfigException {
        String version = null;
        try {
            ConfigQuery[] cfgQuery = new ConfigQuery[1];
            MutableConfigQuery query = new MutableConfigQuery(ClusterDependentConfig.SCHEMA);
            query.setValue("NodeId", bootstrapMgr.config.getIntProperty("com.cisco.cluster.node.id"));
            cfgQuery[0] = query;
            ConfigImportRecord [] cfgImportRecord = XMLConfigReader.getInstance().get(bootstrapMgr.confBridge, cfgQuery);
            ClusterDependentConfig cfg = (ClusterDependentConfig) bootstrapMgr.confBridge.importObject(cfgImportRecord[0]);
            version = cfg.getRelease();
        } catch(Exception exp) {
            logDebug("BootstrapManager.getUccxVersion() - unable to retrieve version information", exp);
            throw new ConfigException("Unable to retrieve version information ", exp);
        }
        return version;
    }

    /**
     * Logs at DEBUG with no throwable.
     */
    private static void logDebug(String mesg) {
        logDebug(DEBUG, mesg, null);
    }

    private static void logDebug(String mesg, Throwable t) {
        logDebug(DEBUG, mesg, t);
    }

    /**
     * Checks the level first so that a disabled level skips the call to log.debug.
     */
    private static void logDebug(DebugLevel level, String mesg, Throwable t) {
        if (log.isEnabled(level)) {
            log.debug(level, mesg, t);
        }
    }

}
