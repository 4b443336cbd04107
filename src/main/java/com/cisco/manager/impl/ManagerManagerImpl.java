/*
 * Boots the engine as a singleton container for managers. main parses the arguments into the root
 * folder, properties file and keep-alive flag. init then loads the configuration, creates the
 * services and the domain class loader, and runs the configured class list through startManagers,
 * which creates each manager reflectively, inits it with this object and its own stub, then starts
 * and post-starts the survivors in list order. Failures before the log exists are queued in
 * initDebugList and written once the log is taken; resetState folds the stubs' states into the
 * engine state, which is posted to all-manager listeners. shutdown stops the managers in reverse,
 * then closes the web container, RMI registry and event queue.
 */
package com.cisco.manager.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.Valve;
import org.apache.catalina.startup.Catalina;
import org.apache.catalina.startup.Tomcat;

import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.log.impl.LogProperties;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerEvent;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.config.ConfigurableDomain;
import com.cisco.perf.PerfProvider;
import com.cisco.rmi.LoopbackClientSocketFactory;
import com.cisco.services.ServiceUnsupportedException;
import com.cisco.services.Services;
import com.cisco.services.WebServices;
import com.cisco.user.User;
import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.wfapi.subsystem.WFInvoker;

/**
 * The engine's start: reads the manager list from the properties file under the root folder,
 * creates each manager, inits it with itself as the container, starts them in order, keeps
 * their states, and stops them in reverse at shutdown.
 *
 * Arguments: -property FILE -rootdir DIR [-nokeepalive] [-noredirect]
 */
public class ManagerManagerImpl implements ManagerContainer, Constants, LogLevels, Mnemonics {

    /** Name of the file under the root folder that lists the engine's domain class path. */
    private static final String DOMAIN_FILE = "domain.xml";

    /** Setting of the port of the engine's web container. */
    static final String CONFIG_WEB_PORT = "com.cisco.manager.web.port";

    /** Setting of the name of the cluster the engine belongs to. */
    static final String CONFIG_CLUSTER_NAME = "com.cisco.cluster.name";

    /** Setting of the id of the user that acts when no user is given. */
    static final String CONFIG_DEFAULT_USER = "com.cisco.manager.default.user";

    /** Setting that marks the engine as offline: remote syncs are skipped. */
    static final String CONFIG_OFFLINE = "com.cisco.manager.offline";

    /**
     * Created lazily by instance() and cleared by shutdown, so a later instance() builds a fresh
     * engine.
     */
    private static ManagerManagerImpl instance = null;

    /** Trace kept until the log is up, then written to it. */
    private final List initDebugList = Collections.synchronizedList(new ArrayList());

    /**
     * Progress of each boot and stop phase, updated per manager.
     */
    private final ManagerStatus status = new ManagerStatus();

    /** The running managers, in start order. */
    private final List managers = new ArrayList();

    /** The stubs of the running managers, in the same order. */
    private final List stubs = new ArrayList();

    /**
     * Taken from -rootdir, else the working directory; the properties file, system properties and
     * web base folder all resolve under it.
     */
    private File root = null;
    private String propertyFile = "application.MADM.properties";
    private boolean keepAlive = true;
    private boolean webAppSupport = false;
    /**
     * Volatile so other threads, such as the keep-alive loop and callers of
     * isInitializationComplete, see the flags without locking.
     */
    private volatile boolean initializationComplete = false;
    private volatile boolean shuttingDown = false;
    /**
     * The engine's own aggregate state, guarded by this object's lock.
     */
    private int state = Manager.State.UNKNOWN;

    private ConfigProperties config = null;
    private ServicesImpl services = null;
    private ConfigurableDomain domain = null;
    private Log log = null;
    private Thread keepAliveThread = null;

    protected ManagerManagerImpl() {
    }

