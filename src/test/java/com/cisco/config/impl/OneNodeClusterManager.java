/*
 * Presents a fixed one-node cluster: node 1 on the loopback address, whose local service is
 * "Engine" with a child "Manager Manager", which has a child "Config Manager", and whose node also
 * answers by name for the database service. Each TestService keeps its children in a map and a
 * context map reached through a dynamic ClusterContext proxy, so a value that one manager puts in
 * a service's context can be read by another. init hands the fixture to setManager and puts it in
 * service. exportOnLoopback is a separate static step that the test calls before the managers
 * start. Listener registration does nothing, and mutex stubs come back null.
 */
package com.cisco.config.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.ClusterManager;
import com.cisco.cluster.Component;
import com.cisco.cluster.ComponentListener;
import com.cisco.cluster.Convergence;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Feature;
import com.cisco.cluster.FeatureListener;
import com.cisco.cluster.License;
import com.cisco.cluster.Mutex;
import com.cisco.cluster.MutexStub;
import com.cisco.cluster.Node;
import com.cisco.cluster.NodeListener;
import com.cisco.cluster.Primary;
import com.cisco.cluster.Service;
import com.cisco.manager.ManagerContainer;
import com.cisco.user.User;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Test fixture: a one-node cluster whose running service has the managers' services ("Manager
 * Manager", then "Config Manager" with its shared context), as the config manager finds the
 * config managers of the cluster to tell them of a change, and whose node runs the repository
 * database service, as the database purge manager checks it.
 */
public class OneNodeClusterManager extends ClusterManager {

    /** A service of the node; its context holds what the service shares with the cluster. */
    class TestService extends Service {
        /**
         * Filled by each child's constructor, keyed by the child's name; getChild and getChildren
         * read it.
         */
        private final Map children = new HashMap();
        /**
         * Backing store of this service's context; each service has its own map.
         */
        private final Map shared = new HashMap();
        /**
         * The proxy sends ClusterContext calls to the shared map by method name: get, put and
         * remove with args[0] as the key and args[1] as the value; containsKey and isEmpty come
         * back boxed; any other method gets an iterator over the keys.
         */
        private final ClusterContext context = (ClusterContext) Proxy.newProxyInstance(
            ClusterContext.class.getClassLoader(), new Class[] { ClusterContext.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    String name = m.getName();
                    if (name.equals("get")) {
                        return shared.get(args[0]);
                    } else if (name.equals("put")) {
                        return shared.put(args[0], args[1]);
                    } else if (name.equals("remove")) {
                        return shared.remove(args[0]);
                    } else if (name.equals("containsKey")) {
                        return Boolean.valueOf(shared.containsKey(args[0]));
                    } else if (name.equals("isEmpty")) {
                        return Boolean.valueOf(shared.isEmpty());
                    }
                    // Any method name not matched above falls through to here, so every other
                    // ClusterContext method gets the key iterator.
                    return shared.keySet().iterator();
                }
            });

        /**
         * A null parent makes a top-level service. Otherwise the new service registers itself in
         * its parent's children under its own name, so parent.getChild(name) finds it.
         */
        TestService(String name, TestService parent) {
            // Every service has type "Manager" and belongs to the enclosing fixture.
            super(name, "Manager", OneNodeClusterManager.this);
            if (parent != null) {
                parent.children.put(name, this);
            }
        }

