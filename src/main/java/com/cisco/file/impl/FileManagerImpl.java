/*
 * Manages the files of seven document classes for one process. It registers one FileSupport per
 * class, caches FileStub objects, and keeps local copies replicated through a repository DbManager
 * and per-class FileTypeSyncThread workers. init reads config and creates the DbManager and the
 * cleanup thread; start builds the workers, publishes an InterFileManagerCommunication in the
 * cluster context and schedules StateChecker; destroy stops them. Changes enter through
 * notifyForSync, which queues them locally and, for local requests, forwards them through
 * notifyRemoteFileManager to other nodes, whose endpoint calls notifyForSync back. Two path maps
 * share one read-write lock, and resetState derives the manager state from several flags.
 */
package com.cisco.file.impl;

import EDU.oswego.cs.dl.util.concurrent.ReaderPreferenceReadWriteLock;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Component;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.doc.Document;
import com.cisco.doc.DriverJar;
import com.cisco.doc.UserDocument;
import com.cisco.doc.UserProfile;
import com.cisco.doc.util.CachedDocument;
import com.cisco.executor.ClockDaemon;
import com.cisco.file.File;
import com.cisco.file.FileBridge;
import com.cisco.file.FileException;
import com.cisco.file.FileInfo;
import com.cisco.file.FileManager;
import com.cisco.file.FileStub;
import com.cisco.file.FileSupport;
import com.cisco.file.InvalidFileClassException;
import com.cisco.file.remote.rmi.RMIFileManager;
import com.cisco.file.remote.rmi.RMIFileManagerImpl;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.prompt.UserPrompt;
import com.cisco.script.UserScript;
import com.cisco.script.impl.ScriptManagerImpl;
import com.cisco.services.Services;
import com.cisco.text.NumberFormat;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.user.User;
import com.cisco.util.Collections;
import com.cisco.util.SerializableIterator;
import com.cisco.util.SoftHashMap;
import com.cisco.wfframework.obj.WFWorkflow;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class FileManagerImpl
    extends FileManager
    implements Constants, LogLevels, Mnemonics, FileManagerConstants {

    static final Class WF_CLASS_FILTER = WFWorkflow.class;

    /**
     * Shared by every instance and reassigned from Log.getLog("FILE_MGR") by both the constructor
     * and init. Most methods call it without a null check, so they assume one of those has already
     * run.
     */
    static Log log = null;
    /**
     * Process id read once at class load. resetState(int) appends it to the manager name in the
     * ModuleStart and ModuleStop log records.
     */
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    /**
     * Stays true until start has scheduled the state checker, or until the MCVD branch of start
     * clears it. While it is true and no shutdown is under way, resetState yields state 1.
     */
    private boolean constructing = true;
    /**
     * Set only by destroy. After that, resetState yields 4, the database monitor thread leaves its
     * loop, and StateChecker runs skip all their work.
     */
    private boolean shuttingDown = false;
    /**
     * Mirrors DbManager.isInitialized(), refreshed by getDbManager, StateChecker and the monitor
     * thread. When it is false after construction, resetState yields 6, partial service.
     */
    private boolean bDataStoreInitialized = false;

    private ManagerContainer container = null;
    /**
     * Returned by FileManager.setManager(this) in init. The AppAdmin RMI object uses it to turn a
     * FileInfo into a File and File arrays back into FileInfo arrays.
     */
    FileBridge bridge = null;

    /**
     * Cache of FileStub objects keyed by the file's class string followed by its path, filled by
     * defineStub. The wrapper synchronizes single calls, and defineStub also locks the map for its
     * put-and-restore step.
     */
    private final Map stubs = Collections.synchronizedMap(new SoftHashMap());
    /**
     * Registered FileSupport per document class, written by register under this object's monitor.
     * The map holds at most one support per class, and only the seven document classes accepted by
     * register appear as keys.
     */
    private final Map supports = new HashMap(12);
    /**
     * Created by initRepDataStore and reset to null if its init fails, in which case init ends
     * with a ManagerException.
     */
    private DbManager m_repDbManager = null;

    /**
     * Sync worker per document class, filled by CreateSyncThread and register. notifyForSync,
     * blockIfSyncUpload, getDbManager, destroy and StateChecker read it, and a class without an
     * entry gets no local sync.
     */
    protected Map hmClassToFileTypeSyncThread = Collections.synchronizedMap(new HashMap());
    /**
     * Null under MCVD or when its constructor throws InstantiationException, which is why every
     * use is guarded by a null check.
     */
    private FolderFileCleanup m_cleanupThread = null;
    /**
     * Maps a file's original path to the SyncFile that records its temp copy; the TreeMap keeps
     * keys sorted. Reads hold the read lock of m_readPrefLock, and writes hold its write lock plus
     * this map's monitor.
     */
    private Map tmOldPathToNewPath = new TreeMap();
    /**
     * Maps a path that could not be deleted to the SyncFile or SyncFolder describing it. Once it
     * holds nNumOfCacheFilesPriorToCleanup entries, addToDeleteFilePathMap asks the cleanup thread
     * to work through it.
     */
    private Map tmDeleteFilePath = new TreeMap();
    private boolean m_bCleanupThrdRunning = false;
    private boolean m_bSyncThreadsRunning = true;
    /**
     * Set from the local service name in start or register. m_bAppAdmin is only evaluated when
     * this is false, so at most one of the two roles is true.
     */
    boolean m_bEngine = false;
    boolean m_bAppAdmin = false;
    /**
     * Scheduler for StateChecker: a run every 30 seconds after start outside MCVD, or a single
     * immediate run from register under MCVD while the datastore is not yet initialized.
     */
    ClockDaemon m_cdStateChecker = null;

    /**
     * Set only after registerFileManagerServiceWithCluster returns without throwing, in start or
     * in a later StateChecker run. Outside MCVD, state 2 requires it.
     */
    private boolean bRemoteFMRegistered = false;

    public static final String FILE_ID = "TYPE";
    /**
     * One reader-preference lock from the util.concurrent library guards both path maps. Every
     * acquire loop retries on InterruptedException until the lock is held, and the matching
     * finally block releases it.
     */
    private ReaderPreferenceReadWriteLock m_readPrefLock = new ReaderPreferenceReadWriteLock();
    /**
     * Set at the end of CreateSyncThread and kept current by StateChecker on AppAdmin nodes.
     * Outside MCVD, state 2 requires it.
     */
    boolean bSyncThreadsCreated = false;
    /**
     * Set by CreateSyncThread on the engine before it walks the registered classes. From then on,
     * register and getDbManager treat a class without a worker as one that should have one.
     */
    boolean bCreateSyncThrdOnRegister = false;
    /**
     * Within this class, only StateChecker assigns it, and only on AppAdmin nodes where the engine
     * component is enabled. Outside MCVD, state 2 requires it.
     */
    boolean bClasspathSyncDone = false;
    /**
     * Local service name, looked up once by whichever of start or register runs first. An empty
     * string means it has not been looked up yet.
     */
    String m_sServiceName = "";
    com.cisco.executor.Thread m_dbMonitorThread = null;
    int nReplicationLatency = 5; //replication latency in seconds (default)
    /**
     * Hour of day, 0 to 23, for the cleanup task. initConfig replaces any value outside that range
     * with 0.
     */
    int nCleanupTaskHour = 0;
    /**
     * Size of the delete map at which addToDeleteFilePathMap triggers cleanupToDeleteFiles.
     * initConfig replaces non-positive values with 50.
     */
    int nNumOfCacheFilesPriorToCleanup = 50;
    /**
     * Absolute deadline in milliseconds computed by start: the current time plus the start
     * timeout, minus a 30000 reserve.
     */
    long m_lClasspathSyncTimeout = 0;
    long m_lStartTimeout = 0;
    /**
     * Passed to the DbManager by initRepDataStore. initConfig raises values below 1 to 1.
     */
    int nUploadDownloadSleep = 1;
    Object syncUploadDownloadObj = new Object();

    /**
     * Default log facility name. The value "MCVD" switches resetState, start, register and
     * StateChecker to a reduced path with no cleanup thread, sync workers or cluster registration.
     */
    private String sDefaultLogFacility = "";

    /**
     * Created only on the AppAdmin service, in start, and bound in the services registry there.
     */
    private RMIIntraFileManagerImpl rmiIntraFMImpl = null;

    public FileManagerImpl() {
        log = Log.getLog("FILE_MGR");
        if (log != null) {
            log.enableThreadNames(true);
        }
    }

    /**
     * Runs before start. initConfig must precede initRepDataStore because the DbManager receives
     * nUploadDownloadSleep. If the datastore cannot be initialized, the ManagerException
     * propagates after the finally block's resetState, and neither the cleanup thread nor the
     * bridge is set up.
     */
    protected void init(ManagerContainer container)
        throws ManagerException {
        this.container = container;
        try {
            log = Log.getLog("FILE_MGR");
            if (log != null) {
                log.enableThreadNames(true);
            }
            // Read before the first resetState call, because resetState branches on this value.
            sDefaultLogFacility = Log.getDefaultFacility();
            // constructing is still true here, so this publishes state 1 and logs ModuleStart,
            // unless the state is already 1.
            resetState();
            initConfig();

            // creates the repository datastore manager.
            initRepDataStore();

            //create the cleanup thread only if its not MCVD
            try {
                // The cleanup thread is skipped under MCVD, so every use of m_cleanupThread checks
                // it for null.
                if (!"MCVD".equals(sDefaultLogFacility)) {
                    if (null == m_cleanupThread) {
                        m_cleanupThread = new FolderFileCleanup(this);
                    }
                } else {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("CVD detected. No cleanup thread.");
                    }
                }
            } catch (InstantiationException e) {
                log.log("CLEANUP_THREAD_CREATION_FAILED", new Object[] {e});
                m_cleanupThread = null;
            }

            // Installs this instance as the active manager. The returned bridge is what the
            // AppAdmin RMI object uses to resolve FileInfo values.
            bridge = FileManager.setManager(this);
        } finally {
            // Runs even when initialization throws, so the published state reflects whichever
            // flags were set.
            resetState();
        }
    }

    // initialize other config data
    protected void initConfig() {

        // Reads four integer properties, each in its own try block so one failure does not affect
        // the others, and clamps each to its range. Upload/download sleep is at least 1,
        // replication latency at least 5, the cleanup hour 0 to 23 or else 0, and the cleanup
        // threshold positive or else 50. For example, a latency of 3 becomes 5 and an hour of 24
        // becomes 0. If a read throws, the assignment never happens, so the field keeps its
        // initializer default.
        try {
            nUploadDownloadSleep = container.getConfig().getIntProperty("com.cisco.file.upload.download.cpu.relinquish");
            if (nUploadDownloadSleep < 1) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("FM:com.cisco.file.repl.latency.sync value found to be <=0 default to:1");
                }
                nUploadDownloadSleep = 1;
            } else {
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "com.cisco.file.upload.download.cpu.relinquish=" + nUploadDownloadSleep);
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug("FM:initConfig:Failed to get value of com.cisco.file.upload.download.cpu.relinquish from properties file", e);
                log.debug("using default value");
                nUploadDownloadSleep = 1;
            }
        }
        try {
            nReplicationLatency = container.getConfig().getIntProperty("com.cisco.file.repl.latency.sync");
            if (nReplicationLatency < 5) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("FM:com.cisco.file.repl.latency.sync value found to be <=0 default to:5");
                }
                nReplicationLatency = 5;
            } else {
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "com.cisco.file.repl.latency.sync=" + nReplicationLatency);
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug("FM:initConfig:Failed to get value of com.cisco.file.repl.latency.sync from properties file", e);
                log.debug("using default value");
                nReplicationLatency = 5;
            }
        }
        try {
            nCleanupTaskHour = container.getConfig().getIntProperty("com.cisco.file.cleanup.task.hour");
            if (nCleanupTaskHour >= 0 && nCleanupTaskHour <= 23) {
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "com.cisco.file.cleanup.task.hour=" + nCleanupTaskHour);
                }
            } else {
                if (log.isEnabled(DEBUG)) {
                    log.debug("FM:com.cisco.file.cleanup.task.hour value not found to be between 0-23(inclusive) setting cleanup hour to midnight:0");
                }
                nCleanupTaskHour = 0;
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug("FM:initConfig:Failed to get value of com.cisco.file.cleanup.task.hour from properties file", e);
                log.debug("using default value which is midnight");
                nCleanupTaskHour = 0;
            }
        }
        try {
            nNumOfCacheFilesPriorToCleanup = container.getConfig().getIntProperty("com.cisco.file.cleanup.threshold");
            if (nNumOfCacheFilesPriorToCleanup <= 0) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("FM:com.cisco.file.cleanup.threshold value found to be <=0 default to:50");
                }
                nNumOfCacheFilesPriorToCleanup = 50;
            } else {
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "com.cisco.file.cleanup.threshold=" + nNumOfCacheFilesPriorToCleanup);
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug("FM:initConfig:Failed to get value of com.cisco.file.cleanup.threshold from properties file", e);
                log.debug("using default value");
                nNumOfCacheFilesPriorToCleanup = 50;
            }
        }
    }

    public final String getName() {
        return ("File Manager");
    }

    // states: 1 initializing, 2 in service, 3 out of service, 4 shutting down, 5 shutdown, 6 partial service
    protected synchronized void resetState() {
        // Derives the state from the flags in priority order. Shutting down gives 4, an existing 5
        // is final, and constructing gives 1. After that, any missing prerequisite gives 6 and all
        // of them met gives 2. Outside MCVD the prerequisites are datastore, cluster registration,
        // classpath sync and sync workers; under MCVD only the datastore counts. For example, with
        // the datastore up and registration done but classpath sync pending, the result is 6.
        int old = getState();
        int newState = old;

        if (!"MCVD".equals(sDefaultLogFacility)) {
            if (shuttingDown) {
                newState = 4;
            } else if (old == 5) {
                return;
            } else if (constructing) {
                newState = 1;
            } else if (!bDataStoreInitialized) {
                newState = 6;
            } else if (!bRemoteFMRegistered) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Remote FileManager Service not registered with cluster");
                }
                newState = 6;
            } else if (!bClasspathSyncDone) {
                newState = 6;
            } else if (!bSyncThreadsCreated) {
                newState = 6;
            } else {
                newState = 2;
            }
            resetState(newState);
        } else {
            if (shuttingDown) {
                newState = 4;
            } else if (old == 5) {
                return;
            } else if (constructing) {
                newState = 1;
            } else if (!bDataStoreInitialized) {
                newState = 6;
            } else {
                newState = 2;
            }
            resetState(newState);
        }
        if (log.isEnabled(XDEBUG4)) {
            log.debug(XDEBUG4, "value of Constructing:" + constructing);
            log.debug(XDEBUG4, "value of bDataStoreInitialized:" + bDataStoreInitialized);
            log.debug(XDEBUG4, "value of bSyncThreadsCreated:" + bSyncThreadsCreated);
            log.debug(XDEBUG4, "value of bClasspathSyncDone:" + bClasspathSyncDone);
        }
    }

    /**
     * Applies a transition with two guards: from 4 only 5 is accepted, and 5 is never left, so no
     * StateChecker run can revive the manager after destroy. A real change is logged with its
     * matching message and passed to super.setState. Requesting the current state does nothing.
     */
    private synchronized void resetState(int newState) {
        int old = getState();
        if ((old == 4) && (newState != 5)) {
            return;
        }
        if (old == 5) {
            return;
        }
        if (old != newState) {
            if ((log != null) && (log.isEnabled(DEBUG))) {
                log.debug()
                    .append("File Manager: ")
                    .append(Manager.State.toString(old))
                    .append(" -> ")
                    .append(Manager.State.toString(newState))
                    .flush();
            }
            switch (newState) {
                case 1:
                    log.log("ModuleStart", new Object[] {getName() + '-' + procId});
                    log.log("MGR_INITIALIZING");
                    break;
                case 6:
                    log.log("MGR_PARTIAL_SERVICE");
                    break;
                case 2:
                    log.log("MGR_IN_SERVICE");
                    break;
                case 3:
                    log.log("MGR_OUT_OF_SERVICE");
                    break;
                case 4:
                    log.log("MGR_SHUTTING_DOWN");
                    break;
                case 5:
                    log.log("MGR_SHUTDOWN");
                    log.log("ModuleStop", new Object[] {getName() + '-' + procId});
                    break;
            }
            super.setState(newState);
        }
    }

    /**
     * Called after init with the start budget in milliseconds. Outside MCVD it runs, in order:
     * CreateSyncThread, which waits on the classpath sync; cluster registration; the AppAdmin RMI
     * binding; the cleanup thread; and the 30-second StateChecker. The state is then left to the
     * checker's resetState calls. Under MCVD it only clears constructing and recomputes the state.
     */
    protected void start(long lTimeout)
        throws ManagerException
        {
        m_lStartTimeout = lTimeout;

        if (log.isEnabled(DEBUG)) {
            log.debug("FM:Start():within " + lTimeout + " millisecs");
        }

        // Example: a start timeout of 120000 ms at time T gives T+120000 here, and T+90000 after
        // the 30-second reserve below.
        m_lClasspathSyncTimeout = System.currentTimeMillis() + m_lStartTimeout;
        if (log.isEnabled(DEBUG)) {
            log.debug("FM:Start():timeout after adding current system time:" + m_lClasspathSyncTimeout);
        }

        // Empty means register has not looked the name up yet. The engine and AppAdmin flags set
        // here are reused by CreateSyncThread, notifyForSync, blockIfSyncUpload and
        // notifyRemoteFileManager.
        if ("".equals(m_sServiceName)) {
            m_sServiceName = Cluster.getCluster().getLocalService().getName();
            if (log.isEnabled(DEBUG)) {
                log.debug(m_sServiceName + " is the local service");
            }
            // m_bAppAdmin is checked only when this is false, so the two roles exclude each other.
            m_bEngine = (m_sServiceName.equals("Cisco Unified CCX Engine"));
            if (!m_bEngine) {
                log.debug(" m_bEngine value :" + m_bEngine);
                m_bAppAdmin = (m_sServiceName.equals("Cisco Unified CCX Serviceability"));
            }
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "start(lTimeout):CurrentTimeMillis " + System.currentTimeMillis() + " timeout=" + m_lClasspathSyncTimeout + " called from engine?=" + m_bEngine);
        }
        // keep 30 seconds in reserve before the start timeout
        m_lClasspathSyncTimeout = m_lClasspathSyncTimeout - 30000;

        if (!"MCVD".equals(sDefaultLogFacility)) {
            // Runs before cluster registration and can block for up to the start timeout minus 30
            // seconds while the classpath sync worker runs.
            CreateSyncThread();

            log.debug(" sDefaultLogFacility  --" + sDefaultLogFacility);

            //register the object with the cluster...
            try {
                registerFileManagerServiceWithCluster();
                log.debug("bRemoteFMRegistered :" + bRemoteFMRegistered);
                // Set only after registration returns without throwing. A failure here is retried
                // on each StateChecker run.
                bRemoteFMRegistered = true;
                log.debug("bRemoteFMRegistered :" + bRemoteFMRegistered);
            } catch (FileMgrException e) {
                log.log("FILE_MANAGER_REGISTRATION_WITH_CLUSTER_FAILED", new Object[] {e});
                bRemoteFMRegistered = false;
                log.debug("bRemoteFMRegistered :" + bRemoteFMRegistered);
            }

            if (m_bEngine) {
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, "Engine node");
                    log.debug("bRemoteFMRegistered :" + bRemoteFMRegistered + " for - m_bEngine");
                }
            } else if (m_bAppAdmin)
            {
                if (log.isEnabled(DEBUG)) {
                	log.debug("AppAdmin node");
                    log.debug("bRemoteFMRegistered :" + bRemoteFMRegistered + " for - m_bAppAdmin");
                }

                try {
                    // Each method of this RMI object rejects a null first argument with
                    // NullPointerException and then delegates. Space and listing calls go to this
                    // manager. Per-file calls resolve the FileInfo through bridge and act on the
                    // resulting File or on its controller for the given user.
                    rmiIntraFMImpl = new RMIIntraFileManagerImpl() {
                        public long getFreeSpace(Class clazz) throws FileException {
                            if (clazz == null) {
                                throw new NullPointerException("invalid null class");
                            }
                            return FileManagerImpl.this.getFreeSpace(clazz);
                        }

                        public long getUsedSpace(Class clazz) throws FileException {
                            if (clazz == null) {
                                throw new NullPointerException("invalid null class");
                            }
                            return FileManagerImpl.this.getUsedSpace(clazz);
                        }

                        public String[] listPathnames(Class clazz) throws FileException {
                            if (clazz == null) {
                                throw new NullPointerException("invalid null class");
                            }
                            return FileManagerImpl.this.listPathnames(clazz);
                        }

                        public boolean exists(FileInfo file) {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            return (FileManagerImpl.this.bridge.getFile(file).exists());
                        }

                        public long lastModified(FileInfo file) {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            return FileManagerImpl.this.bridge.getFile(file).lastModified();
                        }

                        public String lastModifiedUser(FileInfo file) {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            return FileManagerImpl.this.bridge.getFile(file).lastModifiedUser();
                        }

                        public long length(FileInfo file) {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            return FileManagerImpl.this.bridge.getFile(file).length();
                        }

                        public FileInfo[] listFiles(FileInfo file)
                            throws FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            // The File array is converted back to FileInfo values, so the reply
                            // carries FileInfo objects rather than File objects.
                            return FileManagerImpl.this.bridge.getInfos(FileManagerImpl.this.bridge.getFile(file).listFiles());
                        }

                        public void delete(FileInfo file, User user)
                            throws FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            FileManagerImpl.this.bridge.getFile(file).getController(user).delete();
                        }

                        public void renameTo(FileInfo file, FileInfo dest, User user)
                            throws FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            if (file == null) {
                                throw new NullPointerException("invalid null destination file info");
                            }
                            // The destination FileInfo is resolved through the same bridge before
                            // the user's controller performs the rename.
                            FileManagerImpl.this.bridge.getFile(file).getController(user).renameTo(FileManagerImpl.this.bridge.getFile(dest));
                        }

                        public void mkdir(FileInfo file, User user)
                            throws FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            FileManagerImpl.this.bridge.getFile(file).getController(user).mkdir();
                        }

                        public void setLastModified(FileInfo file, long time, User user)
                            throws FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            FileManagerImpl.this.bridge.getFile(file).getController(user).setLastModified(time);
                        }

                        public void upload(FileInfo file, Document content, boolean overwrite, boolean synchronous, User user)
                            throws IOException, FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            FileManagerImpl.this.bridge.getFile(file).getController(user).upload(content, overwrite, synchronous);
                        }

                        public Document download(FileInfo file)
                            throws FileException {
                            if (file == null) {
                                throw new NullPointerException("invalid null file info");
                            }
                            File f = FileManagerImpl.this.bridge.getFile(file);
                            Document doc = f.download();

                            // RMI can only return a Document by value if it is Serializable, so
                            // any other document is first copied into a CachedDocument. A copy
                            // failure surfaces as FileIOException naming the file.
                            if (!(doc instanceof Serializable)) {
                                try {
                                    doc = new CachedDocument(doc, 0);
                                } catch (IOException e) {
                                    throw new FileIOException("unable to cache document for " + f, e);
                                }
                            }
                            return doc;
                        }
                    };
                    log.debug(XDEBUG2,"Registering RMI IntrafileMgr ........");
                    // Binds under a fixed name, replacing any earlier binding. A RemoteException
                    // is logged and start continues without the binding.
                    Services.getServices().getRegistry().rebind("com.cisco.file.impl.RMIIntraFileManager", rmiIntraFMImpl);
                    log.debug(XDEBUG2,"Registering RMI IntrafileMgr ........Completed!!");
                } catch (java.rmi.RemoteException e) {
                    log.log("RMI_REBIND_FAILED", new Object[] {e});
                }
            }

            ManagerException me = null;
            // The cleanup thread is started only if it exists. It is null under MCVD, or when
            // construction failed in init.
            if (null != m_cleanupThread) {
                m_cleanupThread.start();
            }
            try {
                //start the timer thread...
                m_cdStateChecker = new ClockDaemon("MONITOR", log);
                // Runs StateChecker every 30000 ms. constructing is cleared only after scheduling
                // succeeds, so a scheduling failure leaves constructing true and forces state 6 in
                // the catch.
                m_cdStateChecker.executePeriodically("MONITOR_STATE", 30 * 1000, new StateChecker(this), true);
                constructing = false;
            } catch (Exception e) {
                log.log("STATE_CHECKER_THREAD_CREATION_FAILED", new Object[] {e});
                resetState(6);
            }

        } else {
            // MCVD skips sync workers, cluster registration and the checker, so the state is
            // computed right away.
            constructing = false;
            resetState();
        }
    }

    /**
     * Builds the sync workers for this node's role. It first starts a UserDocument worker with one
     * element for default/classpath, plus default/webapps on the engine, and waits for it to end.
     * The engine then gives each registered class except UserScript its own worker. The AppAdmin
     * gets a UserDocument worker, started only when the engine component is absent or disabled,
     * and a UserScript worker. Each creation failure is only logged.
     */
    void CreateSyncThread() {
        FileTypeSyncThread ftSyncThread = null;
        log.debug(XDEBUG2, "Creating the SYNC Thread");
        try {
            // the default/classpath needs to be synchronized on startup.
            ftSyncThread = new FileTypeSyncThread(com.cisco.doc.UserDocument.class, "CUSTOM_CLASSPATH_SYNCZR", this);
            // Arguments are origin 3, which notifyForSync reports as Local, opcode 12, and type 1,
            // which notifyRemoteFileManager treats as the folder variant. The path is
            // default/classpath.
            ftSyncThread.addSyncElement(3, 12, 1,
                                        java.io.File.separator + "default"
                                         + java.io.File.separator + "classpath",
                                        "");
            if (m_bEngine) {
                ftSyncThread.addSyncElement(3, 12, 1,
                                            java.io.File.separator + "default"
                                             + java.io.File.separator + "webapps",
                                            "");
            }

            ftSyncThread.startSync();

            // This classpath worker is never stored in hmClassToFileTypeSyncThread. The local
            // variable is reused below for the per-class workers.
            com.cisco.executor.Thread t = ftSyncThread;
            if (t != null) {
                while (true) {
                    try {
                        if (log.isEnabled(XDEBUG2)) {
                            log.debug(XDEBUG2, "waiting classpath sync thread to join");
                        }
                        // Waits at most the start timeout less 30 seconds. An interrupt only
                        // repeats the wait, so the loop ends only when join returns.
                        t.join(m_lStartTimeout - 30000); //do not wait till eternity..for thread to join
                        break;
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        } catch (Exception e) {
            log.log("CUSTOM_FILES_CLASSPATH_WEB_APPS_SYNC_FAILED", new Object[] {com.cisco.doc.UserDocument.class, e});
        }
        if (m_bEngine) {
            Iterator it = null;
            synchronized (this) {
                // The iterator is built while holding this object's monitor, the same monitor
                // register holds when it adds supports.
                it = new SerializableIterator(supports.entrySet().iterator());
            }
            // Set before the loop, so classes registered from now on are known to need per-class
            // workers.
            bCreateSyncThrdOnRegister = true;
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Class clazz = (Class) entry.getKey();
                //the engine synchronizes every registered type except scripts
                if (clazz.equals(UserPrompt.class) || (clazz.equals(UserGrammar.class)) || (clazz.equals(UserDocument.class)) || (clazz.equals(SystemGrammar.class)) || (clazz.equals(UserProfile.class)) || (clazz.equals(DriverJar.class))) {

                    String tempId = clazz.getName();
                    // Worker id built from the simple class name. For example,
                    // com.cisco.grammar.UserGrammar gives TYPE_USERGRAMMAR.
                    String execId = "TYPE_" + tempId.substring(tempId.lastIndexOf('.') + 1).toUpperCase();
                    try {
                        ftSyncThread = new FileTypeSyncThread(clazz, execId, this);
                        // A single element with origin 3, opcode 1, type 1 and an empty path, the
                        // same element the AppAdmin queues for scripts.
                        ftSyncThread.addSyncElement(3, 1, 1, "", "");
                        ftSyncThread.startSync();
                        hmClassToFileTypeSyncThread.put(clazz, ftSyncThread);
                    } catch (Exception e) {
                        log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                    }
                }
            }
        } else
            if (m_bAppAdmin) {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "CRS Administration Service Node. Is the node CRS Engine?");
            }
            Class clazz = UserDocument.class;
            String tempId = clazz.getName();
            String execId = "TYPE_" + tempId.substring(tempId.lastIndexOf('.') + 1).toUpperCase();
            // On an AppAdmin node without an enabled engine component, this process synchronizes
            // default/classpath documents. Otherwise the worker is created and stored but not
            // started.
            if (isNonCRSEngineBox()) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("Non-CRS Engine node detected.");
                }
                try {
                    ftSyncThread = new FileTypeSyncThread(clazz, execId, this);
                    if (ftSyncThread != null) {
                        ftSyncThread.addSyncElement(3, 12, 1,
                                                    java.io.File.separator + "default"
                                                    + java.io.File.separator + "classpath",
                                                    "");
                        ftSyncThread.startSync();
                        hmClassToFileTypeSyncThread.put(clazz, ftSyncThread);
                    } else {
                        if (log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, "couldn't create sync thread object for " + clazz.getName());
                        }
                    }
                } catch (Exception e) {
                    log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                }
            } else {
                if (log.isEnabled(DEBUG)) {
                    log.debug("CRS Engine node detected.");
                }
                try {
                    // Stored unstarted so that the lookups in notifyForSync and StateChecker find
                    // it. StateChecker stops it if it is alive on such a node.
                    ftSyncThread = new FileTypeSyncThread(clazz, execId, this);
                    hmClassToFileTypeSyncThread.put(clazz, ftSyncThread);
                } catch (Exception e) {
                    log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                }
            }
            try {
                // Scripts get a started worker on every AppAdmin node, whatever the engine
                // component's status.
                clazz = UserScript.class;
                tempId = clazz.getName();
                execId = "TYPE_" + tempId.substring(tempId.lastIndexOf('.') + 1).toUpperCase();
                ftSyncThread = new FileTypeSyncThread(clazz, execId, this);
                if (ftSyncThread != null) {
                    ftSyncThread.addSyncElement(3, 1, 1, "", "");
                    ftSyncThread.startSync();
                    hmClassToFileTypeSyncThread.put(clazz, ftSyncThread);
                } else {
                    if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "couldn't create sync thread object for " + clazz.getName());
                    }
                }
            } catch (Exception e) {
                log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
            }

        }
        // Set even when individual workers failed, because those failures are only logged.
        bSyncThreadsCreated = true;
    }

    /**
     * Returns false only when the local node has an engine component that exists and is enabled. A
     * missing component counts as a non-engine box.
     */
    boolean isNonCRSEngineBox() {
        Node node = Cluster.getCluster().getLocalNode();
        Component comp = null;
        comp = node.getComponent("CRS Engine");
        if ((comp != null) && (comp.isEnabled())) {
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "CRS Engine node");
            }
            return false;
        } else {
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "Non CRS Engine node");
            }
            return true;
        }
    }

    /**
     * Order matters here. State 4 is published first so resetState refuses every other state, then
     * the datastore is released and waiters on this monitor are woken. Next the sync workers, the
     * cleanup thread and the checker are stopped, and state 5 is set last before the base class is
     * destroyed. Each stage catches its own exceptions; within the worker loop, the first failing
     * worker ends that loop.
     */
    protected void destroy() {
        shuttingDown = true;
        resetState();

        try {
            // Cleared before deinit, so concurrent resetState calls stop reporting the datastore
            // as available.
            bDataStoreInitialized = false;
            m_repDbManager.deinit();
        }
        catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "DbManager::deinit() -on FM::destroy exception:", e);
            }
        }

        FileTypeSyncThread syncThread = null;
        synchronized (this) {
            // notify all to free the datastore if someone is waiting
            notifyAll();
        }
        // stop the sync threads.
        try {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "try stopping the sync threads");
            }
            Collection col = hmClassToFileTypeSyncThread.values();
            Iterator it = col.iterator();
            while (it.hasNext()) {
                syncThread = ((FileTypeSyncThread) it.next());
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "stopping " + syncThread.getName() + "...");
                }
                com.cisco.executor.Thread t = syncThread;
                syncThread.stopSync();

                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Interrupting the thread: " + syncThread.getName());
                }
                t.interrupt();
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "stopping " + syncThread.getName() + "done");
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "stopping sync threads failed", e);
            }

            if (syncThread != null) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "the sync thread to stop was " + syncThread.getName());
                }
            }
        }

        try {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "try stopping the folder file cleanup thread");
            }
            if (null != m_cleanupThread) {
                m_cleanupThread.stop();
            }
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "folder file cleanup thread stopped done");
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "stopping Folder/File cleanup thread failed", e);
            }
        }

        //clean up timer thread.
        try {
            if (null != m_cdStateChecker) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "try stopping the Monitor thread");
                }
                m_cdStateChecker.getThread();
                m_cdStateChecker.shutDown();
                m_cdStateChecker = null;
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, " Monitor thread stopped.");
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "stopping Monitor Thread failed.", e);
            }
        }
        // Final transition: resetState(int) accepts 5 from 4 and ignores every later request.
        resetState(5);
        super.destroy();
    }

    /**
     * Throws InvalidFileClassException when no support is registered for the class, and returns
     * normally otherwise.
     */
    public synchronized void supports(Class clazz)
        throws InvalidFileClassException {
        if (!supports.containsKey(clazz)) {
            throw new InvalidFileClassException("unsupported class: " + clazz.getName());
        }
    }

    /**
     * Returns null for an unregistered class.
     */
    public synchronized FileSupport getSupportFor(Class clazz) {
        return ((FileSupport) supports.get(clazz));
    }

    /**
     * Adds a FileSupport for one of the seven document classes. Registering the same support
     * object again is allowed. A different support for a registered class throws
     * SecurityException, and any other class throws InvalidFileClassException, both before the map
     * changes. When a DbManager exists, the class is registered with it, the single database
     * monitor thread is started on first use, and under MCVD one immediate state check is
     * scheduled.
     */
    @SuppressWarnings("unchecked")
    public synchronized void register(Class clazz, FileSupport support)
        throws FileException {
        // Captured by the monitor thread's Runnable. That thread is created only once, so it
        // watches the class registered first.
        final Class registeredClass = clazz;

        Object old = supports.get(clazz);
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "FM:Register:" + clazz.getName());
        }
        if ((old != null) && (old != support)) //one file support per class
        {
            SecurityException e = new SecurityException("duplicate file support: " + clazz.getName());
            log.log("DUPLICATE_FILE_SUPPORT", new Object[] {clazz, e});
            throw e;
        }
        if (!clazz.equals(UserScript.class) && !(clazz.equals(UserPrompt.class)) && !(clazz.equals(UserGrammar.class)) && !(clazz.equals(UserDocument.class)) && !(clazz.equals(SystemGrammar.class)) && !(clazz.equals(UserProfile.class)) && !(clazz.equals(DriverJar.class))) {
            InvalidFileClassException e = new InvalidFileClassException("unsupported class: " + clazz.getName());
            log.log("INVALID_FILE_CLASS", new Object[] {clazz, e});
            throw e;
        }

        supports.put(clazz, support);
        if (clazz.equals(UserPrompt.class) || (clazz.equals(UserGrammar.class)) || (clazz.equals(UserDocument.class)) || (clazz.equals(SystemGrammar.class)) || clazz.equals(UserScript.class) || (clazz.equals(UserProfile.class)) || (clazz.equals(DriverJar.class)))
        {
            boolean bValid = false;
            try {
                if (m_repDbManager != null) {
                    try {
                        m_repDbManager.register(clazz);
                        // Under MCVD there is no periodic checker, so a one-shot check now moves
                        // bDataStoreInitialized and the state forward.
                        if ("MCVD".equals(sDefaultLogFacility) && (!bDataStoreInitialized)) //RDS not initialized
                        {
                            //start the timer thread for checking the RDS service
                            m_cdStateChecker = new ClockDaemon("MONITOR", log);
                            m_cdStateChecker.executeAt("MONITOR_STATE", new java.util.Date(), new StateChecker(this));
                        }
                    } catch (DbManagerException e) {
                        log.log("RDS_DETERMINATION_FAILED", new Object[] {e});
                    }

                    // If start has not yet looked up the service name, the role flags are derived
                    // here in the same way.
                    if ("".equals(m_sServiceName)) {
                        m_sServiceName = Cluster.getCluster().getLocalService().getName();
                        if (log.isEnabled(XDEBUG5)) {
                            log.debug(XDEBUG5, m_sServiceName + " is the local service");
                        }
                        m_bEngine = (m_sServiceName.equals("Cisco Unified CCX Engine"));
                        if (!m_bEngine) {
                            m_bAppAdmin = (m_sServiceName.equals("Cisco Unified CCX Serviceability"));
                        }
                    }
                    if (m_bEngine || (m_bAppAdmin && (clazz.equals(UserDocument.class)))) {
                        //create the sync thread if sync threads have already been created..
                        if (bCreateSyncThrdOnRegister) {
                            String tempId = clazz.getName();
                            String execId = "TYPE_" + tempId.substring(tempId.lastIndexOf('.') + 1).toUpperCase();
                            FileTypeSyncThread ftSyncThread = null;
                            try {
                                if (clazz.equals(UserScript.class) && m_bAppAdmin) {
                                    ftSyncThread = new FileTypeSyncThread(clazz, execId, this);

                                    ftSyncThread.addSyncElement(3, 1, 1, "", "");

                                    ftSyncThread.startSync();
                                    hmClassToFileTypeSyncThread.put(clazz, ftSyncThread);
                                }
                            } catch (Exception e) {
                                log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {ftSyncThread.m_clazz, e});
                            }
                        }

                        if (null != m_cleanupThread)
                        {
                            m_cleanupThread.cleanupTempDirsOnRegister(clazz);
                        }
                    }

                    // Only one monitor thread is ever created, even though register runs once per
                    // class.
                    if (null == m_dbMonitorThread) {
                        m_dbMonitorThread = new com.cisco.executor.Thread("DATABASE_STATUS_THREAD", "RDS_MASTER_MONITOR",
                                                                          log, new Runnable() {
                            public void run() {
                                while (true) {
                                    //shutdown if manager has started shutting down.
                                    if (shuttingDown) {
                                        break;
                                    }
                                    try {
                                        // When the master changes outside MCVD, each of the seven
                                        // classes is queued one second apart as a remote request:
                                        // origin 4, opcode 13, type 1, empty path. Under MCVD the
                                        // datastore flag and state are refreshed instead. Any
                                        // exception ends the loop for good.
                                        if (m_repDbManager.isMasterChanged(registeredClass)) {
                                            //synchronize every local file type with the new master
                                            if (!"MCVD".equals(sDefaultLogFacility))
                                            {
                                                notifyForSync(UserScript.class, 4, 13, 1, "", "", "", "");
                                                Thread.sleep(1000);
                                                notifyForSync(DriverJar.class, 4, 13, 1, "", "", "", "");
                                                Thread.sleep(1000);
                                                notifyForSync(UserProfile.class, 4, 13, 1, "", "", "", "");
                                                Thread.sleep(1000);
                                                notifyForSync(UserPrompt.class, 4, 13, 1, "", "", "", "");
                                                Thread.sleep(1000);
                                                notifyForSync(SystemGrammar.class, 4, 13, 1, "", "", "", "");
                                                Thread.sleep(1000);
                                                notifyForSync(UserGrammar.class, 4, 13, 1, "", "", "", "");
                                                Thread.sleep(1000);
                                                notifyForSync(UserDocument.class, 4, 13, 1, "", "", "", "");
                                            } else {
                                                if (m_repDbManager != null) {
                                                    bDataStoreInitialized = m_repDbManager.isInitialized();
                                                } else {
                                                    bDataStoreInitialized = false;
                                                }
                                                resetState();
                                            }
                                        }
                                    }
                                    //any exception ends the monitor
                                    catch (Exception e) {
                                        if (log.isEnabled(DEBUG)) {
                                            log.debug(DEBUG, "DATABASE_STATUS_THREAD:failed" + registeredClass.getName(), e);
                                        }
                                        break;
                                    }
                                    if (shuttingDown) {
                                        break;
                                    }
                                }
                            }
                        });
                        m_dbMonitorThread.start();
                    } else {
                        if (log.isEnabled(XDEBUG2)) {
                            log.debug(XDEBUG2, "INFO:DATABASE_STATUS_THREAD:is already created");
                        }
                    }
                } else {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, "Repository Datastore Manager not created!");
                    }
                }
            } catch (Exception e) {
                log.log("REP_DATASTORE_INIT_FAILED", new Object[] {e});
            }

        }

        if (log.isEnabled(XDEBUG3)) {
            log.debug(XDEBUG3, clazz.getName() + ":registration done");
        }
    }

    /**
     * Walks the class tree breadth-first from the root, using a queue of File objects. Directories
     * add their children; files add directory plus name with one leading separator removed, so
     * directory "/a/" and file "x" give "a/x". The HashSet drops duplicates, so the result order
     * is unspecified. An unregistered class throws IllegalArgumentException, and a directory whose
     * listFiles is null adds nothing.
     */
    public String[] listPathnames(Class clazz)
        throws FileException {
        FileSupport support = (FileSupport) supports.get(clazz);
        if (support == null) {
            IllegalArgumentException e = new IllegalArgumentException("unsupported class: " + clazz.getName());
            log.log("INVALID_FILE_CLASS", new Object[] {clazz, e});
            throw e;
        }
        String[] paths = null;
        // a set avoids duplicate filenames
        Set set = new HashSet();
        {
            LinkedList files = new LinkedList();
            files.add(new File(clazz, java.io.File.separator));
            while (!files.isEmpty()) {
                File file = (File) files.removeFirst();
                if (file.isFile()) {
                    String name = file.getDirectory() + file.getFile();
                    if (name.startsWith(java.io.File.separator)) {
                        name = name.substring(1);
                    }
                    set.add(name);
                } else {
                    File[] fs = file.listFiles();
                    if (fs != null) {
                        for (int i = 0; i < fs.length; ++i) {
                            files.add(fs[i]);
                        }
                    }
                }
            }
        }
        paths = (String[]) (String[]) set.toArray(new String[set.size()]);
        if (paths != null) {
            return paths;
        }
        return new String[0];
    }

    /**
     * Returns the cached stub or builds one. The class must be registered, its support must accept
     * the file through verify, and the class must be one of the seven document classes. The key is
     * the Class toString followed by the path, so a UserPrompt file at path /p gives "class
     * com.cisco.prompt.UserPrompt/p".
     */
    public FileStub defineStub(File file) {
        String sname = file.getFileClass() + file.getPath();
        FileStub stub = (FileStub) stubs.get(sname);
        if (stub == null) {
            FileSupport support = (FileSupport) supports.get(file.getFileClass());
            if (support == null) {
                IllegalArgumentException e = new IllegalArgumentException("unsupported class: " + file.getFileClass().getName());
                log.log("INVALID_FILE_CLASS", new Object[] {file.getFileClass(), e});
                throw e;
            }
            try {
                support.verify(file);
            } catch (IllegalArgumentException e) {
                log.log("INVALID_FILE", new Object[] {file.getFileClass(), file.getDomain(), file.getDirectory(), file.getFile(), e});
                throw e;
            }
            // early validation
            if (!file.getFileClass().equals(UserScript.class) && !file.getFileClass().equals(UserPrompt.class) && !(file.getFileClass().equals(UserGrammar.class))
                && !(file.getFileClass().equals(UserDocument.class)) && !(file.getFileClass().equals(UserProfile.class)) && !(file.getFileClass().equals(SystemGrammar.class)) && !(file.getFileClass().equals(DriverJar.class))) {
                throw new IllegalStateException("not yet supported");
            }
            // The new stub is tied to the path of the support's local root directory.
            java.io.File file1 = support.getLocalRoot();
            stub = new FileStubImpl(this, file, file1.getPath());
            // Two callers may build a stub for the same key at once. The put returns any earlier
            // stub, which is put back and returned, so the first stub stored stays the shared one.
            synchronized (stubs) {
                FileStub old = ((FileStub) stubs.put(sname, stub));
                if (old != null) {
                    stubs.put(sname, old);
                    stub = old;
                }
            }
        }
        return (stub);
    }

    /**
     * Creates and initializes the DbManager once. A DbManagerException clears the field, is
     * logged, and becomes a ManagerException, so init fails.
     */
    private void initRepDataStore()
        throws ManagerException {
        ManagerException ee = null;
        if (null == m_repDbManager) {
            try {
                m_repDbManager = new DbManager();
                m_repDbManager.init();
                m_repDbManager.setUploadDownladSleepValue(nUploadDownloadSleep);
            } catch (DbManagerException e) {
                m_repDbManager = null;
                ee = new ManagerException("unable to initialize repository datastore", e);
                log.log("REP_DATASTORE_INIT_FAILED", new Object[] {e});
                throw ee;
            }
        }
    }

    //RepDataStore Manager related functions.

    DbManager getDbManager(Class clazz) {
        // Refreshes bDataStoreInitialized and the state on each call, and returns the DbManager
        // only when it reports initialized; otherwise it returns null. The worker lookups only log
        // warnings, for a dead engine worker on a box with the engine component enabled, a null
        // map entry, or a class without a worker once per-class workers exist. They never change
        // the result.
        if (null != m_repDbManager) {
            bDataStoreInitialized = m_repDbManager.isInitialized();
            resetState();
            if (bDataStoreInitialized) {
                if (hmClassToFileTypeSyncThread.containsKey(clazz)) {
                    FileTypeSyncThread t = (FileTypeSyncThread) hmClassToFileTypeSyncThread.get(clazz);
                    if (null != t) {
                        if ((!t.isAlive()) && (!isNonCRSEngineBox()) && m_bEngine) {
                            if (log.isEnabled(DEBUG)) {
                                log.debug(clazz.getName() + ":warning:synchronization thread is not running");
                            }
                        }
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(clazz.getName() + ":warning:synchronization thread is not running");
                        }
                    }
                } else {
                    if (m_bEngine) {
                        if (bCreateSyncThrdOnRegister) {
                            if (log.isEnabled(DEBUG)) {
                                log.debug(clazz.getName() + ":synchronization thread is not available");
                            }
                        }
                    } else
                        //means appadmin..
                        if (m_bAppAdmin && (clazz.equals(UserDocument.class) || clazz.equals(UserScript.class))) {
                        if (bCreateSyncThrdOnRegister) {
                            if (log.isEnabled(DEBUG)) {
                                log.debug(':' + clazz.getName() + ":one or more synchronization thread is not available");
                            }
                        }
                    }
                }

                return (m_repDbManager);
            }
        } else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "Major:FM:getDbManager: found the dbManager to be null");
            }
        }
        return (null);
    }

    /**
     * True when the path is a delete-map key with a non-null value, read under the read lock.
     */
    public boolean checkFileInDeletedList(String sFilePath) {

        boolean bFound = false;

        try {

            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":checkFileInDeleteFileList: for " + sFilePath);
            }

            while (true) {
                try {
                    m_readPrefLock.readLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:checkFileInDeletedList:for:" + sFilePath + "InterupptedException:", e);
                    }
                }
            }
            bFound = (null != tmDeleteFilePath.get(sFilePath));

        } finally {
            m_readPrefLock.readLock().release();
        }

        return (bFound);
    }

    /**
     * Looks the old path up in tmOldPathToNewPath under the read lock. Returns the SyncFile's temp
     * path, or null when the path has no entry.
     */
    public String getNewPath(String sFilePath) {
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, ":FileManger:getNewPath: for " + sFilePath);
        }

        String sResult = null;

        try {
            while (true) {
                try {
                    m_readPrefLock.readLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:getNewPath:for:" + sFilePath + "InterupptedException:", e);
                    }
                }
            }

            SyncFile sf = (SyncFile) tmOldPathToNewPath.get(sFilePath);
            if (null != sf) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":SyncFile:OldPath:" + sFilePath + "->NewPath:" + sf.getTempPath());
                }
                sResult = sf.getTempPath();
            }
        } finally {
            m_readPrefLock.readLock().release();
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, ":FileManger:getNewPath:for " + sFilePath + " is " + sResult + " done.");
        }

        return (sResult);
    }

    /**
     * Like getNewPath, but returns the SyncFile itself. A value whose exact class is not SyncFile
     * yields null.
     */
    public SyncFile getNewPathSyncFile(String sFilePath) {
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, ":FileManger:getNewPathSyncFile: for " + sFilePath);
        }
        SyncFile sf = null;
        try {
            while (true) {
                try {
                    m_readPrefLock.readLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:getNewPath:for:" + sFilePath + "InterupptedException:", e);
                    }
                }
            }

            Object objNew = tmOldPathToNewPath.get(sFilePath);
            if (null != objNew) {
                if (objNew.getClass().equals(SyncFile.class)) {
                    sf = (SyncFile) objNew;
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":getNewPathSyncFile:SyncFile:OldPath:" + sFilePath + "->NewPath:" + sf.getTempPath());
                    }
                }
            }
        } finally {
            m_readPrefLock.readLock().release();
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, ":FileManger:getNewPathSyncFile:done");
        }
        return (sf);
    }

    /**
     * True when any old-path key starts with the given prefix; for example, prefix
     * /default/classpath matches key /default/classpath/x.jar. A null iterator or any exception
     * gives false. StateChecker uses this to tell whether classpath files are still held in temp.
     */
    public boolean DirPathInTempPath(String sStartWithPath) {
        if (log.isEnabled(XDEBUG4)) {
            log.debug(XDEBUG4, ":FileManger:startWithPathInTempPath: for " + sStartWithPath);
        }

        boolean bResult = false;

        try {
            //scan each key (old path)
            Iterator itOldToNewFile = getOldToNewPathMapIterator();
            if (itOldToNewFile != null) {
                while (itOldToNewFile.hasNext()) {
                    Map.Entry currentEntry = (Map.Entry) itOldToNewFile.next();
                    String sKey = (String) currentEntry.getKey(); //the old path
                    if (sKey.startsWith(sStartWithPath)) {
                        bResult = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, ":FileManager:DirPathInTempPath gave an exception" + sStartWithPath, e);
            }
            bResult = false;
        }
        if (log.isEnabled(XDEBUG4)) {
            log.debug(XDEBUG4, ":FileManger:DirPathInTempPath:for " + sStartWithPath + " is " + bResult + " done.");
        }

        return (bResult);
    }

    /**
     * Reports, under the read lock, whether no temp copy is currently recorded.
     */
    public boolean isEmptyOldPathToNewPathMap() {
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, ":FileManager:isEmptyOldPathToNewPathMap");
        }

        boolean bRetVal = false;
        try {
            while (true) {
                try {
                    m_readPrefLock.readLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:isEmptyOldPathToNewPathMap:InterupptedException:", e);
                    }
                }
            }
            bRetVal = tmOldPathToNewPath.isEmpty();
        } finally {
            m_readPrefLock.readLock().release();
        }
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, ":FileManager:isEmptyOldPathToNewPathMap-done");
        }
        return (bRetVal);
    }

    /**
     * Wraps the entry-set iterator of tmOldPathToNewPath in a SerializableIterator while the read
     * lock is held, and returns it after the lock is released. Values are SyncFile objects keyed
     * by old path. Any exception is logged and null is returned, which callers treat as no
     * entries.
     */
    public final Iterator getOldToNewPathMapIterator() {
        Iterator it = null;
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "getOldToNewPathMapIterator:");
            }

            while (true) {
                try {
                    m_readPrefLock.readLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, "FM:getOldToNewPathMapIterator:for:InterupptedException:", e);
                    }
                }
            }
            Set entrySet = null;
            entrySet = tmOldPathToNewPath.entrySet();
            if (null != entrySet) {
                it = new SerializableIterator(entrySet.iterator());
            } else {
                if (log.isEnabled(DEBUG)) {
                    log.debug("getOldToNewPathMapIterator:found entryset to be null");
                }
            }
        } catch (Exception e) {
            Exception e2 = new FileMgrException("getOldToNewPathMapIterator", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        } finally {
            m_readPrefLock.readLock().release();
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "getOldToNewPathMapIterator:done");
        }

        return (it);
    }

    /**
     * Same as getOldToNewPathMapIterator, but over tmDeleteFilePath, whose values are SyncFile or
     * SyncFolder objects.
     */
    public final Iterator getDeleteFilePathMapIterator() {
        Iterator it = null;
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "getDeletFilePathMapIterator");
            }

            while (true) {
                try {
                    m_readPrefLock.readLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "FM:getDeleteFilePathMapIterator:(Ignorable)", e);
                    }
                }
            }
            Set entrySet = null;
            entrySet = tmDeleteFilePath.entrySet();
            if (null != entrySet) {
                it = new SerializableIterator(entrySet.iterator());
            }
        } catch (Exception e) {
            Exception e2 = new FileMgrException("getDeleteFilePathMapIterator", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        } finally {
            m_readPrefLock.readLock().release();
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "getDeletFilePathMapIterator:done");
        }

        return (it);
    }

    /**
     * Removes one mapping under the write lock. The result is true whenever the removal ran,
     * whether or not the key was present, and false only when an exception was caught.
     */
    public boolean removeFromOldToNewPathMap(String sKey) {
        SyncFile sf = null;
        boolean bResult = false;

        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "removeFromOldToNewPathMap:");
            }

            //removing an item from the map requires write lock..
            while (true) {
                try {
                    m_readPrefLock.writeLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:removeFromOldToNewPathMap:for " + sKey + ":InterupptedException:", e);
                    }
                }
            }

            // Takes the map's own monitor in addition to the write lock, as addToOldPathToNewPath
            // does.
            synchronized (tmOldPathToNewPath) {
                sf = (SyncFile) tmOldPathToNewPath.remove(sKey);
            }
            if (log.isEnabled(XDEBUG)) {
                if (sf != null) {
                    log.debug(XDEBUG, "FM:removeFromOldToNewPathMap:name:" + sf.getName() + ":temp path:" + sf.getTempPath());
                    sf.print(XDEBUG);
                    bResult = true;
                } else {
                    log.debug(XDEBUG, "FM:removeFromOldToNewPathMap:name:" + sKey + "not found");
                    bResult = true;
                }
            } else {
                bResult = true;
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                if (sf != null) {
                    log.debug(DEBUG, "FM:removeFromOldToNewPathMap:" + sf.getName() + ":temp path:" + sf.getTempPath(), e);
                } else {
                    log.debug(DEBUG, "FM:removeFromOldToNewPathMap:exception", e);
                }
            }
            Exception e2 = new FileMgrException("removeFromOldToNewPathMap", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        } finally {
            m_readPrefLock.writeLock().release();
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "removeFromOldToNewPathMap:ends");
        }

        return (bResult);
    }

    /**
     * Drops the temp copy recorded for the file whose original path is sKey. The mapping is
     * removed first, then the temp file under the class's temp directory is deleted. A failed
     * delete records the path in the delete map for the cleanup thread. Nothing happens when no
     * SyncFile is recorded.
     */
    void removeTempFileUsingOldPathNewPathMap(String sKey, java.io.File fRoot) {
        SyncFile sf = null;

        sf = getNewPathSyncFile(sKey);
        if (null != sf) {
            //removing from the old path mapping, no longer file in original path anymore
            removeFromOldToNewPathMap(sKey);
            // Built from the root path and the class's temp directory, the same pair
            // removeAllOldToNewPathMap uses.
            String sTempPath = sf.getTempFilePath(fRoot.getPath(), getTempDirPath(sf.getClassType()));
            java.io.File tempFile = new java.io.File(sTempPath);
            if (tempFile.exists() == true) {
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, getName() + ":Opn:deleteFile:temp file exists:" + sTempPath + ":and is being deleted");
                }
                if (tempFile.delete() == false) //mark this file for later deletion.
                {
                    if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, getName() + ":SYNC_DELETE:" + sTempPath + "couldnt delete adding to be delete files map");
                    }
                    addToDeleteFilePathMap(sTempPath, sf);
                }
            }
        }
    }

    /**
     * Drops every temp mapping of one class. For each entry whose SyncFile has that class, the
     * mapping is removed and the temp file is deleted, or queued in the delete map if deletion
     * fails. After a successful delete, emptied parent folders are removed upward. Entries of
     * other classes stay. An exception for one entry is logged and the walk continues.
     */
    @SuppressWarnings("unchecked")
    void removeAllOldToNewPathMap(Class clazz, java.io.File fRoot) {
        SyncFile sf = null;
        boolean bResult = false;

        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "removeAllOldToNewPathMap:" + clazz.getName() + ' ' + fRoot.getName());
            }

            Iterator it = getOldToNewPathMapIterator();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    sf = (SyncFile) entry.getValue();
                    if (null != sf) {
                        if (log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, ":removeAllOldToNewPathMap:remove entry:" + sf.getName());
                        }

                        if (sf.getClassType().equals(clazz)) {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeAllOldToNewPathMap:file stored in temp directory:being removed:" + sf.getName());
                                log.debug(XDEBUG, ":removeAllOldToNewPathMap:temp file path is" + sf.getTempFilePath(fRoot.getPath(), getTempDirPath(sf.getClassType())));
                            }
                            //remove the item from the map..
                            removeFromOldToNewPathMap((String) entry.getKey());
                            try {
                                String sTempFilePath = sf.getTempFilePath(fRoot.getPath(), getTempDirPath(sf.getClassType()));
                                java.io.File file = new java.io.File(sTempFilePath);
                                if (file.exists() == true) {
                                    if (file.delete() == false) {
                                        if (log.isEnabled(DEBUG)) {
                                            log.debug(DEBUG, "removeAllOldToNewPathMap:temp file couldnt be deleted:add to be deleted file mapping" + sTempFilePath);
                                        }
                                        addToDeleteFilePathMap(sTempFilePath, sf);
                                    } else {
                                        /*Delete the temp dirs if they become empty after deleting temp files*/
                                        log.log("DELETED_TEMP_FILE_FOLDER", new Object[] {file.getPath()});
                                        // Walks up from the deleted file's folder toward the root,
                                        // deleting each folder. File.delete fails on a non-empty
                                        // folder, which stops the walk. Example: with root /r and
                                        // file /r/a/b/f, it deletes /r/a/b, then /r/a, then stops
                                        // at /r.
                                        java.io.File fParent = file.getParentFile();
                                        while (!(fRoot.getPath()).equals(fParent.getPath())) {
                                            try {
                                                if (log.isEnabled(DEBUG)) {
                                                    log.debug(DEBUG, ":FM:removeAllOldToNewPathMap:deleting parent:" + fParent.getPath());
                                                }
                                                if (fParent.delete() == false) {
                                                    if (log.isEnabled(DEBUG)) {
                                                        log.debug(DEBUG, ":FM:removeAllOldToNewPathMap:deleting parent failed:stopping further deletion" + fParent.getPath());
                                                    }
                                                    break;
                                                } else {
                                                    log.log("DELETED_TEMP_FILE_FOLDER", new Object[] {fParent.getPath()});
                                                }
                                            } catch (Exception e) {
                                                if (log.isEnabled(DEBUG)) {
                                                    log.debug(DEBUG, ":FM:removeAllOldToNewPathMap:deleting parent failed:stopping further deletion" + fParent.getPath(), e);
                                                }
                                                Exception e2 = new FileMgrException("removeAllOldToNewPathMap:while trying to delete temp parent folders", e);
                                                log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    if (log.isEnabled(DEBUG)) {
                                        log.debug(DEBUG, "FM:removeAllOldToNewPathMap:temp file not found:" + sTempFilePath);
                                    }
                                }
                            } catch (Exception e) {
                                if (log.isEnabled(DEBUG)) {
                                    log.debug(DEBUG, ":removeAllOldToNewPathMap:exception occurred while deleting temp files");
                                }
                                Exception e2 = new FileMgrException("removeAllOldToNewPathMap:while trying to delete temp files", e);
                                log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
                            }
                        } else {
                            if (log.isEnabled(XDEBUG5)) {
                                log.debug(XDEBUG5, ":removeAllOldToNewPathMap:file stored in temp directory:" + sf.getName());
                                log.debug(XDEBUG5, ":removeAllOldToNewPathMap:the class type doesn't match:" + clazz.getName());
                            }
                        }
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, "FM:Major:removeAllOldToNewPathMap:found sync file to be null");
                        }
                    }
                }
            } else {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "FM:removeAllOldToNewPathMap:no entries to delete");
                }
            }
        } catch (Exception e) {
            Exception e2 = new FileMgrException("removeAllOldToNewPathMap", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        }
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "removeAllOldToNewPathMap:" + clazz.getName() + ' ' + fRoot.getName() + ":done");
        }
    }

    /**
     * Records that the file at sKey now lives at the SyncFile's temp location, replacing any
     * earlier mapping for the key. The write lock and the map's monitor are both held.
     */
    void addToOldPathToNewPath(String sKey, SyncFile sf)
    {
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "addToOldPathToNewPath");
            }
            while (true) {
                try {
                    m_readPrefLock.writeLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:addToOldPathToNewPath:for " + sKey + ":InterupptedException:", e);
                    }
                }
            }
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, ":FM:addToOldPathToNewPath:" + sKey + ":is the original location");
                log.debug(XDEBUG, ":FM:addToOldPathToNewPath:" + sf.getName() + ": is the new location");
            }
            int nSize = 0;
            synchronized (tmOldPathToNewPath) {
                tmOldPathToNewPath.put(sKey, sf);
                nSize = tmOldPathToNewPath.size();
            }

            //trigger the cleanup thread only when the first entry is added
            if (nSize == 1 && null != m_cleanupThread)
            {
                m_cleanupThread.tempFileCreatedNotification();
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":FM:addToOldPathToNewPath:" + sKey + "could not add", e);
            }
            Exception e2 = new FileMgrException("addToOldPathToNewPath", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        } finally {
            m_readPrefLock.writeLock().release();
        }
    }

    /**
     * Records a path that could not be deleted, with its SyncFile or SyncFolder, under the write
     * lock. After release the finally block checks the size even if the put failed. With the
     * default threshold of 50, the 50th entry and every later one while the map stays that full
     * ask the cleanup thread to process the map.
     */
    void addToDeleteFilePathMap(String sKey, Object ob) {
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "addToDeleteFilePathMap:path=" + sKey);
            }

            while (true) {
                try {
                    m_readPrefLock.writeLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:addToDeleteFilePathMap:for " + sKey + ":InterupptedException:", e);
                    }
                }
            }
            tmDeleteFilePath.put(sKey, ob);
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "FM:addToDeleteFilePathMap:" + sKey + "could not add", e);
            }
            Exception e2 = new FileMgrException("removeAllOldToNewPathMap", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        } finally {
            m_readPrefLock.writeLock().release();
            if (tmDeleteFilePath.size() >= nNumOfCacheFilesPriorToCleanup && null != m_cleanupThread) {
                m_cleanupThread.cleanupToDeleteFiles();
            }
        }
    }

    /**
     * Removes one key under the write lock. Returns true when no exception occurred, even if the
     * key was absent.
     */
    public boolean removeFromDeleteFilePathMap(String sKey) {
        boolean bResult = false;
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "removeFromDeleteFilePathMap");
            }
            while (true) {
                try {
                    m_readPrefLock.writeLock().acquire();
                    break;
                } catch (InterruptedException e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":FM:removeFromDeleteFilePathMap:for " + sKey + ":InterupptedException:", e);
                    }
                }
            }

            tmDeleteFilePath.remove(sKey);
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "FM:removeFromDeleteFilePath:name:" + sKey);
            }

            bResult = true;
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "FM:removeFromDeleteFilePathMap:exception", e);
            }
            Exception e2 = new FileMgrException("removeFromDeleteFilePathMap", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        } finally {
            m_readPrefLock.writeLock().release();
        }
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "removeFromDeleteFilePathMap:done");
        }
        return (bResult);
    }

    //removes every marked file and folder below the given root
    @SuppressWarnings("unchecked")
    public boolean removeAllFromDeleteFilePathMap(java.io.File fRoot) {
        // Removes every delete-map entry whose SyncFile or SyncFolder name starts with the root's
        // path. Each removal takes the write lock separately through removeFromDeleteFilePathMap.
        // Any value that is not exactly a SyncFile is cast to SyncFolder.
        boolean bResult = false;
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, ":removeAllFromDeleteFilePathMap:");
            }

            //get a iterator to the tmDeleteFilePath Map item
            Iterator itToDelete = getDeleteFilePathMapIterator();
            if (itToDelete != null) {
                while (itToDelete.hasNext()) {
                    Map.Entry entry = (Map.Entry) itToDelete.next();
                    Object file = entry.getValue();

                    if (file.getClass().equals(SyncFile.class)) {
                        SyncFile sf = (SyncFile) file;
                        if ((sf.getName()).startsWith(fRoot.getPath())) {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeAllFromDeleteFilePathMap:removing file from tmDeleteFilePath:" + sf.getName());
                            }
                            removeFromDeleteFilePathMap((String) entry.getKey());
                        } else {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeAllFromDeleteFilePathMap:not removing file from tmDeleteFilePath:" + sf.getName());
                                log.debug(XDEBUG, ":removeAllFromDeleteFilePathMap:doesn't contain root as:" + fRoot.getPath());
                            }
                        }
                    } else //must be SyncFolder object
                    {
                        SyncFolder sf = (SyncFolder) file;
                        if ((sf.getName()).startsWith(fRoot.getPath())) {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, "removeAllFromDeleteFilePathMap:removing folder from tmDeleteFilePath:" + sf.getName());
                            }
                            removeFromDeleteFilePathMap((String) entry.getKey());
                        } else {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeAllFromDeleteFilePathMap:not removing folder from tmDeleteFilePath:" + sf.getName());
                                log.debug(XDEBUG, ":removeAllFromDeleteFilePathMap:doesn't contain root as:" + fRoot.getPath());
                            }
                        }
                    }
                }
            } else {
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "FM:removeAllFromDeleteFilePathMap:no elements found");
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "FM:removeAllFromDeleteFilePathMap:failed", e);
            }
            Exception e2 = new FileMgrException("removeAllFromDeleteFilePathMap", e);
            log.log("EXCEPTION_IN_TEMP_FILES_HANDLING_METHOD", new Object[] {e2});
        }
        return (bResult);
    }

    //removes the folder and all its marked subfolders/files from the delete map
    @SuppressWarnings("unchecked")
    public boolean removeFolderFromDeleteFilePathMap(String sKey) //the key represents the sFolderPath
    {
        // Removes the folder's own key, then every entry whose value name starts with sKey by
        // plain string prefix. Entries with null values are skipped. Returns false if any step
        // throws, including a null iterator.
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, sKey + "removeFolderFromDeleteFilePathMap:had been marked for deletion?");
            }
            removeFromDeleteFilePathMap(sKey);
            //checking for subfolders/files marked for deletion...
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, ":removeFolderFromDeleteFilePathMap:" + sKey + ": checking for its subfolders/files marked for deletion");
            }
            Iterator itDeleteFileMap = getDeleteFilePathMapIterator();

            while (itDeleteFileMap.hasNext()) {
                Map.Entry entry = (Map.Entry) itDeleteFileMap.next();
                Object ob = entry.getValue();
                if (ob != null) {
                    if (ob.getClass().equals(SyncFolder.class)) {
                        SyncFolder sf = (SyncFolder) ob;
                        if (sf.getName().startsWith(sKey)) {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeFolderFromDeleteFilePathMap:" + sf.getName() + ":removed from marked for deletion map");
                            }
                            removeFromDeleteFilePathMap((String) entry.getKey());
                        } else {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeFolderFromDeleteFilePathMap:" + sf.getName() + ":not removed from marked for deletion map");
                            }
                        }
                    } else {
                        SyncFile sf = (SyncFile) ob;
                        if (sf.getName().startsWith(sKey)) {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeFolderFromDeleteFilePathMap:" + sf.getName() + ":removed from marked for deletion map");
                            }
                            removeFromDeleteFilePathMap((String) entry.getKey());
                        } else {
                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":removeFolderFromDeleteFilePathMap:" + sf.getName() + ":not removed from marked for deletion map");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":removeFolderFromDeleteFilePathMap:failed for :" + sKey);
            }

            return (false);
        }

        return (true);
    }

    //returns the temp directory path of the class type requested...
    public String getTempDirPath(Class clazz) {
        // Derives the temp directory as a sibling named temp next to the class's local root,
        // creating it when absent; a root of /opt/repo/prompts gives /opt/repo/temp. Returns null
        // when the class has no support or root, or when the directory cannot be created. It also
        // returns null when the root path has no separator, because the substring then throws and
        // the exception is logged.
        String sTempDirPath = null;
        try {
            FileSupport fs = getFileSupport(clazz);
            if (fs != null) {
                java.io.File rootDir = fs.getLocalRoot();
                if (null != rootDir) {
                    int nIndex = rootDir.getPath().lastIndexOf(java.io.File.separator);
                    String sTempRoot = (rootDir.getPath()).substring(0, nIndex);
                    java.io.File tempFile = new java.io.File(sTempRoot + java.io.File.separator + "temp");
                    if (tempFile.exists() == false && tempFile.mkdirs() == false) //create the directory if it does not exist
                    {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("MAJOR:couldn't create temp directory " + tempFile.getPath());
                        }
                    } else {
                        sTempDirPath = tempFile.getPath(); //temp path
                    }
                } else {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("getTempDirPath:Couldn't get " + clazz + "'s root directory!");
                    }
                }
            } else {
                if (log.isEnabled(DEBUG)) {
                    log.debug("getTempDirPath:Couldn't get " + clazz + "'s FileSupport!!");
                }
            }
        } catch (Exception e) {
            log.log("UNABLE_TO_CREATE_TEMP_DIR", new Object[] {clazz, sTempDirPath, e});
        }
        return (sTempDirPath);
    }

    //gets the file support for a particular clazz...
    public FileSupport getFileSupport(Class clazz) {
        // Same lookup as getSupportFor, but it holds the supports map's monitor instead of this
        // object's and logs the outcome. Returns null for an unregistered class.
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "getFileSupport called for " + clazz.getName());
        }
        FileSupport fs = null;
        synchronized (supports) {
            fs = (FileSupport) supports.get(clazz);
        }
        if (null != fs) {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "found");
            }
            return fs;
        } else {
            if (log.isEnabled(DEBUG)) {
                log.debug("INFO:No registered filesupport found");
            }
        }
        return null;
    }

    //gets the list of registered classes....
    public Iterator getRegisteredClasses() {
        // Returns an iterator over the supports key set itself; the lock covers only its creation.
        // The result is null only if creating it threw.
        Iterator itClassesKey = null;
        try {
            synchronized (supports) {
                itClassesKey = supports.keySet().iterator();
            }
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "getRegisteredClasses- erroredwhile getting iterator of registered classes of files:", e);
            }
        }
        return itClassesKey;
    }

    //synchronization of files happens here...
    public synchronized void notifyForSync(Class clazz,
                                           int nReqFrom,
                                           int nOpn,
                                           int nType,
                                           String sDomain,
                                           String sDir,
                                           String sFile,
                                           String sRenamePath) {
        // Routes one change to the class's local worker and, for local requests, to other nodes.
        // Origin 3 is logged as Local and anything else as Remote. The path is the separator plus
        // domain, directory and file, so "d", "/x/" and "a.aef" give "/d/x/a.aef". Holding this
        // monitor queues changes one at a time. Each call finally marks the DbManager's statistics
        // record invalid.
        String sReqType = (nReqFrom == 3) ? "Local" : "Remote";
        String sPath = java.io.File.separator + sDomain + sDir + sFile;
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "notifyForSync: " + clazz.getName());
            log.debug(XDEBUG, "notifyForSync:ReqType = " + sReqType);
            log.debug(XDEBUG, "notifyForSync:path = " + sPath);
            log.debug(XDEBUG, "notifyForSync:RenamePath if any = " + sRenamePath);
        }

        FileTypeSyncThread syncThread = null;
        if (m_bEngine) {
            log.debug(XDEBUG, "notifyForSync: triggered by Engine :::");
            // do not sync scripts on engine.
            if (clazz.equals(UserScript.class)) {
                return;
            }

            if (hmClassToFileTypeSyncThread.containsKey(clazz)) {
                syncThread = (FileTypeSyncThread) hmClassToFileTypeSyncThread.get(clazz);
            }
            if (null != syncThread) {
                com.cisco.executor.Thread syncThreadActual = syncThread;
                if (syncThreadActual != null) {
                    if (syncThreadActual.isAlive()) {
                        if (log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, "notifyForSync: m_bEngine: sync thread alive " + clazz.getName() + '@' + new Date().toString());
                        }
                        // Opcode 12 on the bare root becomes 1. When all three path parts are
                        // empty, sPath is just the separator and matches here.
                        if ((nOpn == 12) && (("".equals(sPath)) || (java.io.File.separator.equals(sPath)))) {
                            nOpn = 1;
                        }
                        syncThread.addSyncElement(nReqFrom, nOpn, nType,
                                                  sPath, sRenamePath);
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, "notifyForSync: m_bEngine : sync thread not alive " + clazz.getName() + "restarting it");
                        }
                        try {
                            // A dead worker gets one broad element instead of the requested
                            // change: origin 3, type 1, empty path, with opcode 13 kept and any
                            // other opcode turned into 1. startSync then restarts it.
                            if (nOpn != 13) {
                                nOpn = 1;
                            }
                            syncThread.addSyncElement(3, nOpn, 1, "", "");
                            syncThread.startSync();
                        } catch (InterruptedException e) {
                            log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, "Thread:" + syncThread.getName() + ':', e);
                            }
                        } catch (Exception e) {
                            log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, "Thread:" + syncThread.getName() + ':', e);
                            }
                        }
                    }
                } else {
                    if (log.isEnabled(XDEBUG4)) {
                        log.debug(XDEBUG4, "notifyForSync: m_bEngine: sync thread actual thread not found");
                    }
                    log.log("SYNC_INVALID_STATE", new Object[] {clazz, "notifyForSync: sync thread-actual thread not found"}); //invalid state
                }
            } else {
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, "m_bEngine: syncThread not found in the map for this file type:" + clazz.getName());
                }
                // A missing worker is reported as an invalid state only after CreateSyncThread has
                // finished; earlier calls only log at debug level.
                if (bSyncThreadsCreated) {
                    log.log("SYNC_INVALID_STATE", new Object[] {clazz, "syncThread not found in the map for this file type"}); //invalid
                }
            }
        } else {
            if (m_bAppAdmin) {
                log.debug(XDEBUG4, "notifyForSync: triggered by App Admin");
                // The AppAdmin handles UserDocument only on a box without an enabled engine
                // component, plus UserScript, UserProfile and DriverJar. Other classes reach no
                // local worker, and a handled class with no map entry takes the missing-worker
                // branch below.
                if ((clazz.equals(UserDocument.class) && isNonCRSEngineBox()) || clazz.equals(UserScript.class) || clazz.equals(UserProfile.class) || clazz.equals(DriverJar.class)) {
                    if (hmClassToFileTypeSyncThread.containsKey(clazz)) {
                        syncThread = (FileTypeSyncThread) hmClassToFileTypeSyncThread.get(clazz);
                    }
                    if (null != syncThread) //valid syncthread
                    {
                        com.cisco.executor.Thread syncThreadActual = syncThread;
                        if (null != syncThreadActual) {
                            if (syncThreadActual.isAlive()) {
                                if (log.isEnabled(XDEBUG)) {
                                    log.debug(XDEBUG, "notifyForSync: sync thread alive " + clazz.getName() + '@' + new Date().toString());
                                }
                                if (clazz.equals(UserDocument.class)) {
                                    // For documents, opcodes 13 and 1 are narrowed to
                                    // default/classpath, and only paths under default/classpath
                                    // are queued. Other document changes are dropped here.
                                    if ((nOpn == 13) || (nOpn == 1)) {
                                        sPath = java.io.File.separator + "default"
                                                + java.io.File.separator + "classpath";
                                    }

                                    if (sPath.startsWith(java.io.File.separator + "default" +
                                                         java.io.File.separator + "classpath")) {
                                        syncThread.addSyncElement(nReqFrom, nOpn, nType,
                                                                  sPath, sRenamePath);
                                    }
                                } else {
                                    syncThread.addSyncElement(nReqFrom, nOpn, nType,
                                                              sPath, sRenamePath);
                                }
                            } else {
                                if (log.isEnabled(DEBUG)) {
                                    log.debug(DEBUG, "notifyForSync: sync thread not alive " + clazz.getName() + "restarting it");
                                }
                                try {
                                    // for AppAdmin, documents restart with the default/classpath sync only
                                    if (clazz.equals(UserDocument.class)) {
                                        syncThread.addSyncElement(3, 12, 1, java.io.File.separator +
                                                                  "default"
                                                                  + java.io.File.separator + "classpath", "");
                                    } else {
                                        syncThread.addSyncElement(3, 1, 1, "", "");
                                    }
                                    syncThread.startSync();
                                } catch (InterruptedException e) {
                                    log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                                    if (log.isEnabled(DEBUG)) {
                                        log.debug(DEBUG, "Thread:" + syncThread.getName() + ':', e);
                                    }
                                } catch (Exception e) {
                                    log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {clazz, e});
                                    if (log.isEnabled(DEBUG)) {
                                        log.debug(DEBUG, "Thread:" + syncThread.getName() + ':', e);
                                    }
                                }
                            }
                        } else {
                            if (log.isEnabled(XDEBUG4)) {
                                log.debug(XDEBUG4, "notifyForSync: sync thread actual thread not found");
                            }
                            log.log("SYNC_INVALID_STATE", new Object[] {clazz, "notifyForSync: sync thread-actual thread not found"});
                            //invalid state
                        }
                    } else {
                        if (log.isEnabled(XDEBUG4)) {
                            log.debug(XDEBUG4, "syncThread not found in the map for this file type:" + clazz.getName());
                        }
                        if (bSyncThreadsCreated) {
                            log.log("SYNC_INVALID_STATE", new Object[] {clazz, "syncThread not found in the map for this file type"}); //invalid state
                        }
                    }
                } else {
                    if (log.isEnabled(XDEBUG4)) {
                        log.debug(XDEBUG4, "found CRS Administrator service but class is probably different then documents or scripts,hence no sync:" + clazz.getName());
                    }
                }

            }
        }
        // Only local requests fan out, so a remote call arriving through
        // InterFileManagerCommunication with origin 4 is not echoed to other nodes. The RMI calls
        // run on their own thread rather than inside this synchronized method.
        if (nReqFrom == 3) {
            // notify remote FMs for the same too...
            log.debug(DEBUG, "About to call remote notify...");

            // Localize argument for new thread.
            final Class tempclazz = clazz;
            final int tempnOpn = nOpn;
            final int tempnType = nType;
            final String tempsDomain = sDomain;
            final String tempsDir = sDir;
            final String tempsFile = sFile;
            final String tempsRenamePath = sRenamePath;

            // The thread stamps the time when it runs, not when the change was queued.
            com.cisco.executor.Thread remoteNotificationThread = new com.cisco.executor.Thread("REMOTE_NOTIFY", "LOW_PRIORITY_UPLD_DOWNLD_REMOTE_NOTIFY",
                                                                                               log, new Runnable() {
                public void run() {
                    notifyRemoteFileManager(tempclazz, tempnOpn, //nOpcode
                                            tempnType, tempsDomain, //Domain
                                            tempsDir, //sDir
                                            tempsFile, //sFile
                                            tempsRenamePath, //newfile
                                            new Timestamp(new java.util.Date(System.currentTimeMillis()).getTime()));
                }
            });
            remoteNotificationThread.start();

            log.debug(DEBUG, "Done calling remote notify...");

        }

        if (null != m_repDbManager) {
            m_repDbManager.markRDSStatisticsRecInvalid();
        }

    }

    /**
     * Only on the AppAdmin, passes opcode 14, the type and this path to the class's live worker
     * through lookSyncElementSyncStatus. For other roles, or when no live worker exists, it
     * returns at once. syncUpdateFile calls it right after queuing the same opcode-14 change.
     */
    public void blockIfSyncUpload(Class clazz,
                                  int nType,
                                  String sDomain,
                                  String sDir,
                                  String sFile) {
        String sPath = java.io.File.separator + sDomain + sDir + sFile;
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "blockIfSynchronizing:" + clazz.getName() + "ReqType=" + nType);
            log.debug(XDEBUG, "blockIfSynchronizing:path =" + sPath);
        }

        FileTypeSyncThread syncThreadActual = null;

        //only the AppAdmin waits for synchronizing uploads
        if (m_bAppAdmin) {
            if (hmClassToFileTypeSyncThread.containsKey(clazz)) {
                syncThreadActual = (FileTypeSyncThread) hmClassToFileTypeSyncThread.get(clazz);
            }
            if ((null != syncThreadActual) && (syncThreadActual.isAlive())) {
                syncThreadActual.lookSyncElementSyncStatus(14, nType,
                                                           sPath);
            } else {
                if (log.isEnabled(DEBUG)) {
                    log.debug("blockIfSynchronizing - thread: " + clazz.getName() + "not found alive");
                }
            }

        } else {
            if (m_bEngine) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("blockIfSynchronizing - called from other process Engine");
                }
            }
        }
    }

    /**
     * Publishes an InterFileManagerCommunication for the local node in the File Manager service's
     * cluster context, under this manager's name. notifyRemoteFileManager reads that key on other
     * nodes. The service is reached as local service, then child Manager Manager, then child File
     * Manager. A missing link builds an error message and any exception during the put is wrapped;
     * both end in a logged FileMgrException.
     */
    public void registerFileManagerServiceWithCluster()
        throws FileMgrException {
        boolean bRegistered = false;
        ClusterContext context = null;
        //gets the context from a Service in the cluster...
        Service localService = null;
        Service fmService = null;
        StringBuffer sErrMsg = new StringBuffer(50);
        sErrMsg.append("registerFileManagerServiceWithCluster:");
        Cluster cluster = Cluster.getCluster();
        if (cluster != null) {
            localService = cluster.getLocalService();
            if (localService != null) {
                fmService = (localService.getChild("Manager Manager")).getChild("File Manager");
                if (fmService != null) {
                    try {
                        context = fmService.getContext();
                        if (context != null) {
                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, "the node of the service getting registered is" + fmService.getNode().getId());
                                log.debug(DEBUG, "the cluster context name registered/put is :" + getName() + " on node " + fmService.getNode().getId());
                            }
                            // The node id must be 0 to 255, or the constructor throws
                            // InstantiationException, which the general catch wraps.
                            context.put(getName(), new InterFileManagerCommunication(fmService.getNode().getId()));
                            bRegistered = true;
                        } else {
                            sErrMsg.append("Could not get the File Manager service context");
                        }
                    } catch (RemoteException ex) {
                        FileMgrException fe = new FileMgrException("Could not create Remote Object FileMgrObject", ex);
                        log.log("CLUSTER_RMI_REBIND_FAILED", new Object[] {fe});
                        throw fe;
                    } catch (Exception ex) {
                        FileMgrException fe = new FileMgrException("Could not create Remote Object FileMgrObject", ex);
                        log.log("CLUSTER_RMI_REBIND_FAILED", new Object[] {fe});
                        throw fe;
                    }
                } else {
                    sErrMsg.append("Could not get the FileManager Service");
                }
            } else {
                sErrMsg.append("Could not get the local Service");
            }
        } else {
            sErrMsg.append("Could not access the cluster");
        }
        if (!bRegistered) {
            FileMgrException fe = new FileMgrException(sErrMsg.toString());
            log.log("CLUSTER_RMI_REBIND_FAILED", new Object[] {fe});
            throw fe;
        }
    }

    /**
     * Sends one change to the File Manager context of each suitable node. Opcodes map to remote
     * calls: 5 delete, 6 rename, 7 create folder, 10 last-modified stamp, 12 update, 14
     * synchronous file update. Type 1 selects the folder variant, except opcode 12, where type 0
     * selects the file variant. Unknown opcodes are only logged, and a RemoteException from one
     * node is logged before the next node is tried.
     */
    public void notifyRemoteFileManager(Class clazz,
                                        int nOpCode,
                                        int nType,
                                        String sDomain,
                                        String sDirectory,
                                        String sFile,
                                        String sNewFile,
                                        Timestamp tsModified) {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "notifyRemoteFileManager:called-details");
            log.debug(XDEBUG, "NRFM:clazz:" + clazz.getName());
            log.debug(XDEBUG, "NRFM:type:" + nType);
            log.debug(XDEBUG, "NRFM:domain:" + sDomain);
            log.debug(XDEBUG, "NRFM:directory:" + sDirectory);
            log.debug(XDEBUG, "NRFM:file:" + sFile);
            log.debug(XDEBUG, "NRFM:newFile:" + sNewFile);
        }

        Iterator iNodes = Cluster.getCluster().getNodes();

        // while we have another node in the cluster
        if (null != iNodes) {
            while (iNodes.hasNext()) {
                Node node = (Node) iNodes.next();
                if (node != null) {
                    int nLocalId = Cluster.getCluster().getLocalService().getNode().getId();
                    if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "NFRM:the localNodeId is:" + nLocalId);
                        log.debug(XDEBUG, "NRFM:the NodeId is:" + node.getId() + "with ip=" + node.getAddress().getHostAddress());
                    }
                    // an engine does not notify its own node
                    if ((m_bEngine) && (nLocalId == node.getId())) {
                        if (log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, "NFRM:the NodeIds same, dont inform to sync");
                        }
                        continue;
                    }
                    Service service = null;
                    // Non-script changes go to the engine service when the node has one. Scripts
                    // always fall through to the serviceability service.
                    if (!(UserScript.class.equals(clazz))) {
                        service = node.getService("Cisco Unified CCX Engine");
                    }
                    boolean bValid = false;
                    if (null == service) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("NRFM:this service is not engine service:check if its Appadmin" + node.getId());
                        }
                        // Without an engine service, the change is sent only for a document under
                        // default/classpath or a script on another host, compared by IP address
                        // text; anything else is dropped for that node. Example: domain default
                        // with directory /classpath/lib gives /default/classpath/lib, which is
                        // sent.
                        service = node.getService("Cisco Unified CCX Serviceability");
                        if (null == service) {
                            if (log.isEnabled(DEBUG)) {
                                log.debug("NRFM:Administrator service not found on this node:" + node.getId());
                            }
                        } else {
                            //documents are only notified for the default/classpath dir
                            if (clazz.equals(UserDocument.class)) {
                                String sPath = java.io.File.separator + sDomain + sDirectory;
                                if (sPath.startsWith(java.io.File.separator + "default" +
                                                     java.io.File.separator + "classpath"))
                                {
                                    bValid = true;
                                }
                            } else //scripts are only notified to other boxes
                                if (clazz.equals(UserScript.class) &&
                                   (!node.getAddress().getHostAddress().equals(Cluster.getCluster().getLocalNode().getAddress().getHostAddress())))
                            {
                                bValid = true;
                            }
                        }
                    } else {
                        bValid = true;
                    }

                    if (!bValid) {
                        continue;
                    }
                    ClusterContext context = service.getChild("Manager Manager").getChild("File Manager").getContext();
                    if (log.isEnabled(DEBUG)) {
                        log.debug("Service Name:" + service.getDisplayName());
                        log.debug("Context got from = " + context);
                    }
                    // The keys are walked only for debug logging.
                    Iterator keys = (null != context) ? context.keys() : null;
                    if (null != keys) {
                        log.debug("Iterator to context keys was not null");
                        while (keys.hasNext()) {
                            String sKeyName = (String) keys.next();
                            if (log.isEnabled(DEBUG)) {
                                log.debug("NRFM:key of context for node" + node.getId() + " is:" + sKeyName);
                            }
                        }
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, "NRFM:the keys for context found to be null");
                        }
                    }
                    if (null != context) {
                        // get the remote interface from
                        //the cluster context
                        RMIFileManager remoteFileManager = (RMIFileManager) context.get(getName());

                        // This is the value stored by registerFileManagerServiceWithCluster on
                        // that node; if it is missing, the node is skipped.
                        if (null != remoteFileManager) {
                            try {
                                switch (nOpCode) {
                                    case 5:
                                        if (nType == 1) {
                                            remoteFileManager.deleteFolder(clazz, sDomain, sDirectory);
                                        } else {
                                            remoteFileManager.deleteFile(clazz, sDomain, sDirectory,
                                                                         sFile);
                                            log.debug(DEBUG, "Successfully Deleted File !!! " + clazz.getName() + " " + sFile);
                                        }
                                        break;
                                    case 6:
                                        if (nType == 1) {
                                            remoteFileManager.renameDirectory(clazz, sDomain, sDirectory, sNewFile);
                                        } else {
                                            remoteFileManager.renameFile(clazz, sDomain, sDirectory, sFile, sNewFile);
                                        }
                                        break;
                                    case 7:
                                        remoteFileManager.createFolder(clazz, sDomain, sDirectory);
                                        break;
                                    case 10:
                                        if (nType == 1) {
                                            remoteFileManager.setFolderLastModifiedStamp(clazz, sDomain, sDirectory);
                                        } else {
                                            remoteFileManager.setFileLastModifiedStamp(clazz, sDomain, sDirectory, sFile);
                                        }
                                        break;
                                    case 12:
                                        if (nType == 0) {
                                            remoteFileManager.updateFile(clazz, sDomain, sDirectory,
                                                                         sFile);
                                            log.debug(DEBUG, "Successfully Updated File !!!" + clazz.getName() + " " + sFile);
                                        } else {
                                            remoteFileManager.updateDirectory(clazz, sDomain, sDirectory);
                                        }
                                        break;
                                    case 14:
                                        remoteFileManager.syncUpdateFile(clazz, sDomain, sDirectory,
                                                                         sFile);
                                        break;
                                    default:
                                        if (log.isEnabled(DEBUG)) {
                                            log.debug(DEBUG, "notifyRemoteFileManager:unknown opcode" + nOpCode);
                                        }
                                }
                            } catch (java.rmi.RemoteException e) {
                                log.log("SYNC_REMOTE_NOTIFICATION_FAILED",
                                        new Object[] {clazz,
                                                      "Failed to send remote notification to node " +
                                                      node.getAddress().getHostAddress() +
                                                      " for file: " +
                                                      sDirectory + sFile
                                });
                                if (log.isEnabled(XDEBUG4)) {
                                    log.debug(XDEBUG4, "notifyRemoteFileManager:remoteexception", e);
                                }
                            }
                        } else {
                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, "NRFM: couldnt get Remote File Manager object");
                            }
                        }
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, "File Manager service context not found for node:" + node.getId());
                        }
                    }
                }
            }
        } else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "No nodes found in cluster");
            }
        }
    }

    //archive upload functionality..
    public void uploadArchive(Document content, User user)
        throws IOException, FileException {
        // Uploads one archive for each registered class except SystemGrammar, one class at a time.
        // Prompts, grammars, documents, profiles and driver jars go to DbManager.uploadArchive in
        // one call; scripts are uploaded entry by entry through File controllers. Each processed
        // class ends with a local notifyForSync, even after an error. A class without an
        // initialized DbManager throws FileException and stops the remaining classes. Other
        // Throwables become FileException, except OutOfMemoryError, StackOverflowError and
        // ThreadDeath.
        Iterator it = null;
        boolean bUpload = false;
        synchronized (this) {
            // Built under this object's monitor, as in CreateSyncThread.
            it = new SerializableIterator(supports.entrySet().iterator());
        }

        try {
            if (log.isEnabled(DEBUG)) {
                log.debug("UploadArchive:" + user.getId());
            }
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Class clazz = (Class) entry.getKey();
                if (log.isEnabled(DEBUG)) {
                    log.debug("UploadArchive:clazz=" + clazz.getName());
                }
                if (clazz.equals(SystemGrammar.class)) {
                    continue;
                }
                // Also refreshes the datastore flag and state. A null result means the datastore
                // is not initialized.
                DbManager dbManager = getDbManager(clazz);
                if (null != dbManager) {
                    int nType = 1;
                    int nOpnType = 12;
                    ZipInputStream zin = null;
                    try {
                        FileSupport fs = getSupportFor(clazz);
                        if ((clazz.equals(UserPrompt.class)) || (clazz.equals(UserGrammar.class)) || (clazz.equals(UserDocument.class)) || (clazz.equals(UserProfile.class)) || (clazz.equals(DriverJar.class))) {
                            String sArchiveRootDir = fs.getArchiveRootName();
                            if (log.isEnabled(DEBUG)) {
                                log.debug(clazz.getName() + ":archive root is " + sArchiveRootDir);
                            }
                            // Passes the support's archive root and the DbManager digest of the
                            // support's local root path. Type 1 and opcode 12 are what the finally
                            // block then announces for these classes.
                            dbManager.uploadArchive(clazz, java.io.File.separator, content, true, nType, user.getId(), sArchiveRootDir, dbManager.GenerateMessageDigest(fs.getLocalRoot().getPath()));
                            log.log("UPLOAD_ARCHIVE_FILE_SUCCESS", new Object[] {clazz, "sucessfully uploaded files belonging to this class"});
                        } else //scripts are uploaded entry by entry from the zip
                            if (clazz.equals(UserScript.class)) {
                            // Scripts are announced with opcode 14 instead of 12.
                            nOpnType = 14;
                            if (log.isEnabled(DEBUG)) {
                                log.debug("UploadArchive:" + user.getId() + ':' + clazz.getName());
                            }
                            InputStream is = content.getInputStream();

                            if (!(is instanceof BufferedInputStream) && !(is instanceof ByteArrayInputStream)) {
                                is = new BufferedInputStream(is);
                            }

                            zin = new ZipInputStream(is);
                            ZipEntry ze = null;
                            // getNextEntry itself skips any unread data of the current entry, so
                            // entries outside the archive root need no closeEntry.
                            while ((ze = zin.getNextEntry()) != null) {
                                String sZipFileDirName = ze.getName();
                                if (log.isEnabled(DEBUG)) {
                                    log.debug(DEBUG, clazz.getName() + ':' + "ZipFileDirName:" + sZipFileDirName);
                                } //contains the file,foldername

                                //only entries below the archive root are uploaded
                                if (sZipFileDirName.startsWith(fs.getArchiveRootName())) {
                                    // Strips the archive root and adds a leading separator before
                                    // slashes are converted. With archive root R, an entry named R
                                    // followed by scripts/a.aef becomes the separator plus
                                    // scripts/a.aef.
                                    String sFormatName = sZipFileDirName.substring(fs.getArchiveRootName().length());
                                    sFormatName = java.io.File.separator + sFormatName;
                                    sFormatName = ScriptManagerImpl.replaceSlashes(sFormatName);
                                    if (log.isEnabled(DEBUG)) {
                                        log.debug(DEBUG, clazz.getName() + ":FormatName=" + sFormatName);
                                    }

                                    File checkFile = null;
                                    try {
                                        // An entry name that File rejects is logged and skipped.
                                        // checkFile is still null inside this catch, so the
                                        // name-only log branch is the one that runs.
                                        checkFile = new File(clazz, sFormatName);
                                    } catch (IllegalArgumentException e) {
                                        if (checkFile != null) {
                                            log.log("UNABLE_UPLOAD_FILE", new Object[] {clazz, checkFile.getDomain(), checkFile.getDirectory(), checkFile.getFile(), e});
                                        } else {
                                            if (log.isEnabled(DEBUG)) {
                                                log.debug(sFormatName + "'s File object cannot be created");
                                            }
                                            log.log("UNABLE_UPLOAD_FILE", new Object[] {clazz, "", "", sFormatName, e});
                                        }
                                        zin.closeEntry();
                                        continue;
                                    }

                                    // Directory entries create the folder through the user's
                                    // controller. Failures are logged and the next entry is read.
                                    if (ze.isDirectory()) {
                                        try {
                                            if (log.isEnabled(DEBUG)) {
                                                log.debug(DEBUG, ':' + sFormatName + ": to be created");
                                            }
                                            checkFile.getController(user).mkdir();
                                            if (log.isEnabled(DEBUG)) {
                                                log.debug(DEBUG, ':' + sFormatName + "created/exists");
                                            }
                                        } catch (FileException e) {
                                            log.log("UNABLE_MAKE_DIR", new Object[] {clazz, checkFile.getDomain(), checkFile.getDirectory(), checkFile.getFile(), e});
                                        } catch (SecurityException e) {
                                            log.log("UNABLE_MAKE_DIR", new Object[] {clazz, checkFile.getDomain(), checkFile.getDirectory(), checkFile.getFile(), e});
                                        }
                                        zin.closeEntry();
                                        continue;

                                    }
                                    //process this file
                                    try {
                                        if (log.isEnabled(DEBUG)) {
                                            log.debug(DEBUG, ':' + sFormatName + ": file to be uploaded");
                                        }
                                        byte[] b = null;
                                        if (m_repDbManager != null) {
                                            // Reads the rest of the current entry into memory and
                                            // uploads it as a CachedDocument through the user's
                                            // controller. Without a DbManager, a FileException is
                                            // logged for the entry instead.
                                            b = IOUtils.toByteArray(zin);
                                            if (null != b) {
                                                checkFile.getController(user).upload(new CachedDocument(b, b.length),
                                                                                     true);
                                            } else {
                                                if (log.isEnabled(DEBUG)) {
                                                    log.debug(DEBUG, ':' + sFormatName + ": file to be uploaded");
                                                }
                                            }
                                        } else {
                                            FileException e = new FileException("Repository Datastore Manager not initialized.");
                                            log.log("UNABLE_UPLOAD_ARCHIVE_FILE", new Object[] {"Upload Archive file of type " + content.getContentType(), clazz.getName() +
                                                                                                                                                         " type content cannot be uploaded.", "Archive file length:" +
                                                                                                                                                                                              content.getContentLength(), e});
                                        }

                                    } catch (FileException e) {
                                        log.log("UNABLE_UPLOAD_FILE", new Object[] {clazz, checkFile.getDomain(), checkFile.getDirectory(), checkFile.getFile(), e});
                                    } catch (SecurityException e) {
                                        log.log("UNABLE_UPLOAD_FILE", new Object[] {clazz, checkFile.getDomain(), checkFile.getDirectory(), checkFile.getFile(), e});
                                    }
                                    zin.closeEntry();
                                }
                            }
                            try {
                                if (zin != null) {
                                    zin.close();
                                    zin = null;
                                }
                            } catch (Exception e) {
                                log.debug("Ignoring exception that occurred while closing zip input stream", e);
                            }
                            log.log("UPLOAD_ARCHIVE_FILE_SUCCESS", new Object[] {clazz, "sucessfully uploaded files belonging to this class"});
                        }
                    } catch (FileException e2) {
                        log.log("UNABLE_UPLOAD_ARCHIVE_FILE", new Object[] {"Upload Archive file of type " + content.getContentType(), clazz.getName() +
                                                                                                                                     " type content cannot be uploaded.", "Archive file length:" +
                                                                                                                                                                          content.getContentLength(), e2});
                    } finally {
                        // Runs for each processed class whether its upload succeeded or failed:
                        // origin 3, the class's opcode, type 1 and an empty path. As a local
                        // request, it also notifies other nodes.
                        notifyForSync(clazz, //clazz
                                      3, //nReqFrom
                                      nOpnType, nType, //nType
                                      "", //sDomain
                                      "", //sDir
                                      "", //sFile
                                      ""); //sNewPath
                        // Closes the zip stream if the success path did not already do so. zin
                        // stays null for the classes uploaded in one call.
                        if (zin != null) {
                            zin.close();
                            zin = null;
                        }
                    }
                } else {
                    FileException exp = new FileException(
                                               "Unable to upload archive file;Initialization with repository datastore failed");
                    log.log("UNABLE_UPLOAD_ARCHIVE_FILE",
                            new Object[] { "Upload Archive file of type " + content.getContentType(),
                                           "DbManager found to be NULL",
                                           "Archive file length:" +
                                           content.getContentLength(),
                                           exp });
                    throw exp;
                }
            }
        } catch (FileException e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "upload", e);
            }
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (ThreadDeath t) {
            throw t;
        }
        catch (Throwable t) {
            FileException exp = new FileException("unable to upload archive file of length '" +
                                                  content.getContentLength() + '\'', t);
            log.log("UNABLE_UPLOAD_ARCHIVE_FILE", new Object[] {"Upload Archive file of type " +
                                                                content.getContentType(),
                                                                "unknow exception",
                                                                "Archive file length:" +
                                                                content.getContentLength(), exp});
            throw exp;
        }
    }

    /**
     * An unregistered class throws IllegalArgumentException. A registered class returns the
     * DbManager's figure when the datastore is initialized, and throws FileException otherwise.
     */
    public long getFreeSpace(Class clazz)
        throws FileException {
        FileSupport support = (FileSupport) supports.get(clazz);
        if (support == null) {
            IllegalArgumentException e = new IllegalArgumentException("unsupported class: " + clazz.getName());
            log.log("INVALID_FILE_CLASS", new Object[] {clazz, e});
            throw e;
        } else {
            DbManager dbManager = getDbManager(clazz);

            if (null != dbManager) {
                return dbManager.getFreeSpace(clazz);
            }
        }
        FileException exp = new FileException(
                                   "Unable to get the free space information.Repository Datastore access not initialized.");
        log.log("UNABLE_GET_REPOSITORY_STATISTICS", new Object[] { "getFreeSpace failed", exp });
        throw exp;
    }

    /**
     * Same checks as getFreeSpace, asking the DbManager for used space instead.
     */
    public long getUsedSpace(Class clazz)
        throws FileException {
        FileSupport support = (FileSupport) supports.get(clazz);
        if (support == null) {
            IllegalArgumentException e = new IllegalArgumentException("unsupported class: " + clazz.getName());
            log.log("INVALID_FILE_CLASS", new Object[] {clazz, e});
            throw e;
        } else {
            DbManager dbManager = getDbManager(clazz);
            if (null != dbManager) {
                return dbManager.getUsedSpace(clazz);
            }
        }
        FileException exp = new FileException(
                                   "Unable to get the used space information.Repository Datastore access not initialized.");
        log.log("UNABLE_GET_REPOSITORY_STATISTICS", new Object[] { "getFreeSpace failed", exp });
        throw exp;
    }

    /**
     * Builds a new ClusterTimeZone on each call and returns its primary time zone.
     */
    public TimeZone getPrimaryTimeZone() {
        ClusterTimeZone ctz = new ClusterTimeZone();
        return ctz.getPrimaryTimezone();
    }

    //remote notifications from the file managers on other nodes
    class InterFileManagerCommunication
        extends RMIFileManagerImpl {
        /**
         * Remote endpoint that notifyRemoteFileManager on other nodes calls. Each method turns the
         * call into notifyForSync with origin 4, so the change is queued locally and not forwarded
         * again. The node id is checked and kept here in its NumberFormat form.
         */
        private String m_sNodeID;

        public InterFileManagerCommunication(int nodeID)
            throws RemoteException, InstantiationException {
            super();
            // Ids outside 0 to 255 throw InstantiationException, which
            // registerFileManagerServiceWithCluster wraps in FileMgrException.
            if ((nodeID >= 0) && (nodeID <= 255)) {
                m_sNodeID = NumberFormat.toString(nodeID, 3);
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "InterFileManagerCommnication:NodeID = " + m_sNodeID);
                }
            } else {
                throw new InstantiationException("Invalid Node ID. Node ID = " + nodeID);
            }
        }

        /**
         * Queues the change with opcode 14 and type 0, then on the AppAdmin passes the same
         * element to blockIfSyncUpload before returning to the caller.
         */
        public void syncUpdateFile(Class clazz, String domain, String directory, String filename)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:updateFile:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
                log.debug(XDEBUG, "\tfilename = " + filename);
            }

            notifyForSync(clazz, 4, 14, 0, domain, directory, filename, "");

            blockIfSyncUpload(clazz, 0, domain, directory, filename);
        }

        /**
         * Opcode 12 with type 0, the file variant that notifyRemoteFileManager sends for
         * updateFile.
         */
        public void updateFile(Class clazz, String domain, String directory, String filename)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:updateFile:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
                log.debug(XDEBUG, "\tfilename = " + filename);
            }

            notifyForSync(clazz, 4, 12, 0, domain, directory, filename, "");
        }

        /**
         * Opcode 12 with type 1 for the directory.
         */
        public void updateDirectory(Class clazz, String domain, String directory)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:updateDirectory:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
            }

            notifyForSync(clazz, 4, 12, 1, domain, directory, "", "");
        }

        /**
         * Domain-level update: opcode 12, type 1, with empty directory and file, so the path is
         * the separator plus the domain.
         */
        public void updateDomain(Class clazz, String domain)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:updateDomain" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
            }

            notifyForSync(clazz, 4, 12, 1, domain, "", "", "");
        }

        /**
         * Opcode 6 with type 0. The new file name travels as the rename path.
         */
        public void renameFile(Class clazz, String domain,
                               String directory, String filename,
                               String newFilename)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:renameFile" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
                log.debug(XDEBUG, "\tfilename = " + filename);
                log.debug(XDEBUG, "\tnewFilename = " + newFilename);
            }

            notifyForSync(clazz, 4, 6, 0, domain, directory, filename, newFilename);
        }

        /**
         * Opcode 6 with type 1. The new directory travels as the rename path.
         */
        public void renameDirectory(Class clazz, String domain, String directory, String newDirectory)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Start renameDirectory");
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
                log.debug(XDEBUG, "\tnewDirectory = " + newDirectory);
                log.debug(XDEBUG, "Stop renameDirectory");
            }

            notifyForSync(clazz, 4, 6, 1, domain, directory, "", newDirectory);
        }

        /**
         * Opcode 6 with type 1 on the domain path, with an empty rename path.
         */
        public void renameDomain(Class clazz, String domain, String newDomain)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Start renameDomain");
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tnewDomain = " + newDomain);
                log.debug(XDEBUG, "Stop renameDomain");
            }

            notifyForSync(clazz, 4, 6, 1, domain, "", "", "");
        }

        /**
         * Opcode 5 with type 0.
         */
        public void deleteFile(Class clazz, String domain, String directory, String filename)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:deleteFile:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
                log.debug(XDEBUG, "\tfilename = " + filename);
            }

            notifyForSync(clazz, 4, 5, 0, domain, directory, filename, "");
        }

        /**
         * Opcode 5 with type 1.
         */
        public void deleteFolder(Class clazz, String domain, String directory)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:deleteFolder:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
            }

            notifyForSync(clazz, 4, 5, 1, domain, directory, "", "");
        }

        /**
         * Opcode 7 with type 1.
         */
        public void createFolder(Class clazz, String domain, String directory)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:createdFolder:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
            }

            notifyForSync(clazz, 4, 7, 1, domain, directory, "", "");
        }

        //setLastModifiedStamp functions below...
        public void setFileLastModifiedStamp(Class clazz, String domain, String directory, String file)
            throws RemoteException {
            // Opcode 10 with type 0 for a file stamp.
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:setLastModifedFile stamp:" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
                log.debug(XDEBUG, "\tfile = " + file);
            }

            notifyForSync(clazz, 4, 10, 0, domain, directory, file, "");
        }

        /**
         * Opcode 10 with type 1 for a folder stamp.
         */
        public void setFolderLastModifiedStamp(Class clazz,
                                               String domain,
                                               String directory)
            throws RemoteException {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "InterFileManagerCommunication:setLastModifedStamp: folder" + clazz.getName());
                log.debug(XDEBUG, "\tdomain = " + domain);
                log.debug(XDEBUG, "\tdirectory = " + directory);
            }

            notifyForSync(clazz, 4, 10, 1, domain, directory, "", "");
        }
    }

    //Timer task which periodically checks and sets the manager state
    class StateChecker
        implements Runnable {
        /**
         * Runs on the MONITOR clock daemon: every 30 seconds after start, or once from register
         * under MCVD. Unless shutdown has begun, each run copies DbManager.isInitialized() into
         * bDataStoreInitialized. Outside MCVD it also retries cluster registration, and on the
         * AppAdmin it maintains the document worker and the classpath flag. It then calls
         * resetState to publish the result.
         */
        private FileManagerImpl m_fmImpl;

        public StateChecker(FileManagerImpl fmImpl) {
            m_fmImpl = fmImpl;
        }

        @SuppressWarnings("unchecked")
        public void run() {
            if (!m_fmImpl.shuttingDown) {
                // Under MCVD only the datastore flag is refreshed; both branches compute it the
                // same way.
                if ("MCVD".equals(sDefaultLogFacility)) {
                    if (m_repDbManager != null) {
                        if (m_repDbManager.isInitialized()) {
                            m_fmImpl.bDataStoreInitialized = true;
                        } else {
                            m_fmImpl.bDataStoreInitialized = false;
                        }
                    } else {
                        m_fmImpl.bDataStoreInitialized = false;
                    }
                } else {
                    if (m_repDbManager != null) {
                        if (m_repDbManager.isInitialized()) {
                            m_fmImpl.bDataStoreInitialized = true;
                        } else {
                            m_fmImpl.bDataStoreInitialized = false;
                        }
                    } else {
                        m_fmImpl.bDataStoreInitialized = false;
                    }
                    //register with the cluster if not registered yet
                    if (!m_fmImpl.bRemoteFMRegistered) {
                        try {
                            m_fmImpl.registerFileManagerServiceWithCluster();
                            m_fmImpl.bRemoteFMRegistered = true;
                        } catch (FileMgrException e) {
                            log.log("FILE_MANAGER_REGISTRATION_WITH_CLUSTER_FAILED", new Object[] {e});
                            m_fmImpl.bRemoteFMRegistered = false;
                        }
                    }
                    // Only the AppAdmin changes sync flags here. On the engine,
                    // bSyncThreadsCreated and bClasspathSyncDone are left as they are.
                    if (m_fmImpl.m_bAppAdmin) {
                        if (isNonCRSEngineBox()) {
                            Collection col = hmClassToFileTypeSyncThread.values();
                            Iterator itSyncThrds = col.iterator();
                            // When the map has any entry, the UserDocument thread is looked up by
                            // class and the sync flag tracks that thread.
                            if (itSyncThrds.hasNext()) {
                                FileTypeSyncThread ftSyncThread = (FileTypeSyncThread) hmClassToFileTypeSyncThread.get(UserDocument.class);
                                if ((null != ftSyncThread) && ftSyncThread.m_clazz.equals(UserDocument.class)) {
                                    // The flag follows the document worker's liveness. A dead
                                    // worker is restarted with a default/classpath element and
                                    // bClasspathSyncDone is cleared, which keeps the state at 6
                                    // until the flag is set again.
                                    bSyncThreadsCreated = ftSyncThread.isAlive();
                                    if (!bSyncThreadsCreated) {
                                        try {
                                            ftSyncThread.addSyncElement(3, 12, 1, java.io.File.separator + "default"
                                                                        + java.io.File.separator + "classpath", "");
                                            bClasspathSyncDone = false;
                                            ftSyncThread.startSync();
                                            if (log.isEnabled(XDEBUG5)) {
                                                log.debug(XDEBUG5, "FileManager:StateChecker:SyncThread:" + ftSyncThread.getId() + "STARTED as part of AppAdmin.");
                                            }
                                            bSyncThreadsCreated = true;
                                        } catch (Exception e) {
                                            log.log("SYNC_THREAD_CREATION_FAILED", new Object[] {ftSyncThread.m_clazz, e});
                                            bSyncThreadsCreated = false;
                                        }
                                    }
                                } else {
                                    log.log("SYNCHRONIZATION_UPDATE", new Object[] {UserDocument.class, "StateChecker:could not find the (default)(classpath)  synchronization thread"});
                                    bSyncThreadsCreated = false;
                                }
                            }
                        } else {
                            // Workers count as created on such a box, so only bClasspathSyncDone
                            // can still keep the state at 6.
                            bSyncThreadsCreated = true;
                            //on a CRS Engine box the AppAdmin does not synchronize documents itself
                            Collection col = hmClassToFileTypeSyncThread.values();
                            Iterator itSyncThrds = col.iterator();
                            while (itSyncThrds.hasNext()) {
                                FileTypeSyncThread ftSyncThread = (FileTypeSyncThread) itSyncThrds.next();
                                if ((null != ftSyncThread) && ftSyncThread.m_clazz.equals(UserDocument.class) && ftSyncThread.isAlive()) {
                                    ftSyncThread.stopSync();
                                    if (log.isEnabled(XDEBUG5)) {
                                        log.debug(XDEBUG5, "FM:StateChecker:" + ftSyncThread.getId() + "stopped in AppAdmin FileManager on CRS Engine box");
                                    }
                                }
                            }

                            //the classpath sync is done once no default/classpath entry waits in the temp path
                            if ((!bClasspathSyncDone) && (null != m_repDbManager)) {
                                String[] s = null;
                                try {
                                    String sParentId = m_repDbManager.GenerateMessageDigest(java.io.File.separator
                                                                                            + "default" + java.io.File.separator + "classpath");
                                    // The sync counts as done when the DbManager lists no paths
                                    // under default/classpath (a null result), or when it lists
                                    // some and none is still held in the temp path map. A failure
                                    // only logs and leaves the flag false.
                                    if ((s = m_repDbManager.getFolderFilePaths(UserDocument.class,
                                                                               java.io.File.separator + "default" + java.io.File.separator + "classpath",
                                                                               sParentId, false)) == null) {
                                        bClasspathSyncDone = true;
                                    } else if (m_fmImpl.DirPathInTempPath(java.io.File.separator + "default"
                                                                          + java.io.File.separator + "classpath")) {
                                        bClasspathSyncDone = false;
                                    } else {
                                        bClasspathSyncDone = true;
                                    }
                                } catch (Exception e) {
                                    log.log("SYNCHRONIZATION_UPDATE", new Object[] {UserDocument.class,
                                                                                    "StateChecker:could not perform the check whether (default)(classpath) exists or not within AppAdmin"});
                                }
                            }
                        }

                    }
                }
                // Runs after every flag update, so each run publishes the current state. Once
                // shuttingDown is true the whole body, including this call, is skipped.
                resetState();
            }
        }
    }
}
