/*
 * Carries out node-level cluster operations for the local daemon: removing a node, restarting or
 * deactivating the local node, enabling or disabling a node's components, and joining the local
 * node to another cluster over a socket. Removal runs in two passes. The first, on a command not
 * yet marked removed-from-config, tears down the node's configuration, disables its components,
 * marks the command and publishes it through the remote publisher. The second, on a new thread,
 * closes intra-cluster ports, drops the node from the cluster view and deactivates the local node
 * if it was the one removed. Joining sends the local node, with credential properties attached, to
 * the remote host and applies the returned node and cluster ids on success; every operation works
 * through the one ClusterViewManager given to the constructor.
 */
package com.cisco.cluster.impl.cvd.controller;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.License;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerAddToClusterRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeDeactivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRemoveControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRemoveRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRestartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.CVD;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.CopyCmd;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentController;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentSynchronousController;
import com.cisco.cluster.impl.cvd.external.CVDInputStream;
import com.cisco.cluster.impl.cvd.external.CVDOutputStream;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.crs.cluster.config.NodeSpecificCCMAuthenticationConfigData;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.crs.jtapi.JTAPIProviderConfig;
import com.cisco.crs.jtapi.NodeSpecificJTAPIProviderConfigData;
import com.cisco.crs.rmcm.IAQJtapiProviderConfig;
import com.cisco.crs.rmcm.NodeSpecificIAQJTAPIProviderConfigData;
import com.cisco.database.replication.IDSReplicationManager;
import com.cisco.node.NodeException;
import com.cisco.util.Properties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;

/** CVDNodeControllerImpl is the implementation of node based CVD controller.
 */
public class CVDNodeControllerImpl {
    /**
     * The shared view of the cluster that every operation uses; it is set once by the public
     * constructor, which rejects null, so it is never null there.
     */
    protected final ClusterViewManager manager;

    /**
     * Throws unconditionally, so a subclass must chain to the constructor that takes a manager.
     */
    protected CVDNodeControllerImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Rejecting a null manager here means later calls through this.manager cannot fail on a
     * missing manager.
     */
    public CVDNodeControllerImpl(final ClusterViewManager manager) {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
    }

    /**
     * Wraps the request's target node id in a controller operation command and runs the full
     * removal on it, so the caller gets the other overload's result and its exceptions.
     */
    public boolean remove(NodeRemoveRequestCmdImpl cmd) {
        return remove(new NodeRemoveControllerOperationCmdImpl(cmd.getTargetNodeId(), false));
    }