        public Object getProperty(String key) { return null; }
        public Map getProperties() { return Collections.EMPTY_MAP; }
        public ClusterContext getContext() { return context; }
        public File getLogDirectory() { return null; }
        /**
         * The node field is declared after engine, so it is still null while engine is being
         * built; reading it at call time gives the node once construction is done.
         */
        public Node getNode() { return node; }
        public String getDisplayName() { return getName(); }
        public Iterator getComponents() { return Collections.emptyIterator(); }
        /**
         * Children are registered with their parent, but every service still reports a null
         * parent.
         */
        public Service getParent() { return null; }
        public Service getChild(String name) { return (Service) children.get(name); }
        public Iterator getChildren() { return children.values().iterator(); }
        public long getUpTime() { return 0; }
        public int getPid() { return 0; }
        public int getUniqueId() { return 0; }
        public String getInfo() { return getName(); }
        public boolean isMaster() { return true; }
        public long getInstallTime() { return 0; }
        public long getUpgradeTime() { return 0; }
        public String getVersion() { return "test"; }
        public boolean isEnabled() { return true; }
        public String getDescription() { return getName(); }
        public int getState() { return State.IN_SERVICE; }
        public long getInitTime() { return 0; }
        public boolean isLicensed() { return true; }
        /**
         * The cluster field is likewise read at call time, after the fixture is fully built.
         */
        public Cluster getRoot() { return cluster; }
        public Controller getController(User user) { return null; }
        public void addElementListener(ElementListener l) { }
        public boolean removeElementListener(ElementListener l) { return false; }
    }

    /**
     * Field initializers run in text order, so engine exists before the block below uses it as a
     * parent.
     */
    private final TestService engine = new TestService("Engine", null);
    {
        // The inner argument is built first: "Manager Manager" registers under engine, then
        // "Config Manager" registers under it, giving the path Engine, Manager Manager, Config
        // Manager.
        new TestService("Config Manager", new TestService("Manager Manager", engine));
    }

    /** The node's repository database service, running and master. */
    private final TestService database = new TestService("Cisco Unified CCX Database", null);

    /**
     * Node 1 on the loopback address; its id is what cluster.getNode(int) compares against.
     */
    private final Node node = new Node(1, InetAddress.getLoopbackAddress(), "node1", this) {
        public Object getProperty(String key) { return null; }
        public Map getProperties() { return Collections.EMPTY_MAP; }
        public boolean isCollocatedWith(String name) { return false; }
        public Iterator collocatedWith() { return Collections.emptyIterator(); }
        public Component getComponent(String type) { return null; }
        public Component getComponentByDisplayName(String displayName) { return null; }
        public Iterator getComponents() { return Collections.emptyIterator(); }
        // Lookup by exact name: "Engine" gives engine, "Cisco Unified CCX Database" gives
        // database, and any other name gives null.
        public Service getService(String name) {
            return name.equals(engine.getName()) ? engine : name.equals(database.getName()) ? database : null;
        }
        public Service getServiceByDisplayName(String displayName) { return getService(displayName); }
        public Iterator getServices(String type) { return Collections.emptyIterator(); }
        // Only engine is listed; the database service is reachable by name only.
        public Iterator getServices() { return Collections.singleton(engine).iterator(); }
        public Iterator getNetworkServices() { return Collections.emptyIterator(); }
        public Iterator getFeatureServices() { return Collections.emptyIterator(); }
        public void addNodeListener(NodeListener l) { }
        public boolean removeNodeListener(NodeListener l) { return false; }
        public String getInfo() { return getName(); }
        public Iterator getAddresses() { return Collections.singleton(address).iterator(); }
        public String[] getMacAddresses() { return new String[0]; }
        // The single node answers as both publishers, matching the cluster's getDBPublisherNode
        // and getVosPublisherNode.
        public boolean isDBPublisherNode() { return true; }
        public boolean isVosPublisherNode() { return true; }
        public long getInstallTime() { return 0; }
        public long getUpgradeTime() { return 0; }
        public String getVersion() { return "test"; }
        public boolean isEnabled() { return true; }
        public String getDescription() { return getName(); }
        public int getState() { return State.IN_SERVICE; }
        public long getInitTime() { return 0; }
        public boolean isLicensed() { return true; }
        public Cluster getRoot() { return cluster; }
        public Controller getController(User user) { return null; }
        public void addElementListener(ElementListener l) { }
        public boolean removeElementListener(ElementListener l) { return false; }
    };

    /** Answers its node and local service; any other question gets nothing. */
    private final Cluster cluster = new Cluster() {
        public License getLicense() { return null; }
        public Feature getFeature(String name) { return null; }
        public Iterator getFeatures() { return Collections.emptyIterator(); }
        public Primary getPrimary(String type) { return null; }
        public Iterator getPrimaries() { return Collections.emptyIterator(); }
        public Iterator getComponents(String type) { return Collections.emptyIterator(); }
        public Node getLocalNode() { return node; }
        // Only id 1 finds the node; for example getNode(2) gives null.
        public Node getNode(int id) { return (id == node.getId()) ? node : null; }
        public Node getNode(InetAddress address) { return null; }
        public Node getNode(String machineName) { return null; }
        public Node getDBPublisherNode() { return node; }
        public Node getVosPublisherNode() { return node; }
        public Iterator getNodes() { return Collections.singleton(node).iterator(); }
        public int getNodeCount() { return 1; }
        public int getActiveNodeCount() { return 1; }
        // The engine is the local service, so the manager services are found among its children.
        public Service getLocalService() { return engine; }
        public Iterator getServices(String type) { return Collections.emptyIterator(); }
        public Convergence getConvergence(String name) { return null; }
        public Iterator getConvergences() { return Collections.emptyIterator(); }
        public boolean isConsistent() { return true; }
        public String getInconsistencyReason() { return null; }
        public long getId() { return 1; }
        public long getInstallTime() { return 0; }
        public long getUpgradeTime() { return 0; }
        public String getVersion() { return "test"; }
        public boolean isEnabled() { return true; }
        public String getDescription() { return "test cluster"; }
        public int getState() { return State.IN_SERVICE; }
        public long getInitTime() { return 0; }
        public boolean isLicensed() { return true; }
        public Cluster getRoot() { return this; }
        public Controller getController(User user) { return null; }
        public void addElementListener(ElementListener l) { }
        public boolean removeElementListener(ElementListener l) { return false; }
    };

    /** Makes the RMI objects that the managers share listen on 127.0.0.1 only. */
    public static void exportOnLoopback() throws IOException {
        // RMISocketFactory.setSocketFactory throws if a factory is already set, so the check lets
        // this run more than once in one JVM.
        if (RMISocketFactory.getSocketFactory() == null) {
            RMISocketFactory.setSocketFactory(new RMISocketFactory() {
                public ServerSocket createServerSocket(int port) throws IOException {
                    // Backlog 50, bound to the loopback address; port 0 takes any free port.
                    return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                }

                public Socket createSocket(String host, int port) throws IOException {
                    // Client sockets connect to whatever host they are given.
                    return new Socket(host, port);
                }
            });
        }
    }

    /**
     * Does no cluster discovery: it registers this fixture through setManager and marks it in
     * service.
     */
    protected void init(ManagerContainer container) {
        setManager(this);
        setState(State.IN_SERVICE);
    }

    public Cluster getCluster() { return cluster; }
    public void addAllNodeListener(NodeListener l) { }
    public boolean removeAllNodeListener(NodeListener l) { return false; }
    public void addAllComponentListener(ComponentListener l) { }
    public boolean removeAllComponentListener(ComponentListener l) { return false; }
    public void addAllFeatureListener(FeatureListener l) { }
    public boolean removeAllFeatureListener(FeatureListener l) { return false; }
    /**
     * No mutex gets a stub here.
     */
    public MutexStub defineStub(Mutex mutex, String name) { return null; }
}
