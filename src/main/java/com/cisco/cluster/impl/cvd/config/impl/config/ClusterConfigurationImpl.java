/*
 * Builds an in-memory snapshot of the cluster from the shared configuration store. The constructor
 * wraps the given properties in a ConfigProperties and calls init, which reads the profile name,
 * ports and install date, then turns every node config not marked removed into a
 * NodeConfigurationImpl keyed by node id. refresh reruns init with the caller's error policy, and
 * each complete run swaps in a freshly built node map. A ClusterSpecificConfigListener registered
 * during init rereads the network deployment type and primary engine computer name whenever the
 * cluster-specific config is modified or refreshed, while the node map changes only through
 * refresh or removeNode.
 */
package com.cisco.cluster.impl.cvd.config.impl.config;

import com.cisco.cluster.impl.cvd.config.ClusterConfiguration;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.crs.cluster.config.NodeValidationConfig;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Properties;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ClusterConfigurationImpl implements ClusterConfiguration
{
    /**
     * Replaced in the static block by the platform line separator; it stays "\n" only if reading
     * that property throws SecurityException.
     */
    public static String LINE_SEPARATOR = "\n";
    public static final String POINTS_NAME = "com.cisco.cluster.impl.manager.CVDClusterManagerImpl.points";
    /**
     * Source for the point list and both ports; it is fixed at construction, so every refresh
     * rereads the same object.
     */
    private final ConfigProperties prop;
    /**
     * Install date of the cluster in epoch milliseconds; it stays 0, or keeps the previous value
     * on refresh, when the cluster-specific config cannot be read and errors are ignored.
     */
    private long clusterId = 0L;

    private String clusterName;
    private String networkDeploymentType = null;
    private String primaryEngineComputerName = null;
    private int rmiRegistryTCPPort;
    private int masterListenerTCPPort;
    /**
     * -1 until setLocalNodeId is called; getLocalNodeConfiguration throws while no node in the map
     * has this id.
     */
    private int localNodeId = -1;

    private String points;
    /**
     * Maps node id to NodeConfiguration; it is replaced wholesale at the end of a node read, so it
     * keeps the previous run's nodes if getAllNodeConfig fails under ignoreNodeError.
     */
    private Map nodeConfigurations = new HashMap(4);

    static
    {
        try {
            LINE_SEPARATOR = System.getProperty("line.separator");
        }
        catch (SecurityException e)
        {
            // keep the default separator when the property is not readable
        }
    }

    /**
     * Always throws, so every instance must be built through the Properties constructor.
     */
    protected ClusterConfigurationImpl()
    {
            throw new IllegalStateException("invalid constructor");
   }

    public ClusterConfigurationImpl(Properties config)
            throws ClusterConfigurationException
    {
        if (config == null) {
            throw new NullPointerException("Illegal null config");
        }

        if (isEnabled(Log.DEBUG)) {
            Log.debug("*** ClusterConfigurationImpl.ctor is called...");
        }
        // An existing ConfigProperties is reused as is; any other Properties is wrapped so that
        // init can use the typed getIntProperty lookups.
        if ((config instanceof ConfigProperties))
        {
            if (Log.isEnabled(Log.DEBUG1)) {
                Log.debug1("*** ClusterConfigurationImpl.init(): config properties object is instance of ConfigProperties");
            }

            this.prop = ((ConfigProperties)config);
        } else {
                if (Log.isEnabled(Log.DEBUG1)) {
                    Log.debug1("*** ClusterConfigurationImpl.init(): config properties object is NOT instance of ConfigProperties");
                }
                this.prop = new ConfigProperties(config);
        }
        // Constructs with ignoreNodeError set, so a new instance survives unreadable node or
        // cluster-specific configs; a null profile name, a missing master listener port or a
        // failed listener registration still abort construction.
        init(true);
    }

    /**
     * Steps run in a fixed order: profile name and ports come first because every
     * NodeConfigurationImpl is built with the two ports, then listener registration, cluster id,
     * nodes, and the two cluster-specific fields. With ignoreNodeError true, read failures are
     * logged and skipped instead of thrown.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private void init(boolean ignoreNodeError)
        throws ClusterConfigurationException
    {
        this.clusterName = Config.getProfileName();

        if (this.clusterName == null) {
            throw new NullPointerException("illegal null clusterName");
        }

        this.points = this.prop.getProperty("com.cisco.cluster.impl.manager.CVDClusterManagerImpl.points");

        int tmpPort = this.prop.getIntProperty("com.cisco.manager.rmi.port");
        // A result of -1 is treated as an absent property: an absent value gives the RMI registry
        // default 1099, while a configured 2099 is used as is.
        this.rmiRegistryTCPPort = (tmpPort == -1 ? 1099 : tmpPort);

        // Unlike the RMI port, this port has no default, so a -1 result aborts init even when node
        // errors are ignored.
        this.masterListenerTCPPort = this.prop.getIntProperty("com.cisco.cluster.masterlistener.port");
        if (this.masterListenerTCPPort == -1) {
            throw new ClusterConfigurationException("com.cisco.cluster.masterlistener.port not found");
        }

        // A new listener is created and registered on every init call, including each refresh; it
        // updates this instance through its inner-class reference.
        ClusterSpecificConfigListener cscl = new ClusterSpecificConfigListener();
        try
        {
            ClusterSpecificConfig.addConfigListener(cscl);
        }
        catch (ConfigException e)
        {
            throw new ClusterConfigurationException("*** ClusterConfigurationImpl can not add listener", e);
        }

        if (isEnabled(Log.DEBUG)) {
            Log.debug("*** ClusterConfigurationImpl.init() is called...");
        }

        // Stays null if getClusterSpecificConfig throws, which later skips readCSC; if only
        // getInstallId is null, csc is already set and readCSC still runs.
        ClusterSpecificConfig csc = null;
        try
        {
            csc = ClusterSpecificConfig.getClusterSpecificConfig();
            if (isEnabled(Log.DEBUG)) {
                Log.debug("*** ClusterConfigurationImpl.init(): retrieving ClusterSpecificConfig " + csc);
            }
            Date date = csc.getInstallId();
            if (date == null) {
                throw new NullPointerException("illegal null ClusterSpecificConfig.getInstallId()");
            }
            // The cluster id is the install date in milliseconds since the epoch.
            this.clusterId = date.getTime();
        }
        catch (Exception e)
        {
            Log.getLog().log("CLUSTER_CONFIG_ERROR", new Object[] { e });
            // Under ignoreNodeError the failure is only logged, and clusterId keeps its earlier
            // value.
            if (!ignoreNodeError) {
                throw new ClusterConfigurationException("can not read ClusterSpecificConfig ", e);
            }

        }

        if (isEnabled(Log.DEBUG)) {
            Log.debug("ClusterConfigurationImpl: clusterName=" + this.clusterName + ", clusterId=" + this.clusterId);
        }

        if (isEnabled(Log.DEBUG)) {
            Log.debug("*** ClusterConfigurationImpl.init() try to get AllNodeConfig");
        }
        Config[] nodeConfigs;
        try
        {
            nodeConfigs = NodeConfig.getAllNodeConfig();
        }
        catch (Exception e)
        {
            if (ignoreNodeError) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("*** ClusterConfigurationImpl.init() ignore error in getAllNodeConfig", e);
                }

                // Returns early, so nodeConfigurations and both cluster-specific fields keep their
                // earlier values.
                return;
            }

            throw new ClusterConfigurationException("*** ClusterConfigurationImpl.init() can not get NodeConfig", e);
        }

        String hwModel=null;

        // Nodes are collected in a local map that is assigned only after the loop, so the previous
        // map stays in place until every node has been processed. A repeated node id keeps the
        // last NodeConfigurationImpl put.
        Map tmp = new HashMap(4);
        for (int i = 0; i < nodeConfigs.length; i++) {
            NodeConfig nodeConfig = (NodeConfig)nodeConfigs[i];

            NodeValidationConfig nvc = null;
            try {
                // A failed lookup leaves nvc null, and the node is then kept as present.
                nvc = NodeValidationConfig.getNodeValidationConfig(nodeConfig.getNodeId());
            }
            catch (Exception ignored)
            {
                // a node without validation config is treated as present
            }

            if ((nvc != null) && (nvc.isNodeRemoved()))
            {
                if (isEnabled(Log.DEBUG)) {
                    Log.debug("Node id=" + nodeConfig.getNodeId() + " is REMOVED: " + nvc);
                }
            }
            else {

                // hwModel is read here only for the debug log; it is overwritten for each node and
                // not stored.
                hwModel=nodeConfig.getModel();
                if (isEnabled(Log.DEBUG)) {
                    Log.debug("*** ClusterConfigurationImpl.init(): hwModel :" + hwModel);
                }

                if (isEnabled(Log.DEBUG)) {
                    Log.debug("*** ClusterConfigurationImpl.init(): retrieving node configuration for node " + nodeConfig.toString());
                }
                try {

                    // Each node gets the cluster-wide RMI and master listener ports read above.
                    tmp.put(nodeConfig.getNodeId(), new NodeConfigurationImpl(nodeConfig, this.rmiRegistryTCPPort, this.masterListenerTCPPort));
                }
                catch (Exception e) {
                    Log.getLog().log("NODE_CONFIG_ERROR", new Object[] { nodeConfig, e });

                    // When errors are ignored, the failing node is simply missing from the new
                    // map.
                    if (!ignoreNodeError) {
                        throw new ClusterConfigurationException("can not create NodeConfiguration for node " + nodeConfig, e);
                    }

                }
            }
        }
        this.nodeConfigurations = tmp;

        // Skipped when the cluster-specific read failed but was ignored.
        if (csc != null) {
            // Applies networkDeploymentType and primaryEngineComputerName from the same config
            // object that supplied the cluster id.
            readCSC(csc);
        }

        if (isEnabled(7))
            Log.debug("*** ClusterConfigurationImpl.init() is done...");
    }

    /**
     * Package-private and shared by init and the listener; a null argument throws
     * NullPointerException before either field changes.
     */
    void readCSC(ClusterSpecificConfig csc)
    {
        if (csc == null) {
            throw new NullPointerException("illegal null csc");
        }

        this.networkDeploymentType = csc.getNetworkDeploymentType();
        this.primaryEngineComputerName = csc.getPrimaryEngineComputerName();
    }

    /**
     * Rereads everything through init. With ignoreNodeError false the first failure is thrown, and
     * fields set before it, such as the name and ports, keep their new values.
     */
    public void refresh(boolean ignoreNodeError) throws ClusterConfigurationException
    {
        init(ignoreNodeError);
    }

    public long getId()
    {
        return this.clusterId;
    }

    public String getName() {
        return this.clusterName;
    }

    public int getLocalNodeId() {
        return this.localNodeId;
    }

    public void setLocalNodeId(int localNodeId) {
        this.localNodeId = localNodeId;
    }

    /**
     * Builds a new array from the map values on each call, so callers may change the array freely;
     * its order follows HashMap iteration and is unspecified.
     */
    public NodeConfiguration[] getNodeConfigurations()
    {
        return (NodeConfiguration[])this.nodeConfigurations.values().toArray(
                new NodeConfiguration[this.nodeConfigurations.values().size()]);
    }

    /**
     * Multi-line dump: a header, name and id, master port, local node id, the two cluster-specific
     * fields and points, then one indented line per node and a footer.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(2048);
        sb.append(LINE_SEPARATOR)
                .append("----- Cluster Configuration ---").append(LINE_SEPARATOR)
                .append(getName() + ", id=" + getId()).append(LINE_SEPARATOR)
                .append(	", master port = " + this.masterListenerTCPPort)
                .append(LINE_SEPARATOR)
                .append("localNodeId=" + getLocalNodeId()).append(LINE_SEPARATOR)
                .append(", networkDeploymentType=" + this.networkDeploymentType).append(", primaryEngineComputerName=" + this.primaryEngineComputerName);

        sb.append(LINE_SEPARATOR).append("points=" + getPoints());

        NodeConfiguration[] nodes =getNodeConfigurations();
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++)
            {

                sb.append(LINE_SEPARATOR);
                sb.append("  ");
                sb.append(nodes[i].toString());
            }
        }
        sb.append(LINE_SEPARATOR);
        sb.append("----- ------- ------------ ---");
        sb.append(LINE_SEPARATOR);
        return sb.toString();
    }

    public String getPoints() {
        return this.points;
    }

    public NodeConfiguration getLocalNodeConfiguration() {
        // Example: with localNodeId still -1, or set to an id dropped by removeNode or by a
        // refresh, the lookup is null and a NullPointerException is thrown instead of returning
        // null.
        NodeConfiguration localNode = (NodeConfiguration)this.nodeConfigurations.get(Integer.valueOf(getLocalNodeId()));
        if (localNode != null) {
            return localNode;
        }
        throw new NullPointerException("Local node id=" + getLocalNodeId() + " not found");
    }

    static boolean isEnabled(int level)
    {
        return Log.isEnabled(level);
    }

    /**
     * Only edits the in-memory map. A later refresh rebuilds the map from getAllNodeConfig, so the
     * node comes back unless its validation config marks it removed; a missing id is only logged.
     */
    public void removeNode(int id)
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("ClusterConfigurationImpl: try to remove node " + id);
        }

        Object o = this.nodeConfigurations.remove(Integer.valueOf(id));
        if ((o == null) && (Log.isEnabled(Log.DEBUG))) {
            Log.debug("ClusterConfigurationImpl: node " + id + " not found in the cluster");
        }
    }

    /**
     * Returns null for unknown ids, unlike getLocalNodeConfiguration.
     */
    public NodeConfiguration getNodeConfiguration(int id)
    {
        return (NodeConfiguration)this.nodeConfigurations.get(Integer.valueOf(id));
    }

    public String getNetworkDeploymentType() {
        return this.networkDeploymentType;
    }

    public String getPrimaryEngineComputerName() {
        return this.primaryEngineComputerName;
    }

    /**
     * Inner class, so its callbacks write the enclosing instance's cluster-specific fields.
     */
    class ClusterSpecificConfigListener
            implements ConfigListener
    {
        ClusterSpecificConfigListener()
        {
        }

        public void configCreated(ConfigEvent event)
        {
        }

        /**
         * Only modified and refresh events are acted on; created, deleted and refresh-all events
         * are ignored.
         */
        public void configModified(ConfigEvent event) {
            process(event);
        }

        public void configDeleted(ConfigEvent event)
        {
        }

        public void configRefresh(ConfigEvent event) {
            process(event);
        }

        public void configRefreshAll(ConfigEvent event)
        {
        }

        /**
         * Any Exception, including a config that fails the ClusterSpecificConfig cast, is logged
         * as CLUSTER_CONFIG_ERROR and swallowed rather than thrown back to the event source.
         */
        private void process(ConfigEvent event) {

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("ClusterSpecificConfigListener process " + event);
            }
            if (event == null) {
                return;
            }

            try
            {
                Config c = event.getConfig();
                if (c == null) {
                    return;
                }
                ClusterSpecificConfig csc = (ClusterSpecificConfig)c;

                ClusterConfigurationImpl.this.readCSC(csc);

                StringBuffer sb = new StringBuffer(512);
                sb.append("Cluster Configuration updated: ").append(", networkDeploymentType=" + ClusterConfigurationImpl.this.networkDeploymentType).append(", primaryEngineComputerName=" + ClusterConfigurationImpl.this.primaryEngineComputerName);

                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("ClusterSpecificConfigListener process: " + sb.toString());
            } catch (Exception e) {
                Log.getLog().log("CLUSTER_CONFIG_ERROR", new Object[] { e });
            }
        }
    }
}
