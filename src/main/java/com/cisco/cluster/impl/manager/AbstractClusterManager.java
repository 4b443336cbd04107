package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.ClusterManager;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.ComponentListener;
import com.cisco.cluster.FeatureEvent;
import com.cisco.cluster.FeatureListener;
import com.cisco.cluster.Mutex;
import com.cisco.cluster.MutexStub;
import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.NodeListener;
import com.cisco.cluster.RelaxedMutex;
import com.cisco.cluster.StrictMutex;
import com.cisco.cluster.impl.api.cmd.ClusterSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.RequestCmd;
import com.cisco.cluster.impl.api.cmd.RequestSemaphore;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateUpdate;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.rmi.Cmd;
import com.cisco.cluster.impl.api.rmi.RemoteHealthToken;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.base.config.impl.ConfigurationPropertiesImpl;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.config.Config;
import com.cisco.event.EventQueue;
import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerAdapter;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerEvent;
import com.cisco.manager.ManagerException;
import com.cisco.services.Services;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.util.ConfigProperties;
import com.cisco.wfapi.WFKeepAliveException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
    This is abstract manager implementation which is common to all cluster implementations.
 */
public abstract class AbstractClusterManager extends ClusterManager {
    /** default row indentation
     */
    public static final int INDENT = 2;
    /**
        The name of an system property with CVD RMI port.
     */     
    public static final String RMI_PORT_PROPERTY = "com.cisco.manager.rmi.port";
    /**
        The name of an application system property with an application name. 
     */
    public static final String LOCAL_SERVICE_NAME_PROPERTY = "com.cisco.cluster.localService.name";
    /**
        The name of an application system property with an node identifier in cluster. 
     */
    public static final String LOCAL_NODE_ID_PROPERTY = "com.cisco.cluster.node.id";
    /**
        The unknown cluster name
     */
    public static final String UNKNOWN_CLUSTER_NAME = "Unknown";
    /**
        The base log property prefix.
     */
    public static final String BASE_LOG_CONFIG_PREFIX = "manager";
    /**
        This keep alive time in milliseconds for the timer daemon.
     */
    private static final long KEEP_ALIVE_TIME = 30L * 1000L;
    private static final long CMD_DELAY = 500L;//this delay is used to agregate service state updates
    protected ManagerContainer container;
    private ConfigProperties configProperties;
    private Services services;
    /**
        It is notification cmd publisher. It is used to notify cluster about local changes
        (component state updates, feature state updates).
        It must be inited in derived classes.
    */
    private Publisher publisher;
    private RemoteSubscriber subscriber;
    private String localServiceName;
    private Dispatcher dispatcher;
    private CVDCluster cvdCluster;
    private LocalClusterBuilder builder;
    private EventQueue eventQueue;
    private ClusterImpl cluster;
    protected String configFileName;
    private Factory factory;
    //A runtime exception if a manager needs to be restarted.
    protected WFKeepAliveException keepAliveException = null;
    private Log log;
    private FeatureBuilder featureBuilder;
    private final Map pendingRequests = new HashMap(10);
    private boolean shutdown = false;
    /**
        The local node id. It is unique identifier within all nodes in  cluster.
     */
    protected int localNodeId;
    private RemoteHealthToken token;
    private final AcquiredRelaxedMutexes acquiredRelaxedMutexes = new AcquiredRelaxedMutexes();
    private ClockDaemon clockDaemon = null;//created in initListeners method()
    private Object timerId = null;//modifyed only in updateState method
    private final ArrayList stateUpdates = new ArrayList(20);
    private static AbstractClusterManager clusterManager = null;
    /** Returns a cluster manager
     
    @return a Cluster Manager
    @throws NullPointerException if a cluster is not inited.
     */
    
