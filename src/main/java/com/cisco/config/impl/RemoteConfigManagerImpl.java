/*
 * Serves configuration reads for this process by forwarding them over RMI to a config manager on a
 * cluster node, and rejects every write, delete, refresh and listener request with
 * ConfigNotSupportedException. init wires logging, services, the service root and the import
 * bridge, and reads the merge flag; start clears the constructing flag and creates the clock
 * daemon that later runs reconnect pings. Every remote read passes through doRemote, which looks
 * up the remote manager in the cluster registry on first use, caches it, runs a RemoteConfigAction
 * against it, and on failure schedules a periodic reconnect ping. The lifecycle state is
 * recomputed by resetState from the constructing, shuttingDown and cached-reference fields.
 * Schemas are registered locally, and property objects are cached by name, with the merge flag
 * deciding whether known file names get a synchronized implementation.
 */
package com.cisco.config.impl;

import com.cisco.config.Config;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigNotSupportedException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigStub;
import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.rmi.RemoteException;
import com.cisco.services.Services;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;
import com.cisco.util.SerializableIterator;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class RemoteConfigManagerImpl extends ConfigManager
   implements Constants,
              LogLevels,
              Mnemonics 
{
    /**
     * Current process id, appended to getName() in the ModuleStart and ModuleStop log entries.
     */
    private static Integer procId = new Integer(com.cisco.lang.Runtime.getCurrentProcessId());

    final private long          serialVersionUID = 1L;    
    /**
     * Cache of file-backed properties by name, guarded by synchronizing on the map itself; weak
     * keys let an entry be dropped once its name string is no longer strongly reachable, and
     * getProperties then regenerates it.
     */
    final private Map           propertiesObjects = new WeakHashMap(32);
    /**
     * In-memory properties by name, held strongly until destroy clears them.
     */
    final private Map           tempPropertiesObjects = new HashMap(12);
    private File                serviceRoot = null;
    /**
     * True only when init reads the merge property as "true", ignoring case; while false,
     * generarateFileProperties returns plain FileProperties for every name.
     */
    private boolean             mergeFlag = false; 
    private RegistryProperties  regroot = null;
    private static Log          log = null;
    private Services            services = null;
    /**
     * Cached remote reference: null until doRemote's first successful registry lookup, and reset
     * to null after a lookup RemoteException; resetState treats null as out of service (state 3).
     */
    private RMIIntraConfigManager  rmgr = null;
    /**
     * True until start(); while set, resetState selects state 1 whatever else holds.
     */
    private boolean             constructing = true;
    private boolean             shuttingDown = false;
    private ManagerContainer    container = null;
    // config bridge used for import/export
    private ConfigBridge        bridge = null;
    private boolean             standalone = false;
    /**
     * Created in start(), so before start a failing doRemote schedules no reconnect ping.
     */
    private ClockDaemon         clockDaemon = null;
    /**
     * Non-null while a reconnect ping is scheduled; doRemote uses it both to avoid scheduling a
     * second ping and to cancel the ping once a call succeeds.
     */
    private Object              timerId = null;
    /**
     * Written only by register when a class is first seen, so each class keeps the first schema
     * registered for it.
     */
    final private Map           latestConfigSchemasMap = new HashMap(20);// maps: Class->ConfigSchema(latest)
    final private MultiLevelMap allConfigSchemasMap = new MultiLevelHashMap(40);// maps: Class,Version(int)->ConfigSchema
    /**
     * Singleton slot; the constructor overwrites it, so the most recently constructed instance is
     * the one instance() returns.
     */
    private static RemoteConfigManagerImpl rcmMgr = null;
    /**
     * Last connection failure; once set, and if the container disallows registry retry, every
     * later doRemote fails immediately with this as the cause.
     */
    private  Exception rmiExcpt = null;
    
    /**
     * Each construction makes this object the one returned by instance().
     */
    public RemoteConfigManagerImpl(){        
        rcmMgr = this;
    }
    
    /**
     * Returns the registered instance, creating one if none was constructed; log may still be null
     * before init, hence the null checks around logging.
     */
    public static RemoteConfigManagerImpl instance(){
        if(rcmMgr != null){
            if(log != null && log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl-instance(): ConfigManager "+
                          " instance is not null");
            return rcmMgr;
        }
        else{
            rcmMgr = new RemoteConfigManagerImpl();
            if(log != null && log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl-instance(): as ConfigManager "+
                          " instance is null, created one.");
            return rcmMgr;
        }
    }
    

    /**
     * Runs once before start: fetches the log first because resetState and every later step log
     * through it, then builds state and returns normally even on failure. Success ends in state 2,
     * and any exception is logged and forces state 3.
     */
    protected void init(ManagerContainer container) throws ManagerException {
        this.container = container;
        try {
            log = Log.getLog("CFG_MGR");
            // constructing is still true here, so this moves to state 1 and logs ModuleStart and
            // MGR_INITIALIZING.
            resetState();
            this.services = Services.getServices();
            initConfig();
            // Root against which generarateFileProperties resolves relative property names.
            serviceRoot = container.getService().getRoot();            
            // Set ConfigBridge
            this.bridge = ConfigManager.setManager(this);  
            // True only when the node id property is -1; here it only picks which mode message is
            // logged.
            standalone = container.getConfig().getIntProperty("com.cisco.cluster.node.id") == -1;
            log.log(standalone ? "REMOTE_STANDALONE_MODE" : "REMOTE_COLLOCATED_MODE");
    
            String mFlag = container.getConfig().getProperty("com.cisco.config.merge.flag");
            if(( mFlag != null) && ("true".compareToIgnoreCase(mFlag) == 0))
            {
                mergeFlag = true;                
            }
            else
            {
                // to be safe; if the property is not in the config file or 
                // if it has any value other than what have supported, 
                // assign false
                mergeFlag = false; 
            }            
            // Marks state 2 without any remote reference; start's resetState then sees a null rmgr
            // and moves to state 3 until the first lookup succeeds.
            setState(2);            
        }
        catch(Exception e) {
            log.log("CONFIG_MGR_OUT_OF_SERVICE", 
                        new Object[]{e});
            // Forces state 3; resetState(int) only blocks this once the state is already 4 or 5.
            resetState(3);                  
        }       
    }

    /**
     * Clears constructing so resetState can leave state 1; with no remote reference yet the state
     * becomes 3. The clock daemon keep-alive is 5*60*1000 = 300000 ms.
     */
    protected void start() throws ManagerException {
        constructing = false;
        resetState();
        clockDaemon = new ClockDaemon("CLOCK", log);
        clockDaemon.setKeepAliveTime(5*60*1000L);
        if(log.isEnabled(DEBUG))
            log.debug("RemoteConfigManagerImpl: STARTED "
                      +" , services = "+services
                      +", clockDaemon = "+clockDaemon);
    }

   
    /**
     * Order matters: shuttingDown makes resetState pick state 4, then resetState(5) finishes; once
     * in 4 the private resetState accepts only 5, and in 5 it accepts nothing.
     */
    protected void destroy() {
        propertiesObjects.clear();
        tempPropertiesObjects.clear();
        shuttingDown = true;
        resetState();
        resetState(5);
    }

    /**
     * Chooses a state by priority: shutting down gives 4, an existing 5 is kept, constructing
     * gives 1, no cached reference gives 3, otherwise 2. After start with no lookup yet this
     * yields 3; after doRemote caches a reference it yields 2. It never chooses 6.
     */
    protected synchronized void resetState() {
        int old = getState();
        int newState = old;

        if (shuttingDown) {
           newState = 4;     
        }
        else if (old == 5) {
           return;
        }
        else if (constructing) {
           newState = 1;    
        }
        else if (rmgr == null) {
            newState = 3;    
        }
        else {
            newState = 2;    
        }

        resetState(newState);
    }    
    
    /**
     * Applies a state change, logging the transition and its event only when the state actually
     * differs, then stores it through the superclass.
     */
    private synchronized void resetState(int newState) {
        int old = getState();
        // Shutdown is one-way: from 4 only 5 is accepted, and from 5 nothing changes.
        if ((old == 4 && newState != 5) || (old == 5)) {
            return;
        }

        if (old != newState) {
            if (log != null && log.isEnabled(DEBUG)) {
                log.debug().append("File Manager: ")
                         .append(Manager.State.toString(old))
                         .append(" -> ")
                         .append(Manager.State.toString(newState)).flush();
            }
            switch (newState) {
                case 1:
                    log.log("ModuleStart", 
                            new Object[]{getName()+'-'+procId});
                    log.log("MGR_INITIALIZING");                    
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
                    log.log("ModuleStop", 
                            new Object[]{getName()+'-'+procId});                  
                    break;
                case 6:
                    log.log("MGR_PARTIAL_SERVICE");   
                    break;                
            } 
           
            super.setState(newState);
        }        
    }     
    
   
    
    /**
     * Single attempt with no delay between tries.
     */
    public Object doRemote( RemoteConfigAction action )
        throws IOException, ClassNotFoundException, ConfigException {
        return doRemote(action, 1, 0);
    }
    
    /**
     * Synchronized, so remote calls from this manager, including reconnect pings, run one at a
     * time. Fails fast when offline or when an earlier connection failure exists and retry is
     * disabled; otherwise looks up the remote manager if needed, runs the action, and on failure
     * retries while attempts remain and the container allows it, then schedules a reconnect ping
     * and throws.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private synchronized Object doRemote( RemoteConfigAction action, int attempts, long delay )
        throws IOException, ClassNotFoundException, ConfigException {
        // The offline check throws before touching rmiExcpt or the reconnect timer.
        if(ManagerManagerImpl.instance().isOffline()){
        	log.debug(DEBUG,"CCX is currently offline. Skipping the doRemote() operation.");
        	throw new RemoteConfigException("CCX is currently offline. Skipping the doRemote() operation.");
        }
        if(!container.isRegistryRetry() && rmiExcpt != null){
            if(log.isEnabled(XDEBUG))
                log.debug(XDEBUG,"*** doRemote(): Returning since no retry...");
            throw new RemoteConfigException("unable to connect to cluster's registry already occurred; " +
                        "no retries...", rmiExcpt);
        }
        
        Throwable t = null; 
        boolean registry = false;
        // The body always runs once; it repeats only while attempts remain and isRegistryRetry()
        // is true. With the ping's 5 attempts and 5000 ms delay there are at most five tries and
        // four 5-second sleeps.
        do {            
            // Local copy; the field is written only after a lookup succeeds, so a failed lookup
            // leaves it null.
            RMIIntraConfigManager rmgr = this.rmgr;
           
            try {
                if ( rmgr == null ) {
                    try {
                        // The registry address and port come from the cluster profile, and the
                        // remote object is bound under the interface's fully qualified class name.
                        ClusterProfileInfo cpi = ClusterProfileInfo.getClusterProfileInfo();
                        InetAddress inetAddress = cpi.getIpAddress();
                        int port = cpi.getPort();
                       
                        rmgr = (RMIIntraConfigManager)LocateRegistry.getRegistry(
                            inetAddress.getHostAddress(), port
                        ).lookup(RMIIntraConfigManager.class.getName());
                                            
                        if(log.isEnabled(DEBUG))
                            log.debug("RemoteConfigManager: lookup at "+
                                      inetAddress.getHostAddress()+","+port+
                                      ".   Remote Reference Object = "+rmgr);
                        this.rmgr = rmgr;
                        // need to reset state because we might now be in service
                        // even though when ctor happened we were out of service
                        resetState();
                        // Clears the flag so a later failure of the action itself is reported as
                        // that action, not as a registry failure.
                        registry = false;

                    }
                    catch ( ConfigException e ) {                            
                            rmiExcpt = new RemoteException(e.getMessage(), e);
                            throw e;
                    }
                    catch ( NotBoundException e ) {
                            this.rmiExcpt = e;  
                            registry = true; 
                            throw e;                           
                    }  
                    catch ( java.rmi.RemoteException e ) {
                            this.rmiExcpt = e;  
                            registry = true; 
                            throw e;
                    }  
                } 
                // Stays true unless the action throws an RMI RemoteException, so a success or any
                // other exception from the action cancels a pending ping in the finally block.
                boolean connected = true;
                try {
                    return action.run(rmgr); 
                } catch ( java.rmi.RemoteException e ) {
                    connected = false;
                    this.rmiExcpt = e;
                    if (log.isEnabled(DEBUG))
                        log.debug("remote exception", e );
                    // The action's RMI failure is recorded as rmiExcpt and rethrown wrapped with
                    // its cause.
                    throw new RemoteConfigException("remote failure", e);
                }
                finally {
                    // reconnected: stop the periodic reconnect timer
                    if(connected && timerId != null) {
                        if (log.isEnabled(DEBUG))
                            log.debug("Cancelling timer");   
                        clockDaemon.cancel(timerId);
                        timerId = null;
                    }
                }
            } catch ( NotBoundException e ) {
                // Lookup found no binding; rmgr is still null, so the next attempt looks up again.
                t = e;
            } catch ( java.rmi.RemoteException e ) {
                t = e;
                // Drops the cached reference so the next attempt performs a fresh lookup, and
                // resetState moves to state 3.
                this.rmgr = null;
                resetState();
            }

            if ( --attempts <= 0 )  {
                break;
            }

            if ( delay > 0 ) {
                try {
                    Thread.sleep( delay );
                } catch ( InterruptedException e ) {
                }
            }   
            
        } while(container.isRegistryRetry());
        
        // Runs after all attempts failed: schedules one ping every 300000 ms, unless one is
        // already scheduled or start has not created the daemon. The ping calls doRemote with 5
        // attempts 5000 ms apart, and its success cancels the timer through the finally block
        // above; ping failures are ignored.
        if(timerId == null && clockDaemon != null) {       
            if (log.isEnabled(DEBUG))
                log.debug("Starting timer");   
            timerId = clockDaemon.executePeriodically("RECONNECT",
                                                      5*60*1000L, 
                                                      new Runnable() { 
                                                          public void run() { 
                                                              try {
                                                                  if (log.isEnabled(DEBUG))
                                                                      log.debug("Pinging cluster");   
                                                                  doRemote(new RemoteConfigAction() {
                                                                          public String toString() {
                                                                              return "ping cluster";
                                                                          }
                                                                          public Object run( RMIIntraConfigManager rmgr ) {
                                                                              if (log.isEnabled(DEBUG))
                                                                                  log.debug("Pinging cluster successful");   
                                                                              return null;
                                                                          }                         
                                                                      }, 5, 5000); 
                                                              } catch (Exception e) {
                                                                  // ignore
                                                              }
                                                          } 
                                                      }, false);
        }
        // The action's toString supplies the message, e.g. "unable to get all records for query:
        // ..."; t is the last lookup failure, or null when the last failure did not set it.
        RemoteConfigException fre = new RemoteConfigException("unable to " + (registry ? "connect to cluster's registry" : action.toString()), t);            
        log.log("CLUSTER_COMM_FAILED", new Object[]{fre});
        throw fre;
    }
    
    /**
     * The first schema registered for a class wins. Re-registering the same version with an equal
     * definition is a no-op, while another version or an unequal definition throws
     * SecurityException. Example: after version 2 is registered, registering version 3 throws with
     * a message citing ver 2.
     */
    public synchronized void register(final ConfigSchema schema){
        if(log.isEnabled(DEBUG))
            log.debug("RemoteConfigManagerImpl.register(): "+ schema);
        ConfigSchema oldSchema = (ConfigSchema)this.latestConfigSchemasMap.get(schema.getConfigClass());        
        if ( oldSchema != null ) {
            // schema exists - validate version
            if ( oldSchema.getVersion() != schema.getVersion() ) {
                SecurityException e = 
                    new SecurityException("Failed to register this ConfigSchema (Ver:"+schema.getVersion()+" ) for "
                                          +schema.getConfigClass().getName()+"  as this is already registered with ver: "
                                          +oldSchema.getVersion());
                if(log.isEnabled(DEBUG))
                    log.debug(DEBUG,"RemoteConfigManagerImpl.register(): "+
                              "Failed to register this ConfigSchema (Ver:"+schema.getVersion()+
                              " ) for "+schema.getConfigClass().getName()+"  as this is " +
                              "already registered with ver: "+oldSchema.getVersion());
                throw e;
            }
         
         // versions are the same - now validate definition  
         else if ( !oldSchema.equals(schema) ) {
                SecurityException e = new SecurityException("Failed to register ConfigSchema for "
                                  +schema.getConfigClass().getName()+" as this is registered "+
                                  "with a different definition ");
                if(log.isEnabled(DEBUG))
                    log.debug(DEBUG,"RemoteConfigManagerImpl.register(): "+
                              "Failed to register ConfigSchema for "
                                  +schema.getConfigClass().getName()+" as this is registered "+
                                  "with a different definition ");
                    throw e;
            
            }
            else
                if(log.isEnabled(DEBUG))
                    log.debug(DEBUG,"ConfigManagerImpl.register(): schema exists for "+ 
                              schema.getConfigClass().getName());
        }
        else {
            this.latestConfigSchemasMap.put(schema.getConfigClass(), schema);
            this.allConfigSchemasMap.put(schema.getConfigClass(), schema.getVersion(), schema);
            if(log.isEnabled(DEBUG))
                log.debug(DEBUG,"RemoteConfigManagerImpl.register(): ConfigSchema registered.");
        }
        
    }
   
   
    /**
     * Null when no schema was registered for the class.
     */
    public synchronized ConfigSchema getSchema( Class clazz ) {
       
        return (ConfigSchema)this.latestConfigSchemasMap.get(clazz);
    }
   
    /**
     * Because register stores only the first version per class, only that version returns
     * non-null.
     */
    public synchronized ConfigSchema getSchema ( Class clazz, int version ) {
        
        return (ConfigSchema)this.allConfigSchemasMap.get(clazz,version);
    }
    
    /**
     * One element per registered class, wrapped so the iterator can be serialized.
     */
    public synchronized Iterator getAllSchemas(){
        return new SerializableIterator(this.latestConfigSchemasMap.values().iterator());
    }
    
    /**
     * Fetches import records remotely and converts each through the bridge set in init. An empty
     * result throws ConfigNotFoundException instead of returning an empty array. IO, class and
     * config exceptions pass through unchanged, and anything else is wrapped in ConfigException.
     */
    public Config[] getAll( final ConfigQuery query ) throws ConfigException, IOException, 
       ClassNotFoundException {
        if(log.isEnabled(DEBUG))
            log.debug("RemoteConfigManagerImpl.getAll(): ConfigQuery = "+query);
        ConfigImportRecord[] configImportRecords = null;
        Config[] configs = null;
        try {
            configImportRecords = (ConfigImportRecord[])doRemote( new RemoteConfigAction() {
                    public String toString() {
                        return "get all records for query: " + query;
                    }
                    public Object run( RMIIntraConfigManager rmgr ) 
                        throws ConfigException, IOException, ClassNotFoundException {
                        return rmgr.getAll(query);
                    }
               });        
        }
        catch (ClassNotFoundException e){
            throw e;
        }
        catch (IOException e) {
            throw e;
        }
        catch (ConfigException e){
            if(log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl.getAll()",e);
            throw e;
        }
        catch(Exception e){
            if(log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl.getAll()",e);
            throw new ConfigException("RemoteConfigManagerImpl.getAll()",e); 
        }
        if(log.isEnabled(DEBUG))
            log.debug("RemoteConfigManagerImpl.getAll(): configImportRecords.length = "+
                      configImportRecords.length);
        int length = configImportRecords.length;
        if(length != 0){
            configs = new Config[length];
            // convert to config
            for ( int i=0; i<length; i++ ) {
                configs[i] = bridge.importObject(configImportRecords[i]);
            }
        }
        else {
            if(log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl.getAll(): no configs found");
            throw new ConfigNotFoundException("No configs found");
        }
        return configs;        
    }
       
    /**
     * Asks the remote manager for the match count; IOException becomes ConfigIOException, and
     * other non-config exceptions become ConfigException.
     */
    public int size( final ConfigQuery query ) throws ConfigException {
        if(log.isEnabled(DEBUG))
            log.debug("RemoteConfigManagerImpl.size(): ConfigQuery = "+query);
        try {
            Integer size = (Integer)doRemote( new RemoteConfigAction() {
                    public String toString() {
                        return "get the size for query: " + query;
                    }
                    public Object run( RMIIntraConfigManager rmgr ) 
                        throws ConfigException, IOException {
                        return rmgr.size(query);
                    }
               });                            
            return size.intValue();
        }
        catch(IOException e){
            if(log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl.size()",e);
            throw new ConfigIOException("failure", e);
        }
        catch(ConfigException e)
        {
            if(log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl.size()",e);
            throw e;
        }
        catch(Exception e)
        {
            if(log.isEnabled(DEBUG))
                log.debug("RemoteConfigManagerImpl.size()",e);
            throw new ConfigException("RemoteConfigManagerImpl.size()",e);
        }
    }
    
    /**
     * Write operations are refused: this manager only reads from the remote side.
     */
    public void create( ConfigStub[] cfgs ) throws IOException, ConfigException {
        throw new ConfigNotSupportedException("Remote Config Manager does not support creation");
    }
    
    public Config[] store( ConfigStub[] cfgs ) 
        throws IOException, ClassNotFoundException, ConfigException {
        throw new ConfigNotSupportedException("Remote Config Manager does not support update");
    }
    public void replace( ConfigStub[] cfgs ) throws IOException, ConfigException {
        throw new ConfigNotSupportedException("Remote Config Manager does not support replacing");
    }
   
    public void delete( ConfigStub[] cfgs ) throws ConfigException {
        throw new ConfigNotSupportedException("Remote Config Manager does not support deletion");
    }
    
    /**
     * Returns null instead of throwing when the cluster profile cannot be read.
     */
    public String getProfileName() {
        try {
            ClusterProfileInfo cpi = ClusterProfileInfo.getClusterProfileInfo();
            return cpi.getProfile();
        }
        catch ( ConfigException e ) {
            if(log.isEnabled(DEBUG))
                log.debug("getProfileName failed.", e );
            return null;
        }
    }
    
    /**
     * Stub with no base record, so its getBaseRecord returns null.
     */
    public ConfigStub defineStub(Config config,ConfigSchema schema,Date time)
    {
        if(log.isEnabled(XDEBUG2))
            log.debug(XDEBUG2,"RemoteConfigManagerImpl-defineStub()");
        return new RemoteConfigStubImpl(config,schema,time);
    }
    
    /**
     * Schema and time are taken from the import record, which also becomes the base record.
     */
    public ConfigStub defineStub(Config config,ConfigImportRecord record)
    {
        if(log.isEnabled(XDEBUG2))
            log.debug(XDEBUG2,"RemoteConfigManagerImpl-defineStub() import");
        return new RemoteConfigStubImpl(config,record);
    }
    
    public void refreshAll(ConfigQuery query) throws ConfigException
    {
        throw new ConfigNotSupportedException("Remote Config Manager does not support refreshing.");
    }
    
    public void delete(ConfigQuery query) throws ConfigException
    {
        throw new ConfigNotSupportedException("Remote Config Manager does not support deleting.");
    }
    
    public void addConfigListener(ConfigQuery q, ConfigListener l) throws ConfigException
    {
        throw new ConfigNotSupportedException("addConfigListener: unsupported function.");
    }
    
    /**
     * Always false, since addConfigListener never accepts a listener.
     */
    public boolean removeConfigListener(ConfigListener l)
    {
        return false;
    }
    
    /**
     * Inner, non-static stub, so it logs through the outer log and reaches the remote side through
     * the outer doRemote. Only getSchema, setSchema, hasChanged and getBaseRecord do work; the
     * rest throw.
     */
    public class RemoteConfigStubImpl implements ConfigStub
    {
        private  ConfigSchema configSchema = null;
        private  Config config = null;
        private  ConfigRecord baseConfigRecord = null;
        private Date time = null;
        
        /**
         * Rejects construction without a config.
         */
        public RemoteConfigStubImpl()
        {
            throw new IllegalStateException("Invalid contructor");
        }
        
        /**
         * config and schema are required; time is not checked and may be null.
         */
        public RemoteConfigStubImpl(Config config,ConfigSchema configSchema,Date time)
        {
            if(configSchema == null)
                throw new NullPointerException("invalid null configschema");
            if(config == null)
                throw new NullPointerException("invalid null config");
            this.config = config;
            this.configSchema = configSchema;
            this.baseConfigRecord = null;
            this.time = time;
        }
        
        public RemoteConfigStubImpl(Config config,ConfigImportRecord record )
        {
            if(record == null)
                throw new NullPointerException("invalid null configImportRecord");
            if(config == null)
                throw new NullPointerException("invalid null config");
            this.config = config;
            this.baseConfigRecord = record;
            this.configSchema = record.getSchema();
            this.time = record.getTime();
        }
        /**
         * Schema of the underlying config object
         * @return Schema for the underlying config object
         */
        public ConfigSchema getSchema()
        {
            return configSchema;
        }

        /**
         * Sets the schema of the underlying config object.
         * @param schema New schema for the underlying config object
         */
        public void setSchema( ConfigSchema schema )
        {
            if(log.isEnabled(LogLevels.DEBUG))
                log.debug("RemoteConfigStubImpl-setSchema()"+
                                   "CONFIG_SCHEMA_CHANGE from: " 
                                   + configSchema.getName() + " to: " 
                                   + schema.getName());//NOI18N
            // Only the assignment is synchronized; the surrounding debug logging reads the field
            // without the lock.
            synchronized (this) 
            {
                configSchema = schema;
            }
            if(log.isEnabled(LogLevels.DEBUG))
                log.debug("RemoteConfigStubImpl-setSchema(): Schema changed to "+
                          configSchema.toString());
        }

        /**
         * Has the underlying config been changed in the back store?
         * @return True if the underlying config has changed in the back
         *         store; false if it has not or the remote check failed.
         */
        public boolean hasChanged()
        {
            if(log.isEnabled(LogLevels.DEBUG))
                log.debug("RemoteConfigStubImpl.hasChanged(): config = "+config+
                        ", baseConfigRecord = "+baseConfigRecord);
            Boolean hasChanged = Boolean.FALSE;
            try
            {
                // Passes through the outer doRemote, so an offline manager or a failed connection
                // yields false here and may start the reconnect ping.
                hasChanged = (Boolean)doRemote( new RemoteConfigAction() {
                        public String toString() {
                            return "has changed? baseConfigRecord = " +
                                baseConfigRecord;
                        }
                        public Object run( RMIIntraConfigManager rmgr ) 
                            throws ConfigException, IOException, ClassNotFoundException {
                            return rmgr.hasChanged(baseConfigRecord);
                        }
                    });
            }
            catch(Exception e)
            {
                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("RemoteConfigStubImpl.hasChanged()",e);
                return false;
            }
            return hasChanged.booleanValue();     
        }

        /**
         * Underlying record within the backstore.
         * @return Null if the stub was defined from a schema, otherwise
         *         the import record it was defined from.
         */
        public ConfigRecord getBaseRecord()
        {
            return baseConfigRecord;
        }

        /**
         * Not supported by the remote config manager.
         * @exception ConfigNotSupportedException always.
         */
        public void create() throws IOException, ConfigNotSupportedException, ConfigException
        {
            throw new ConfigNotSupportedException("create() is not supported");
        }

        /**
         * Not supported by the remote config manager.
         */
        public Config store()
            throws IOException,
                   ClassNotFoundException,
                   ConfigNotSupportedException,
                   ConfigException
        {
          throw new ConfigNotSupportedException("store() is not supported");
        }

        /**
         * Not supported by the remote config manager.
         * @exception ConfigException always.
         */
        public void replace() throws IOException, ConfigException
        {
            throw new ConfigNotSupportedException("replace() is not supported");
        }

        /**
         * Not supported by the remote config manager.
         * @exception ConfigException always.
         */
        public void delete() throws ConfigException
        {
            throw new ConfigNotSupportedException("delete() is not supported");
        }

        /**
         * Not supported by the remote config manager.
         */
        public void refresh() throws ConfigException
        {
            throw new ConfigNotSupportedException("refresh() is not supported");
        }
     }
   
    /**
     * Combined with the process id in ModuleStart and ModuleStop entries.
     */
    public final String getName()
    {
        return  "Config Manager";
    }
    
    /**
     * Get a Properties based on a name supplied by the caller. Properties
     * are cached by name; a new one is generated on the first request.
     * 
     * @param name the name of the properties - could contain a path.
     * @see com.cisco.util.FileProperties 
     * @throws ConfigNotFoundException when this method fails.
     * @return Properties the properties that has the key and the value, all are
     * represented by Strings.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public Properties getProperties(String name) throws ConfigNotFoundException  {
        try {
            // The lock covers lookup, generation and insertion, so concurrent callers for one name
            // share a single object; file loading happens while the lock is held. Any exception,
            // including an unchecked one from generation, is logged and becomes
            // ConfigNotFoundException.
            synchronized (propertiesObjects) {
                Properties retProp = (Properties)propertiesObjects.get(name);
                if (retProp == null) {
                    retProp = generarateFileProperties(name);
                    propertiesObjects.put(name, retProp);
                }
                return retProp;
            }
        } catch (Exception e) {
			log.log("CONFIG_MGR_GENERAL_ERROR",
					new Object[] { "getProperties() has exception", e });
            throw new ConfigNotFoundException(
                "Retrieving a properties with name: "+ name +
                " is unsuccessful", e);
        }
    }

    /**
     * Get temporary, in-memory Properties based on the supplied name.  If
     * this has already been created, return it.  If not, create it and save
     * away by the name.
     * @param name the name of the properties - could contain a path.
     * @return the temporary, in-memory Properties. 
     */
    public Properties getTempProperties(final String name) {
        // Same get-or-create pattern as getProperties, locked on its own map; the created object
        // is never file-backed and reports the given name from both name methods.
        synchronized (tempPropertiesObjects) {
            Properties p = (Properties)tempPropertiesObjects.get(name);
            if (p == null) { 
                p = new ObservableProperties() {
                    public String getName() {  
                        return name;
                    } 
                    protected String getPropertiesName() {
                        return name;
                    }
                };
                tempPropertiesObjects.put(name, p);
            }

            return p;
        }
    }
    
    /**
     * Resolves the file location, then picks an implementation by name. A relative name not
     * starting with a backslash keeps only its last component under serviceRoot/properties:
     * "conf/a.properties" becomes serviceRoot/properties/a.properties. Absolute or
     * backslash-prefixed names are used as given.
     */
    private Properties generarateFileProperties(String name)
        throws IOException, MonitoringNotSupportedException
    {
        try {
            if(log.isEnabled(LogLevels.DEBUG))
                log.debug("RemoteConfigManagerImpl.generarateFileProperties(). "+
                          "Properties name is "+name);
            File propFile = new File(name);
            File filePath = null;
            if(!propFile.isAbsolute() && !name.startsWith("\\")){
                filePath = new File(serviceRoot, 
                                    "properties"+File.separator+propFile.getName());
                if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("RemoteConfigManagerImpl.generarateFileProperties(). "+
                              "filePath is "+filePath);
            }
            else {
                // absolute path, or one starting with a backslash: use as given
                filePath = propFile;                              
            }
	 
	        // if merging is not enabled, use plain file properties
	        if(false == this.mergeFlag)
	        {	
                // This message is logged at debug level without the isEnabled check used
                // elsewhere.
                log.debug("RemoteConfigManagerImpl.generarateFileProperties(). "+
                        "not need to merge from repository");
	            return (new FileProperties(filePath));
	        }
	       
	        // known property files get a synchronized implementation
	        if(name.equalsIgnoreCase("application.MIVR.properties"))
	        {	
	            // Matching uses the whole name passed in, ignoring case, so
	            // "conf/system.properties" matches no branch and gets plain FileProperties even
	            // though its path used only the last component.
	            return new SynchronizedApplicationMIVRProperties(filePath).getProperties();
	        }	        
	        else if(name.equalsIgnoreCase("application.MEDT.properties"))
	        {
	            return new SynchronizedApplicationMEDTProperties(filePath).getProperties();
	        }
	        else if(name.equalsIgnoreCase("application.MCVD.properties"))
	        {
	            return new SynchronizedApplicationMCVDProperties(filePath).getProperties();
	        }
	        else if(name.equalsIgnoreCase("application.MADM.properties"))
            {
                return new SynchronizedApplicationMADMProperties(filePath).getProperties();
            }
	        else if(name.equalsIgnoreCase("currency.properties"))
	        {
	            return new SynchronizedCurrencyProperties(filePath).getProperties();
	        }
	        else if(name.equalsIgnoreCase("locale.properties"))
	        {
	            return new SynchronizedLocaleProperties(filePath).getProperties();
	        }	        
	        else if(name.equalsIgnoreCase("timezone.properties"))
	        {	            
	            return new SynchronizedTimeZoneProperties(filePath).getProperties();
	        }
	        else if(name.equalsIgnoreCase("system.properties"))
	        {
	            // All six system.* names share the same synchronized system properties
	            // implementation.
	            return new SynchronizeSystemProperties(filePath).getProperties();
	        }
            else if(name.equalsIgnoreCase("system.MCVD.properties"))
            {
                return new SynchronizeSystemProperties(filePath).getProperties();
            }
            else if(name.equalsIgnoreCase("system.MADM.properties"))
            {
                return new SynchronizeSystemProperties(filePath).getProperties();
            }
            else if(name.equalsIgnoreCase("system.MIVR.properties"))
            {
                return new SynchronizeSystemProperties(filePath).getProperties();
            }
	        else if(name.equalsIgnoreCase("system.MEDT.properties"))
	        {	            
	            return new SynchronizeSystemProperties(filePath).getProperties();
	        }
            else if(name.equalsIgnoreCase("system.MARC.properties"))
            {               
                return new SynchronizeSystemProperties(filePath).getProperties();
            }
	        else if(name.equalsIgnoreCase("TTSProvider.properties"))
            {               
               return new SynchronizeTTSProviderProperties(filePath).getProperties();
            }
	        else if(name.equalsIgnoreCase("SubsystemRmCm.properties"))
            {               
               return new SynchronizedSubsystemRmCmProperties(filePath).getProperties();
            }
	        else if(name.equalsIgnoreCase("SubsystemEDBS.properties"))
            {               
               return new SynchronizedSubsystemEDBSProperties(filePath).getProperties();
            }
	        else if(name.equalsIgnoreCase("CustomStep.properties"))
            {               
               return new SyncCustomStepProperties(filePath).getProperties(); 
            }
	        else if(name.equalsIgnoreCase("CustomSubsystem.properties"))
            {               
               return new SyncCustomSubsystemProperties(filePath).getProperties(); 
            }
	        else if(name.equalsIgnoreCase("CustomFileClasspath.properties"))
            {               
               return new SyncCustomFileClasspathProperties(filePath).getProperties(); 
            }
	        else if(name.equalsIgnoreCase("AlarmService.properties"))
            {               
               return new SyncAlarmServiceProperties(filePath).getProperties();
            }
            else
                return (new FileProperties(filePath));
        }catch (IOException e) {
			// IO and monitoring failures are logged here and rethrown unchanged; getProperties
			// then wraps them. Unchecked exceptions skip this log.
			log.log("CONFIG_MGR_GENERAL_ERROR",
					new Object[] {"generarating Properties with name "+name+" has caused an error" , e });
			throw e;
		} 
		catch(MonitoringNotSupportedException f) {
			log.log("CONFIG_MGR_GENERAL_ERROR",
					new Object[] { "generarating Properties with name "+name+" has caused an error", f });
			throw f;
		}        
    }
    
    /**
     * Return the ConfigBridge interface that defines import and export
     * operations for local config objects to interoperate with config manager
     * when a local config is inserted/retrieved into/from the back store.
     * @return ConfigBridge interface for import/export operations.
     */
    public ConfigBridge getConfigBridge(){
        // Null until init has called ConfigManager.setManager.
        return bridge;
    }
}
