/*
 * Builds the in-memory cluster view (a CVDCluster with its CVDNode, component and service objects)
 * from the configuration returned by ClusterConfigurationProvider. Component creation goes to
 * ComponentBuilder, and convergence, master and dependency maps go to ServiceBuilder. buildCluster
 * creates the cluster, builds every configured node, binds the local node with its init time and
 * points, then sets os.timezone on the local node and os.primary on every node. When this node is
 * the publisher, buildCluster also sets updateTimeZoneConfigFlag, which is the only state
 * updateTimeZoneConfig reads, so updateTimeZoneConfig does nothing useful until buildCluster has
 * run. buildNode(int) rebuilds a single node into the manager's current cluster.
 */
package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.base.platform.PublisherNodeInfo;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfiguration;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.node.Node;
import com.cisco.util.Properties;

import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * The ClusterBuilder class is used to build cluster API
 * programmatically from the cluster configuration.
 */
public class ClusterBuilder {

    
    // reference to ClusterViewManager
    private final ClusterViewManager manager;

    // store direct instances on components factories
    private final ComponentBuilder componentBuilder;

    // store direct instances on services factories
    private final ServiceBuilder serviceBuilder;

    /**
     * Read once in the constructor from the JVM default, so a later change of the default zone is
     * not seen here. Its id is the value written to os.timezone and to the "primary" key of
     * timezone.properties.
     */
    private final TimeZone localTimeZone;
        