    public static AbstractClusterManager getClusterManager() {
        if ( clusterManager == null ) {
            throw new NullPointerException("illegal null clusterManager");
        }
        return clusterManager;
    }
    /**
        It is default constructor of AbstractClusterManager.
    */
    protected AbstractClusterManager() {
    }
    /**
        This init methods creates all service level objects.
    @param container - a container with config properties
    @throws ManagerException - if can be initialized for any reason
    */
    protected void init(ManagerContainer container) throws ManagerException {
        super.init(container);//a base class init
        // The static instance is published before anything else. It stays set even when init stops
        // early or fails, so getClusterManager then returns a manager whose cluster may be null.
        clusterManager = this;
        initConfig(container);
        initLog();//creates addtional log props
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("AbstractClusterManager init, localServiceName: " +
                getLocalServiceName() + ", localNodeId=" + localNodeId);
        }
        // With node id -1, init stops before the event queue, dispatcher, factory or cluster
        // exist. getCluster then throws IllegalStateException, and the listener methods cannot use
        // the queue.
        if ( localNodeId == -1 ){
            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
                com.cisco.cluster.impl.manager.log.Log.debug("AbstractClusterManager can not be initialized, because localNodeId=" + localNodeId);
            }
            setState( 3 );
            return;//can not be initialized
        }
        setManager(this);
        eventQueue = services.getEventQueue();//services can not be null
        dispatcher  = new Dispatcher(this);
        factory = new FactoryImpl(this);
        ClusterTimeZone ctz = new ClusterTimeZone();
        TimeZone ptz = ctz.getPrimaryTimezone();
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            if ( ptz == null ) {
                com.cisco.cluster.impl.manager.log.Log.debug("1. Primary ClusterTimeZone: is null");
            }
            else {
                com.cisco.cluster.impl.manager.log.Log.debug("1. Primary ClusterTimeZone: " + ptz.getDisplayName() + ", id=" + ptz.getID());
            }
        }
        Exception ex = null;
        try {
            // createCluster uses the factory, so it must follow the factory creation above. The
            // subscriber must exist before createPublisher, because initCluster registers it with
            // the publisher.
            createCluster();
            subscriber = new RemoteSubscriberImpl(dispatcher, "cluster manager subscriber");
            publisher = createPublisher( services );//this method is implemeted by derived class
            initCluster();
            initListeners();
            com.cisco.cluster.impl.manager.log.Log.getLog().log("MANAGER_INITIALIZING_COMPLETED");
            setState( 2 );
            return;
        }
        catch(Exception e) {
            com.cisco.cluster.impl.manager.log.Log.getLog().log("MANAGER_INITIALIZING_ERROR", new Object[] { e } );
            ex = e;
        }
        // Any exception from the steps above lands here. State 3 is set before deciding whether
        // the failure is fatal.
        setState( 3 );
        // For the two service names checked here, failure is not fatal: cluster is nulled so
        // getCluster throws, and no keep-alive exception is set.
        if ( localServiceName.equals("Cisco Unified CCX Editor") ||
             localServiceName.equals("Cisco Unified CCX Serviceability") ) {
            //an initialization error is ignored for these services
            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
                com.cisco.cluster.impl.manager.log.Log.debug("Ignore "  + ex + " for " + localServiceName);
            }
            cluster = null;
            return;
        }
        // Setting keepAliveException makes every later keepAlive call throw, in addition to the
        // ManagerException thrown now.
        keepAliveException = new WFKeepAliveException("Cluster Manager Initialization error", ex);
        throw new ManagerException("Cluster Manager Initialization error",  ex);
    }
    /**
        A init config method.
    */
    private void initConfig(ManagerContainer container) throws ManagerException {
        if ( container == null ) {
            throw new NullPointerException("illegal null container");
        }
        this.container = container;
        configProperties = container.getConfig();
        if ( configProperties == null ) {
            throw new NullPointerException("illegal null config");
        }
        services = container.getService();
        if ( services == null ) {
            throw new NullPointerException("illegal null services");
        }
        // The service name is required: init later compares it with equals and uses it to register
        // the subscriber.
        localServiceName = configProperties.getProperty( LOCAL_SERVICE_NAME_PROPERTY );
        if ( localServiceName == null ) {
            throw new ManagerException("property " + LOCAL_SERVICE_NAME_PROPERTY + " not defined");
        }
        localNodeId = configProperties.getIntProperty( LOCAL_NODE_ID_PROPERTY );
        // The key depends on the runtime class, i.e. the subclass name followed by
        // ".configFileName". A missing property means no extra log configuration.
        configFileName = configProperties.getProperty( getClass().getName() + ".configFileName" );        
    }
    /**
        A init log method.
    */
    private void initLog() throws ManagerException {
        log = Log.getLog("CLUSTER_MGR");
        com.cisco.cluster.impl.manager.log.Log.init(log);
        if ( configFileName == null ) {
            return;
        }
        // A bad or unreadable log config file is only logged at debug level and does not stop
        // initialization.
        try {
            ConfigurationPropertiesImpl prop = new ConfigurationPropertiesImpl(configFileName);
            com.cisco.cluster.impl.manager.log.Log.init( " - ", prop, BASE_LOG_CONFIG_PREFIX );
        }
        catch(Exception e) {
            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
                com.cisco.cluster.impl.manager.log.Log.debug("configFileName=" + configFileName, e);
            }
        }
    }
    /**
        This method creates a cluster from cluster name. It is called during initialization time.
        It must be called after method initConfig
    */
    private void createCluster() {
        String clusterName = readClusterName();
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("cluster name=" + clusterName);
        }
        cluster = factory.createCluster(clusterName);
        featureBuilder = new FeatureBuilder(this);
    }
    /**
     Reads a cluster name from the config profile name.
    */
    private String readClusterName() {
        // The name falls back to UNKNOWN_CLUSTER_NAME when reading the profile throws, or when it
        // yields null or an empty string.
        String name = UNKNOWN_CLUSTER_NAME;
        try {
            name = Config.getProfileName();
        }
        catch(Exception e) {
            com.cisco.cluster.impl.manager.log.Log.getLog().log("READ_ERROR_CLUSTER_NAME", new Object[] { e } );
        }
        if ( name == null || "".equals(name) ) {//defence
            com.cisco.cluster.impl.manager.log.Log.getLog().log("ILLEGAL_CLUSTER_NAME", new Object[] { " <" + name + "> " } );
            name = UNKNOWN_CLUSTER_NAME;
        }
        return (name);
    }
    /**
        This init method must be called after method initConfig
        and it must be caled after << publisher >> is inited
    */
    private void initCluster()
        throws IOException, ManagerException, ClusterException, ClassNotFoundException
    {
        if ( publisher == null ) {
            throw new NullPointerException("illegal null publisher");
        }
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("AbstractClusterManager initCluster registerSubscriber " + subscriber.toString());
        }
        Cmd cmd = publisher.registerSubscriber(getLocalServiceName(), subscriber);
        // If destroy ran while registration was in progress, initialization ends here without
        // reading a snapshot or starting the dispatcher.
        if ( isShutdown() ) {
            return;
        }
        if ( cmd == null ) {
            throw new NullPointerException("illegal null cmd");
        }
        // The registration reply must be a ClusterSnapshotCmdImpl. Any other type throws
        // ClassCastException, which init handles like any other initialization error.
        byte[] buffer = ((ClusterSnapshotCmdImpl)cmd).getBuffer();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            cvdCluster = (CVDCluster)ois.readObject();
        }
        catch(IOException ioe) {
            com.cisco.cluster.impl.manager.log.Log.getLog().log("READ_CLUSTER_ERROR", new Object[] { ioe } );
            throw new ManagerException("Can not read cluster ", ioe);
        }
        if ( cvdCluster == null ) {
            throw new ManagerException("CVDCluster from CVD == null");
        }
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("Initial Cluster View from CVD" + com.cisco.cluster.impl.manager.log.Log.LINE_SEPARATOR + cvdCluster.toString());
        }
        // The local replica is built from the deserialized snapshot. Its local node id is then
        // handed to CmdImpl, so commands created afterwards carry it.
        builder = new LocalClusterBuilder(this, factory);
        builder.buildCluster( cluster, cvdCluster );
        CmdImpl.setLocalNodeId( cluster.getLocalNodeAsynch().getId() );
        featureBuilder.update();
        // The cluster is marked ready only after the build and the feature update, so
        // isClusterReady is never true for a partial view.
        cluster.setReady();
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("Initial ClusterImpl" + com.cisco.cluster.impl.manager.log.Log.LINE_SEPARATOR + cluster.toString());
        }
        String tmp = cvdCluster.getInconsistencyReason();
        if ( tmp != null && com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("Cluster is inconsistent: " + tmp);
        }
        ClusterTimeZone ctz = new ClusterTimeZone();
        TimeZone ptz = ctz.getPrimaryTimezone();
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            if ( ptz == null ) {
                com.cisco.cluster.impl.manager.log.Log.debug("2. Primary ClusterTimeZone: is null");
            }
            else {
                com.cisco.cluster.impl.manager.log.Log.debug("2. Primary ClusterTimeZone: " + ptz.getDisplayName() + ", id=" + ptz.getID());
            }
        }
        // The dispatcher starts last so that incoming commands are applied to a fully built
        // cluster, not to an empty one.
        dispatcher.start();//The event can be received after this method
    }
    private void initListeners() {
        clockDaemon = new ClockDaemon("TIMER", log);
        clockDaemon.setDebugLevel(LogLevels.XDEBUG4);
        clockDaemon.setKeepAliveTime(KEEP_ALIVE_TIME);
        clockDaemon.restart();
        ManagerAdapter managerListener = new ClusterManagerManagerAdapterImpl();
        // The manager listener is registered after the timer exists, because its callbacks call
        // updateState, which schedules on clockDaemon.
        Manager.addAllManagerListener(managerListener);
    }
    /**
     * The same exception instance is rethrown on every call once init has failed or restart has
     * been requested. There is no reset here.
     */
    protected void keepAlive() throws WFKeepAliveException {
        if ( keepAliveException != null ) {
            com.cisco.cluster.impl.manager.log.Log.getLog().log("THROWS_KEEP_ALIVE_EXCEPTION", new Object[] { keepAliveException });
            throw keepAliveException;
        }
    }
    /**
        This destroy method for protocol level.
        It is called during removing manager from application.
    */
    protected void destroy() {
        // The flag is set first so that timer tasks and manager callbacks running concurrently
        // stop doing work during teardown.
        shutdown = true;       
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("AbstractClusterManager: destroy()");
        }
		// Each resource is null-checked because init can stop early and leave it unset. A failing
		// token callback is only logged, so the rest of the teardown still runs.
		if ( token != null ) {
			try {
				token.terminated();
			}
			catch(Exception e) {//defence against exception
	            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
	                com.cisco.cluster.impl.manager.log.Log.debug("Can not execute token.terminated()", e);
	            }
			}
		}
		if ( clockDaemon != null ) {
			clockDaemon.shutDown();
		}
        if ( dispatcher != null ) {
            dispatcher.close1();
        }
        setState( 5 );
        services = null;
        container = null;
        super.destroy();
    }
    /** Test, if a ClusterManager shutdown.
        @return <true>true</true>, if cluster is shutdowned, <false>false</false>
      otherwise
     */
    boolean isShutdown() {
        return shutdown;
    }
    /**
        The CVC name - "Cluster Manager". 
     */
    public final String getName() {
        return "Cluster Manager";
    }
    /** 
        The main method. It returns an ClusterImpl replica. This replica of cluster allows to get
        state of cluster at the given time. The ClusterManager has cluster replica. It is updated by
        Commands. The CVD sends commands to all applications and this process its command to update
        cluster replica.
        
     */
    public Cluster getCluster() {
        // Throws while the cluster is null, i.e. before init creates it, when init stopped at the
        // node id check, or after an ignored initialization error.
        if ( cluster == null ) {
            throw new IllegalStateException("ClusterManager is not initialized");
        }
        return cluster;
    }
    /*
        Access and mutators methods
    */
    ClusterImpl getClusterImpl() {
        // Unlike getCluster, this returns null instead of throwing.
        return cluster;
    }
    public ConfigProperties getConfigProperties() {
        return configProperties;
    }
    /**
        Returns a name of application.
     */
    public String getLocalServiceName() {
        return localServiceName;
    }
    LocalClusterBuilder getLocalClusterBuilder() {
        return builder;
    }
    /**
        Internal current view of cluster
     */
    CVDCluster getCVDCluster() {
        return cvdCluster;
    }
    /**
        Primary event queue 
     */
    EventQueue getEventQueue() {
        return eventQueue;
    }
    Publisher getPublisher() {
        return publisher;
    }
    Factory getFactory() {
        return factory;
    }
    Dispatcher getDispatcher() {
        return dispatcher;
    }
    FeatureBuilder getFeatureBuilder() {
        return featureBuilder;
    }
    /**
        This method attaches NodeListener to get node notifications. These notifications are information
        about nodes which are attached of detached to cluster. In general case node is a
        place where application's component can be run. 
    @param l the NodeListener which are attached to cluster now.
    @throws NullPointerException if NodeListener is null
     */ 
    public void addAllNodeListener(NodeListener l) {
        if ( l == null )
            throw new NullPointerException("illegal null NodeListener");
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug("addAllNodeListener " + l);
        }    
        eventQueue.addEventListener(l, NodeEvent.class);
    }
    /** 
        Unsubscribe NodeListener.
    @param l the NodeListener which will be unattached from cluster
    @return true if this event queue changed as a result of the call, false otherwise
    @throws NullPointerException if l is null
     */
    public boolean removeAllNodeListener(NodeListener l) {
        if ( l == null )
            throw new NullPointerException("illegal null NodeListener");        
        return eventQueue.removeEventListener(l);
    }
    /** Adds ComponentListener to cluster. If any component state is changed (for example,
        component is started), then all registered ComponentListeners will receive notification about changed
        component state.
    @param l - a new ComponentListener
    @throws NullPointerException if l is null
     */ 
    public void addAllComponentListener(ComponentListener l) {
        if ( l == null )
            throw new NullPointerException("illegal null ComponentListener");        
        eventQueue.addEventListener(l, ComponentEvent.class);
    }
    /** Unsubscribe ComponentListener.
    @param l - a ComponentListener, which will be removed
    @return true if this event queue changed as a result of the call
    @throws NullPointerException if l is null
     */
    public boolean removeAllComponentListener(ComponentListener l) {
        if ( l == null )
            throw new NullPointerException("illegal null NodeListener");
        return eventQueue.removeEventListener(l);
    }
    /** Adds FeatureListener to cluster. If any feature state is changed (for example,
        feature replica is active now in specified node), then all registered FeatureListeners 
        will receive notification about changed feature state.
        For adding FeatureListener the following code can be written
        <blockquote>
        ClusterManager manager = ClusterManager.getClusterManager();
        manager.addAllFeatureListener(featureListener);
        </blockquote>
        
    @param l - a new FeatureListener
    @throws NullPointerException if l is null
     */ 
    public void addAllFeatureListener(FeatureListener l) {
        if ( l == null )
            throw new NullPointerException("illegal null FeatureListener");        
        eventQueue.addEventListener(l, FeatureEvent.class);
    }
    /** Unsubscribe FeatureListener.
    @param l - a FeatureListener, which will be removed
    @return true if this event queue changed as a result of the call
    @throws NullPointerException if l is null
     */
    public boolean removeAllFeatureListener(FeatureListener l) {
        if ( l == null )
            throw new NullPointerException("illegal null NodeListener");
        return eventQueue.removeEventListener(l);
    }
    /**
        This method is called to restart the component.
    @param reason The diagnostic message describing the reason for request of a restart.
    */
    void restart(String reason) {
        // A null reason is replaced with UNKNOWN_CLUSTER_NAME, so the log entry and the exception
        // always carry text.
        if ( reason == null ) {
            reason = UNKNOWN_CLUSTER_NAME;
        }
        com.cisco.cluster.impl.manager.log.Log.getLog().log("RESTART_REQUESTED", new Object[] { reason });
        keepAliveException = new WFKeepAliveException(reason);
    }
    //
    //pendingRequests methods
    //
    void putToPendingRequests(Object key) {
        if ( key == null ) {
            throw new NullPointerException("illegal null key");
        }
        // Every access to the map holds its lock, since HashMap is not synchronized on its own.
        // Each key is stored as its own value.
        synchronized(pendingRequests) {
            pendingRequests.put(key, key);
        }
    }
    Object removeFromPendingRequests(Object key) {
        if ( key == null ) {
            throw new NullPointerException("illegal null key");
        }
        synchronized(pendingRequests) {
            return (pendingRequests.remove(key));
        }
    }
    Object getFromPendingRequests(Object key) {
        if ( key == null ) {
            throw new NullPointerException("illegal null key");
        }
        synchronized(pendingRequests) {
            return (pendingRequests.get(key));
        }
    }
    //
    //updateState methods, coalesce and send ServiceStateUpdate
    //
    void updateState(final ServiceStateUpdate update) {
        // Updates are coalesced: the first update arms a timer for CMD_DELAY, and later ones only
        // join the list while timerId is non-null. For example, updates at 0, 200 and 450 ms go
        // out as one command at about 500 ms; an update at 600 ms starts a new batch.
        if ( update == null ) {
            throw new NullPointerException("illegal null update");
        }
        synchronized(stateUpdates) {
            stateUpdates.add(update);
            boolean notifyImmediate = false;
            if ( "Manager Manager".equals(update.getServiceName()) ) {
            	if ( update.getServiceState() == 4 ) {
            		notifyImmediate = true;
            	}
            }
            // An update from "Manager Manager" with state 4 schedules a zero-delay task even when
            // a timer is already armed. Both tasks run, and whichever runs first sends everything
            // collected so far. While publisher is null, no timer is armed and updates stay in the
            // list until a later call schedules one.
            if ( ( timerId == null || notifyImmediate ) && publisher != null ) {
                timerId = clockDaemon.executeAfterDelay(
                    "SERVICE_STATE_UPDATE",
                    ( notifyImmediate ? 0L : CMD_DELAY ), 
                    new Runnable(){
                        public void run() {
                            CmdImpl cmd; 
                            // The list is copied, cleared and timerId reset under the same lock
                            // that updateState holds. An update added after this block therefore
                            // always arms a new timer rather than being lost. The publish itself
                            // happens outside the lock.
                            synchronized(stateUpdates) {
                                ServiceStateUpdate[] updates = (ServiceStateUpdate[])
                                    stateUpdates.toArray(
                                        new ServiceStateUpdate[stateUpdates.size()]
                                    );
                                cmd = new ServiceStateChangedCmdImpl(updates);
                                timerId = null;
                                stateUpdates.clear();
                            }
                            // destroy sets shutdown first, so a batch whose timer fires after
                            // teardown is dropped rather than published.
                            if ( isShutdown() ) {
                            	return;
                            }
                            Publisher pub = getPublisher();
                            if ( pub != null ) {
                                pub.notifyOne(cmd);
                            }
                        }
                    }
                );
            }
        }
    }
    /**
        Sends a request and waits for its response.
    */
    public ResponseCmdImpl sendAndWait(RequestCmd request, long timeout, String msg) throws ClusterException {
        if ( request == null )
            throw new NullPointerException("Illegal null request");
        // msg is only used in log and exception text; null becomes "" so that text never reads
        // "null".
        if ( msg == null ) {
            msg = "";//not null
        }
        Exception ex;
        // The semaphore is registered before the request is published, so a response that arrives
        // before waitResponse starts can still find it.
        RequestSemaphore sem = new RequestSemaphore(request);
        putToPendingRequests(sem);
            getPublisher().notifyOne(request);
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug( msg + ": wait response " + timeout + " ms");
        }
        ResponseCmdImpl response = sem.waitResponse(timeout);
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug(msg + ": receive " + response );
        }
        // The pending entry is removed whether or not a response arrived, so a late response after
        // a timeout finds no waiter.
        removeFromPendingRequests(sem);
        // A null response means the wait timed out. This is reported as a ClusterException, the
        // same type used for errors carried in a response.
        if ( response == null ) {
            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
                com.cisco.cluster.impl.manager.log.Log.debug( msg + ": response == null after waitResponse");
            }
            //exception - timeout expired
            throw new ClusterException("Timeout for " + msg);
        }
        if ( (ex = response.getException()) == null ) {
            return ( response );//OK
        }
        //
        //exception in a response
        //
        if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG) ) {
            com.cisco.cluster.impl.manager.log.Log.debug(msg + ": receive response exception " + ex);
        }
        // A ClusterException from the remote side is rethrown as is; any other exception is
        // wrapped with msg as its message.
        if ( ex instanceof ClusterException ) {
            throw ( (ClusterException)ex );
        }
        throw new ClusterException( msg, ex);
    }
    /**
        Sets the health token which is notified when the manager is destroyed.
        @param token
    */
	void setToken(RemoteHealthToken token) {
		this.token = token;
	}
	/**
		Check that cluster is ready.
		@return info, that a view of cluster is ready.
	*/
	boolean isClusterReady() {
	    // Returns false instead of throwing when the cluster was never created.
	    if ( cluster == null ) {
	        return ( false );
	    }
		return (cluster.isReady());
	}
	/**
	 * This never returns false: it either returns true or throws IllegalStateException when the
	 * local RMI registry cannot be obtained.
	 */
	public boolean isCVDReachable() {
		Registry registry;
        try {
            registry = services.getLocalRMIRegistry();
        }
        catch(RemoteException re) {
            throw new IllegalStateException("process can not communicate with CVD");
        }
		if ( registry == null ) {
			throw new IllegalStateException("process can not communicate with CVD");
		}
		return (true);
	}
    /**
        This method creates mutex stub. This stub must be used for all requests of acquiring mutex.
        @param mutex - a mutex
        @param name a name of requestor
     */
    public MutexStub defineStub(Mutex mutex, String name) {
        // StrictMutex is tested before RelaxedMutex; any other type is rejected. A null mutex
        // fails with NullPointerException when the message is built.
        if ( mutex instanceof StrictMutex ) {
            return ( defineStrictStub( (StrictMutex)mutex, name) );
        }
        else if ( mutex instanceof RelaxedMutex ) {
            return ( defineRelaxedStub( (RelaxedMutex)mutex, name) );
        }
        throw new IllegalArgumentException("Illegal mutex " + mutex.getClass().getName() );
    }
    private MutexStub defineStrictStub(StrictMutex mutex, String name) {
        return ( new StrictMutexStubImpl(this, mutex, name) );
    }
    private MutexStub defineRelaxedStub(RelaxedMutex mutex, String name) {
        return ( new RelaxedMutexStubImpl(this, mutex, name) );
    }
    AcquiredRelaxedMutexes getAcquiredRelaxedMutexes() {
        return ( this.acquiredRelaxedMutexes );
    }    
    int getLocalNodeId() {
    	return ( localNodeId );
    }
    /**
        This is a abstract method to create notifyOne interface implementation.
    */
    abstract Publisher createPublisher(Services services) throws Exception;
    /**
        This is internal class to handle ManagerEvent and update Manager Manager service
        state on all replicas.
     */
    class ClusterManagerManagerAdapterImpl extends ManagerAdapter {
        protected ClusterManagerManagerAdapterImpl() {
        }
        /**
            The state is received and forwarded as a service state update.
        */
        public void stateSnapshot(ManagerEvent event) {
            if ( isShutdown() ) {
                return;
            }
            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG2) ) {
                com.cisco.cluster.impl.manager.log.Log.debug2("ManagerAdapter.stateSnapshot() receives " + event);
            }
            // Events from the manager with this name are not forwarded as service state updates.
            if ( event.getManagerName().equals("Cisco Unified CCX Engine") ) {
                return;
            }
            // Each manager is reported as a service of this application with component type
            // "Manager", carrying the event's state.
            ServiceStateUpdate update = new ServiceStateUpdate(
                getLocalServiceName(),
                event.getManagerName(), 
                "Manager",
                event.getState()
            );
            updateState(update);
        }
        public void stateChanged(ManagerEvent event) {
            if ( isShutdown() ) {
                return;
            }
            if ( com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG2) ) {
                com.cisco.cluster.impl.manager.log.Log.debug2("ManagerAdapter.stateChanged receives " + event);
            }
            // Same exclusion as in stateSnapshot, so both kinds of event forward the same set of
            // managers.
            if ( event.getManagerName().equals("Cisco Unified CCX Engine") ) {
                return;
            }
            ServiceStateUpdate update = new ServiceStateUpdate(
                getLocalServiceName(),
                event.getManagerName(), 
                "Manager",
                event.getState()
            );
            updateState(update);
        }
    }
}
