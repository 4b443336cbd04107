/*
 * Manages a replicated database component that has at most one primary per type across the
 * cluster, driving enable, disable and primary switchover from request commands. Each operation
 * checks the component's state, finds the current primary by scanning the cluster's nodes, and
 * calls a ReplicationManager to add or remove this node as a subscriber or to move the publisher
 * role. Outcomes go back through manager.sendResponse, where a null exception means success.
 * Enable is bracketed by the policy's startOnLocalNode and completeEnable calls, and setPrimary
 * updates stored configuration, remote peers and the dispatcher for both the old and the new
 * primary.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.ClusterLimitException;
import com.cisco.cluster.impl.api.cmd.ChangePrimaryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.SetPrimaryRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.CVDMasterImpl;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.DBComponentConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.database.replication.ReplicationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CVDComponentPrimaryControllerImpl 
    extends CVDComponentDatabaseControllerImpl 
    implements CVDComponentSynchronousController
{
    //
    //  C'tors
    //
    public CVDComponentPrimaryControllerImpl(ClusterViewManager manager,
                                               CVDComponent         component) {
        // The "Primary" label goes to the database controller superclass together with the manager
        // and the component.
        super("Primary", manager, component);
    }

    private void waitUntilDbOnline()
    {
        // The service is polled once a second for up to 20 tries, so the wait lasts about 20
        // seconds at most. It returns silently whether or not the database came up, and a thread
        // interruption ends it early.
        final int dbRetry = 20;
        // The service is looked up by name on this controller's component; the loop condition
        // dereferences it, so a null result would throw NullPointerException.
        CVDService dbService = component.getService("Cisco Unified CCX Database");
        int i=0;

        while (i <dbRetry && !dbService.isRunning())
        {
            try
            {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("CVDComponentPrimaryControllerImpl::waitUntilDbOnline() :DB service on local node is not running,  Waiting for it to come online");
                Thread.sleep(1000);
                i++;
            }
            catch (InterruptedException e)
            {
                break;
            }

        }
    }
    
    //
    //  CVDComponentSynchronousController implementation
    //

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public synchronized boolean enable(ComponentEnableRequestCmdImpl request) {
        // A component that is already enabled counts as success, so the response carries no
        // exception.
        if (component.isEnabled()) {
            String msg = msgPrefix + "enable(): already enabled";
            Log.getLog().log("COMPONENT_ALREADY_ENABLED", component.getType(), new Integer(component.getNodeId()));
            return manager.sendResponse(request, msg, null);
        }
        
        // With a maximum of 2 and 2 already enabled, 2 >= 2 holds and the request fails with
        // ClusterLimitException before any policy or replication work starts.
        final int enabledCnt = getEnabledCnt(component.getType());
        if (enabledCnt >= component.getMaxEnabled()) {
            String msg = msgPrefix + "enable(): already " + enabledCnt + " enabled";
            Log.getLog().log("COMPONENT_MAX_ENABLED_REACHED",
                             component.getType(),
                             new Integer(component.getNodeId()),
                             new Integer(enabledCnt));
            
            return manager.sendResponse(request, msg, new ClusterLimitException(msg));
        }
        
        // For the Historical Datastore component, we need to make
        // sure that the Config Datastore on the node where we want to
        // enable is also enabled.
        if (component.getType().equals("CRS Historical Datastore")) {
            // The Config Datastore is looked up among the top-level components of the node that
            // hosts this component; if it is missing or disabled, the request fails before the
            // policy is started.
            CVDNode node = getNode(component);
            CVDComponent configDatastore = node.getTopLevelComponent("CRS Config Datastore");
            
            if (configDatastore == null || !configDatastore.isEnabled()) {
              String msg = msgPrefix + "enable(): " + "CRS Config Datastore" +
                  " is not enabled on this node " + node.getId();
            
              Log.getLog().log("COMPONENT_CONFIG_DISABLED", 
                  component.getType(), new Integer(component.getNodeId()));
              
              return manager.sendResponse(request,
                                        msg,
                                        new ClusterException(msg));
            }
        }
        
        // The tick returned here is handed to completeEnable, so every path after this point must
        // reach that call.
        int baseTick = policy.startOnLocalNode();
        
        // wait till local db is online
        waitUntilDbOnline();
        
        // This id is used only when there is no request, that is, on an internal call with no
        // target node.
        int localNodeId = manager.getCluster().getLocalNode().getId();
        
        Exception ex = null;
        try {
            {
                // An invalid result throws into the catch below, so completeEnable is then told
                // that the enable failed.
                checkValidDBInfo(request == null ? localNodeId : request.getTargetNodeId());
            
                CVDComponent primary = getPrimaryComponent();
            
                // When no node holds a primary, no replication call is made: the block ends and
                // completeEnable is told that the enable succeeded.
                if (primary != null) { // primary exists?
                    
                    // check if publisher on remote node is running db on its local node
                    if (!waitUntilPubDBOnline()) {
        								// A false result becomes a ClusterException that the catch
        								// below records instead of returning early, so the policy
        								// still gets its completeEnable call.
        								String msg = " DB on publisher node is not running";
        
        								Log.getLog().log("COMPONENT_ENABLE_ERROR",
        			                             component.getType(),
        			                             new Integer(component.getNodeId()),
        			                             "DB on publisher node is not running");
        
        								throw new ClusterException(msg);
                    }
                
                    // Activity is judged by the master service on the primary's node, as worked
                    // out in isPrimaryActive.
                    boolean active = isPrimaryActive(primary);

                    if (!active) {
                        String msg = msgPrefix + "can not execute enable() because primary is not active";

                        Log.getLog().log("COMPONENT_PRIMARY_NOT_ACTIVE",
                                         component.getType(), 
                                         new Integer(component.getNodeId()),
                                         "enable");
                        throw new ClusterException(msg);
                    }
                
                    // The primary's node acts as publisher and this component's node is the only
                    // subscriber added.
                    String publisher = getNode(primary).getComputerName();
                    String[] subscribers = new String[] { getNode(component).getComputerName() };
                
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(msgPrefix + " try to call replicationManager.enable()"
											        + " publisher=" + publisher
											        + " type=" + component.getType()
											        + " subscribers=[ " + subscribers[0] + " ]")
                      ;
                    }
                
                    //
                    //  Hide Replication Manager usage 
                    //
                    ReplicationManager replicationManager = new ReplicationManager();
                
                // When replication is not set up, no replication call is made and the enable still
                // counts as successful.
                if (replicationManager.isReplicationSetup()){
                    replicationManager.enable(publisher, component.getType(), subscribers);
                    
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(msgPrefix + " replicationManager.enable() successfully completed.");
                    }
                }
                    
                }
            }
        } 
        catch (Exception e) {
            // Any failure from the checks or from replication is kept, not returned, so
            // completeEnable below always runs.
            Log.getLog().log("COMPONENT_REPLICATION_ENABLE_ERROR", component.getType(), new Integer(component.getNodeId()), e);
            ex = e;
        }
        try {
            // The second argument tells the policy whether the enable succeeded.
            policy.completeEnable(baseTick, ex == null);
        }
        catch (Exception e) {
            Log.getLog().log("ACCESS_CONFIG_ERROR", e);
            // The first exception wins: a failure in completeEnable is reported only when nothing
            // failed earlier.
            if (ex == null) {
                ex = e;
            }
        }
        return manager.sendResponse(request, msgPrefix + " enable()", ex);
    }
    
    public boolean disable(ComponentDisableRequestCmdImpl request) {
        // Disabling a component that is already disabled counts as success.
        if (!component.isEnabled()) {
            String msg = msgPrefix + "disable(): Component already disabled";

            Log.getLog().log("COMPONENT_ALREADY_DISABLED",
                             component.getType(),
                             new Integer(component.getNodeId()));
            return manager.sendResponse(request, msg, null);
        }
        
        // The current primary is never disabled here; the request gets a ClusterException instead.
        if (component.isPrimary()) {
            String msg = msgPrefix + "Can not execute disable() because Component is primary";

            Log.getLog().log("COMPONENT_DISABLE_PRIMARY",
                         component.getType(),
                         new Integer(component.getNodeId()),
                         "disable");
            return manager.sendResponse(request, msg, new ClusterException(msg));
        }
        
        CVDComponent primary = getPrimaryComponent();
        Exception ex = null;

        try {
            if (primary != null) { // primary exists?
                // If the primary is inactive, the failure response is sent and the method returns
                // at once, before policy.disable runs.
                boolean active = isPrimaryActive(primary);

                if (!active) {
                    String msg = msgPrefix 
                               + "can not execute disable() because primary is not active";

                    Log.getLog().log("COMPONENT_PRIMARY_NOT_ACTIVE",
                                     component.getType(), 
                                     new Integer(component.getNodeId()),
                                     "disable");
                    return manager.sendResponse(request, msg, new ClusterException(msg));
                }
                // This node is removed as a subscriber of the primary's publication before the
                // policy marks the component disabled. If replication throws, policy.disable is
                // skipped and the exception goes into the response.
                disable(primary, request);
            }

            policy.disable();
            // The invalid-database flag is cleared only after policy.disable has succeeded.
            if (component.isInvalidDatabase()) {
                policy.clearInvalidDatabase();
            }
        } catch (Exception e) {
            Log.getLog().log("COMPONENT_DISABLE_ERROR",
                             component.getType(),
                             new Integer(component.getNodeId()),
                             e);
            ex = e;
        }
        
        return manager.sendResponse(request, msgPrefix + "disable()", ex);
    }
    
    private void disable(CVDComponent primary, 
                        ComponentDisableRequestCmdImpl request) throws Exception {
        // call replicationManager.disable(puber, type, subber)
        String publisher = getNode(primary).getComputerName();
        // The publisher is the primary's computer name, and the subscriber list holds only this
        // component's node.
        String[] subscribers = new String[] { getNode(component).getComputerName() };
            
        
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + " try to call replicationManager.disable()"
                                + " publisher=" + publisher
                                + " type=" + component.getType()
                                + " subscribers=[ " + subscribers[0] + " ]");
        }
            
        //
        //  Hide Replication Manager usage 
        //
        ReplicationManager replicationManager = new ReplicationManager();
        replicationManager.disable(publisher, component.getType(), subscribers);
            
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + " replicationManager.disable() successfully completed.");
        }
    }
    
    public boolean setPrimary(SetPrimaryRequestCmdImpl request) {
        // setPrimary only proceeds on the node that hosts the component.
        int localNodeId = manager.getCluster().getLocalNode().getId();
        
        if (localNodeId != component.getNodeId()) {
            String msg = msgPrefix
                       + "can not execute setPrimary() because node " 
                       + component.getNodeId() + " is not active";

            Log.getLog().log("NODE_IS_NOT_ACTIVE", 
						     new Integer(component.getNodeId()),
						     "setPrimary()");
            // The requester gets a failure response and the caller additionally gets the
            // IllegalStateException.
            manager.sendResponse(request, msg, new ClusterException(msg));
            throw new IllegalStateException(msg);
        }
        
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + "process setPrimary()");
        }
        
        // The checks run in a fixed order: disabled, invalid database, already primary. Each is
        // answered with a ClusterException before any configuration is changed.
        if (!component.isEnabled()) {
            String msg = msgPrefix + "setPrimary(): Component is disabled";
            
            Log.getLog().log("COMPONENT_PRIMARY_DISABLED",
                             component.getType(),
                             new Integer(component.getNodeId()));
            return manager.sendResponse(request, msg, new ClusterException(msg));
        }
        
        if (component.isInvalidDatabase()) {
            String msg = msgPrefix + "setPrimary(): Component is invaliDatabase";
            
            Log.getLog().log("COMPONENT_INVALID_DATABASE",
                             component.getType(), 
                             new Integer(component.getNodeId()));
            return manager.sendResponse(request, msg, new ClusterException(msg));
        }
        
        if (component.isPrimary()) {
            String msg = msgPrefix + "setPrimary(): Component already primary";
            
            Log.getLog().log("COMPONENT_ALREADY_PRIMARY",
                             component.getType(),
                             new Integer(component.getNodeId()));
            return manager.sendResponse(request, msg, new ClusterException(msg));
        }

        // getMaster throws IllegalStateException when the manager has no master for this
        // component, and that happens before anything is changed.
        CVDMasterImpl master = getMaster();

        CVDService masterService = getMasterService();
        
        // get the current primary component of this type
        CVDComponent oldPrimary = getPrimaryComponent();

        // The old primary is demoted first: its stored primary flag is set to false, peers are
        // notified and the dispatcher is cleared. All of this happens before switchPublisher is
        // called.
        if (oldPrimary != null) {
            // update DB info
            try {
                DBComponentConfiguration dbConf = getDBComponentConfiguration(oldPrimary);
                dbConf.setPrimary(false);
            }
            catch (ClusterConfigurationException cce) {
                Log.getLog().log("ACCESS_CONFIG_ERROR", cce);
                // When the stored configuration cannot be updated, the request is answered with
                // the configuration exception and no replication change is attempted.
                manager.sendResponse(request, "setPrimary", cce);
                return false;
            }

            notifyAllCVDPrimaryChanged(oldPrimary.getType(), oldPrimary.getNodeId(), false);
            //
            //  before call alter publication set dispatcher 
            //  ready == false
            // 
            manager.getDispatcher().clearPrimary(oldPrimary, master, masterService);
        }
        
        String publisher = getNode(component).getComputerName();
        // oldPublisher stays null when no primary existed before this call.
        String oldPublisher = (oldPrimary != null) ?
                              getNode(oldPrimary).getComputerName() : null;
        // The subscribers are every other node whose component of this type is enabled and not
        // primary, as built in getSubscribers.
        String[] subscribers = getSubscribers(component.getType(), component.getNodeId());
        
        if (Log.isEnabled(Log.DEBUG)) {
            StringBuffer sb = new StringBuffer(256);
            for (int i = 0; i < subscribers.length; i++) {
                sb.append(subscribers[i]);
                if (i != subscribers.length -1) {
                    sb.append(", ");
                }
            }
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix
                      + "try to call replicationManager.switchPublisher"
                      + " publisher=" + publisher
                      + " oldPublisher=" + oldPublisher
                      + " type=" + component.getType()
                      + " subscribers=[" + sb.toString() + ']');
            }
        }
            
        Exception ex = null;
        try {
            //
            //  Hide Replication Manager usage 
            //
            ReplicationManager replicationManager = new ReplicationManager();
            // The publisher role moves from the old primary's node (or from none) to this node for
            // every listed subscriber.
            replicationManager.switchPublisher(publisher, 
                                               oldPublisher, 
                                               component.getType(), 
                                               subscribers);
        } catch (Exception e) {
            Log.getLog().log("COMPONENT_SWITCH_PUBLISHER_ERROR",
                             component.getType(),
                             new Integer(component.getNodeId()),
                             e);
            
            ex = e;
        }
        
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + "return from replicationManager.switchPublisher"
                                + ", Exception=" + ex);
        }
        
        // On success the new primary is recorded in configuration, broadcast to peers and handed
        // to the dispatcher, in that order.
        if (ex == null) {
            // update DB info
            try {
                DBComponentConfiguration dbConf = getDBComponentConfiguration(component);
                dbConf.setPrimary(true);
            }
            catch (ClusterConfigurationException cce) {
                Log.getLog().log("ACCESS_CONFIG_ERROR", cce);
                manager.sendResponse(request, "setPrimary", cce);
                // Here the old primary has already been demoted, but the new one is not recorded
                // or dispatched.
                return false;
            }

            notifyAllCVDPrimaryChanged(component.getType(), component.getNodeId(), true);
            
            manager.getDispatcher().setPrimary(component, master);
        }
        else {
            // On failure the new primary is not recorded; master.completeConvergence is called
            // instead and the exception goes into the response.
            master.completeConvergence();
        }
        return manager.sendResponse(request, "setPrimary", ex);
    }
    
    //
    //  Helpers
    //
    private CVDComponent getPrimaryComponent() {
        CVDCluster cluster = manager.getCluster();
        String type = component.getType();
        
        // Nodes are scanned in iterator order and the first primary found is returned; null means
        // no node holds a primary of this type.
        for(Iterator i = cluster.getNodes(); i.hasNext(); ) {
            CVDNode node = (CVDNode) i.next();
            
            CVDComponent tmp = node.getTopLevelComponent(type);
            if (tmp != null && tmp.isPrimary()) {
                if (Log.isEnabled(Log.DEBUG1)) {
                    Log.debug1(msgPrefix + "primary component found on node "
                                         + tmp.getNodeId());
                }
                return tmp;
            }
        }
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1(msgPrefix + "primary component not found");
        }
        return null;
    }
    
    private CVDMasterImpl getMaster() {
        CVDMasterImpl master = manager.getMaster(this.component);
        
        // A missing master throws IllegalStateException; both setPrimary and isPrimaryActive rely
        // on this.
        if (master == null) {
            String error = msgPrefix + "MasterImpl not found";
            throw new IllegalStateException(error);
        }

        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1(msgPrefix + "CVDMasterImpl " + master.getName());
        }
        
        return master;
    }
    
    private CVDService getMasterService() {

        CVDMasterImpl master =  getMaster();

        // The master service may be null; it is only logged and then passed on to the dispatcher
        // as it is.
        CVDService masterService =  master.getMasterService();
        
        if (Log.isEnabled(Log.DEBUG1)) {
            if (masterService == null)
                Log.debug1(msgPrefix + " masterService not found");
            else
                Log.debug1(msgPrefix + " masterService "+ masterService.getName()+ " run on node "+masterService.getNodeId());
        }

        return masterService;
    }
    
    private boolean isPrimaryActive(CVDComponent primary) {
        // The service checked is the one named after the master on the primary's node, and its
        // isActive result is returned directly.
        CVDNode node = manager.getCluster().getNode(primary.getNodeId());
        
        CVDMasterImpl master = getMaster();
            
        CVDService service = node.getTopLevelService(master.getName());
        
        return service.isActive();
    }
    
    private void notifyAllCVDPrimaryChanged(String type, int nodeId, boolean value) {
        ChangePrimaryCmdImpl cmd = new ChangePrimaryCmdImpl(type, nodeId, value);
        // The primary change for the given type and node is sent to all remote peers as a single
        // ChangePrimaryCmdImpl.
        manager.getRemoteCVDPublisherImpl().notifyAll(cmd);
    }
    
    private String[] getSubscribers(String type, int excludeNodeId) {
        if (type == null) {
            throw new NullPointerException("Illegal null type");
        }
        
        CVDCluster cluster = manager.getCluster();
        List tmp = new ArrayList(1);
        
        for(Iterator i = cluster.getNodes(); i.hasNext(); ) {
            CVDNode node = (CVDNode) i.next();
            // The excluded node is the one becoming the publisher, so it never appears in its own
            // subscriber list.
            if (node.getId() == excludeNodeId) {
                continue;
            }
        
            CVDComponent component = node.getTopLevelComponent(type);
            if (component != null
                  && !component.isPrimary()
                  && component.isEnabled()) {

                tmp.add(node.getComputerName());
            }
        }
        // For example, with nodes 1, 2 and 3, node 1 excluded, node 2 enabled and not primary, and
        // node 3 disabled, the result holds only node 2's computer name.
        String[] subscribers = (String[])tmp.toArray(new String[tmp.size()]);
        return subscribers;
    }
}
