/*
 * Keeps the in-memory cluster view in step with the stored cluster configuration and spreads each
 * change to other nodes. The constructor registers for license notifications, and each
 * notification re-enables local components on a background thread. Adding this node to a cluster
 * refreshes the configuration, checks the cluster id, renumbers the local node if needed, applies
 * the local configuration and rejoins. Completing bootstrap synchronization refreshes the
 * configuration, deactivates a removed node or applies all node configurations, starts the node
 * manager and retests masters. A shared step maps each component configuration onto primary and
 * enabled flags and service states. Changed nodes travel as Java-serialized CVDNode bytes inside
 * NodeConfigurationChanged commands, and incoming ones are deserialized and merged.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Element;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeConfigurationChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeIdChangedCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.cmd.BootstrapSynchronizationCompletedCmdImpl;
import com.cisco.cluster.impl.cvd.config.ClusterConfiguration;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.DBComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.controller.CVDNodeControllerImpl;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceControllerImpl;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.NodeValidationConfig;
import com.cisco.node.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

public class ClusterConfigurationManager implements LicenseObserver {

    /**
     * Source of the cluster view, the remote publisher, and the node manager and master checks
     * used by every method here.
     */
    private final ClusterViewManager manager;
      
    /**
     * The no-argument constructor always throws, so instances come only from the package
     * constructor that takes a manager.
     */
    protected ClusterConfigurationManager() {
        throw new IllegalStateException("invalid constructor");  
    }
    
    /**
     * Registers with the license of Cluster.getCluster(). A MonitoringNotSupportedException
     * becomes an IllegalStateException, so the object is never built without license
     * notifications.
     */
    ClusterConfigurationManager(final ClusterViewManager manager) {
        if (manager == null)
            throw new NullPointerException("illegal null Manager");
        this.manager = manager;
        License license = Cluster.getCluster().getLicense();
        try {
            license.addObserver(this);
		} catch (MonitoringNotSupportedException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
    }


	/**
	 * The work runs on a new thread so the notifier returns at once; each notification starts a
	 * separate thread.
	 */
	@Override
	public void update(License license) {
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug("ClusterConfigurationManager:license change notification received, try to enableAllComponents");
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
                CVDNodeControllerImpl nodeController = new CVDNodeControllerImpl(manager);
                // A fresh controller on the shared manager enables every component of the local
                // node, with true as the second argument.
                nodeController.enableAllComponents(manager.getCluster().getLocalNode(), true);

                //CUIC
                if(manager.getCluster().getLocalNode().getTopLevelComponent("Cisco Unified Intelligence Center Reporting").isEnabled()) {
                    //CUIC sync
                    CuicSyncHandler.getInstance().syncAllToCuic();
                }
			}
		});
		
		t.start();
	}

	/**
	 * License failures are ignored, and the current component states stay as they are.
	 */
	public void failure(License license) {
		// do nothing
		
	}
    
    /**
     * Order matters. The cluster id is checked before any state changes, so a mismatch throws and
     * leaves the view untouched. Renumbering must come before processLocalConfigurationChanged,
     * which throws IllegalArgumentException when the local node id differs from newNodeId.
     * Rejoining comes last, once id and configuration are in place.
     */
    public void processAddToClusterSuccess(final int newNodeId, final long newClusterId,
                        boolean nodeConfigCreated) 
        throws ConfigNotFoundException, ClusterConfigurationException, IOException {
        if (Log.isEnabled(Log.DEBUG)) Log.debug("ADD_TO_CLUSTER_ACCEPTED, newNodeId=" + newNodeId
                                + ", newClusterId=" + newClusterId
                                + ", nodeConfigCreated=" + nodeConfigCreated
                                );
        ClusterConfiguration clusterConfiguration =
            ClusterConfigurationProvider.getClusterConfiguration();
        // The configuration is re-read before use, so the id check and later steps see what the
        // add operation wrote.
        clusterConfiguration.refresh(false);
        if (Log.isEnabled(Log.DEBUG)) Log.debug("Updated Cluster Configuration"
                                                + clusterConfiguration.toString());
        if (clusterConfiguration.getId() != newClusterId)
            throw new ClusterConfigurationException("Bootstrap is NOT sunchronized: invalid cluster id: clusterConfiguration.id="
                                                    + clusterConfiguration.getId() + ", newClusterId=" + newClusterId
                                                    );
        CVDCluster cluster = manager.getCluster();
        cluster.setId(newClusterId);
        CVDNode localNode = cluster.getLocalNode();
        int oldNodeId = localNode.getId();
        // Renumbering only runs when the id really changes; for example, an unchanged id 3 goes
        // straight to applying the configuration.
        if (newNodeId != oldNodeId) {
            processLocalNodeIdChanged("AddToCluster", newNodeId, newClusterId);
        }
        processLocalConfigurationChanged("addNodeToCluster", newNodeId, newClusterId);
        manager.rejoinHeartbeatCluster();
        manager.reJoinCluster("Local Node id=" + newNodeId
                               + " successfully added to the cluster");
    }


    /**
     * Re-keys the local node: it is removed under its old id, renumbered, and added again so the
     * cluster stores it under the new id. The new id is then written to the property sets and the
     * configuration before remote managers are told.
     */
    private void processLocalNodeIdChanged(final String reason, final int newNodeId, final long newClusterId)
                    throws ConfigNotFoundException, IOException {
        if (Log.isEnabled(Log.DEBUG)) Log.debug("processLocalNodeIdChanged, newNodeId=" + newNodeId + ", reason: " + reason);
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        int oldNodeId = localNode.getId(); 
        if (Log.isEnabled(Log.DEBUG)) Log.debug(reason + " try to change NodeId, oldNodeId=" + oldNodeId + ", newNodeId=" + newNodeId);
        cluster.removeNode(oldNodeId);
        localNode.changeNodeId(newNodeId);
        cluster.addNode(localNode);
        // Writes the new id to every property set first; a ConfigNotFoundException stops the
        // method before the cluster configuration or remote managers are updated.
        setLocalNodeIdProperties(newNodeId);
        ClusterConfiguration clusterConfiguration =
            ClusterConfigurationProvider.getClusterConfiguration();
        clusterConfiguration.setLocalNodeId(newNodeId);
        if (Log.isEnabled(Log.DEBUG)) Log.debug(reason + " new Cluster view:"
        		+ Log.LINE_SEPARATOR + cluster);
        // Carries both ids and the cluster id so remote views can re-key this node too.
        NodeIdChangedCmdImpl cmd = new NodeIdChangedCmdImpl(oldNodeId, newNodeId, newClusterId);
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        // When the configuration still holds an entry for the old id, a node is built for that id
        // and broadcast in serialized form. Remote views then hold a node under the old id as the
        // configuration describes it.
        if (clusterConfiguration.getNodeConfiguration(oldNodeId) != null) {
            CVDNode remoteNode = manager.getClusterBuilder().buildNode(oldNodeId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(remoteNode);
            oos.flush();
            NodeConfigurationChangedCmdImpl cmd1 =
                new NodeConfigurationChangedCmdImpl(baos.toByteArray(),
                                    remoteNode.getId(), newClusterId);
            manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd1);
        }
        // Set last, after the commands above were built with explicit ids.
        CmdImpl.setLocalNodeId(newNodeId);
    }


    /**
     * Writes the same key and value to five property sets in turn; if one lookup throws
     * ConfigNotFoundException, the sets before it keep the new value.
     */
    public void setLocalNodeIdProperties(int newNodeId)
    		throws ConfigNotFoundException {
        String tmp= Integer.toString(newNodeId);
        String key = "com.cisco.cluster.node.id";
        Config.getProperties("application.MCVD.properties").setProperty(key, tmp);
        Config.getProperties("application.MIVR.properties").setProperty(key, tmp);
        Config.getProperties("application.MADM.properties").setProperty(key, tmp);
        Config.getProperties("application.MEDT.properties").setProperty(key, tmp);
        Config.getProperties("application.MCET.properties").setProperty(key, tmp);
    }
    

    /**
     * Applies one node configuration to the node's view and returns true if any component's
     * primary or enabled flag changed. Ids must match; components listed in the configuration but
     * absent on the node are skipped.
     */
    private boolean processNodeConfigurationChnaged(CVDNode node, NodeConfiguration nodeConfig) {
        if (node == null)
            throw new NullPointerException("illegal null node");
        if (nodeConfig == null)
            throw new NullPointerException("illegal null nodeConfig");
        if (node.getId() != nodeConfig.getId()) 
            throw new IllegalArgumentException("node.id=" + node.getId()
                    + ", nodeConfig.id=" + nodeConfig.getId());
        ComponentConfiguration[] cc = nodeConfig.getComponentsConfiguration();
        if (cc == null){
            throw new NullPointerException("illegal null ComponentConfiguration");
        }
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        boolean nodeConfigurationChanged = false;
        for (int i=0; i < cc.length; ++i) {
            CVDComponent component = node.getTopLevelComponent(cc[i].getType());
            if (component == null) {
                if (Log.isEnabled(Log.DEBUG)) Log.debug(
                    "Component " + cc[i].getType() + " not found on node " + node.getId()
                                  );
                continue;
            }
            // Only DBComponentConfiguration carries a primary flag, so every other component
            // configuration sets primary to false and clears a primary component.
            boolean primary = false;
            boolean enabled = cc[i].isEnabled();
            if (cc[i] instanceof DBComponentConfiguration) {
                DBComponentConfiguration dbConf = (DBComponentConfiguration)cc[i];
                primary = dbConf.isPrimary();
            }
            if (Log.isEnabled(Log.DEBUG)) Log.debug(
                     "Try to update Component " + component.getType()
                   + ", enable=" + enabled
                   + ", primary=" + primary);
            
            if (component.isPrimary() != primary) { 
                component.updatePrimary(primary, node);
                nodeConfigurationChanged = true;
            }
            if (enabled != component.isEnabled()) {
                nodeConfigurationChanged = true;
                // Disabled components and services get state 4096. Enabled ones get 0 when the
                // node state is 0, otherwise 5; for example, enabling on a node in state 3 gives
                // 5.
                int state = 4096;
                if (enabled) {
                    state = (node.getState() == 0)?0:5;
                }
                component.setStateRemotely(state, node);
                for (Iterator iter = component.getTopLevelServices();
                        iter.hasNext();) {
                    CVDService service = (CVDService)iter.next();
                    // Services already in the target state are left alone.
                    if (service.getState() != state) {
                        boolean master = service.isMaster();
                        if (Log.isEnabled(Log.DEBUG)) Log.debug(
                                 "Try to update Service " + service.getName()
                                 + ", state=" + Element.State.toString(state)
                                 + ", master=" + master
                               );
                        // On disable, any service that also belongs to an enabled component is
                        // skipped.
                        if (state == 4096) {
                            // a service shared with another enabled component stays as it is
                            boolean isContainingCompEnabled = false;
                            for (Iterator compIter = service.getComponents(); compIter
                                    .hasNext();) {
                                CVDComponent comp = (CVDComponent)compIter.next();
                                if (comp.isEnabled()) {
                                    isContainingCompEnabled = true;
                                    break;
                                }
                            }
                            if (isContainingCompEnabled)
                                continue;
                        }
                        // Only the local node drops mastership, and it does so before the service
                        // state changes, so a master is released before its service is disabled.
                        if ((node.getId() == localNode.getId())
                                && master
                                && (state == 4096)) {
                            service.dropMaster(node);
                        }
                        CVDServiceControllerImpl.setStateRemotely(service, node, state);
                    }
                }
            }
        } //for
        // The node's overall state is recomputed only when a flag changed.
        if (nodeConfigurationChanged) {
            node.aggregateState();
        }
        return nodeConfigurationChanged;
    }
    
    /**
     * Copies ports, version info and properties from the local configuration and then applies
     * component flags, all under the cluster lock, so code that also locks the cluster never sees
     * a half-updated local node. The serialized local node is sent through manager.notifyAll even
     * when nothing changed, and the method returns whether anything did.
     */
    boolean processLocalConfigurationChanged(final String reason, final int localNodeId, final long clusterId )
    		throws ClusterConfigurationException, IOException {
        if (Log.isEnabled(Log.DEBUG)) Log.debug("processConfigurationChanged, localNodeId=" + localNodeId + ", reason: " + reason);
        ClusterConfiguration clusterConfiguration =
            ClusterConfigurationProvider.getClusterConfiguration();
        NodeConfiguration localNodeConfig = clusterConfiguration.getLocalNodeConfiguration();
        // Both preconditions are checked before any field is written, so a failure leaves the
        // local node unchanged.
        if (localNodeConfig == null)	
        	 throw new NullPointerException("illegal null localNodeConfig, localNodeId=" + localNodeId);
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        boolean changed = false;
        synchronized(cluster) {
            if (localNode == null)	
                 throw new NullPointerException("illegal null localNode, localNodeId=" + localNodeId);
            if (localNode.getId() != localNodeId)
                throw new IllegalArgumentException("localNode.getId=" + localNode.getId()
                                                   + ", localNodeId=" + localNodeId);
            localNode.setRMIRegistryTCPPort(localNodeConfig.getRMIRegistryTCPPort());
            localNode.setMasterListenerTCPPort(localNodeConfig.getMasterListenerTCPPort());
            localNode.setVersionInfo(localNodeConfig.getVersionInfo());
            localNode.setProperties(localNodeConfig.getProperties());
            changed = processNodeConfigurationChnaged(localNode, localNodeConfig);
            if (Log.isEnabled(Log.DEBUG)) Log.debug("----Local node after Configuration Changed, changed="
                    					+ changed + ":--------" + Log.LINE_SEPARATOR + localNode.toString());
        }
        // Serialization runs after the lock is released and may throw IOException to the caller.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(localNode);
        oos.flush();
        NodeConfigurationChangedCmdImpl cmd = new NodeConfigurationChangedCmdImpl(baos.toByteArray(), localNodeId, clusterId);
        manager.notifyAll(cmd); 
        return changed;    	
    }
    
    /**
     * Status 1 means configuration work: refresh, a removal check, then applying all
     * configurations. Other statuses skip it but still start the node manager and retest masters.
     * Any exception is logged and turned into false.
     */
    boolean processBootstrapSynchronizationCompletedCmd(BootstrapSynchronizationCompletedCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) Log.debug("Processing " + cmd);
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        try {
            if (cmd.getStatus() == 1) {
                ClusterConfiguration clusterConfiguration =
                    ClusterConfigurationProvider.getClusterConfiguration();
                clusterConfiguration.refresh(false);
                if (Log.isEnabled(Log.DEBUG)) Log.debug("Updated Cluster Configuration"
                        + clusterConfiguration.toString());
                // Any failure to read the validation record is ignored, and the node is then
                // treated as not removed.
                NodeValidationConfig nvc = null;
                try {
                    nvc = NodeValidationConfig.getNodeValidationConfig(localNode.getId());
                } catch (Exception ex) {
                    //ignore
                }
                
                if ( nvc != null) {
                    if (nvc.isNodeRemoved()) {
                        //deactivate this node
                        if (Log.isEnabled(Log.DEBUG)) Log.debug("Node id=" + localNode.getId() + " is REMOVED: " + nvc);
                        Log.getLog().log("Local node id=" + localNode.getId() + " is REMOVED, Try to deactivate CVD.");
                        // A removed node deactivates and returns at once, without starting the
                        // node manager or testing masters.
                        Node.deactivate(true);
                        return true;
                    }   
                }
                processAllConfigurationChanged("BootstrapSynchronizationCompleted");
            }
            // The node manager is started only once.
            if (!manager.isNodeManagerStarted()) {
                manager.startNodeManager();
            }
            manager.testMastersChange();
            return true;
        } catch (Exception e) {
            Log.getLog().log("CLUSTER_CONFIG_ERROR", new Object[] {e});
            return false;
        }
    }
    
    /**
     * Applies the local configuration first, then each remote configuration whose node exists in
     * the view with state 0. Only remote nodes that actually changed are serialized and published;
     * a null configuration array leaves only the local update.
     */
    private void processAllConfigurationChanged(final String reason)
            throws ClusterConfigurationException, IOException {
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        processLocalConfigurationChanged(reason, localNode.getId(), cluster.getId());
        ClusterConfiguration clusterConfiguration =
            ClusterConfigurationProvider.getClusterConfiguration();
        NodeConfiguration[] nc = clusterConfiguration.getNodeConfigurations();
        if (nc == null)
        	return;
        for (int i = 0; i < nc.length; ++i) {
            if (nc[i].getId() != localNode.getId()) {
                CVDNode node = cluster.getNode(nc[i].getId());
                if (node != null && node.getState() == 0) {
                    if (processNodeConfigurationChnaged(node, nc[i])) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        ObjectOutputStream oos = new ObjectOutputStream(baos);
                        oos.writeObject(node);
                        oos.flush();
                        NodeConfigurationChangedCmdImpl cmd = 
                            new NodeConfigurationChangedCmdImpl(
                                    baos.toByteArray(), node.getId(),
                                    clusterConfiguration.getId());
                        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
                    }
                }
            }
        }
    } 
           
    /**
     * Deserializes the sender's node, rejects this node's own id, and merges it into the view. It
     * recomputes cluster state, relays the same command to remote managers and retests masters. A
     * read failure is logged and then surfaces as NullPointerException, since node stays null.
     */
    boolean processNodeConfigurationChangedCmd(NodeConfigurationChangedCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) Log.debug("processing " + cmd);
        if (cmd == null || cmd.getBuffer() == null) 
            throw new NullPointerException("illegal null " + cmd);
        CVDNode node = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(cmd.getBuffer());
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            node = (CVDNode)ois.readObject();
        } catch (Exception e) {
            Log.getLog().log("NODE_READ_ERROR", new Object[] {cmd, e});
        }
        if (node == null)
            throw new NullPointerException("illegal null node");
        if (Log.isEnabled(Log.DEBUG)) Log.debug("process NodeConfigurationChanged"
                                          + Log.LINE_SEPARATOR
                                          + node);
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        // The local node is never replaced from a remote command.
        if (node.getId() == localNode.getId())
            throw new IllegalArgumentException("processing " + cmd + ", localNodeId=" + localNode.getId());
        // Replaces or adds the remote node under its id before the cluster state is aggregated.
        cluster.addNode(node);
        cluster.aggregateState();
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        manager.testMastersChange();
        return true;
    }
}
