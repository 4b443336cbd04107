/*
 * Keeps this node's view of the cluster current by running commands taken from a queue on the
 * dispatcher's own thread; each command calls back into the matching process method through
 * cmd.process(this). Local service state changes are written into the local CVDNode and then
 * broadcast as a node update command. Remote node snapshots and incremental updates are first
 * checked by the masters, then applied and republished. Every change to the shared CVDCluster
 * happens inside synchronized(cluster), with ticks read before the change, and notification
 * happens only after the lock is released. Commands that cannot run yet wait in a postponed queue,
 * which is drained after later commands.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.avvid.serviceability.hr.HrDbPurge;
import com.cisco.avvid.serviceability.hr.HrException;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.AbstractMasterConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.ChangePrimaryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterControllerSetNTPAddressRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidationUpdateCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.api.cmd.CreateServiceRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NameTypePair;
import com.cisco.cluster.impl.api.cmd.NodeAddedToClusterCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeConfigurationChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerAddToClusterRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerDownloadFIPSDependenciesRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerInstallJtapiRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerPurgeDatabaseRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeIdChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeIncrementalUpdateCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeUpdatePropertyCmdImpl;
import com.cisco.cluster.impl.api.cmd.ProcessUpdateItem;
import com.cisco.cluster.impl.api.cmd.ReElectMasterCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceActivateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceControlRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDeactivateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceRestartRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStartRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateContributorRegisterOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateContributorSetStateOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateContributorUnregisterOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStopRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.SetPrimaryRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.UpdateItem;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.cvd.build.JavaServiceFactory;
import com.cisco.cluster.impl.cvd.cmd.AddToClusterCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.BootstrapSynchronizationCompletedCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatNodeJoinCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.LocalProcessStateChangedCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.ReJoinClusterCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.TestMasterChangesCmdImpl;
import com.cisco.cluster.impl.cvd.controller.AddToClusterController;
import com.cisco.cluster.impl.cvd.controller.CVDClusterControllerImpl;
import com.cisco.cluster.impl.cvd.controller.CVDNodeControllerImpl;
import com.cisco.cluster.impl.cvd.controller.InstallJtapiController;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentPrimaryControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentSynchronousController;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.crs.hr.DbPurgeStatusConfig;
import com.cisco.jtapiclient.JtapiClientInstall;
import com.cisco.node.NodeException;
import com.cisco.node.ProcessInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Concrete dispatcher. The fields manager, queue, postponedCmdQueue, thread and work, and the
 * helpers post, checkForwardCmd and getComponentController, come from the Dispatcher superclass.
 * Apart from the enable/disable and delayed-post helpers, every handler runs on the single thread
 * that executes run().
 */
public class Dispatcher1 extends Dispatcher {
    /**
     * Node property key. A joining node's snapshot carries its wall-clock Date under this key, and
     * processNodeSnapshotCmd compares it with the local clock.
     */
    public static final String CURRENT_TIME = "current.time";
    /**
     * Allowed clock skew in milliseconds, which is one minute. A larger skew is only logged and
     * never blocks the join.
     */
    public static final long MAX_TIME_DIFFERENCE = 60000L;
       
    /**
     * Package-private constructor. It only hands the ClusterViewManager to the superclass, which
     * holds it as manager.
     */
    Dispatcher1(ClusterViewManager manager) {
        super(manager);
    }
    
    @Override
    public boolean processLocalProcessStateChangedCmd(LocalProcessStateChangedCmdImpl cmd) {
        CVDNode localNode = manager.getCluster().getLocalNode();
        CVDService service = localNode.getTopLevelService(cmd.getName());
        if (service == null) {
            if (cmd.getState() == 5) {
                manager.getStrictMutexController().processCompleted(cmd.getName());
                manager.getRelaxedMutexController().processCompleted(cmd.getName());
            }
            Log.getLog().log("SERVICE_NOT_FOUND", new Object[] {cmd.getName(), Integer.valueOf(localNode.getId()), cmd});
            return false;
        }
        // Known service: the report is treated as coming from the process sensor (fromContributor
        // false), so the contributor rules below apply.
        return localProcessStateChanged(service, cmd.getState(), cmd.getProcessInfo(), false);
    }

    @Override
    public boolean localProcessStateChanged(CVDService service, int newState, ProcessInfo pInfo, boolean fromContributor) {
        if (service == null) {
            throw new NullPointerException("illegal null service");
        }
        // update state given by sensor, contributor or from node snapshot
        // only Services with contributors can update to IN_SERVICE
        int currentState = service.getState();
        if (Log.isEnabled(Log.DEBUG)) {        
            Log.debug("Service"+ service.getUniqueId()  + ' ' +service.getName() + " change state from " + Element.State.toString(currentState) + " to " + Element.State.toString(newState) + ", fromContributor=" +  fromContributor);
        }        
        // When at least one contributor is registered, the sensor may neither raise the service to
        // state 2 nor lower it from 2 to 1. Only a contributor call (fromContributor true) can set
        // state 2. Example: contributors=1 and current=1 with sensor new=2 gives new=1, so nothing
        // changes. Current=5 with new=2 gives new=1. Current=2 with new=1 gives new=2.
        if (service.getContributorsCnt() != 0 && fromContributor == false) {
            if  (newState == 1 && currentState == 2) {
                newState = 2;
            }
            else if (newState == 2) {
                if (currentState == 5) {
                    if (Log.isEnabled(Log.DEBUG)) {        
                        Log.debug("Service" + service.getUniqueId() + ' ' + service.getName() + "currentState=SHUTDOWN, replace newState IN_SERVICE --> INITIALIZING");
                    }
                    newState = 1;
                } else {
                    if (Log.isEnabled(Log.DEBUG)) {        
                        Log.debug("Service" + service.getUniqueId() + ' ' + service.getName() + " currentState="+ Element.State.toString(currentState) + " ignore newState IN_SERVICE");
                    }
                    newState = currentState;
                }
            }                        
        }         
        // The master (null if the service has none) learns the new state before it is stored.
        // testMasterChange runs only after the store and aggregation, so the master's re-election
        // check sees the updated cluster.
        CVDMaster master = manager.getMaster(service);
        if (master != null) {
            master.localStateChanged(newState);
        }      
        updateServiceStateInfoAndNotify(service, newState, pInfo);
        if (master != null) {
            master.testMasterChange();
        }
        // if we see Notification service up, consider finesse in service also
        if (newState == 2 && service.getName().equals("Cisco Unified CCX Notification Service")) {
            CVDService finesseTomcatService = manager.getCluster().getNode(service.getNodeId()).getTopLevelService("Cisco Finesse Tomcat");
            if ((finesseTomcatService != null) && (finesseTomcatService.getState() == 6)) {
                finesseTomcatService.updateState(2);
                updateServiceStateInfoAndNotify(finesseTomcatService, 2, null);
            }            
        }
        // Extra handling for state 5. The companion, if it is running, is set to state 6 and
        // broadcast. The change is then logged, and both mutex controllers are released for this
        // service name so that a control operation waiting on it can continue.
        if (newState == 5) {
            if (service.getName().equals("Cisco Unified CCX Notification Service")) {
                CVDService finesseTomcatService = manager.getCluster().getNode(service.getNodeId()).getTopLevelService("Cisco Finesse Tomcat");
                if ((finesseTomcatService != null) && (finesseTomcatService.isRunning())) {
                    finesseTomcatService.updateState(6);
                    updateServiceStateInfoAndNotify(finesseTomcatService, 6, null);
                }            
            }            
            Log.getLog().log("SERVICE_CHANGE_STATE", new Object[] {Integer.valueOf(service.getNodeId()), service.getName(), Element.State.toString(newState)});
            manager.getStrictMutexController().processCompleted(service.getName());
            manager.getRelaxedMutexController().processCompleted(service.getName());
        }
        return true;
    }
    