    /**
     * Set to true only by update4Dactyl when PublisherNodeInfo reports this node as the publisher,
     * and nothing in this class sets it back to false.
     */
    private boolean updateTimeZoneConfigFlag = false;
    /**
     * Default constructor: is not allowed.
     * @throws IllegalStateException
     */
    protected ClusterBuilder()
    {
        // Any path through this constructor always fails, so a ClusterBuilder can only be made
        // with a ClusterViewManager.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructor.
     * @param manager ClusterViewManager
     */
    public ClusterBuilder(ClusterViewManager manager)
    {
        // The manager is dereferenced later by buildNode(int) and getMasters, so a null is
        // rejected here instead of failing at first use.
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        if (Log.isEnabled(Log.DEBUG)) {
            String osName = Platform.getOsName();
            String isWin = Platform.isWindows() ? "true" : "false";
            String isLin = Platform.isLinux() ? "true" : "false";
            Log.debug("ClusterBuilder: "
                    + "osName=" + osName
                    + ", isWindows=" + isWin
                    + ", isLinux=" + isLin);
        }
        
        // Constructing ComponentBuilder fills the static factory map that
        // ComponentBuilder.buildComponent reads, so this must happen before any node is built.
        serviceBuilder = new ServiceBuilder();
        componentBuilder = new ComponentBuilder();
        localTimeZone = TimeZone.getDefault();
    }

    /**
     * Builds cluster of CVD API from the cluster configuration of CVD internal
     * API.
     * @return CVDCluster instance built from the cluster configuration
     * @throws ClusterException 
     */
    public CVDCluster buildCluster() throws ClusterException
    {
        ClusterConfiguration conf =
            ClusterConfigurationProvider.getClusterConfiguration();
        // Primary types and convergences are fixed here from the two builders, and nodes are added
        // to the cluster afterwards by buildNode.
        CVDCluster cluster =
            new CVDCluster(conf.getId(), conf.getName(),
                    componentBuilder.getPrimariesTypes(),
                    serviceBuilder.buildConvergences());

        NodeConfiguration[] nodes = conf.getNodeConfigurations();
        // Only a null array is rejected here; an empty array passes and then fails the local node
        // lookup below with a ClusterException.
        if (nodes == null) {
            throw new ClusterException("empty cluster nodes configuration");
        }
        for (int i = 0; i < nodes.length; i++) {
            // buildNode adds each node to the cluster itself, so cluster.getNode can find the
            // local node by id once the loop ends.
            buildNode(conf, nodes[i], cluster);
        }

        int localNodeId = conf.getLocalNodeId();
        CVDNode localNode = cluster.getNode(localNodeId);
        // When the configuration has no entry for this node's id, the node is deactivated first. A
        // failure to deactivate is only logged, so the ClusterException below is still thrown.
        if (localNode == null) {
                
            Log.getLog().log("Local node id="+localNodeId+" not found. Try to deactivate CVD.");
            try {
                Node.deactivate(true);                
            }
            catch(Exception e) {
                Log.getLog().log("NODE_DEACTIVATE_ERROR",new Object[]{e});                
            }
            
            throw new ClusterException("no local node " + localNodeId);
        }
        cluster.setLocalNode(localNode);
        // Only the local node gets an init time.
        localNode.setInitTime(System.currentTimeMillis());

        // getPoints needs a non-empty model and throws IllegalArgumentException for null or "". A
        // property value that is not a String fails this cast with ClassCastException.
        String model = (String) localNode.getProperty("hw.model");

        // PointsBuilder throws on a null points string or a malformed entry, and the exception
        // propagates out of buildCluster unchecked.
        PointsBuilder pointsBuilder = new PointsBuilder(conf.getPoints());
        localNode.setPoints(pointsBuilder.getPoints(model));
        // This runs last because it walks every node already added to the cluster.
        update4Dactyl(cluster, localNode, conf);
        return cluster;
    }

    /**
     * Adds the local zone id under os.timezone to the local node only, records publisher status in
     * updateTimeZoneConfigFlag, and then sets os.primary on every node in the cluster.
     */
    private void update4Dactyl(CVDCluster cluster, CVDNode localNode, ClusterConfiguration conf) throws ClusterException {
        if (Log.isEnabled(Log.DEBUG)) {
            int localNodeId = localNode.getId(); 
            Log.debug("ClusterBuilder: "
                    + "localNodeId=" + localNodeId 
                    + ", TimeZone=" + localTimeZone.getDisplayName()
                    + ", TimeZone.id=" + localTimeZone.getID());
        }
        
        final String key = "os.timezone";
        final String data = localTimeZone.getID();
        localNode.addProperty(key, data);
        
        if (Log.isEnabled(Log.DEBUG)) {
            int localNodeId = localNode.getId(); 
            String publisherInfo = PublisherNodeInfo.getInstance().toString();
            Log.debug("ClusterBuilder: "
                    + "localNodeId=" + localNodeId 
                    + ", " + publisherInfo);
        }
        
        // PublisherNodeInfo's singleton is consulted again for each node below, so its answers are
        // expected to stay stable for the whole call.
        if (PublisherNodeInfo.getInstance().isVosPublisher())
            updateTimeZoneConfigFlag = true;
        
        // update: key= "os.primary", data= true/false
        Iterator nodeIterator = cluster.getNodes();
        while (nodeIterator.hasNext()) {
            CVDNode node=  (CVDNode) nodeIterator.next();
            
            boolean primaryNode;
            
            // If this node is the publisher, only the local node is primary. Otherwise a node is
            // primary when its computer name matches the publisher host name ignoring case, for
            // example "Node-A" against "node-a". A null computer name throws NullPointerException.
            if (PublisherNodeInfo.getInstance().isVosPublisher()) { 
                primaryNode = (node.getId() == localNode.getId());
            }
            else {
                primaryNode = node.getComputerName().equalsIgnoreCase(PublisherNodeInfo.getInstance().getvosPublisherHostName());
            } 
            
            if (Log.isEnabled(Log.DEBUG)) {
                int id = node.getId(); 
                Log.debug("ClusterBuilder: "
                        + "nodeId=" + id 
                        + " set os.primary=" + primaryNode);
            }
            node.addProperty("os.primary", primaryNode);
        }
    }

    /**
     * updateTimeZoneConfigFlag if the node is Publisher.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void updateTimeZoneConfig() throws ClusterException
    {
        // Nothing is read or written unless update4Dactyl has flagged this node as the publisher.
        if (! updateTimeZoneConfigFlag)
            return;
    
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("UpdateTimeZoneConfig for is primary node.");
        }
        PropertiesConfig timeZonePropertiesConfig = null;
        // Any failure here is only logged. If getPropertiesConfig succeeded but getProperties then
        // threw, the config stays non-null and the creation step below is skipped.
        try {
            // try to see it the properties file exist
            timeZonePropertiesConfig = PropertiesConfig.getPropertiesConfig("timezone.properties");
            Properties tmp = timeZonePropertiesConfig.getProperties();
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("UpdateTimeZoneConfig: " + tmp.getClass().getName() + ", " + tmp);
            }
        }
        catch(Exception e1) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("UpdateTimeZoneConfig: can not read PropertiesConfig for timezone.properties, " + e1.toString());
            }
        }
        // If no config could be obtained, a new file is created holding "primary" set to the local
        // zone id. A failure to store it is fatal and ends the method with a ClusterException.
        if (timeZonePropertiesConfig == null) {
            // if not existed then create one
            Properties tmp = new Properties();
            tmp.setProperty("primary", localTimeZone.getID());
            
            timeZonePropertiesConfig = new PropertiesConfig("timezone.properties", tmp);
            try {
                timeZonePropertiesConfig.create();
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("UpdateTimeZoneConfig: create PropertiesConfig for timezone.properties");
                }
            }
            catch(Exception e2) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("UpdateTimeZoneConfig: can not store PropertiesConfig for timezone.properties", e2);
                }
                throw new ClusterException("can not store PropertiesConfig", e2);
            }
        }
        
        // now the properties exist
        try {
            // Reads back through Config, for a file that was just created as well as for one that
            // already existed. When "primary" already equals the local id, for example both "UTC",
            // nothing is written. A missing key (null) always leads to a rewrite.
            Properties tmp = Config.getProperties("timezone.properties");
            String primaryTimeZoneId = tmp.getProperty("primary");
            if (primaryTimeZoneId != null) {
            // if the primary are same with local, it is not need update
                if (localTimeZone.getID().equals(primaryTimeZoneId))
                    return;
            }
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("UpdateTimeZoneConfig: "
                        + "update timezone from <" + primaryTimeZoneId + "> to <"
                        + localTimeZone.getID() + "> in PropertiesConfig, key="
                        + "timezone.properties");
            }
            
            //update/replace in property file as well
            tmp.setProperty("primary", localTimeZone.getID());
            // The changed Properties are handed to the PropertiesConfig and persisted by
            // replace(). Config's copy is then reloaded so readers in this process see the new
            // value.
            timeZonePropertiesConfig.setProperties(tmp);
            
            timeZonePropertiesConfig.replace();
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("UpdateTimeZoneConfig: "
                        + "update timezone properties fileName" +
                          "=" + "timezone.properties");
            }

            // reload the config in memory
            tmp = Config.getProperties("timezone.properties");
            tmp.reload();
        }
        catch(Exception e) {
            // Any failure while reading, replacing or reloading is wrapped in a ClusterException.
            throw new ClusterException("can not read timezone properties",e);
        }                                                                            
    }    

    /**
     * Builds node of CVD API from the cluster configuration of CVD internal
     * API.
     * @param id node id
     * @return CVDNode instance built from the node configuration
     */
    public CVDNode buildNode(int id)
    {
        // Reads the configuration afresh and builds only the first node whose id matches, adding
        // it to the manager's current cluster. Returns null when the node array is null or the id
        // is absent.
        ClusterConfiguration conf =
            ClusterConfigurationProvider.getClusterConfiguration();
                            
        NodeConfiguration[] nodes = conf.getNodeConfigurations();
        if (nodes == null) {
            return null;
        }

        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getId() == id) {
                return buildNode(conf, nodes[i], manager.getCluster());
            }
        }