    /**
     * Synchronized so concurrent first callers share a single instance.
     */
    public static synchronized ManagerManagerImpl instance() {
        if (instance == null) {
            instance = new ManagerManagerImpl();
        }
        return instance;
    }

    /**
     * Starts the engine: reads the arguments and the properties, then creates, inits and starts
     * the listed managers.
     */
    public static void main(String[] args) throws ManagerException {
        // Hazelcast validates its XML configuration through JAXP and needs the JDK's schema
        // factory: the one of xercesImpl (the log's XML parser) rejects Hazelcast's settings
        String schemaFactory = "javax.xml.validation.SchemaFactory:" + javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI;
        // Only set when no choice was made already, so a value given on the command line wins.
        if (System.getProperty(schemaFactory) == null) {
            System.setProperty(schemaFactory, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory");
        }
        ManagerManagerImpl mgrmgr = instance();
        // Arguments are parsed first because init reads root and propertyFile.
        mgrmgr.parseArgs(args);
        mgrmgr.init();
    }

    private void parseArgs(String[] args) {
        // A null argument array is accepted; a flag with no following value is ignored.
        for (int i = 0; args != null && i < args.length; i++) {
            if ("-property".equals(args[i]) && i + 1 < args.length) {
                // The pre-increment consumes the value, so the loop resumes after it.
                propertyFile = args[++i];
            } else if ("-rootdir".equals(args[i]) && i + 1 < args.length) {
                String dir = args[++i];
                root = (dir == null) ? null : new File(dir);
            } else if ("-nokeepalive".equals(args[i])) {
                keepAlive = false;
            } else if ("-noredirect".equals(args[i])) {
                // output always stays on the console here
            }
        }
        // Without -rootdir the engine runs from user.dir, and the fallback is recorded in the init
        // trace for the log.
        if (root == null) {
            initDebugList.add(new TraceEntry(MGRMGR_ROOTDIR_ERROR,
                new ManagerException("no root directory given, using the current directory")));
            root = new File(System.getProperty("user.dir"));
        }
    }

    private void init() throws ManagerException {
        // A second call does nothing once startup has finished.
        if (initializationComplete) {
            return;
        }
        state = Manager.State.INITIALIZING;
        try {
            // The configuration comes first because the ServicesImpl constructor reads the event
            // queue's thread count from it.
            config = loadConfig();
            services = new ServicesImpl();
            domain = new ConfigurableDomain(ManagerManagerImpl.class.getClassLoader(),
                "DOMAIN CLASS LOADER", initDebugList);
            // Once read, the domain's class loader is what getClassLoader hands out for loading
            // manager classes.
            domain.read(new String[] { DOMAIN_FILE });
            status.update(ManagerStatus.LOGON, 100);
            status.update(ManagerStatus.BOOTSTRAP, 100);
            if (config.getBooleanProperty(CONFIG_PERFENABLE)) {
                // The interval setting is in seconds; for example 30 becomes 30000 milliseconds.
                new PerfThread(new PerfProvider(),
                    config.getIntProperty(CONFIG_PERFJAVAMEMORYINTERVAL) * 1000L);
            }
            List classes = getManagerClasses(config.getProperty(CONFIG_MANAGER_CLASSES));
            startManagers(classes);
        } catch (ManagerException e) {
            report(MGRMGR_INIT_FAIL, e);
            throw e;
        } catch (Exception e) {
            ManagerException me = new ManagerException("Cannot initialize " + MANAGER_MANAGER_NAME, e);
            report(MGRMGR_INIT_FAIL, me);
            throw me;
        }
        // Set before resetState, so the state is computed from the managers' stubs instead of
        // staying INITIALIZING.
        initializationComplete = true;
        resetState();
        // With -nokeepalive neither the keep-alive thread nor the shutdown hook is installed.
        if (keepAlive) {
            startKeepAlive();
        }
    }

    /** Reads the properties file under the root folder, or from the class path. */
    private ConfigProperties loadConfig() throws IOException {
        File file = new File(root, propertyFile);
        ObservableProperties props;
        // An unreadable file under the root falls back to a class path resource of the same name;
        // if neither exists, startup fails.
        if (file.canRead()) {
            props = new FileProperties(file);
        } else {
            InputStream in = ManagerManagerImpl.class.getClassLoader().getResourceAsStream(propertyFile);
            if (in == null) {
                throw new IOException("properties file " + file + " not found");
            }
            props = new ObservableProperties();
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }
        return new ConfigProperties(props, new DefaultProperties());
    }

    private static List getManagerClasses(String value) {
        List classes = new ArrayList();
        if (value != null) {
            // Splits on commas and whitespace and drops empty tokens; "a.X, b.Y\n c.Z" gives three
            // class names.
            StringTokenizer token = new StringTokenizer(value, ", \t\f\r\n");
            while (token.hasMoreTokens()) {
                classes.add(token.nextToken());
            }
        }
        return classes;
    }

    /** Creates, inits and starts the managers of the list that don't run yet, in order. */
    private void startManagers(List classes) throws ManagerException {
        // Only managers inited in this call are started below, so managers already running are not
        // started again.
        List created = new ArrayList();
        for (Iterator it = classes.iterator(); it.hasNext();) {
            String className = (String) it.next();
            Manager mgr = createManager(className);
            if (mgr != null) {
                ManagerStubImpl stub = new ManagerStubImpl(this, mgr, Manager.State.UNKNOWN);
                try {
                    // doInit binds the stub before calling init, so the manager's state goes
                    // through the stub from the start.
                    mgr.doInit(this, stub);
                    // A manager is tracked only after its init succeeds; one whose init throws is
                    // neither listed nor started.
                    synchronized (this) {
                        managers.add(mgr);
                        stubs.add(stub);
                    }
                    created.add(mgr);
                    status.update(ManagerStatus.INIT, mgr.getClass(), 100);
                    // The log is tried after each successful init so it is taken as early as
                    // possible; startLog leaves log null on failure, so the next init retries.
                    if (log == null) {
                        startLog();
                    }
                } catch (Throwable t) {
                    // Throwable is caught so one broken manager doesn't stop the rest of the list.
                    report(MGR_INIT_ERROR, new ManagerException("Cannot initialize " + className, t));
                }
            }
        }
        // Iterates a copy because failed managers are removed from created inside the loop.
        for (Iterator it = new ArrayList(created).iterator(); it.hasNext();) {
            Manager mgr = (Manager) it.next();
            try {
                mgr.doStart();
                status.update(ManagerStatus.START, mgr.getClass(), 100);
            } catch (Throwable t) {
                // A manager that fails to start is dropped from created, so it gets no post-start,
                // yet it stays in managers and stubs.
                created.remove(mgr);
                report(MGR_INIT_ERROR, new ManagerException("Cannot start " + mgr.getName(), t));
            }
        }
        for (Iterator it = created.iterator(); it.hasNext();) {
            Manager mgr = (Manager) it.next();
            try {
                mgr.doPostStart();
                status.update(ManagerStatus.POSTSTART, mgr.getClass(), 100);
            } catch (Throwable t) {
                report(MGR_INIT_ERROR, new ManagerException("Cannot post start " + mgr.getName(), t));
            }
        }
        // A last attempt, covering a list in which no manager was inited.
        if (log == null) {
            startLog();
        }
    }

    /**
     * Loads and creates one manager. A class that can't be loaded or created, or whose API class
     * already has a manager, is reported and left out.
     */
    private Manager createManager(String className) {
        try {
            Class clazz = Class.forName(className, true, getClassLoader());
            // Duplicates are checked by API class, so two implementations of the same API are
            // never both loaded.
            Class base = getManagerBaseClass(clazz);
            if (base == null) {
                throw new ClassCastException(className + " is not a manager");
            }
            if (getManager(base) != null) {
                report(MGR_ALREADY_INIT, new ManagerException(className + " is already loaded"));
                return null;
            }
            status.add(clazz);
            // The log manager needs the system properties and the configuration, so it gets its
            // own constructor path.
            if (com.cisco.log.LogManager.class.equals(base)) {
                return createLogManager(clazz);
            }
            // Other managers need a no-argument constructor.
            return (Manager) clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            report(MGR_INIT_ERROR, new ManagerException("Cannot instantiate " + className, t));
            return null;
        }
    }

    /**
     * The log manager is built on the system properties, root/properties/system.FACILITY.properties
     * (FACILITY from com.cisco.log.facility) over SysDefaultProperties, and on this configuration,
     * which it then takes as its settings.
     */
    private Manager createLogManager(Class clazz) throws Exception {
        // With facility "MIVR" this is root/properties/system.MIVR.properties; an unset facility
        // gives the name "system.null.properties".
        File file = new File(new File(root, "properties"),
            "system." + config.getProperty("com.cisco.log.facility") + ".properties");
        // An unreadable file gives empty properties layered over SysDefaultProperties.
        ObservableProperties props = file.canRead() ? new FileProperties(file) : new ObservableProperties();
        LogProperties sys = new LogProperties(props, new SysDefaultProperties());
        // The class needs a public constructor taking LogProperties and ConfigProperties, and must
        // be a LogManagerImpl or the cast fails.
        LogManagerImpl mgr = (LogManagerImpl) clazz.getConstructor(
            new Class[] { LogProperties.class, com.cisco.util.ConfigProperties.class })
            .newInstance(new Object[] { sys, config });
        mgr.setConfig(sys, config);
        return mgr;
    }

    /** The log is taken once the log manager, the first in the list, is up. */
    private void startLog() {
        try {
            log = Log.getLog(TRACE_MGRMGR_SUBFACILITY_NAME);
            // From here the configuration reports through the log as well.
            config.setLog(log);
        } catch (Throwable t) {
            // Any failure leaves log null, so callers retry later.
            log = null;
            return;
        }
        // Iterating a synchronized list needs its lock held, or a concurrent report could break
        // the iteration.
        synchronized (initDebugList) {
            for (Iterator it = initDebugList.iterator(); it.hasNext();) {
                writeTrace((TraceEntry) it.next());
            }
        }
    }

    private void writeTrace(TraceEntry entry) {
        // LOG_DEBUG entries are written as debug text only when DEBUG is enabled; other entries
        // are logged under their mnemonic with the cause as the single parameter.
        if (LOG_DEBUG.equals(entry.getKey())) {
            if (log.isEnabled(DEBUG)) {
                log.debug(String.valueOf(entry.getCause()));
            }
        } else {
            log.log(entry.getKey(), new Object[] { entry.getCause() });
        }
    }

    /** Records the failure in the init trace, and in the log once it is up. */
    private void report(String mnemonic, Throwable t) {
        TraceEntry entry = new TraceEntry(mnemonic, t);
        // Entries stay in the trace even after the log is up, so getInitDebugList keeps the full
        // history.
        initDebugList.add(entry);
        if (log != null) {
            writeTrace(entry);
        }
    }

    private void startKeepAlive() {
        // The period is at least one second; a setting of 200 becomes 1000 milliseconds.
        final long period = Math.max(1000L, config.getLongProperty(CONFIG_MGRMGR_KEEPALIVE_PERIOD));
        keepAliveThread = new Thread("MgrMgr KeepAlive") {
            public void run() {
                // The thread does no work: it sleeps until shutdown sets shuttingDown or
                // interrupts it, keeping a live thread in the JVM meanwhile.
                while (!shuttingDown) {
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        keepAliveThread.start();
        Runtime.getRuntime().addShutdownHook(new Thread("MgrMgr Shutdown") {
            public void run() {
                // exit is false because the JVM is already exiting; if shutdown already ran, the
                // guard makes this a no-op.
                shutdown(false);
            }
        });
    }

    /**
     * Recomputes the engine's state from the states of its managers and posts it when it
     * changes.
     */
    protected synchronized void resetState() {
        int newState;
        if (shuttingDown) {
            // While stopping, SHUTDOWN is kept once reached; otherwise the state is SHUTTING_DOWN.
            newState = (state == Manager.State.SHUTDOWN) ? state : Manager.State.SHUTTING_DOWN;
        } else if (!initializationComplete) {
            newState = Manager.State.INITIALIZING;
        } else {
            // With three stubs all IN_SERVICE the engine is IN_SERVICE; with two IN_SERVICE and
            // one OUT_OF_SERVICE it is PARTIAL_SERVICE; any other state counts toward neither;
            // with no stubs both counts equal the size, giving IN_SERVICE.
            int in = 0;
            int out = 0;
            for (Iterator it = stubs.iterator(); it.hasNext();) {
                int s = ((ManagerStubImpl) it.next()).getState();
                if (s == Manager.State.IN_SERVICE) {
                    in++;
                } else if (s == Manager.State.OUT_OF_SERVICE) {
                    out++;
                }
            }
            if (in == stubs.size()) {
                newState = Manager.State.IN_SERVICE;
            } else if (out == stubs.size()) {
                newState = Manager.State.OUT_OF_SERVICE;
            } else {
                newState = Manager.State.PARTIAL_SERVICE;
            }
        }
        setState(newState);
    }

    private synchronized void setState(int newState) {
        // Only a real change is logged and posted.
        if (state == newState) {
            return;
        }
        state = newState;
        if (log != null) {
            // The state name builds the mnemonic, for example "MGR_IN_SERVICE".
            log.log("MGR_" + Manager.State.toString(newState));
        }
        // the cluster manager reports it as the state of the service's "Manager Manager"
        Manager.postStateChanged(new ManagerEvent(ManagerManagerImpl.class, MANAGER_MANAGER_NAME,
            ManagerEvent.STATE_CHANGED, newState));
    }

    /** The engine's state, from the states of its managers. */
    public synchronized int getState() {
        return state;
    }

    /**
     * Stops the managers in reverse order, then the engine's services.
     *
     * @param exit whether the JVM exits once the engine is down
     */
    public void shutdown(boolean exit) {
        shutdown(exit, 0);
    }

    public void shutdown(boolean exit, int code) {
        List all;
        synchronized (this) {
            // The flag is tested under the lock, so an explicit call and the shutdown hook run the
            // stop only once.
            if (shuttingDown) {
                return;
            }
            shuttingDown = true;
            status.shutdown();
            // Yields SHUTTING_DOWN; resetState takes this same lock, which is reentrant.
            resetState();
            // A copy, so managers are destroyed outside the lock.
            all = new ArrayList(managers);
        }
        // Managers started last are stopped first.
        Collections.reverse(all);
        stopManagers(all);
        synchronized (this) {
            if (services != null) {
                services.close();
            }
            // Set directly rather than through setState, so no state event is posted for SHUTDOWN.
            state = Manager.State.SHUTDOWN;
            if (log != null) {
                log.log("MGR_SHUTDOWN");
            }
            if (keepAliveThread != null) {
                keepAliveThread.interrupt();
            }
        }
        // The class lock matches the one taken by the static synchronized instance().
        synchronized (ManagerManagerImpl.class) {
            if (instance == this) {
                instance = null;
            }
        }
        if (exit) {
            // System.exit runs the shutdown hook, whose shutdown call returns at once because
            // shuttingDown is already set.
            System.exit(code);
        }
    }

    /** Stops the given managers in the given order. */
    private void stopManagers(List all) {
        for (Iterator it = all.iterator(); it.hasNext();) {
            Manager mgr = (Manager) it.next();
            try {
                // A failing destroy is reported, but the manager is still unlisted below.
                mgr.doDestroy();
                status.update(ManagerStatus.DESTROY, mgr.getClass(), 100);
            } catch (Throwable t) {
                report(MGRMGR_SHUTDOWN_FAIL, t);
            }
            synchronized (this) {
                // The shared index keeps managers and stubs aligned when both are removed.
                int i = managers.indexOf(mgr);
                if (i >= 0) {
                    managers.remove(i);
                    ((ManagerStubImpl) stubs.remove(i)).destroy();
                }
            }
        }
    }

    /** The web applications start in this engine: WebAppController brings up its managers. */
    public void setWebAppSupport() {
        webAppSupport = true;
    }

    /**
     * Starts the managers of one web application that don't run yet, then its startable class
     * (its static main, given the arguments).
     */
    public void initWebApp(List mgrsClassList, String startableClass, String[] startableArgs)
        throws ManagerException {
        if (mgrsClassList != null) {
            startManagers(mgrsClassList);
        }
        if (startableClass != null) {
            try {
                // The class is loaded through the domain loader and needs a public static
                // main(String[]); it is invoked with no receiver.
                Class clazz = Class.forName(startableClass, true, getClassLoader());
                Method main = clazz.getMethod("main", new Class[] { String[].class });
                main.invoke(null, new Object[] { startableArgs });
                status.update(ManagerStatus.STARTABLE, 100);
            } catch (Exception e) {
                ManagerException me = new ManagerException("Cannot start " + startableClass, e);
                report(MGRMGR_START_FAIL, me);
                // Rethrown after reporting, so resetState is skipped on this path.
                throw me;
            }
        }
        resetState();
    }

    /** Stops the listed managers of one web application, in reverse order. */
    public void stopWebApp(List mgrsClassList, String startableClass) {
        if (mgrsClassList == null) {
            return;
        }
        List all = new ArrayList();
        // Matches the exact implementation class name; listed classes that aren't running are
        // skipped.
        for (Iterator it = mgrsClassList.iterator(); it.hasNext();) {
            String className = (String) it.next();
            synchronized (this) {
                for (Iterator m = managers.iterator(); m.hasNext();) {
                    Manager mgr = (Manager) m.next();
                    if (mgr.getClass().getName().equals(className)) {
                        all.add(mgr);
                    }
                }
            }
        }
        // Reversed so the application's later-listed managers stop first.
        Collections.reverse(all);
        stopManagers(all);
        resetState();
    }

    public List getInitDebugList() {
        return initDebugList;
    }

    public boolean isInitializationComplete() {
        return initializationComplete;
    }

    public boolean isOffline() {
        return config != null && config.getBooleanProperty(CONFIG_OFFLINE);
    }

    public ConfigProperties getConfig() {
        return config;
    }

    public Services getService() {
        return services;
    }

    public ClassLoader getClassLoader() {
        // Falls back to this class's loader before the domain is read, or when the domain has no
        // loader.
        ClassLoader loader = (domain == null) ? null : domain.getClassLoader();
        return (loader == null) ? ManagerManagerImpl.class.getClassLoader() : loader;
    }

    public boolean isRegistryRetry() {
        // Retries are enabled when the configured count is above zero.
        return config != null && config.getIntProperty(RMI_RETRY_COUNT) > 0;
    }

    /** The running manager of the given API class or implementation class, or null. */
    public synchronized Manager getManager(Class clazz) {
        // Returns the first match in start order; isInstance lets an API class or an
        // implementation class match.
        for (Iterator it = managers.iterator(); it.hasNext();) {
            Manager mgr = (Manager) it.next();
            if (clazz.isInstance(mgr)) {
                return mgr;
            }
        }
        return null;
    }

    /** The running managers, in start order. */
    public synchronized List getManagers() {
        // A copy, so callers can iterate without holding the lock.
        return new ArrayList(managers);
    }

    /** The API class of a manager: its superclass that extends Manager directly. */
    static Class getManagerBaseClass(Class clazz) {
        Class base = clazz;
        // Walks up until the superclass is Manager: LogManagerImpl extends LogManager extends
        // Manager gives LogManager. A class outside the hierarchy reaches Object, whose superclass
        // is null, so the result is null.
        while (base != null && base.getSuperclass() != Manager.class) {
            base = base.getSuperclass();
        }
        return base;
    }

    /**
     * The services that the managers reach through Services.getServices().
     */
    public class ServicesImpl extends Services {

        private EventQueue eventQueue = null;
        private Registry registry = null;
        private boolean registryCreated = false;
        private WebServicesImpl webServices = null;
        private WFInvoker invoker = null;

        ServicesImpl() {
            // Registers itself as the process-wide Services, so managers reach it once init has
            // built it.
            eventQueue = new EventQueue(config.getIntProperty(CONFIG_EVENTQUEUENUMTHREADS));
            setServices(this);
        }

        public File getRoot() {
            return root;
        }

        public EventQueue getEventQueue() {
            return eventQueue;
        }

        /** The RMI registry on 127.0.0.1 at the configured port, created when none runs. */
        public synchronized Registry getRegistry() {
            if (registry == null) {
                try {
                    registry = getLocalRMIRegistry();
                } catch (RemoteException e) {
                    report(REGISTRY_INIT_ERROR, e);
                }
            }
            return registry;
        }

        public synchronized Registry getLocalRMIRegistry() throws RemoteException {
            if (registry != null) {
                return registry;
            }
            int port = getRMIPortNum();
            if (System.getProperty("java.rmi.server.hostname") == null) {
                // Set only when absent, so exported stubs carry the engine host unless the process
                // already chose one.
                System.setProperty("java.rmi.server.hostname", getEngineHostName());
            }
            try {
                registry = LocateRegistry.createRegistry(port, new LoopbackClientSocketFactory(),
                    new LoopbackServerSocketFactory());
                registryCreated = true;
            } catch (RemoteException e) {
                registry = LocateRegistry.getRegistry(getEngineHostName(), port);
            }
            return registry;
        }

        public Object getRootRegistry() throws ServiceUnsupportedException {
            throw new ServiceUnsupportedException("no system registry on this platform");
        }

        public String getClusterName() {
            return config.getProperty(CONFIG_CLUSTER_NAME);
        }

        public User getDefaultUser() {
            try {
                String id = config.getProperty(CONFIG_DEFAULT_USER);
                // With no setting the system user acts; a failed lookup is reported and yields
                // null.
                return (id == null) ? User.getSystemUser() : User.getUserById(id);
            } catch (Exception e) {
                report(GET_DEFAULT_USER_ERROR, e);
                return null;
            }
        }

        public WFInvoker getInvoker() {
            return invoker;
        }

        public void setInvoker(WFInvoker invoker) {
            this.invoker = invoker;
        }

        public String getEngineHostName() {
            return engineHost();
        }

        public int getRMIPortNum() {
            return config.getIntProperty(CONFIG_RMI_PORT_KEY);
        }

        /** The embedded web container, started on first use when the settings enable it. */
        public synchronized WebServices getWebServices() throws ServiceUnsupportedException {
            if (webServices == null) {
                // A failed start isn't cached, so the next call tries again.
                if (!config.getBooleanProperty(CONFIG_TOMCAT_ENABLE)) {
                    throw new ServiceUnsupportedException("web services are not enabled");
                }
                try {
                    webServices = new WebServicesImpl(config.getIntProperty(CONFIG_WEB_PORT));
                } catch (Exception e) {
                    report(WEB_SERVICE_ERROR, e);
                    throw new ServiceUnsupportedException("web services failed to start: " + e);
                }
            }
            return webServices;
        }

        synchronized void close() {
            if (webServices != null) {
                // Closes in order: web container, owned registry, event queue, then the global
                // Services reference.
                webServices.stop();
                webServices = null;
            }
            if (registryCreated) {
                try {
                    // true forces the unexport even while calls are still in progress.
                    UnicastRemoteObject.unexportObject(registry, true);
                } catch (Exception e) {
                    report(MGRMGR_SHUTDOWN_FAIL, e);
                }
                registryCreated = false;
            }
            registry = null;
            if (eventQueue != null) {
                eventQueue.close();
            }
            // Cleared only while it still points here, so a newer Services stays registered.
            if (Services.getServices() == this) {
                Services.setServices(null);
            }
        }
    }

    /** The engine's host: java.rmi.server.hostname when set, else the loopback address. */
    static String engineHost() {
        return System.getProperty("java.rmi.server.hostname",
            InetAddress.getLoopbackAddress().getHostAddress());
    }

    /** Server sockets of the engine's registry, bound to the engine's host. */
    private static class LoopbackServerSocketFactory implements RMIServerSocketFactory {
        public ServerSocket createServerSocket(int port) throws IOException {
            // Backlog of 50, bound to the engine host's address, so the registry listens only on
            // that interface.
            return new ServerSocket(port, 50, InetAddress.getByName(engineHost()));
        }

        /**
         * RMI compares factories with equals and hashCode when sharing listening endpoints, so all
         * instances of this class compare equal.
         */
        public boolean equals(Object o) {
            return o != null && o.getClass() == getClass();
        }

        public int hashCode() {
            return getClass().hashCode();
        }
    }

    /**
     * The engine's web container: an embedded Tomcat on 127.0.0.1 whose host pipeline starts
     * with the manager valve.
     */
    private class WebServicesImpl implements WebServices {

        private final Tomcat tomcat = new Tomcat();
        private final Catalina catalina = new Catalina();
        private final ManagerValve valve;
        private final int port;

        WebServicesImpl(int port) throws Exception {
            ManagerValve existing = ManagerValve.instance();
            // Reuses the valve from ManagerValve.instance() when it is not null, else makes a new
            // one.
            valve = (existing != null) ? existing : new ManagerValve();
            File base = new File(root, "tomcat");
            // The web base folder is root/tomcat, created when missing.
            base.mkdirs();
            tomcat.setBaseDir(base.getAbsolutePath());
            tomcat.setHostname(getServices().getEngineHostName());
            tomcat.setPort(port);
            // The connector binds to the engine host, matching the hostname set above.
            tomcat.getConnector().setProperty("address", getServices().getEngineHostName());
            tomcat.getHost().getPipeline().addValve(valve);
            // The root context serves "/" through Tomcat's DefaultServlet from the base folder.
            Context ctx = tomcat.addContext("", base.getAbsolutePath());
            Tomcat.addServlet(ctx, "default", "org.apache.catalina.servlets.DefaultServlet");
            ctx.addServletMappingDecoded("/", "default");
            tomcat.start();
            catalina.setServer(tomcat.getServer());
            // Read after start, so a configured port of 0 reports the port actually bound.
            this.port = tomcat.getConnector().getLocalPort();
        }

        private ServicesImpl getServices() {
            return services;
        }

        public int getPort() {
            return port;
        }

        public Catalina getCatalina() {
            return catalina;
        }

        public Container getContainer() {
            return tomcat.getHost();
        }

        public ManagerValve getManagerValve() {
            return valve;
        }

        public boolean add(String prefix, Valve v) {
            // Registration is delegated to the manager valve under the given prefix.
            return valve.add(prefix, v);
        }

        void stop() {
            try {
                // Errors are reported, not thrown, so closing the services continues.
                tomcat.stop();
                tomcat.destroy();
            } catch (Exception e) {
                report(MGRMGR_SHUTDOWN_FAIL, e);
            }
        }
    }
}