    /**
     * Stores a service's new state and process info, then sends the resulting node update.
     * baseTick is read under the cluster lock before any change, so createNodeUpdateCmd includes
     * every element whose updateTick is now past that value. Example: baseTick 40 and a service
     * updateTick of 41 gives an incremental command that contains that service. A null pInfo keeps
     * the existing process info.
     */
    private void updateServiceStateInfoAndNotify(CVDService service, int newState, ProcessInfo pInfo) {
        if (Log.isEnabled(Log.DEBUG)) {        
            Log.debug("Service" + service.getUniqueId()  + ' ' + service.getName() + ", ProcessInfo update: newState=" + Element.State.toString(newState) + ", " + pInfo);
        }        
        
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        CmdImpl updateCmd;
        synchronized (cluster) {
            int baseTick = localNode.getCurrentTick();
            service.updateState(newState);
            if (null != pInfo) {
                service.updateProcessInfo(pInfo);
            }
            // A SHUTDOWN service also forces state 5 onto its whole subtree, before the node and
            // the cluster re-aggregate.
            if (newState == 5) {
                updateTreeState(service, 5);
            }
            // Node aggregation runs before cluster aggregation, the same order used by
            // processCreateServiceRequestCmdImpl, and both run before the command is built.
            localNode.aggregateState();            
            cluster.aggregateState();
            updateCmd = createNodeUpdateCmd(localNode, baseTick, false);
         }
        // Notification happens outside the synchronized block, so the cluster lock is never held
        // while listeners are called.
        manager.notifyAll(updateCmd);
    }
    
    /**
     * Recursive, depth-first write of one state onto every descendant of service. The service
     * itself is not changed here; the caller already changed it. A service whose name equals the
     * literal checked below stops the descent. If the starting service has that name, nothing
     * changes. If a descendant has that name, it is updated by its parent's loop, but its own
     * children are not.
     */
    private void updateTreeState(CVDService service, int state) {
        if (service == null) {
            throw new NullPointerException("Illegal null service");
        }
        if ("Cisco Unified CCX Serviceability".equals(service.getName())) {
            return;
        }
        Iterator i = service.getChildren();
        while (i.hasNext()) {
            CVDService child = (CVDService) i.next();
            child.updateState(state);
            updateTreeState(child, state);
        }
    }
    
    @Override
    public boolean processNodeSnapshotCmd(NodeSnapshotCmdImpl cmd) {
        return processNodeSnapshotCmd(cmd, false) == JoinStatus.JOIN_OK;
    }
    