    /**
     * Returns true once the second pass has been started, and false only when the node
     * configuration step fails with ignoreError set; most other failures throw. The second pass
     * runs asynchronously, so a true result does not mean the node is already gone.
     */
    public boolean remove(NodeRemoveControllerOperationCmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        // A command whose removed-from-config flag is already set skips all configuration teardown
        // and goes straight to the second pass; that is the state in which this method publishes
        // the command at the end of its first pass.
        boolean firstPass = !cmd.isRemovedFromConfig();
        if (firstPass) {
            final CVDCluster cluster = this.manager.getCluster();
            final CVDNode node = cluster.getNode(cmd.getTargetNodeId());
            // The node must be in the manager's cluster view; an unknown id aborts before anything
            // is changed.
            if (node == null) { // something wrong
                throw new IllegalArgumentException("Node "+cmd.getTargetNodeId()+" not found");
            }
            int localNodeId = this.manager.getCluster().getLocalNode().getId();
            int targetNodeId = cmd.getTargetNodeId();
            boolean ignoreError = cmd.isIgnoreError();
            String logPrefix = "CVDNodeController.removeNode: ";
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(logPrefix + "Local node " + localNodeId +
                    " process first pass for " + cmd);
            }

            // A node whose os.primary property is Boolean true is refused; a missing property or
            // false lets the removal go on.
            Boolean b = (Boolean)node.getProperty("os.primary");
            if (b != null && b.booleanValue()) {
                String tmp = "PRIMARY node, id=" + node.getId() +
                             " can not be removed";
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug(logPrefix + tmp);
                throw new IllegalArgumentException(tmp);
            }

            // Remove the JTAPI provider node specific bootstrap config of the
            // target node as well as the DB replication servers
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(logPrefix + "try removing bootstrap config of node "
                    + targetNodeId);
            }
            // With ignoreError set, a failure here is logged and removal continues; otherwise it
            // aborts before replication or components are touched.
            try {
                clearJtapiBootstrapConfig(targetNodeId);
            } catch (Exception e) {
                Log.getLog().log("ACCESS_CONFIG_ERROR",
                    new Object[] {e});
                if (!ignoreError) {
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug(logPrefix + "failed to delete bootstrap " +
                                  "config of node " + targetNodeId, e);
                    throw new IllegalStateException(
                            "Failed to remove node" + targetNodeId +  " as " +
                             e.getMessage());
                }
            }

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(logPrefix + "running delete replication servers on " +
                    "the local node, nodeId=" + localNodeId);
            }
            // Replication teardown is best effort in both failure forms: a false result and a
            // thrown exception are each only logged, and removal goes on whatever ignoreError is.
            try {
                boolean res = IDSReplicationManager.getInstance().deleteReplicationServers();
                if (!res) {
                    Log.getLog().log("DB_REPLICATION_TEARDOWN_ERROR", 
                        new Object[] {new RuntimeException("deleteReplicationServers returned failure response")});  
                }
            } catch (Exception ex){
                Log.getLog().log("DB_REPLICATION_TEARDOWN_ERROR", 
                    new Object[] {ex});
            }

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(logPrefix + "try to disable all components of "
                      + "the node " + targetNodeId);
            }
            // Disables the Historical Datastore first and then every other top-level component
            // except the node manager; a primary component throws out of here unless ignoreError
            // is set.
            disableAllComponents(node, cmd.isIgnoreError());

            // Pause before removing the node from the configuration
            try{
                // An interrupt ends the pause early and is swallowed without restoring the
                // thread's interrupt status.
                Thread.sleep(10000);
            }catch(InterruptedException e){
                //Ignore
            }

            try {
                // Refreshing the cluster configuration before the lookup makes the node config
                // read below reflect the current stored state.
                ClusterConfigurationProvider.getClusterConfiguration().refresh(true);
                NodeConfiguration config = this.manager.getNodeConfiguration(node.getId());
                // A node with no stored configuration is only logged; the first pass still goes on
                // to clear its bootstrap config and publish the command.
                if(config != null) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(logPrefix + "try to remove node "
                                      + node.getId() + " from Config");
                    }
                    // The stored node config is removed only after the component disable attempts
                    // and the pause above.
                    config.remove();

                    // Make a best-effort attempt to set the ClusterSpecificConfig's 
                    // clusterType to SINGLE_NODE_CLUSTER
                    try {
                        // Runs only after the node config was removed; a failure here is logged
                        // under NODE_REMOVE_ERROR and neither undoes nor stops the removal.
                        ClusterSpecificConfig csc = 
                                  ClusterSpecificConfig.getClusterSpecificConfig();
                        csc.setNetworkDeploymentType("LAN");
                        csc.setClusterType("SINGLE_NODE_CLUSTER");
                        csc.replace();
                    } catch (Exception e) {
                        Log.getLog().log("NODE_REMOVE_ERROR",
                            new Object[] {node.getId(), e});
                    }
                } else {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(logPrefix + "node " + node.getId() +
                             " not found in Config");
                    }
                }
            } catch (ClusterConfigurationException cce) {
                Log.getLog().log("NODE_REMOVE_ERROR",
                    new Object[] {node.getId(), cce});
                if (!ignoreError) {
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug(logPrefix + "failed to remove node from NodeConfiguration", cce);
                    throw new IllegalStateException("Failed to remove node " +
                        cmd.getTargetNodeId() + " as " + cce.getMessage());
                }
                // Returning false here means the command is neither marked nor published and no
                // second pass is started, so the node stays in the cluster view.
                return false;
            }

            // Deletes the node's component, appadmin setup and cluster-dependent configs; each
            // step logs its own failure and none of them throws.
            clearBootstrapConfig(targetNodeId);
            
            // Marking must come before the publish so the published command carries the flag that
            // makes remove() skip the first pass; this node then runs the second pass below as
            // well.
            cmd.setRemovedFromConfig();
            this.manager.getRemoteCVDPublisherImpl().notifyAll(cmd);
        }
        final NodeRemoveControllerOperationCmdImpl nodeRemoveCmd = cmd;
        // The second pass runs on its own unnamed thread. Its boolean result and any exception it
        // throws, such as the node not being found, stay on that thread and never reach this
        // caller.
        new Thread() {
            public void run() {
                performNodeRemoveSecondPass(nodeRemoveCmd);
            }
        }.start();
        return true;
    }

    /**
     * Returns the result of permanently deactivating the local node when the removed node is this
     * one, otherwise true.
     */
    private boolean performNodeRemoveSecondPass(
              NodeRemoveControllerOperationCmdImpl cmd) {
        final CVDCluster cluster = this.manager.getCluster();
        final CVDNode node = cluster.getNode(cmd.getTargetNodeId());
        // Throws on the worker thread if the node has left the view in the meantime, which ends
        // the second pass with no further steps.
        if (node == null) { // something wrong
            throw new IllegalArgumentException("Node "+cmd.getTargetNodeId()+" not found");
        }
        boolean firstPass = !cmd.isRemovedFromConfig();
        int localNodeId = this.manager.getCluster().getLocalNode().getId();
        String logPrefix = "CVDNodeController.removeNode: ";
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(logPrefix + "Local node " + localNodeId +
                " process second pass for " + cmd);
        }

        // When a remote node is removed, this node drops it from its cluster config; when the
        // local node is the target, this step is skipped and ports to all peers are closed
        // instead.
        if (localNodeId != node.getId()) {
            this.manager.removeNodeFromClusterConfig(node.getId());
        }
        
        // Removing the local node closes intra-cluster ports to every other node, since this node
        // is leaving all of them. Removing a remote node closes ports to that node only. Each
        // failure is logged at debug level and the loop or pass continues.
        if (localNodeId == node.getId()) {   
            Iterator it = com.cisco.cluster.Cluster.getCluster().getNodes();
            while(it.hasNext()) {
                Node remoteNode = (Node)it.next();
                if(localNodeId == remoteNode.getId()) {
                    continue;
                }
                try {
                    String hostIp = remoteNode.getAddress().getHostAddress();
                    boolean res = this.manager.enableIntraClusterCommPorts(hostIp, false);
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(logPrefix + (res ? "Successfully disabled" : "Failed to disable") +
                        " intra-cluster comm ports for the node " + remoteNode.getId());
                    }
                } catch(Exception ex) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(logPrefix + "Failed to disable intra-cluster comm ports for the node " +
                        remoteNode.getId(), ex);
                    }
                }
            }
        }
        else {
            try {
                // The address comes from the public Cluster view; an exception on this lookup
                // chain is caught below and only debug-logged.
                String remoteIp = com.cisco.cluster.Cluster.getCluster().
                    getNode(node.getId()).getAddress().getHostAddress();
                boolean res = this.manager.enableIntraClusterCommPorts(remoteIp, false);
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(logPrefix + (res ? "Successfully disabled" : "Failed to disable") +
                    " intra-cluster comm ports for the node " + node.getId());
                }
            } catch(Exception ex) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(logPrefix + "Failed to disable intra-cluster comm ports for the node " +
                    node.getId(), ex);
                }
            }
        }
            
        // Locking the cluster object keeps this removal from interleaving with other code that
        // synchronizes on the same view.
        synchronized (cluster) {
            cluster.removeNode(node.getId());
        }
        // The publish and the manager's own removal follow the view update, so both happen after
        // the node is gone from the view; CLI HA commands are then configured with false.
        this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        this.manager.removeNode(node.getId());
        this.manager.configureCliHaCommands(false);


        if (localNodeId == node.getId()) {
            // the removed node is this node, so deactivate it permanently
            if (Log.isEnabled(Log.DEBUG)) {
              Log.debug(logPrefix + "deactivate local node");
            }
            // With permanent set to true, this leaves the cluster and deactivates this node for
            // good; its result becomes the second pass's result.
            return deactivateLocalNode(true);
        }
        return true;
    }

    /**
     * The command is only null-checked, since restartNode takes nothing from it. Returns true when
     * restartNode returns normally, and false after logging a NodeException.
     */
    public boolean restart(NodeRestartControllerOperationCmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Restart CVD on local node");

        try {
            com.cisco.node.Node.restartNode();
            return true;
        } catch (NodeException pe) {
            Log.getLog().log("NODE_RESTART_ERROR",
                new Object[] {pe});
        }

        return false;
    }

    /**
     * The permanent flag comes from the command, and the result is deactivateLocalNode's.
     */
    public boolean deactivate(NodeDeactivateControllerOperationCmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        return deactivateLocalNode(cmd.getPermanent());
    }

    /**
     * Leaves the cluster before deactivating, even when the deactivation then fails; the result is
     * false only for a NodeException from deactivate.
     */
    private boolean deactivateLocalNode(boolean permanent) {
        this.manager.leaveCluster(true);
        try {
            com.cisco.node.Node.deactivate(permanent);
            return true;
        } catch (NodeException pe) {
            Log.getLog().log("NODE_DEACTIVATE_ERROR",
                new Object[]{pe});
        }
        return false;
    }

    /**
     * Enables a node's stopped components in two steps: the config and historical datastores
     * first, then everything else. Returns quietly without error when the node is not in the view,
     * its appadmin setup config can't be read or isn't DONE, or it is not the publisher and the
     * publisher is missing or inactive.
     */
    public void enableAllComponents(CVDNode node, boolean ignoreError) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        if (this.manager.getCluster().getNode(node.getId()) == null) {
            // the node being enabled is not present in the cluster
            // so return without enabling the components
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("CVDNodeContriller.enableAllComponents(): node " +
                          node.getId() + " is not present in the cluster");
            return;
        }

        // If appadmin setup not done on node, then return
        AppAdminSetupConfig config = null;
        try {
            config = AppAdminSetupConfig.getAppAdminSetupConfig(node.getId());
        } catch (Exception ex) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("CVDNodeContriller.enableAllComponents(): "+
                          "exception while retrieving"+
                          "AppAdminSetupConfig for "+node.getId(), ex);
            return;
        }
        // A missing (null) setup config does not block enabling; only a config whose state differs
        // from DONE does.
        if (config != null && !"DONE".equals(config.getSetupState())) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("CVDNodeContriller.enableAllComponents(): appadmin"+
                          " setup not yet done.. not activating components "+
                          "automatically");

            return;
        }

        // Example: on a subscriber node, a publisher node that exists but reports inactive makes
        // the call return here, so enabling waits for a later call.
        if (!node.isVosPublisherNode()) {
            // Non-pub node
            // If pub node is not yet active, return;
            CVDNode pubNode = this.manager.getCluster().getVosPublisherNode();
            if (pubNode == null || !pubNode.isActive()) {
                Log.debug("CVDNodeContriller.enableAllComponents(): returning "+
                          "as publisher node not yet joined the cluster");

                return;
            }
        }

        // now enable all components that are not running,
        // the config and historical datastores first
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("CVDNodeContriller.enableAllComponents(): enable all components");

        // Reduces to: always on the publisher node, and on any other node only when the cluster
        // reports consistent versions. When versions differ, the datastores are skipped but the
        // loop below still enables the remaining components.
        if (node.isVosPublisherNode() ||
                (!node.isVosPublisherNode() && this.manager.getCluster().isVersionConsistent())) {

            CVDComponent cds =
                node.getTopLevelComponent("CRS Config Datastore");
            // A datastore flagged as an invalid database is left disabled, and the loop below
            // skips datastores by type, so it stays disabled for the whole call.
            if (cds != null &&
                !cds.isEnabled() &&
                !cds.isInvalidDatabase()) {

                Log.debug("CVDNodeContriller.enableAllComponents(): try to"+
                          " enable "+cds.getType());

                enable(cds, ignoreError);
            }

            CVDComponent hds =
                node.getTopLevelComponent("CRS Historical Datastore");
            if (hds != null && !hds.isEnabled() && !hds.isInvalidDatabase()) {

                Log.debug("CVDNodeContriller.enableAllComponents(): try to"+
                          " enable "+hds.getType());

                enable(hds, ignoreError);
            }
        }

        // now enable all other components
        Iterator it = node.getTopLevelComponents();
        // enable's return value is ignored here, so an unlicensed or skipped component does not
        // stop the loop; with ignoreError false, a failed enable throws out of the loop.
        while (it.hasNext()) {
            CVDComponent component = (CVDComponent)it.next();
            if (!component.isEnabled() &&
                !"CRS Config Datastore".equals(component.getType()) &&
                !"CRS Historical Datastore".equals(component.getType())) {

                Log.debug("CVDNodeContriller.enableAllComponents(): try to"+
                          " enable "+component.getType());

                enable(component, ignoreError);
            }
        }
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("CVDNodeContriller.enableAllComponents(): done with"+
                      " enabling all components");
    }

    /**
     * Returns false when the license checkout fails or, with ignoreError, when enabling throws.
     * Returns true when the component is enabled, already enabled, or skipped as feature-only.
     */
    private boolean enable(CVDComponent component, boolean ignoreError) {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }

        License license = Cluster.getCluster().getLicense();
        if (!license.checkout(component.getType())) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("CVDNodeContriller.enableAllComponents() " +
                          component.getType() + " on node " +
                          component.getNodeId() +
                          " is not licensed");
            }
            return false;
        }

        // a component whose top-level services all support activation
        // is not enabled here
        boolean compWithOnlyFeatureServices = true;
        // The flag starts true, so a component with no top-level services also counts as
        // feature-only and returns true without being enabled. Example: if services A and B both
        // support activation, the result is true; if B does not, the loop breaks at B with false
        // and enabling proceeds.
        Iterator it = component.getTopLevelServices();
        while (it.hasNext()) {
            CVDService service = (CVDService)it.next();
            if (!service.isActivationSupported()) {
                compWithOnlyFeatureServices = false;
                break;
            }
        }

        if (compWithOnlyFeatureServices)
            return true;

        if (!component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("CVDNodeContriller.enableAllComponents() try to enable " +
                          component.getType() + " on node " +
                          component.getNodeId());
            CVDComponentController controller =
                this.manager.getComponentController(component);

            try {
                // Synchronous controllers get an explicit enable request naming the daemon as
                // requester, plus the component's node id and type; other controllers use the
                // no-argument enable.
                if (controller instanceof CVDComponentSynchronousController) {
                    CVDComponentSynchronousController synchController =
                        (CVDComponentSynchronousController)controller;

                    synchController.enable(new ComponentEnableRequestCmdImpl(
                        "Cisco Unified CCX Cluster View Daemon",
                         component.getNodeId(),
                         component.getType()));
                } else
                    controller.enable();
            } catch (Exception e) {
                // ignoreError chooses between logging COMPONENT_ENABLE_ERROR and returning false,
                // or throwing an IllegalStateException that ends enableAllComponents' loop.
                if (ignoreError) {
                    Log.getLog().log(
                        "COMPONENT_ENABLE_ERROR",
                         new Object[] {component.getType(),
                                       Integer.valueOf(component.getNodeId()),
                                       e});
                    return false;
                } else {
                    throw new IllegalStateException("Failed to activate " +
                        "component" + component.getType());
                }
            }
        }

        return true;
    }

    /**
     * The Historical Datastore is disabled before the others. The loop meets it again, and there
     * disable returns at once if it no longer reports enabled. The node manager component is never
     * disabled here.
     */
    private void disableAllComponents(CVDNode node, boolean ignoreError) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        CVDComponent hds =
            node.getTopLevelComponent("CRS Historical Datastore");
        if (hds != null) {
            disable(hds, ignoreError);
        }
        Iterator i = node.getTopLevelComponents();
        while (i.hasNext()) {
            CVDComponent component = (CVDComponent)i.next();
            if (!"CRS Node Manager".equals(component.getType()))
                disable(component, ignoreError);
        }
    }

    /**
     * ignoreError matters only for a primary component, where it turns the thrown
     * IllegalStateException into a logged false. A controller failure is always logged and returns
     * false, whatever ignoreError is.
     */
    private boolean disable(CVDComponent component, boolean ignoreError) {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        // Already disabled counts as success, so repeated calls on the same component return true
        // without touching its controller.
        if (!component.isEnabled()) {
            return true;
        }
        if (component.isPrimary()) {
            Log.getLog().log(
                "COMPONENT_DISABLE_PRIMARY",
                 new Object[] {component.getType(),
                               Integer.valueOf(component.getNodeId()),
                               "disable"});
            if (ignoreError) {
                return false;
            } else {
                String msg = "NodeContriller.remove() can not disable " +
                             component.getType() + " on node " +
                             component.getNodeId() + " because it is primary";
                throw new IllegalStateException(msg);
            }
        }
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("NodeContriller.remove() try to disable " +
                          component.getType() + " on node " +
                              component.getNodeId());
        CVDComponentController controller =
            this.manager.getComponentController(component);       
        
        try {
            if (controller instanceof CVDComponentSynchronousController) {
                CVDComponentSynchronousController synchController =
                    (CVDComponentSynchronousController)controller;

                // Synchronous controllers receive a null request on disable, unlike enable, which
                // builds one.
                synchController.disable(null);
            } else
                controller.disable();
            return true;

        } catch (Exception e) {
            Log.getLog().log(
                "COMPONENT_DISABLE_ERROR",
                 new Object[] {component.getType(),
                               Integer.valueOf(component.getNodeId()),
                               e});
            return false;
        }
    }

    /**
     * Joins the local node to the cluster at the request's host and port. On the two early exits
     * (the target is a local address, or ports could not be opened) it returns sendResponse's
     * result. On every other path the outcome, success or the captured exception, goes out as a
     * ResponseCmdImpl through notifyOne and the method returns true.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public boolean addToCluster(NodeControllerAddToClusterRequestCmdImpl request) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("NodeController::addToCluster try to process " + request);
        }
        // addr is also used for logging, for closing ports on failure and, on success, as the IP
        // stored in the cluster profile.
        String addr = request.getHost().getHostAddress();
        // Holds the failure to report; it stays null only when a 602 response is processed without
        // exception, and a non-null value triggers the port closing after the finally block.
        Exception ex = null;

        Socket socket = null;
        CVDInputStream in = null;
        ObjectInputStream ois = null;
        CVDOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            CVDNode localNode = this.manager.getCluster().getLocalNode();
            InetAddress[] localAddresses = localNode.getAddresses();
            // first verify that the target host address is not equals to
            // any of the local addresses
            InetAddress host = request.getHost();
            // Compares the host with each local address using InetAddress.equals; a match rejects
            // the request before any backup, property or socket work.
            for (int i = 0; i < localAddresses.length; ++i) {
                if (host.equals(localAddresses[i])) {
                    String errMsg = 
                        "Can not add node to cluster: "+
                        host.getHostAddress() + " is local address";
                    Log.getLog().log(
                        "NODE_ADD_TO_CLUSTER_ERROR",
                        new Object[] {errMsg, null});

                    // This return still runs the finally block, which closes nothing opened yet
                    // and strips the password properties, but it skips the port closing and the
                    // completed response below.
                    return this.manager.sendResponse(
                            request, errMsg, new ClusterException(errMsg));
                }
            }
            
            // Copy rootdirectory/ClusterData to ClusterData-<timestamp> before sending 
            copyClusterData();
            
            // The ClusterSpecificConfig credentials are attached to the local node as properties
            // so they travel with the serialized node below; a null value leaves its property
            // unset.
            ClusterSpecificConfig csc = ClusterSpecificConfig.getClusterSpecificConfig();
            String adminUid = csc.getAdminUid();
            if(adminUid != null) localNode.addProperty("add2cluster.admin.uid", adminUid);
            String adminPwd = csc.getAdminPwd();
            if(adminPwd != null) localNode.addProperty("add2cluster.admin.password", adminPwd);

            String histRepUid = csc.getHistRptUid();
            if(histRepUid != null) localNode.addProperty("add2cluster.histRep.uid", histRepUid);
            String histRepPwd = csc.getHistRptPwd();
            if(histRepPwd != null) localNode.addProperty("add2cluster.histRep.password", histRepPwd);
            try {
                // A missing appadmin setup config is ignored, and its state is attached only when
                // non-null.
                AppAdminSetupConfig aasc = AppAdminSetupConfig.getAppAdminSetupConfig(localNode.getId());
                if(aasc.getSetupState() != null)
                    localNode.addProperty("add2cluster.app.admin.setup", aasc.getSetupState());
            } catch (ConfigNotFoundException cnfe) {}
            // The time of this attempt, sent as a Date property on the local node.
            Date date = new Date();
            localNode.addProperty("add2cluster.current.time", date);
            
            String networkDeploymentType = request.getNetworkDeploymentType();
            if (networkDeploymentType != null){
                localNode.addProperty("add2cluster.app.admin.networkDeploymentType", networkDeploymentType);
            }
            
            // When the config datastore component config exists, its instance name and port are
            // attached to the local node and so travel with it.
            DBComponentConfig configDBComponent =
                DBComponentConfig.getDBComponentConfig(
                    localNode.getId(),
                    "CRS Config Datastore");
            
            if(null != configDBComponent) {
                localNode.addProperty("add2cluster.db.instanceName", configDBComponent.getInstanceName());
                localNode.addProperty("add2cluster.db.instance.Port", configDBComponent.getInstancePort());
            }

            if(Log.isEnabled(Log.DEBUG)) {
                 Log.debug("NodeController::addToCluster try to connect to " +
                               addr + ':' + request.getPort());
            }
            
            // The socket is connected before ports are opened. A connect failure lands in the
            // catch below, sets ex, and leads to ports being closed for addr.
            socket = new Socket(request.getHost(), request.getPort());
            
            // Intra-cluster ports are opened only on Linux; a false result returns through
            // sendResponse, like the local-address case.
            if (Platform.isLinux()) {
                // now enable intra-cluster communication ports
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("NodeController::addToCluster try to enable intra-cluster " + 
                        "communication ports for addr=" + addr);

                String remoteNodeIP = request.getHost().getHostAddress();   
                boolean portsEnabled = 
                    this.manager.enableIntraClusterCommPorts(remoteNodeIP, true);

                if(!portsEnabled) {
                    String errMsg = 
                        "Failed to enable intra-cluster communication ports";
                    Log.getLog().log(
                        "NODE_ADD_TO_CLUSTER_ERROR",
                        new Object[]{errMsg, null});
    
                    return this.manager.sendResponse(
                            request, errMsg, new ClusterException(errMsg));
                }
            }            

            in = 
                new CVDInputStream(
                    new BufferedInputStream(socket.getInputStream()));
            out = 
               new CVDOutputStream(
                   new BufferedOutputStream(socket.getOutputStream()));

            // magic number, protocol version and add-to-cluster command
            out.writeUINT(1234);
            out.writeUINT(600);
            out.writeUINT(1);
            // Flushing pushes the three header values onto the socket ahead of the object stream,
            // whose constructor writes its own stream header next.
            out.flush();
            oos = new ObjectOutputStream(out); 
            // The objects go in a fixed order: user id, password, then the local node carrying the
            // add2cluster properties set above.
            oos.writeObject(request.getUserId());
            oos.writeObject(request.getPassword());
            oos.writeObject(localNode);
            oos.flush();
            // Both flushes are needed: oos drains into out, and out buffers onto the socket.
            out.flush();
            
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("NodeController::addToCluster successfully wrote data to socket");
            }
            // Blocks until the remote side answers. The two raw values are read before the
            // ObjectInputStream is created, because its constructor consumes a stream header from
            // what follows.
            int responseCmd = in.readUINT(); 
            int protocolVersion = in.readUINT();
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("NodeController::addToCluster receive responseCmd="+responseCmd+
                          ", protocolVersion="+protocolVersion);
            }
            ois = new ObjectInputStream(in);
            // the answer holds the JDK's and the engine's own classes: read no other
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.cisco.**;!*"));
            // 601 is handled as an error, 602 as success, and anything else as an illegal
            // response; only 602 leaves ex null.
            if (responseCmd == 601) {
                // error response
                String errMsg = (String)ois.readObject();
                Exception e = (Exception)ois.readObject();
                // The message wins over the exception. With message "m" and exception E, ex
                // becomes ClusterException("m"); with no message it is E itself; with neither it
                // is ClusterException("Unknown error"). Both received values are logged either
                // way.
                if (errMsg != null) {
                    ex = new ClusterException(errMsg);
                } else if (e != null) {
                    ex = e;
                } else {
                    ex = new ClusterException("Unknown error");
                }
                Log.getLog().log(
                    "NODE_ADD_TO_CLUSTER_ERROR",
                     new Object[]{errMsg, e});
            } else if (responseCmd == 602) {
                // success response: complete entry in BootstrapManager
                int newNodeId = ois.readInt();
                // The success payload is read as primitives in order: int node id, long cluster
                // id, then the boolean telling whether a node config was created.
                long newClusterId = ois.readLong();
                boolean nodeConfigCreated = ois.readBoolean();

                // Remember the target IP address
                ClusterProfileInfo.getClusterProfileInfo().setIpAddress(addr);

                // Store the new node id in the MCVD properties before
                // notifying the bootstrap change
                Config.getProperties("application.MCVD.properties").setProperty("com.cisco.cluster.node.id",
                    Integer.toString(newNodeId));
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("NodeController::addToCluster try to notifyBootstrapChange()");
                }
                CVD.getBootstrapManager().notifyBootstrapChange();
                
                // Applies the new ids to the local configuration. An exception here is caught by
                // the outer handler and reported as the add's failure, even though the bootstrap
                // change was already notified.
                this.manager.getClusterConfigurationManager().processAddToClusterSuccess(newNodeId, 
                    newClusterId, nodeConfigCreated);

                // Copy the "com.cisco.session.id.block" property from the
                // MIVR properties config to the local MIVR properties
                try {
                    // Reads the value from the stored MIVR properties config and writes it into
                    // the locally loaded MIVR properties; any failure is only debug-logged and
                    // does not fail the add.
                    PropertiesConfig mivrPropCfg = PropertiesConfig.getPropertiesConfig("application.MIVR.properties");
                    String sessionIdBlock = mivrPropCfg.getProperties().getProperty("com.cisco.session.id.block");

                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("NodeController::addToCluster try to set com.cisco.session.id.block to " +
                            sessionIdBlock + " in " + mivrPropCfg.getFilename());

                    Properties mivrProp = Config.getProperties("application.MIVR.properties");
                    mivrProp.setProperty("com.cisco.session.id.block", sessionIdBlock);
                } catch (Exception excp) {
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("NodeController::addToCluster failed to set com.cisco.session.id.block", excp);
                }

                // Runs only on success; the matching call with false is made in the second pass of
                // a node removal.
                this.manager.configureCliHaCommands(true);
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("NodeController::addToCluster try to refresh license");
                }
                // Each local service's license object is refreshed; per-service failures are
                // logged and never reach ex.
                refreshLicenseOnLocalNode();
            }
            else {
                // Any response code other than 601 or 602 is treated as failure.
                Log.getLog().log(
                    "NODE_ADD_TO_CLUSTER_ERROR",
                     new Object[]{"illegal response " + responseCmd, null});
                ex = new ClusterException("illegal response " + responseCmd);
            }
        } catch (Exception e) {
            // Any exception from the backup onward, including connect, I/O, deserialization or a
            // filter rejection, becomes ex.
            Log.getLog().log(
                "NODE_ADD_TO_CLUSTER_ERROR",
                 new Object[] {"local error", e});
            ex = e;
        } finally {
            // close Sockets and Streams
            try {ois.close();} catch (Exception e) {}
            try {in.close();}  catch (Exception e) {}
            try {oos.close();} catch (Exception e) {}
            try {out.close();} catch (Exception e) {}
            try {socket.close();} catch (Exception e) {}
            // the passwords went out with the node: keep them off the shared local node
            CVDNode localNode = this.manager.getCluster().getLocalNode();
            localNode.removeProperty("add2cluster.admin.password");
            localNode.removeProperty("add2cluster.histRep.password");
        }

        // Port closing runs on any failure and on every platform, although ports are opened only
        // on Linux; a false result or an exception is only logged.
        try {
            // on failure, disable the intra-cluster communication ports
            // for the remote node
            if (ex != null) {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("NodeController::addToCluster try to disable intra-cluster " + 
                        "communication ports for addr=" + addr);

                String remoteNodeIP = 
                    request.getHost().getHostAddress();   
                boolean portsDisabled = 
                    this.manager.enableIntraClusterCommPorts(remoteNodeIP, false);

                if(!portsDisabled) {
                    String errMsg = "Failed to disable intra-cluster communication ports";
                    Log.getLog().log(
                        "NODE_ADD_TO_CLUSTER_ERROR",
                        new Object[]{errMsg, null});
                }
            }
        } catch (Exception e) {
            Log.getLog().log(
                "NODE_ADD_TO_CLUSTER_ERROR",
                 new Object[] {"local BootstrapManager error", e});
        }
        // The response always carries "completed"; ex, which is null on success, tells the
        // receiver the outcome.
        ResponseCmdImpl response =
             new ResponseCmdImpl(request, "completed", ex);

        String targetServiceName = response.getTargetServiceName();
        if (Log.isEnabled(Log.DEBUG))
          Log.debug("CVDNodeController send " + response.toString() + " to local " + targetServiceName);

        // Delivered only to the service the response targets, not to all listeners.
        this.manager.getRemoteClusterManagerPublisherImpl().
            notifyOne(targetServiceName, response);

        return true;
    }
    /**
     * Static, so it can run without a controller instance; it reads the local node from the public
     * Cluster view rather than from the manager.
     */
    public static void refreshLicenseOnLocalNode() {
        if (Log.isEnabled(Log.DEBUG)) {
               Log.debug("NodeController::addToCluster" +
                         " try to refresh license on the local node");
        }
        Iterator serviceList =
            Cluster.getCluster().getLocalNode().getServices();
        while (serviceList.hasNext()) {
            Service svc = (Service)serviceList.next();
            if (Log.isEnabled(Log.DEBUG)) {
               Log.debug("NodeController::addToCluster" +
                         " try to refresh license in " + svc.getName());
            }
            try {
                ClusterContext serviceContext = svc.getContext();
                // A service without a context, or whose context holds no object under the
                // RMIRemoteLicenseRefresh name, is skipped without logging.
                if (serviceContext != null) {
                    RMIRemoteLicenseRefresh remoteLic =
                        (RMIRemoteLicenseRefresh)serviceContext.get(
                        "com.cisco.cluster.remote.rmi"+
                        ".RMIRemoteLicenseRefresh");
                    if (remoteLic != null) {
                        if (Log.isEnabled(Log.DEBUG)) {
                            Log.debug("NodeController::addToCluster," +
                                      " calling refresh on the remote" +
                                      " license object of the service " +
                                      svc.getName());
                        }
                        try {
                            remoteLic.refresh();
                        } catch (RemoteException re) {
                            // The RemoteException is logged under the add-to-cluster key whoever
                            // the caller is, and the loop moves on to the next service.
                            Log.getLog().log(
                                "NODE_ADD_TO_CLUSTER_ERROR",
                                new Object[] {"NodeController::addToCluster," +
                                 " RemoteException while refreshing" +
                                 " remote license object of the service" +
                                 svc.getName(), re});
                        }
                    }
                }
            } catch (Exception e) {
                Log.getLog().log(
                    "NODE_ADD_TO_CLUSTER_ERROR",
                     new Object[] {"NodeController::addToCluster," +
                     " Exception while refreshing remote license object" +
                     " of the service" + svc.getName(), e});
            }
        }                
    }
    
    /**
     * Backs up the ClusterData directory under the node manager's root directory to a sibling
     * named ClusterData- plus the current epoch milliseconds, for example ClusterData-1000 at
     * millis 1000. Any failure is only debug-logged, so the add goes on without a backup.
     */
    private void copyClusterData() {
        CopyCmd copyCmd = new CopyCmd();
        int localNodeId = this.manager.getCluster().getLocalNode().getId();
        try {
            ComponentConfig cvdConfig = 
                ComponentConfig.getComponentConfig(localNodeId, "CRS Node Manager");
            String rootDir = cvdConfig.getRootDirectory();
            File srcDir =  new File(rootDir, "ClusterData");
            File targetDir = new File(rootDir, "ClusterData-"+ System.currentTimeMillis());
            if (Log.isEnabled(Log.DEBUG)){
                Log.debug("copyClusterData: root=" + rootDir +  " copy from " + srcDir + " to " + targetDir);
            }
            copyCmd.execute(srcDir, targetDir);
        } catch(Exception e) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("copyClusterData error ", e);
            }
        }
        
    }
    
    /**
     * Removes the node's node-specific entries from CCMAuthenticationConfig, JTAPIProviderConfig
     * and IAQJtapiProviderConfig in three independent blocks, so a failure in one is logged and
     * the next still runs. A config is written back with replace only when removeNodeSpecificData
     * returned an entry, and no Exception escapes this method.
     */
    private void clearJtapiBootstrapConfig(int nodeId) {
        try {
            CCMAuthenticationConfig config =
                CCMAuthenticationConfig.getCCMAuthenticationConfig();
            if (config != null) {
                NodeSpecificCCMAuthenticationConfigData data =
                     config.removeNodeSpecificData(nodeId);
                if (data != null) {
                    config.replace();
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("From CCMAuthenticationConfig " +
                            "removed NodeSpecificData for nodeId="+nodeId);
                }
            }
        } catch (Exception e) {
            Log.getLog().log(
                "ACCESS_CONFIG_ERROR",
                new Object[] {e});
        }

        try {
            JTAPIProviderConfig config =
                JTAPIProviderConfig.getJTAPIProviderConfig();
            if (config != null) {
                NodeSpecificJTAPIProviderConfigData data =
                     config.removeNodeSpecificData(nodeId);
                if (data != null) {
                    config.replace();
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("From JTAPIProviderConfig " +
                            "removed NodeSpecificData for nodeId="+nodeId);
                }
            }
        } catch (Exception e) {
            Log.getLog().log(
                "ACCESS_CONFIG_ERROR",
                new Object[] {e});
        }

        try {
            IAQJtapiProviderConfig config =
                IAQJtapiProviderConfig.getIAQJtapiProviderConfig();
            if (config != null) {
                NodeSpecificIAQJTAPIProviderConfigData data =
                     config.removeNodeSpecificData(nodeId);
                if (data != null) {
                    config.replace();
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("From IAQJtapiProviderConfig " +
                            "removed NodeSpecificData for nodeId="+nodeId);
                }
            }
        } catch (Exception e) {
            Log.getLog().log(
                "ACCESS_CONFIG_ERROR",
                new Object[] {e});
        }
    }

    /**
     * Three independent best-effort deletions. An exception while deleting component configs skips
     * the rest of that list, but not the appadmin or cluster-dependent steps.
     */
    private void clearBootstrapConfig(int nodeId) {
        try {
            // First try to delete all the component configs of the node id
            Config[] componentCfgs = ComponentConfig.getAllComponentConfig(nodeId);
            for (Config cfg : componentCfgs) {
                cfg.delete();
            }
        } catch (Exception e) {
            Log.getLog().log(
                "ACCESS_CONFIG_ERROR",
                new Object[] {e});
        }

        try {
            // Next try to delete appadmin setup config of the node id
            AppAdminSetupConfig appadminCfg = AppAdminSetupConfig.
                getAppAdminSetupConfig(nodeId);
            if (appadminCfg != null) {
                appadminCfg.delete();
            }
        } catch (Exception e) {
            Log.getLog().log(
                "ACCESS_CONFIG_ERROR",
                new Object[] { e });
        }

        try {
            // Next try to delete node specific record from ClusterDependentConfig
            ClusterDependentConfig clusterDepCfg =
                ClusterDependentConfig.getClusterDependentConfig(nodeId);
            if (clusterDepCfg != null) {
                clusterDepCfg.delete();
            }
        } catch (Exception e) {
            Log.getLog().log(
                "ACCESS_CONFIG_ERROR",
                new Object[] {e});
        }
    }
}