        return null;
    }

    private CVDNode buildNode(ClusterConfiguration clusterConf,
            NodeConfiguration conf, CVDCluster cluster)
    {
        int localNodeId = clusterConf.getLocalNodeId();
        boolean isVosPublisher = false;
            
        // For the local node, publisher status comes from isVosPublisher. For any other node it is
        // an exact, case-sensitive match of its computer name against the publisher host name, and
        // a null computer name throws NullPointerException.
        if(localNodeId==conf.getId()) {
            isVosPublisher = PublisherNodeInfo.getInstance().isVosPublisher();        
        }
        else {
            String nodeHostName = conf.getComputerName();
            isVosPublisher = nodeHostName.equals(PublisherNodeInfo.getInstance().getvosPublisherHostName());
        }
        
        PublisherNodeInfo.getInstance().getvosPublisherHostName();
        
        CVDNode node = new CVDNode(conf.getId(), conf.getComputerName(), conf.getAddresses(),
                conf.getMacAddresses(), conf.getRMIRegistryTCPPort(),
                conf.getMasterListenerTCPPort(), conf.getVersionInfo(),
                conf.getProperties(), isVosPublisher);

        // A component type with no registered factory makes buildComponent throw
        // IllegalArgumentException. It is caught and logged here, so the remaining components and
        // the node itself are still built.
        ComponentConfiguration[] cc = conf.getComponentsConfiguration();
        if (cc != null) {
            for (int i = 0; i < cc.length; i++) {
                try {
                    if(Log.isEnabled(Log.DEBUG)) {
                        Log.debug("Cluster Builder: Component Type - " + cc[i].getType());
                    }
                    ComponentBuilder.buildComponent(cc[i], node);
                }
                catch(IllegalArgumentException iae) {
                    if(Log.isEnabled(Log.DEBUG)) {
                        Log.debug("Cluster Builder: illegal Component Type : Factory does not exist - " + cc[i].getType(), iae);
                    }
                }
            }
        }
        // The node is added to the cluster even when some of its components were skipped.
        cluster.addNode(node);
        return node;
    }

    /**
     * builds convergences.
     * @return Root of Convergence tree: Master Map 
     */
    public Map getMasters()
    {
        // Each call asks ServiceBuilder to build the masters map anew, passing the manager.
        return serviceBuilder.buildMasters(manager);
    }

    /**
     * builds service dependencies.
     * @return Map of immediate service dependencies using map of service types
     *         to set of their node dependencies and also map of service types
     *         to set of their cluster dependents
     */
    public Map getMasterDependencies()
    {
        return serviceBuilder.getMasterDependencies();
    }

    /**
     * builds components and their services mapping. 
     * @return Map of components as Keys and set of their services as Values.
     */
    public Map getMasterComponents()
    {
        return serviceBuilder.getMasterComponents();
    }
}