    @Override
    JoinStatus processNodeSnapshotCmd(NodeSnapshotCmdImpl cmd, boolean nodeJoin) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        CVDNode node = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(cmd.getBuffer());
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            node = (CVDNode) ois.readObject();            
        } catch (Exception e) {
            Log.getLog().log("NODE_READ_ERROR", new Object[] {cmd, e});
            return JoinStatus.NOT_JOIN;
        }
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        
        CVDCluster cluster = manager.getCluster();
        int localNodeId = cluster.getLocalNode().getId();
                
        // The clock check runs only for joins, and the property may be missing. When the property
        // is missing, no check is made.
        if (nodeJoin) {
            Date localCurrentTime = new Date();
            Date remoteCurrentTime = (Date) node.getProperty(CURRENT_TIME);
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("process: " + cmd + Log.LINE_SEPARATOR + node);
            }
                
            if (remoteCurrentTime != null) {
                // Example: local 12:00:00.000 and remote 11:58:30.000 give timeDiff 90000 > 60000,
                // so TIME_NOT_SYNCHRONIZED is logged. A difference of exactly 60000 is not logged.
                // Math.abs makes it work in either direction.
                long timeDiff = Math.abs(localCurrentTime.getTime() - remoteCurrentTime.getTime());
                if (timeDiff > MAX_TIME_DIFFERENCE) {
                    Log.getLog().log("TIME_NOT_SYNCHRONIZED", new Object[] {Integer.valueOf(localNodeId), Integer.valueOf(node.getId())});
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug("Node join - time NOT synchronized, timeDiff=" + timeDiff + "ms" + Log.LINE_SEPARATOR +
                                "Local node id=" + localNodeId + ", " + localCurrentTime + Log.LINE_SEPARATOR +
                                "Remote node id=" + node.getId() + ", " + remoteCurrentTime);
                    }
                }
            }
        }
            
        // Data that node send to dispatcher for update may have inconsistent state
        // dispatcher must not broadcast this data to the rest of the cluster before
        // verifying the master changes in the new node state.
        JoinStatus status = verifyNodeSnapshotMasterChanges(node, cmd, nodeJoin);
        // A veto from a master stops processing before the cluster is touched, so nothing is
        // stored or broadcast. The master's status is passed back to the caller unchanged.
        if (status != JoinStatus.JOIN_OK) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("verifyNodeSnapshotMasterChanges prevent to process " + node.getId() + ", status=" + status);
            }
            return status;
        }
    
        // verifyNodeSnapshotMasterChanges already returned NOT_JOIN when this id is absent, so
        // oldNode is normally present here. notifyMasterChanges depends on that and throws on
        // null.
        CVDNode oldNode = cluster.getNode(node.getId());
        // Duplicate check. The snapshot is ignored when the stored node has a non-zero state and
        // the same initTime and currentTick. A stored node in state 0 (UNKNOWN in the log text) is
        // always replaced. A restarted node has a different initTime, so its snapshot is applied
        // even when the ticks match.
        if ((oldNode != null) && (oldNode.getState() != 0) 
                && (oldNode.getInitTime() == node.getInitTime()) && (oldNode.getCurrentTick() == node.getCurrentTick())) {
            //ignore node snapshot if currentTick is the same            
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Ignore Node " + node.getId() + " snapshot cmd, because node.currentTick=" + node.getCurrentTick() + " is the same");
            }
            return JoinStatus.JOIN_OK;
        }
        
        // minimize possible  'not synchronized aggregated state' period
        // but synchronize state before notify dispatcher clients
        synchronized (cluster) {
            // The node is stored and convergence flags are copied in the same critical section as
            // aggregation, keeping the aggregated state consistent for readers that take the lock.
            cluster.addNode(node);
            if (cmd.getConvergences() != null) {
                processConvergences(cmd.getConvergences());
            }
            cluster.aggregateState();
        }
        // Republishes with a new command built from the same buffer. Its node id comes from the
        // deserialized node rather than from the received command.
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(new NodeSnapshotCmdImpl(cmd.getBuffer(), node.getId(), cmd.getConvergences()));
        
        // Runs after publishing and outside the lock. It compares the master flags of the replaced
        // node with those of the new node.
        notifyMasterChanges(oldNode, node);
        return JoinStatus.JOIN_OK;
    }
    
    /**
     * Master veto for a snapshot. Only top-level services that are master in the new snapshot are
     * examined, and a check is reached only when the currently stored service exists and was not
     * master. In other words, only a false-to-true change of the master flag is verified. The
     * first rejection returns at once; otherwise the result is JOIN_OK.
     */
    private JoinStatus verifyNodeSnapshotMasterChanges(CVDNode newNode, NodeSnapshotCmdImpl cmd, boolean nodeJoin) {
        CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(newNode.getId());
        // A snapshot for a node id the cluster does not hold is refused with NOT_JOIN, and no
        // master is consulted.
        if (node == null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("node " + newNode.getId() + " not found in the cluster");
            }
            return JoinStatus.NOT_JOIN;
        }
        Iterator i = newNode.getTopLevelServices();
        while (i.hasNext()) {
            CVDService newService = (CVDService) i.next();
            if (!newService.isMaster()) {
                continue;
            }
            CVDMasterImpl master = manager.getMasterByName(newService.getName());
            if (master == null) {
                // Every master service in the snapshot must have a registered master of the same
                // name. If one is missing, this throws instead of returning a status.
                throw new NullPointerException("Not found master for " + newService.getName());
            }
            CVDService service = node.getTopLevelService(newService.getName());
            if (service == null || service.isMaster() == newService.isMaster()) {
                continue;
            }
            // For a join the master returns a JoinStatus, which is passed on unchanged. For an
            // ordinary update it returns a boolean, and false becomes NOT_JOIN.
            if (nodeJoin) {
                JoinStatus status = master.verifyNodeJoin(newNode);
                if (status != JoinStatus.JOIN_OK) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug("Master " + master.getName() + " verifyNodeJoin() prevent to process node " + node.getId() + ", status=" + status);
                    }
                    return status;
                }                
            } else {
                if (!master.verifyUpdate(cmd, service, newService.getState(), newService.isMaster())) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug("Master " + master.getName() + " verifyUpdate() prevent to process node " + node);
                    }
                    return JoinStatus.NOT_JOIN;
                }
            }
        }
        return JoinStatus.JOIN_OK;
    }
    
    /**
     * Reports master flag changes between two versions of one node, using the new node's first
     * address. First pass: a master service new to the node, or any service whose flag flipped in
     * either direction, is reported with that address. Second pass: a master service missing from
     * the new node is reported with a null address. Both arguments must be non-null.
     */
    private void notifyMasterChanges(CVDNode oldNode, CVDNode newNode) {
        if (oldNode == null) {
            throw new NullPointerException("illegal null oldNode");
        }
        if (newNode == null) {
            throw new NullPointerException("illegal null newNode");
        }
        Iterator i = newNode.getTopLevelServices();
        while (i.hasNext()) {
            CVDService newService = (CVDService) i.next();
            CVDService oldService = oldNode.getTopLevelService(newService.getName());
            if (oldService == null) {
                // oldNode doesn't have newService
                if (newService.isMaster()) {
                    manager.notifyMasterChanges(newService.getName(), newNode.getAddresses()[0]);
                }
                continue;
            }
            if (oldService.isMaster() != newService.isMaster()) {
                manager.notifyMasterChanges(newService.getName(), newNode.getAddresses()[0]);
            }
        }
        i = oldNode.getTopLevelServices();
        while (i.hasNext()) {
            CVDService oldService = (CVDService) i.next();
            CVDService newService = newNode.getTopLevelService(oldService.getName());
            if (newService == null && oldService.isMaster()) {
                 manager.notifyMasterChanges(oldService.getName(), null);
            }
        }
    }
    
    @Override
    public boolean processNodeIncrementalUpdateCmd(NodeIncrementalUpdateCmdImpl cmd) {
        CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(cmd.getNodeId());
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[]{cmd});
            return false;
        }
        if ((node.getCurrentTick() - cmd.getNodeCurrentTick()) >= 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Obsolete " + cmd + Log.LINE_SEPARATOR + " to update node " + node.getId() + ": node's CurrentTick=" + node.getCurrentTick());
            }
            return true;
        }
        // A node still in state 0 ignores deltas that it sent about itself. Its state is expected
        // to arrive as a snapshot instead.
        if (node.getState() == 0 && cmd.getSourceNodeId() == node.getId()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Ignore " + cmd + Log.LINE_SEPARATOR + " to update node " + node.getId() + " because node state is UNKNOWN.");
            }
            return true;
        }
        boolean success = false;
        // A delta is applied only when its base matches exactly. A failed apply or a base mismatch
        // falls through to fetching the node's update from the node itself.
        if (node.getCurrentTick() == cmd.getBaseTick()) {
            success = updateNode(cluster, node, cmd);
            if (success) {
                return success;
            }
            Log.getLog().log("NODE_UPDATE_ERROR", new Object[]{Integer.valueOf(node.getId()), cmd});
        } else {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Wrong IncrementalStateUpdate baseTick=" + cmd.getBaseTick() + " node.currentTick=" + node.getCurrentTick());
            }
        }
        success = requestAndProcessNodeUpdateCmd(node);
        if (success) {
            return success;
        }
        // The command can be ignored if heartbeat notices that the node is inactive
        if (!manager.isNodeActive(node.getId())) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("do not process" + "6 " + cmd + ", because node " + node.getId() + " is not in the heartbeat view");
            }
            return true;
        }
        Log.getLog().log("NODE_SYNCHRONIZE_STATE_ERROR", new Object[] {Integer.valueOf(node.getId())});
        // Last resort when the fetch fails for a node still active: log, ask the manager to rejoin
        // the cluster, and report failure.
        manager.processReJoinCluster("CVD: can not synchronize state for node " + node.getId(), true);
        return false;
    }

    /**
     * Applies a delta under the cluster lock. A master veto returns true, so the delta is dropped
     * without any resync. An unknown component or service id returns false part way through: items
     * applied before it stay, but the node's tick does not move, so the follow-up fetch uses the
     * old tick.
     */
    private boolean updateNode(CVDCluster cluster, CVDNode node, NodeIncrementalUpdateCmdImpl cmd) {
        if (!verifyMasterChanges(cluster, node, cmd)) {
            return true;
        }
        synchronized (cluster) {
            UpdateItem[] componentsUpdate = cmd.getComponentsUpdate();
            if (componentsUpdate != null) {
                for (int i = 0; i < componentsUpdate.length; i++) {
                    CVDComponent component = node.getComponent(componentsUpdate[i].getUniqueId());
                    if (component == null) {
                        Log.getLog().log("COMPONENT_ID_NOT_FOUND", new Object[]{Integer.valueOf(componentsUpdate[i].getUniqueId()), Integer.valueOf(node.getId()), cmd});
                        return false;
                    }
                    component.update(componentsUpdate[i].getState(), componentsUpdate[i].getFlag(), componentsUpdate[i].getUpdateTick());
                }
            }
            UpdateItem[] servicesUpdate = cmd.getServicesUpdate();
            if (servicesUpdate != null) {
                for (int i = 0; i < servicesUpdate.length; i++) {
                    CVDService service = node.getService(servicesUpdate[i].getUniqueId());
                    if (service == null) {
                        Log.getLog().log("SERVICE_ID_NOT_FOUND", new Object[]{Integer.valueOf(servicesUpdate[i].getUniqueId()), Integer.valueOf(node.getId()), cmd});
                        return false;
                    }
                    service.update(servicesUpdate[i].getState(), servicesUpdate[i].getFlag(), servicesUpdate[i].getUpdateTick());
                }
            }
            ProcessUpdateItem[] processesUpdate = cmd.getProcessesUpdate();
            if (processesUpdate != null) {
                for (int i = 0; i < processesUpdate.length; i++) {
                    CVDService service = node.getService(processesUpdate[i].getUniqueId());
                    if (service == null) {
                        Log.getLog().log("SERVICE_ID_NOT_FOUND", new Object[]{Integer.valueOf(processesUpdate[i].getUniqueId()), Integer.valueOf(node.getId()), cmd});
                        return false;
                    }
                    service.updateProcessInfo(processesUpdate[i]);
                }
            }
            
            // Node state and currentTick are set only after every item applied. This is why a
            // partial failure leaves the old tick in place.
            node.updateState(cmd.getNodeState(), cmd.getNodeUpdateTick());
            node.setCurrentTick(cmd.getNodeCurrentTick());
            cluster.aggregateState();
            if (cmd.getConvergences() != null) {
                processConvergences(cmd.getConvergences());
            }
        }
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("updated node:" + CVDElement.LINE_SEPARATOR + node);
        }
        // The delta is republished unchanged after the lock is released. Masters re-test
        // afterwards, so they see the applied state.
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        manager.testMastersChange();
        return true;
    }
    
    /**
     * Master veto for a delta. Only service items with flag true are checked; createNodeUpdateCmd
     * fills that flag from isMaster. An unknown id is only logged here, and updateNode then fails
     * on it. A master flag without a registered master throws NullPointerException.
     */
    private boolean verifyMasterChanges(CVDCluster cluster, CVDNode node, NodeIncrementalUpdateCmdImpl cmd) {
        //This method is used for incremental update only and 
        //the node that update should be in active state.
        UpdateItem[] servicesUpdate = cmd.getServicesUpdate();
        if (servicesUpdate == null) {
            return true;
        }
        for (int i = 0; i < servicesUpdate.length; i++) {
            CVDService service = node.getService(servicesUpdate[i].getUniqueId());
            if (service == null) {
                Log.getLog().log("SERVICE_ID_NOT_FOUND", new Object[]{Integer.valueOf(servicesUpdate[i].getUniqueId()), Integer.valueOf(node.getId()), cmd});
            } else if (servicesUpdate[i].getFlag()) {
                CVDMasterImpl master = manager.getMasterByName(service.getName());
                if (master == null) {
                    throw new NullPointerException("Not found master for " + service);
                }
                if (!master.verifyUpdate(cmd, service, servicesUpdate[i].getState(), servicesUpdate[i].getFlag())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public CmdImpl createNodeUpdateCmd(CVDNode node, int baseTick, boolean includeConvergence) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        
        CVDCluster cluster = manager.getCluster();
        if (baseTick == 0 || (node.getReplaceTick() - baseTick) > 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Create Node Snapshot Cmd for nodeId=" + node.getId() + ", because of node.replaceTick=" + node.getReplaceTick() + " baseTick=" + baseTick);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(node);
                oos.flush();
            } catch (IOException ioe) {
                // Serialization failure is raised as an unchecked exception, so callers never
                // receive a null command.
                throw new com.cisco.lang.IllegalStateException("Can not write node", ioe);
            }
            CVDConvergence[] conv = includeConvergence ? cluster.cloneConvergenceAsArray() : null;
            return new NodeSnapshotCmdImpl(baos.toByteArray(), node.getId(), conv);            
        } else {
            if (Log.isEnabled(Log.DEBUG1)) {
                Log.debug1("Create Node Incremental State Update Cmd for nodeId=" + node.getId() + " from " + baseTick + " to " + node.getCurrentTick());
            }
            // The delta carries the node's current state, updateTick and currentTick. The receiver
            // checks baseTick against its stored tick and then adopts this currentTick.
            NodeIncrementalUpdateCmdImpl cmd = new NodeIncrementalUpdateCmdImpl(node.getId(), baseTick, node.getState(), node.getUpdateTick(), node.getCurrentTick());
            List tmp = new ArrayList();
            Iterator i = node.getAllComponents();
            while (i.hasNext()) {
                CVDComponent component = (CVDComponent) i.next();
                if ((component.getUpdateTick() - baseTick) > 0) {
                    Log.debug("add component " + component.getType() + ':' + component.getUniqueId() + ", state=" + Element.State.toString(component.getState()) + ", id="+ component.getNodeId());    
                    // For components, the flag slot of UpdateItem carries isPrimary.
                    tmp.add(new UpdateItem(component.getUniqueId(), component.getState(), component.isPrimary(), component.getUpdateTick()));
                }
            }
            if (!tmp.isEmpty()) {
                cmd.setComponentsUpdate((UpdateItem[]) tmp.toArray(new UpdateItem[tmp.size()]));
            }
            // The same list is reused for services after the component array has been copied out
            // of it.
            tmp.clear();
            List processesUpdate = new ArrayList();
            i = node.getAllServices();
            while (i.hasNext()) {
                CVDService service = (CVDService) i.next();
                if ((service.getUpdateTick() - baseTick) > 0) {
                    // For services the flag slot carries isMaster. Process details (pid, start
                    // time) are added only for top-level services.
                    tmp.add(new UpdateItem(service.getUniqueId(), service.getState(), service.isMaster(), service.getUpdateTick()));
                    if (service.isTopLevel()) {
                        processesUpdate.add(new ProcessUpdateItem(service.getUniqueId(), service.getPid(), service.getStartTime()));
                    }
                }
            }
            // Service and process arrays are set together. The process array is empty when every
            // changed service is a child service.
            if (!tmp.isEmpty()) {
                cmd.setServicesUpdate((UpdateItem[]) (UpdateItem[]) tmp.toArray(new UpdateItem[tmp.size()]));
                cmd.setProcessesUpdate((ProcessUpdateItem[]) (ProcessUpdateItem[]) processesUpdate.toArray(new ProcessUpdateItem[processesUpdate.size()]));
            }
            // Convergences are included only on request, as a cloned array. Otherwise null, which
            // receivers skip.
            CVDConvergence[] conv = includeConvergence ? cluster.cloneConvergenceAsArray() : null;
            cmd.setConvergences(conv);
            return cmd;
        }
    }

    
    /**
     * Pulls a fresh update for node from that node and runs it on this thread through
     * cmd.process(this), which re-enters the snapshot or delta handler. With no subscriber, an
     * inactive node counts as done. An active node gets a synthetic heartbeat join posted for
     * later, and true is returned at once.
     */
    private boolean requestAndProcessNodeUpdateCmd(CVDNode node) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
            
        RemoteSubscriber subscriber = manager.getRemoteCVDPublisherImpl().getSubscriber(node.getId());
    
        if (subscriber == null) {
            if (!manager.isNodeActive(node.getId())) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("do not process" + "8 requestAndProcessNodeUpdateCmd for node=" + node.getId() + ", because it is not in the heartbeat view");
                }
                return true;
            }
            
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("illegal null subscriber for node=" + node.getId() + ", try to immitate node join cmd");
            }
            // Uses the node's first address for the synthetic join command.
            post(new HeartbeatNodeJoinCmdImpl(node.getId(), node.getAddresses()[0]));
            return true;
        }
    
        CmdImpl cmd = null;
        int errCnt = 0;
        
        // Up to three attempts, each asking for changes since the node's stored currentTick. A
        // RemoteException is logged with the attempt count, and if the node has left the heartbeat
        // view meanwhile, the call returns true.
        while (errCnt < 3) {
            try {
                cmd = (CmdImpl) subscriber.getNodeUpdate(node.getId(), node.getCurrentTick());
                break;
            } catch (RemoteException re) {
                Log.getLog().log("NODE_GET_UPDATE_ERROR", new Object[] {Integer.valueOf(node.getId()), Integer.valueOf(errCnt), re});
                if (!manager.isNodeActive(node.getId())) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug("do not process" + "9 requestAndProcessNodeUpdateCmd for node=" + node.getId() + ", because it is not in the heartbeat view");
                    }
                    return true;
                }
            }
            errCnt++;
        }
        // Null after all attempts, or a null reply without an exception, gives false. Callers then
        // decide between ignoring the failure and rejoining.
        if (cmd == null) {
            return false;
        }
        if (Log.isEnabled(9)) {
            Log.debug2("getNodeUpdate() for node " + node.getId() + ", try to process " + cmd);
        }
        return cmd.process(this);
    }

    @Override
    public boolean processConvergenceStartedCmd(ConvergenceStartedCmdImpl cmd) {
        CVDMasterImpl master = getMaster(cmd);
        if (master != null) {
            return master.convergenceStarted(cmd);
        }        
        return false;
    }
    
    @Override
    public boolean processConvergenceCompletedCmd(ConvergenceCompletedCmdImpl cmd) {
        CVDMasterImpl master = getMaster(cmd);
        if (master != null) {
            return master.convergenceCompleted(cmd);
        }        
        return false;
    }

    /**
     * Copies only the converging flag onto convergences the cluster already knows by name. Unknown
     * names are skipped with a debug log. Both callers hold the cluster lock. A null array throws.
     */
    private void processConvergences(CVDConvergence[] convergences) {
        if (convergences == null) {
            throw new NullPointerException("illegal null convergences");
        }
        CVDCluster cluster = manager.getCluster();
        for (int i = 0; i < convergences.length; i++) {
            CVDConvergence c = cluster.getConvergence(convergences[i].getName());
            if (c == null) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("CVDConvergence " + convergences[i].getName() + " not found");
                }
            } else {
                c.setConverging(convergences[i].isConverging());
            }
        }
    }

    /**
     * Looks up the master by the command's name and may return null. The debug log makes a missing
     * master visible.
     */
    private CVDMasterImpl getMaster(ConvergenceCmdImpl cmd) {
        CVDMasterImpl master = manager.getMasterByName(cmd.getName());        
        if (master == null && Log.isEnabled(Log.DEBUG)) {
            Log.debug("Master not found for " + cmd);
        }
        return master;
    }

    @Override
    public boolean processMasterConvergenceCmd(MasterConvergenceCmdImpl cmd) {
        // Plain master convergence update: started and completed both false.
        return processMasterConvergence(cmd, false, false);
    }

    @Override
    public boolean processMasterConvergenceStartedCmd(MasterConvergenceStartedCmdImpl cmd) {
        // Started variant: started=true.
        return processMasterConvergence(cmd, true, false);
    }

    @Override
    public boolean processMasterConvergenceCompletedCmd(MasterConvergenceCompletedCmdImpl cmd) {
        // Completed variant: completed=true.
        return processMasterConvergence(cmd, false, true);
    }

    /**
     * Same tick protocol as processNodeIncrementalUpdateCmd, but the change is applied by the
     * named master's update with the started/completed flags. Both an equal tick and an older tick
     * count as obsolete and return true, the equal case with its own log text. A missing master
     * returns false before any fetch.
     */
    private boolean processMasterConvergence(AbstractMasterConvergenceCmdImpl cmd, boolean started, boolean completed) {
        CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(cmd.getNodeId());
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[]{cmd});
            return false;
        }
        if (node.getCurrentTick() == cmd.getNodeCurrentTick()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Obsolete command: node.getCurrentTick()=" + node.getCurrentTick() + ", " + cmd);
            }            
            return true;
        }
        if ((node.getCurrentTick() - cmd.getNodeCurrentTick()) >= 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("CVD: Obsolete command " + CVDElement.LINE_SEPARATOR + cmd + " to update " + CVDElement.LINE_SEPARATOR + node);
            }
            return true;
        }
        CVDMasterImpl master = getMaster(cmd);
        if (master == null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("master not found for " + cmd.toString());
            }
            return false;
        }        
        boolean success = false;
        if (node.getCurrentTick() == cmd.getBaseTick()) {
            success = master.update(cmd, cluster, node, started, completed);
            if (success) {
                return true;
            }
            Log.getLog().log("MASTER_UPDATE_ERROR", new Object[]{Integer.valueOf(node.getId()), cmd});
        } else {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("CVD:ProcessMasterConvergence - Wrong baseTick=" + cmd.getBaseTick() + " node.currentTick=" + node.getCurrentTick());
            }
        }
        // Fallback: fetch the node's update. On success, masters re-test, because the fetched
        // state may change who is master.
        success = requestAndProcessNodeUpdateCmd(node);
        if (success) {
            manager.testMastersChange();
            return true;
        }
        // errors are ignored while the heartbeat convergence period is active
        if (manager.isHeartbeatConvergencePeriodActive()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Ignore error in requestAndProcessNodeUpdateCmd for node " + node.getId());
            }
            return true;
        }
            
        Log.getLog().log("NODE_SYNCHRONIZE_STATE_ERROR", new Object[] {Integer.valueOf(node.getId())});
        manager.processReJoinCluster("CVD: can not synchronize state", true);
        return false;
    }
    
    /**
     * Dispatch loop. It polls the queue for up to 10 seconds, so the work flag is rechecked at
     * least that often. A command refused by postponedCmdQueue.verify is logged as postponed and
     * skipped, with no processDone call. For the others, processDone gets the result; an exception
     * counts as false.
     */
    @Override
    public void run() {
        work = true;
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(getName() + ", priority=" + thread.getPriority() + " started");
        }
        while (work) {
            CmdImpl cmd = null;
            boolean postponedQueueEmpty = false;
            boolean success = false;
            try {
                cmd = (CmdImpl) queue.get(10 * 1000L);
                if (cmd == null) {
                    continue;
                }
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(getName() + " Cmd read from queue is : " + cmd);
                }                
                if (!postponedCmdQueue.verify(cmd)) {
                    Log.getLog().log("SAVE_IN_POSTPONED_QUEUE", new Object[]{cmd});
                    continue;
                }
                // Read before processing. Only when postponed commands were already waiting is the
                // postponed queue drained after this command.
                postponedQueueEmpty = postponedCmdQueue.isEmpty();
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(getName() + " >> try to process " + cmd.toString());
                }
                success = cmd.process(this);
            } catch (Exception e) {
                Log.getLog().log("CVD_DISPATCH_CMD_ERROR", new Object[]{cmd, e});
            }
            if (cmd != null) {
                cmd.processDone(success);
            }
            // Not reached after the continue statements above, so a timed-out poll or a newly
            // postponed command never triggers a drain.
            if (!postponedQueueEmpty) {
                processPostponedQueue();
            }
        }
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(getName() + " completed");
        }
    }
    
    /**
     * Lets pushBackPostponedCmd end the current drain. processPostponedQueue sets it to true again
     * at the start of each drain.
     */
    private boolean processPostponed = false;
    
    /**
     * Drains postponed commands in order, calling processDone for each like run() does. If a
     * command pushes itself back during processing, the flag clears, the loop ends after that
     * command, and the command waits at the front for the next drain.
     */
    private void processPostponedQueue() {
        processPostponed = true;
        while (!postponedCmdQueue.isEmpty() && processPostponed) {
            CmdImpl cmd = postponedCmdQueue.removeFirst();
            if (cmd == null) {
                break;
            }
            if (Log.isEnabled(Log.DEBUG1)) {
                Log.debug1("try to process postponed " + cmd.toString());
            }
            boolean success = false;
            try {
                success = cmd.process(this);
            } catch (Exception e) {
                Log.getLog().log("CVD_DISPATCH_POSTPONED_ERROR", new Object[]{cmd, e});
            }
            cmd.processDone(success);
        }
    }

    @Override
    void pushBackPostponedCmd(CmdImpl cmd) {
        // stops the current postponed queue pass and puts cmd at the front of the queue
        processPostponed = false;
        postponedCmdQueue.addFirst(cmd);
    }

    @Override
    void addLastPostponedCmd(CmdImpl cmd) {
        postponedCmdQueue.addLast(cmd);
    } 
    
    @Override
    public boolean processSetPrimaryRequestCmd(SetPrimaryRequestCmdImpl cmd) {
        if (checkForwardCmd(cmd, cmd.getTargetNodeId())) {
            return true;
        }
        CVDNode localNode = manager.getCluster().getLocalNode();
        CVDComponent component = localNode.getComponent(cmd.getTargetUniqueId());
        if (component == null) {
            Log.getLog().log("COMPONENT_ID_NOT_FOUND", new Object[]{Integer.valueOf(cmd.getTargetUniqueId()), Integer.valueOf(localNode.getId()), cmd});
            return false;
        }
        CVDComponentPrimaryControllerImpl controller = (CVDComponentPrimaryControllerImpl) manager.getComponentController(component);
        return controller.setPrimary(cmd);
    }
     
    /* set or clear the primary flag of the component given by the command
     */
    @Override
    public boolean processChangePrimaryCmd(ChangePrimaryCmdImpl cmd) {
        // Unlike the request handlers, a missing node or component here throws
        // NullPointerException and a missing master throws IllegalStateException. A true value
        // sets the primary flag. A false value clears it and passes the master's current master
        // service, which may be null.
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("process " + cmd);
        }
        CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(cmd.getNodeId());
        if (node == null) {
            throw new NullPointerException("illegal null node for " + cmd);
        }
        CVDComponent component = node.getTopLevelComponent(cmd.getType());
        if (component == null) {
            throw new NullPointerException("illegal null component for " + cmd);            
        }
        CVDMasterImpl master = manager.getMaster(component);
        if (master == null) {
            throw new IllegalStateException("processChangePrimaryCmd(): MasterImpl not found for " + component.getType());
        }
        if (cmd.getValue()) {
            return setPrimary(component, master);
        }
        CVDService masterService = null;
        //Master service can run on current node
        masterService = master.getMasterService();
        return clearPrimary(component, master, masterService);
    }

    /* update primary component flag to false and remove service on this node reference as a master
     * if masterService != null
     */
    public boolean clearPrimary(CVDComponent component, CVDMasterImpl master, CVDService masterService) {
        // Null component or master throws. A component that is already non-primary returns true
        // with no broadcast. Otherwise the master first drops masterService, if one was given, and
        // then the cleared flag is stored and published.
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        if (master == null) {
            throw new NullPointerException("illegal null master");
        }        
        if (!component.isPrimary()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("clearPrimary: component " 
                        + component.getType() 
                        + " on node " + component.getNodeId()
                        + " isPrimary ALREADY "
                        + component.isPrimary());
            }
            return true;
        }
        if (masterService != null) {
            master.dropPrimaryMaster(masterService);
        }
        updatePrimaryAndNotify(component, false);
        return true;
    }
    
    /* update primary component attribute to true and test master changes
     */
    public boolean setPrimary(CVDComponent component, CVDMasterImpl master) {
        // The flag is stored and published before testMasterChange, so the master sees the
        // component as primary when it re-evaluates. Always returns true.
        if (component == null) {
            throw new NullPointerException("illegal null component"); 
        }
        if (master == null) {
            throw new NullPointerException("illegal null master");
        }
        updatePrimaryAndNotify(component, true);
        master.testMasterChange();
        return true;
    }
    
    /**
     * Same pattern as updateServiceStateInfoAndNotify: read the tick under the lock, change, build
     * the command from that tick. Here the command goes only to the remote cluster manager
     * publisher, not through manager.notifyAll. An unknown node id throws inside the lock.
     */
    private void updatePrimaryAndNotify(CVDComponent component, boolean value) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Component " + component.getType() + " on node " + component.getNodeId() + " setPrimary=" + value);
        }        
        CVDCluster cluster = manager.getCluster();
        CmdImpl updateCmd;
        synchronized (cluster) {
            CVDNode node = cluster.getNode(component.getNodeId());
            if (node == null) {
                throw new NullPointerException("illegal node " + component.getNodeId());
            }
            int baseTick = node.getCurrentTick();
            component.updatePrimary(value, node);
            updateCmd = createNodeUpdateCmd(node, baseTick, false);
        }
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(updateCmd);
    }   
    
    @Override
    public boolean processReElectMasterCmd(ReElectMasterCmdImpl cmd) {
        CVDMasterImpl master = manager.getMasterByName(cmd.getName());
        if (master == null) {
            throw new IllegalArgumentException("Master not found for " + cmd.toString());            
        }
        return master.reElectMaster(cmd);        
    }
    
    @Override
    public boolean processComponentEnableRequestCmd(ComponentEnableRequestCmdImpl cmd) {
        final CVDComponentSynchronousController controller = (CVDComponentSynchronousController) getComponentController(cmd, cmd.getTargetComponentType());
        if (controller == null) {
            return true;
        }
        com.cisco.executor.Thread t = new com.cisco.executor.Thread(getClass().getName(),
                                            "COMPONENT_ENABLE_DISABLE",
                                            "CVD",
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    controller.enable(cmd);
                                                }
                                            });
        t.start();
        return true;
    }
    
    @Override
    public boolean processComponentDisableRequestCmd(ComponentDisableRequestCmdImpl cmd) {
        // Mirrors the enable handler: disable runs on its own thread, and the return value is
        // always true.
        final CVDComponentSynchronousController controller = (CVDComponentSynchronousController) getComponentController(cmd, cmd.getTargetComponentType());
        if (controller == null) {
            return true;
        }
        com.cisco.executor.Thread t = new com.cisco.executor.Thread(getClass().getName(),
                "COMPONENT_ENABLE_DISABLE",
                "CVD",
                new Runnable() {
                    @Override
                    public void run() {
                        controller.disable(cmd);
                    }
                });
        t.start();
        return true;
    }
    
    @Override
    public boolean processServiceStartRequestCmd(ServiceStartRequestCmdImpl cmd) {
        CVDService service = getTargetServiceForControlOperation(cmd);
        if (service == null) {
            return true;
        }
        try {            
            manager.getServiceController(service).start();
            return manager.sendResponse(cmd, "ok", null);
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_START_ERROR", new Object[] {service.getName(), ne});
            return manager.sendResponse(cmd, ne.getMessage(), ne);
        }
    }
    
    @Override
    public boolean processServiceStopRequestCmd(ServiceStopRequestCmdImpl cmd) {
        CVDService service = getTargetServiceForControlOperation(cmd);
        if (service == null) {
            return true;
        }
        try {            
            manager.getServiceController(service).stop();
            return manager.sendResponse(cmd, "ok", null);
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_STOP_ERROR", new Object[] {service.getName(), ne});
            return manager.sendResponse(cmd, ne.getMessage(), ne);
        }
    }
    
    @Override
    public boolean processServiceRestartRequestCmd(ServiceRestartRequestCmdImpl cmd) {
        CVDService service = getTargetServiceForControlOperation(cmd);
        if (service == null) {
            return true;
        }
        try {
            manager.getServiceController(service).restart();
            return manager.sendResponse(cmd, "ok", null);
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_RESTART_ERROR", new Object[] {service.getName(), ne});
            return manager.sendResponse(cmd, ne.getMessage(), ne);
        }
    }
    
    @Override
    public boolean processServiceActivateRequestCmd(ServiceActivateRequestCmdImpl cmd) {
        CVDService service = getTargetServiceForControlOperation(cmd);
        if (service == null) {
            return true;
        }
        try {
            manager.getServiceController(service).enable();
            return manager.sendResponse(cmd, "ok", null);
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_ACTIVATE_ERROR", new Object[] {service.getName(), ne});
            return manager.sendResponse(cmd, ne.getMessage(), ne);
        }
    }
    
    @Override
    public boolean processServiceDeactivateRequestCmd(ServiceDeactivateRequestCmdImpl cmd) {
        CVDService service = getTargetServiceForControlOperation(cmd);
        if (service == null) {
            return true;
        }
        try {
            manager.getServiceController(service).disable();
            return manager.sendResponse(cmd, "ok", null);
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_DEACTIVATE_ERROR", new Object[] {service.getName(), ne});
            return manager.sendResponse(cmd, ne.getMessage(), ne);
        }
     }
    
    /**
     * one of the tasks of this method is to log a message about the error.
     * 
     * @param cmd
     * @return CVDService instance or null on error
     */
    protected CVDService getTargetServiceForControlOperation(ServiceControlRequestCmdImpl cmd) {
        // Returns null in two cases. A forwarded command gets null with no log, and an unknown
        // name gets null and is logged here. Callers treat both as handled.
        if (checkForwardCmd(cmd, cmd.getTargetNodeId())) {
            return null;
        }
        CVDNode localNode = manager.getCluster().getLocalNode();
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("try to process " + cmd.toString() + " on local node " + localNode.getId());
        }
        CVDService service = localNode.getTopLevelService(cmd.getTargetName());
        if (service == null) {
            Log.getLog().log("SERVICE_NOT_FOUND", new Object[] {cmd.getTargetName(), Integer.valueOf(localNode.getId()), cmd});
        }
        return service;
    }

    @Override
    public boolean processComponentValidateRequestCmd(ComponentValidateRequestCmdImpl cmd) {
        CVDComponentSynchronousController controller = (CVDComponentSynchronousController) getComponentController(cmd, cmd.getTargetComponentType());
        if (controller == null) {
            return true;
        }
        return controller.validate(cmd);
    }
    
    @Override
    public boolean processComponentInvalidateRequestCmd(ComponentInvalidateRequestCmdImpl cmd) {
        CVDComponentSynchronousController controller = (CVDComponentSynchronousController) getComponentController(cmd, cmd.getTargetComponentType());
        if (controller == null) {
            return true;
        }
        return controller.invalidate(cmd);
    }
    
    @Override
    public boolean processReJoinClusterCmd(ReJoinClusterCmdImpl cmd) {
        manager.processReJoinCluster(cmd.getDescription(), true);
        postDelayedCmd(new TestMasterChangesCmdImpl(), 30 * 1000L); //30 seconds
        return true;
    }
    
    /**
     * The SleepAndPostThread constructor starts the thread itself. A null cmd or a delay of zero
     * or less throws in the caller.
     */
    public void postDelayedCmd(CmdImpl cmd, long delay) {
        new SleepAndPostThread(cmd, delay);
    }
    
    @Override
    public boolean processTestMasterChangesCmd(TestMasterChangesCmdImpl cmd) {
        manager.testMastersChange();
        return true;
    }
    
    @Override
    public boolean processCreateServiceRequestCmdImpl(CreateServiceRequestCmdImpl request) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("processCreateServiceRequestCmdImpl: " + request);
        }
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        CVDService topLevelService = localNode.getTopLevelService(request.getSourceServiceName());
        if (topLevelService == null) {
            String err = "topLevelService " + request.getSourceServiceName() + " not found on local node " + localNode.getId();
            Log.getLog().log("SERVICE_ILLEGAL_REQUEST", new Object[] {request, err});
            manager.sendResponse(request, err, new NullPointerException(err));
            return false;
        }
        // verify that topLevelService is the CCX Engine
        if (!"Cisco Unified CCX Engine".equals(topLevelService.getName())) {
            String err = "CreateServiceRequest doesn't support " + request.getSourceServiceName();
            Log.getLog().log("SERVICE_ILLEGAL_REQUEST", new Object[] {request, err});
            manager.sendResponse(request, err, new ClusterException(err));
            return false;
        }
        // If a child with the manager name exists, new subsystems go under it, and that child is
        // first set to state 5 with the engine's start time. Otherwise they hang directly under
        // the engine.
        CVDService parent = topLevelService.getChild("Subsystem Manager");
        if (parent == null) {
            parent = topLevelService;
        } else {
            parent.updateState(5);
            parent.setStartTime(topLevelService.getStartTime());
        }
        CVDComponent component = localNode.getTopLevelComponent("CRS Engine");
        if(component==null) {
            String err = "CreateServiceRequest doesn't found component CRS Engine on local node " + localNode.getId();
            Log.getLog().log("SERVICE_ILLEGAL_REQUEST", new Object[] {request, err});
            manager.sendResponse(request, err, new ClusterException(err));
            return false;
        }
        NameTypePair[] services = request.getServices();
        int baseTick;
        CmdImpl updateCmd;
        synchronized(cluster) {
            baseTick = localNode.getCurrentTick();
            // Entries whose type is not "Subsystem" are logged and skipped. Existing names are
            // skipped. Each new subsystem gets the engine's start time.
            for (int i = 0; i < services.length; i++) {
                if (!"Subsystem".equals(services[i].getType())) {
                    String err = "CreateService: wrong service type in " + services[i];
                    Log.getLog().log("SERVICE_ILLEGAL_REQUEST", new Object[] {request, err});
                    continue;
                }
                CVDService child = parent.getChild(services[i].getName());
                if (child != null) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug("CreateService: Subsystem " + services[i].getName() + " already exist");
                    }
                    continue;
                }            
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("CreateService: try to create Subsystem " + services[i].getName());
                }
                // the new subsystem is created in SHUTDOWN state
                child = JavaServiceFactory.buildJavaService(services[i].getName(), services[i].getType(),                                       
                                       localNode, component, parent, null, 5, (byte) 1);
                if (null != child) {
                    child.setStartTime(topLevelService.getStartTime());
                }                
            }
            localNode.aggregateState();
            cluster.aggregateState();
            updateCmd = createNodeUpdateCmd(localNode, baseTick, false);
        }
        
        // The update goes out only if the local tick changed during the block. Example: base 70
        // and current 72 means it is sent. With nothing created and the tick still 70, it is not
        // sent. "ok" is sent even when some entries were skipped.
        if (baseTick != localNode.getCurrentTick()) {
            manager.notifyAll(updateCmd);
        }
        manager.sendResponse(request, "ok", null);
        return true;
    }

    @Override
    public boolean processComponentValidationUpdateCmd(ComponentValidationUpdateCmdImpl cmd) {
        CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(cmd.getTargetNodeId());
        if (node == null) {
            throw new NullPointerException("Node not found to process " + cmd.toString());
        }
        CVDComponent component = node.getTopLevelComponent(cmd.getTargetComponentType());
        if (component == null) {
            throw new NullPointerException("Component not found to process " + cmd.toString());
        }

        synchronized (cluster) {
            component.setInvalidDatabase(cmd.isInvalidDatabase());
        }
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        CVDMasterImpl master = manager.getMaster(component);
        if (master != null) {
            master.testMasterChange();
        }
        return true;
    }
    
    @Override
    public boolean processNodeControllerAddToClusterRequestCmd(NodeControllerAddToClusterRequestCmdImpl request) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Processing " + request);
        }
        CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
        return controller.addToCluster(request);
    }
    
    @Override
    public boolean processAddToClusterCmd(AddToClusterCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Processing " + cmd);
        }
        AddToClusterController controller = new AddToClusterController(manager, cmd);
        return controller.process();
    }

    @Override
    public boolean processNodeAddedToClusterCmd(NodeAddedToClusterCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd); 
    }
    
    @Override
    public boolean processNodeIdChangedCmd(NodeIdChangedCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd); 
    }
    
    @Override
    public boolean processNodeConfigurationChangedCmd(NodeConfigurationChangedCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Processing " + cmd);
        }
        return manager.getClusterConfigurationManager().processNodeConfigurationChangedCmd(cmd);
    }

    @Override
    public boolean processBootstrapSynchronizationCompletedCmd(BootstrapSynchronizationCompletedCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Processing " + cmd);
        }
        return manager.getClusterConfigurationManager().processBootstrapSynchronizationCompletedCmd(cmd);
    }

    @Override
    public boolean processClusterControllerSetNTPAddressRequestCmd(ClusterControllerSetNTPAddressRequestCmdImpl request) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to process " + request);
        }
        if (checkForwardCmd(request, request.getTargetNodeId())) {
            return true;
        }
        CVDClusterControllerImpl controller = new CVDClusterControllerImpl(manager);
        return controller.setNTPAddress(request);        
    }
    
    @Override
    public boolean processDownloadFIPSDependenciesRequestCmd(NodeControllerDownloadFIPSDependenciesRequestCmdImpl request){
 		 if (checkForwardCmd(request, request.getTargetNodeId())) {
			 Log.debug("processDownloadFIPSDependenciesRequestCmd forwarded to TargetNode: " + request.getTargetNodeId());
	         return true;
	     }      	
        int localNodeId = Cluster.getCluster().getLocalNode().getId();
        boolean res = JtapiClientInstall.downloadFIPSDependencies(localNodeId);
        Log.debug("processDownloadFIPSDependenciesRequestCmd returns: " + res);        	           
     	return (manager.sendResponse(request, res, null));
    }

    /**
     * Create an InstallJtapiController instance and install JTAPI in a separate thread.
     */
    @Override
    public boolean processNodeControllerInstallJtapiRequestCmd(NodeControllerInstallJtapiRequestCmdImpl request) {
        // Forwarded requests count as done. Locally, true is returned once the install thread has
        // been started, whatever the install later does.
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to process " + request);
        }
        if (checkForwardCmd(request, request.getTargetNodeId())) {
            return true;
        }
        InstallJtapiController ijc = new InstallJtapiController(manager, request);
        ijc.installJtapiInSeparateThread();
        return true;
    }
    
    /**
     * Purge HR database.
     * 
     * Forwards the request to the target node if needed, otherwise processes
     * the command via the HrDbPurge singleton and sends the response.
     */
    @Override
    public boolean processNodeControllerPurgeDatabaseRequestCmd(NodeControllerPurgeDatabaseRequestCmdImpl request) {

        // Starts false. It is set either from sendResponse or to true when the request is
        // forwarded.
        boolean retVal = false;
        
        Date purgeDate = request.getPurgeDate();
        DbPurgeStatusConfig.PurgeType purgeType = request.getPurgeType();
        int purgeRunTimeInHours = request.getPurgeRunTime();
        
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("processNodeControllerPurgeDatabaseRequestCmd: Try to process PurgeRequest :");
            Log.debug("PurgeDate : " + purgeDate + 
                " PurgeType : " + purgeType +
                " PurgeRunTime " + purgeRunTimeInHours);
        }
        // Forward the request to the target node if needed.
        if (!checkForwardCmd(request, request.getTargetNodeId())) {
            HrDbPurge purgeController = HrDbPurge.getInstance();
            Exception exp = null;
            try {
            purgeController.execute(purgeDate, purgeType, purgeRunTimeInHours);
            } catch (HrException ex) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("Encountered exception while processing " + request, ex);
                }
                exp = ex; 
            }
            catch (Exception ex) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("Encountered exception while processing " + request, ex);
                }
                exp = new HrException("Runtime Error : ", ex); 
            }
            retVal = manager.sendResponse(request, "ok", exp);
        } else {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Forwarded the purge request to remote node.");
            }
            retVal = true;
        }
        return retVal;
    }

    @Override
    public boolean processNodeUpdatePropertyCmd(NodeUpdatePropertyCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to process " + cmd);
        }
            
        CVDNode node = manager.getCluster().getNode(cmd.getTargetNodeId());
        if (node == null) {
            return false;
        }
        node.addProperty(cmd.getKey(), cmd.getValue());
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        return true;
    }
    
    @Override
    public boolean processServiceStateContributorRegisterOperationCmd(ServiceStateContributorRegisterOperationCmdImpl cmd) {
        CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }
        service.setContributorsCnt(service.getContributorsCnt() + 1);
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(service.getName() + " on " + service.getNodeId() + " inc contributorsCnt=" + service.getContributorsCnt() + " for facility=" + cmd.getFacility() +  ", subfacility=" + cmd.getSubfacility());
        }             
        return true;
    }
        
    @Override
    public boolean processServiceStateContributorSetStateOperationCmd(ServiceStateContributorSetStateOperationCmdImpl cmd) {
        CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }
        return localProcessStateChanged(service, cmd.getState(), null, true);
    }
    
    @Override
    public boolean processServiceStateContributorUnregisterOperationCmd(ServiceStateContributorUnregisterOperationCmdImpl cmd) {
        CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }
        service.setContributorsCnt(service.getContributorsCnt() - 1);            
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(service.getName() + " on " + service.getNodeId() + " dec contributorsCnt=" + service.getContributorsCnt() + " for facility=" + cmd.getFacility() + ", subfacility=" + cmd.getSubfacility());
        }
        return true;
    }
    
    /**
     * Delayed poster that owns its own thread. It sleeps for sleepTime milliseconds and then
     * queues cmd on the enclosing dispatcher through post, so the command later runs on the
     * dispatcher thread.
     */
    class SleepAndPostThread implements Runnable {
        private final CmdImpl cmd;
        private final long sleepTime;
        private final com.cisco.executor.Thread thread;
        
        /**
         * The no-argument constructor always throws, so every instance must be given a command and
         * a delay.
         */
        protected SleepAndPostThread() {
            throw new IllegalStateException("invalid constructor");
        }
        
        SleepAndPostThread(CmdImpl cmd, long sleepTime) {
            if (cmd == null) {
                throw new NullPointerException("Illegal null cmd");
            }
            if (sleepTime <= 0) {
                throw new IllegalArgumentException("sleepTime=" + sleepTime);
            }
            this.cmd = cmd;
            this.sleepTime = sleepTime;
            // The thread is named after this class and started at once, so constructing the object
            // is enough to schedule the post.
            thread = new com.cisco.executor.Thread(getClass().getName(), "WORKING_THREAD", "CVD", this);
            thread.start(); 
        }
        
        @Override
        public void run() {
            Thread t = Thread.currentThread();
            if (Log.isEnabled(Log.DEBUG2)) {
                Log.debug(t.getName() + " sleep " + sleepTime + " before post " + cmd);
            }
            try {
                // If the sleep is interrupted, it ends early and the command is still posted.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
            if (Log.isEnabled(Log.DEBUG2)) {
                Log.debug(t.getName() + " post " + cmd);
            }
            Dispatcher1.this.post(cmd);           
        } 
    }
}
