/*
 * Base for the worker that takes cluster-view commands off a queue and handles each one: heartbeat
 * joins and leaves, node, service and component controller operations, cluster-context updates,
 * mutex and master-election messages, responses and service validation. Other threads hand
 * commands in through post, or through postReJoinClusterCmd to put one ahead of everything
 * pending. The thread made by start runs this dispatcher, and close clears the work flag and
 * enqueues a null entry. Most handlers first check whether the target node is local: if not, they
 * forward the command through the manager's CVD publisher and return true; if it is, they change
 * the local cluster view while holding the CVDCluster lock and publish the result through the
 * cluster-manager publisher. The heartbeat join, leave and convergence handlers call each other,
 * so one join can rerun the whole view check and force further joins or leaves.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.AckRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AckStrictMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AcquireRelaxedMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.AcquireStrictMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextPutEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextRemoveEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextUpdateEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentActivationTimeCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentDisableControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.DropRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.FloodingCmdImpl;
import com.cisco.cluster.impl.api.cmd.HealthTokenCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceMemoryDumpCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceSendControlBreakToJVMCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceSetVmParamsCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceThreadDumpCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionAckCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionNAckCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionProposeCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeDeactivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeLeaveCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRemoveControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRemoveRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRestartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseStrictMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceActivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDeactivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDumpMemoryControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDumpThreadsControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceRestartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceSendControlBreakToJVMControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceSetVmParamsControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateUpdate;
import com.cisco.cluster.impl.api.cmd.ServiceStopControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceValidationCmdImpl;
import com.cisco.cluster.impl.api.cmd.TargetableCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.base.util.Queue;
import com.cisco.cluster.impl.cvd.cmd.CVDCmdProcessor;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatNodeJoinCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatNodeLeaveCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.MutexTimeoutCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.ReJoinClusterCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.RestartCmdImpl;
import com.cisco.cluster.impl.cvd.controller.CVDNodeControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentController;
import com.cisco.cluster.impl.cvd.heartbeat.HeartbeatClusterView;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.cluster.impl.cvd.mutex.MutexController;
import com.cisco.cluster.impl.cvd.mutex.MutexControllerImpl;
import com.cisco.node.NodeException;
import com.cisco.node.ProcessInfo;
import com.cisco.services.Services;
import com.cisco.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for dispatching cluster view commands
 *
 */

public abstract class Dispatcher implements Runnable, CVDCmdProcessor {

    /**
     * Timeout passed to the PostponedCmdQueue built in the constructor; it is public so other
     * classes can read the same value.
     */
    public static final long POSTPONED_CMD_TIMEOUT = 6000L;

    /**
     * Thread id passed as the second argument when start creates the worker thread.
     */
    private static final String THREAD_ID = "DISPATCHER";
    /**
     * Name of the marker file under the Services root; while it exists, performAnyPostUpgradeTasks
     * runs the post-upgrade tasks and then deletes it.
     */
    private static final String UPGRADE_MARKER_FILE = "UPGRADE_MARKER";
    /**
     * Property keys that may appear in a non-empty marker file; each key turns one post-upgrade
     * task on or off.
     */
    private static final String SYNCH_CUIC = "synctocuic";
    private static final String MIGRATE_CHATPARAMS = "migrateChatParamsFromSM";
    private static final String POPULATE_CONFIGPROPS = "populateConfigProperties";
    private static final String POPULATE_APPLNPROMPT_ASSOCIATIONS =
        "populateApplnPromptAssociations";

    /**
     * Source of the cluster view, the heartbeat view, both publishers and the controllers; the
     * constructor refuses null, so every handler can use it without a check.
     */
    protected final ClusterViewManager manager;

    /**
     * Pending commands: post appends, postReJoinClusterCmd inserts at the head, close appends a
     * null entry, and clearFromNonLocalCmds drains the queue and posts back only the commands from
     * the local node.
     */
    protected final Queue queue = new Queue();
    /**
     * Commands held back for later; when a node leaves, every entry keyed by that node's id is
     * dropped.
     */
    protected final PostponedCmdQueue postponedCmdQueue;

    /**
     * Volatile because close may be called from a thread other than the dispatcher's; close does
     * nothing while this is false.
     */
    protected volatile boolean work = false;
    /**
     * Null until start runs; getName falls back to the class name while it is null.
     */
    protected volatile com.cisco.executor.Thread thread = null;

    /**
     * Rejects a null manager before any field is set, then builds the postponed queue from the
     * same manager.
     */
    Dispatcher(ClusterViewManager manager) {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        this.postponedCmdQueue = new PostponedCmdQueue(manager, POSTPONED_CMD_TIMEOUT);
    }

    /**
     * Creates and starts the worker thread with this dispatcher as its Runnable; the thread's name
     * is what getName returns from then on.
     */
    void start() {
        //initThread
        thread = new com.cisco.executor.Thread(getClass().getName(), THREAD_ID, "CVD", this);
        //start thread
        thread.start();
    }

    /**
     * Appends to the tail, so commands are handled in posting order. Null is refused here because
     * close enqueues a null entry itself, and clearFromNonLocalCmds stops draining when it reaches
     * one.
     */
    public void post(CmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        queue.put(cmd);
    }

    /**
     * Uses addFirst, so the rejoin command is taken before every command already waiting, not
     * after them.
     */
    void postReJoinClusterCmd(String description) {
        ReJoinClusterCmdImpl cmd = new ReJoinClusterCmdImpl(description);
        queue.addFirst(cmd);
    }

    CVDCluster getCluster() {
        return manager.getCluster();
    }

    /**
     * Returns the worker thread's name once start has run, and the class name before that.
     */
    String getName() {
        if (thread != null) {
            return thread.getName();
        }
        return getClass().getName();
    }

    /**
     * Returns at once unless work is set, so only the first call on a working dispatcher has any
     * effect.
     */
    void close() {
        if (!work) {
            return;
        }

        work = false;
        // The null entry goes to the tail behind any pending commands and gives a consumer waiting
        // on the queue something to take after work has been cleared.
        queue.put(null);

        if (thread != null && Log.isEnabled(Log.DEBUG) ) {
            Log.debug(getName() + "::close");
        }
    }

    //=========================================================
    // CVDCmdProcessor implementation
    //=========================================================
    public boolean processHeartbeatConvergenceStartedCmd(HeartbeatConvergenceStartedCmdImpl cmd) {
        // Handles the start of a convergence period by logging it; nothing changes, and true
        // reports that the command was handled.
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("Processing " + cmd.toString());
        }

        return true;
    }

    public boolean processHeartbeatConvergenceCompletedCmd(HeartbeatConvergenceCompletedCmdImpl cmd) {
        // While the manager reports the convergence period as active, the check is skipped but
        // true is returned, so the command is treated as handled and is not retried.
        if (manager.isHeartbeatConvergencePeriodActive()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug( "skip " + cmd.toString() + " because heartbeat convergence period active");
            }
            return true;
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Processing " + cmd.toString());
        }

        // Starts the node manager only when the heartbeat view has no active nodes (null or an
        // empty array) and it is not already running. A start failure returns false at once, which
        // skips the view check, the component enabling and the upgrade tasks.
        HeartbeatClusterView.HeartbeatNode[] activeNodes = manager.getActiveNodes();
        boolean nmStarted = manager.isNodeManagerStarted();
        if ((activeNodes == null || activeNodes.length == 0) && !nmStarted) {
            try {
                manager.startNodeManager();
            } catch(Exception e) {
                Log.getLog().log("START_NODE_MANAGER_ERROR", new Object[] {e});
                return false;
            }
        } else {
            if (Log.isEnabled(Log.DEBUG)) {
                int activeNodesCnt = (activeNodes == null) ? 0 : activeNodes.length;
                Log.debug("Processing " + cmd.toString() +
                    ", activeNodes.length=" + activeNodesCnt +
                    ", nmStarted=" + nmStarted);
            }
        }

        // verifyClusterView returns true only when it did not have to force a join or a leave, and
        // only then is the masters check run.
        if (verifyClusterView() == true) {
          //test master election at the end of verify
          manager.testMastersChange();
        }

        final CVDCluster cluster = manager.getCluster();
        // In a cluster of two or more nodes, a separate thread waits 30000 ms and then enables
        // every component of the local node, so the dispatcher thread is never blocked by the
        // wait. This method runs again after each join and leave, and each run starts another such
        // thread.
        if (cluster.getNodeCnt() > 1) {
            // enable all components of the local node after a delay
            com.cisco.executor.Thread t = new com.cisco.executor.Thread(getClass().getName(), "COMPONENT_ENABLE_DISABLE", "CVD", new Runnable() {
                public void run(){
                    try {
                        // An interrupt only ends the wait early; the components are still enabled.
                        com.cisco.executor.Thread.sleep(30000);
                    } catch (InterruptedException e) {
                    }
                    CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
                    controller.enableAllComponents(cluster.getLocalNode(), true);
                }
            });
            t.start();
        }

        // Runs after every completed convergence; the marker file is deleted at the end, so the
        // tasks run once for each marker file that is written.
        performAnyPostUpgradeTasks();

        return true;
    }

    /**
     * Decides which of four post-upgrade tasks to run from the marker file. An empty file turns
     * all four on. A non-empty file is read as properties, and a flag is set only when its key
     * holds a value that Boolean.parseBoolean accepts as true; a missing key leaves the flag
     * false. For example, a file holding only "synctocuic=true" runs just the CUIC sync. A read
     * error is logged, keeps the flags read so far, and the tasks still run with them.
     */
    private void performAnyPostUpgradeTasks() {
        File file = new File(Services.getServices().getRoot(), UPGRADE_MARKER_FILE);
        if(file.exists() == true) {
            Log.debug("Upgraded setup. Performing Post Upgrade tasks");
            boolean bMigrateChatParamsFromSM = false;
            boolean bSyncToCUIC = false;
            boolean bPopulateConfigProps = false;
            boolean bLoadApplnPromptAssociations = false;
            // A zero-length file is the short form for running every task.
            if (file.length() == 0) {
                bMigrateChatParamsFromSM = true;
                bSyncToCUIC = true;
                bPopulateConfigProps = true;
                bLoadApplnPromptAssociations = true;
            } else {
                Properties prop = new Properties();
                InputStream input = null;
                try {
                  input = new FileInputStream(file);
                  prop.load(input);
                  if (prop.containsKey(MIGRATE_CHATPARAMS)) {
                    bMigrateChatParamsFromSM =
                        Boolean.parseBoolean(prop.getProperty(MIGRATE_CHATPARAMS));
                  }

                  if (prop.containsKey(SYNCH_CUIC)) {
                    bSyncToCUIC = Boolean.parseBoolean(prop.getProperty(SYNCH_CUIC));
                  }

                  if (prop.containsKey(POPULATE_CONFIGPROPS)) {
                      bPopulateConfigProps =
                          Boolean.parseBoolean(prop.getProperty(POPULATE_CONFIGPROPS));
                  }

                  if (prop.containsKey(POPULATE_APPLNPROMPT_ASSOCIATIONS)) {
                      bLoadApplnPromptAssociations =
                          Boolean.parseBoolean(prop.getProperty(POPULATE_APPLNPROMPT_ASSOCIATIONS));
                  }
                } catch (IOException ex) {
                  Log.debug("Exception while reading UPGRADE_MARKER_FILE ", ex);
                } finally {
                  if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ex) {
                            Log.debug("Exception while closing UPGRADE_MARKER_FILE ", ex);
                        }
                  }
                }
            }
            Log.debug("performAnyPostUpgradeTasks: synctocuic = " + bSyncToCUIC + " Migrate ChatParams = " +
                      bMigrateChatParamsFromSM + " Populate Config Properties = " +
                      bPopulateConfigProps + "Populate Application Prompt Associations = " +
                      bLoadApplnPromptAssociations);

            PostUpgradeTasksHandler postUpgradeTasksHandler = new PostUpgradeTasksHandler();
            postUpgradeTasksHandler.performPostUpgradeTasks(bSyncToCUIC,bMigrateChatParamsFromSM, bPopulateConfigProps, bLoadApplnPromptAssociations);
        }
        // The delete runs whether or not the file existed; File.delete returns false for a missing
        // file. If performPostUpgradeTasks throws, this line is not reached and the marker stays
        // for the next convergence.
        try {
            file.delete();
        } catch(Exception ex) {
          Log.debug("Failed to delete upgrade marker file", ex);
        }
    }

    /**
     * Reconciles the cluster view with the heartbeat view in two passes and returns false if
     * either pass forced a change. Example: heartbeat nodes {1, 2}; view nodes 1 (local), 2 and 3,
     * all active. Pass one finds 1 and 2 active and does nothing. Pass two finds 3 missing from
     * the heartbeat list, forces its leave and returns false. The forced handlers can call back
     * into the convergence handler and so into this method.
     */
    private boolean verifyClusterView() {

        // A null heartbeat list is treated as empty: pass one then does nothing, and pass two
        // forces a leave for every active remote node.
        HeartbeatClusterView.HeartbeatNode[] activeNodes = manager.getActiveNodes();
        if (activeNodes == null) {
            activeNodes = new HeartbeatClusterView.HeartbeatNode[0];
        }
        CVDCluster cluster = manager.getCluster();

        boolean success = true;

        //1 - start join for all active nodes which are not active in the cluster view.
        for(int i = 0; i < activeNodes.length; i++) {
            // Pass one: a heartbeat node that the view does not know, or that has state 0 there,
            // gets a forced join carrying its heartbeat id and address.
            CVDNode node = cluster.getNode(activeNodes[i].getId());
            if (node == null) {
                if (Log.isEnabled(Log.DEBUG)) {
                     Log.debug("activeNodes[i].getId() = " + activeNodes[i].getId() +
                        " not found in the Cluster - Enforce Join");
                }

                // NODE NOT FOUND
                processHeartbeatNodeJoinCmd(new HeartbeatNodeJoinCmdImpl(activeNodes[i].getId(), activeNodes[i].getInetAddress()));
                success = false;
            } else if (node.getState() == 0) {
              if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("activeNodes[i] = " + activeNodes[i] + ", Cluster node state=" +
                  Element.State.toString(node.getState()) +"- Enforce Join");
              }

              // node is not active in the cluster view, try to JOIN
              processHeartbeatNodeJoinCmd(new HeartbeatNodeJoinCmdImpl(activeNodes[i].getId(), activeNodes[i].getInetAddress()));
              success = false;
            }
        }
        //==========================================================
        //2 - start leave for all nodes which are active in cluster view but not in activeNodes.
        Iterator i = cluster.getNodes();
        // Pass two: the label lets the inner loop move on to the next view node as soon as it
        // finds the id among the heartbeat nodes.
        l1: while(i.hasNext()) {
            CVDNode node = (CVDNode)i.next();
            // The local node is never forced to leave, and nodes already at state 0 need no leave.
            if (node == cluster.getLocalNode() ||
                node.getState() == 0) {
                continue;
            }

            int nodeId = node.getId();
            for(int j = 0; j < activeNodes.length; j++) {
                if (nodeId == activeNodes[j].getId()) {
                    continue l1;
                }
            }

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Node " + nodeId + " not found in activeNodes, enforce leaveing");
            }

            processHeartbeatNodeLeaveCmd(new HeartbeatNodeLeaveCmdImpl(nodeId));
            success = false;
        }
        // The passes do not stop early, so every mismatch is acted on before the result is
        // returned.
        return success;
    }

    /**
     * Brings a heartbeat-visible node into the cluster view by getting a NodeSnapshotCmdImpl from
     * it. It first registers the local subscriber at the remote publisher; if that gives nothing,
     * it asks a subscriber the remote node already registered here. If neither source gives a
     * snapshot, it asks the manager to rejoin the cluster and returns false. The snapshot then
     * goes to processNodeSnapshotResult.
     */
    public boolean processHeartbeatNodeJoinCmd(HeartbeatNodeJoinCmdImpl heartbeatCmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Processing " + heartbeatCmd.toString());
        }

        int newNodeId = heartbeatCmd.getNodeId();
        // A node that is no longer in the heartbeat view needs no join; true marks the command as
        // done rather than failed.
        if (manager.isNodeActive(newNodeId) == false) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("do not need to process1 " + heartbeatCmd + ", because node " +
                    newNodeId + " is not in the heartbeat view");
            }

            return true;
        }

        final CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(newNodeId);
        if (node == null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Node " + newNodeId + " not found in the cluster view, try to refresh config");
            }

            // A node the view does not know is rebuilt from refreshed configuration; if
            // configuration does not know it either, the join fails without a rejoin.
            node = getNodeFromConfig(newNodeId);
            if (node == null) {
                return false;
            }
        }

        // The heartbeat sender's address must be one of the node's configured addresses; otherwise
        // the join is logged and refused.
        if (node.isLocalAddress(heartbeatCmd.getAddress()) == false) {
            //Check if IP address does not belong to node configuration
            Log.getLog().log("NODE_NOT_IN_CLUSTER", new Object[] {heartbeatCmd, Integer.valueOf(node.getId()), heartbeatCmd.getAddress().getHostAddress(), " ip must be in " + node.getAddressesAsString()});
            return false;
        }

        //try to register with remote listener
        NodeSnapshotCmdImpl nodeSnapshotCmd = null;
        final int localNodeId = cluster.getLocalNode().getId();
        try {
            // Any exception from the remote call, including a failed cast of its result, is logged
            // and leaves the snapshot null, so the code falls through to the second source.
            nodeSnapshotCmd = (NodeSnapshotCmdImpl)manager.getRemoteCVDPublisherImpl().registerSubscriber(localNodeId, node, manager.getCVDSubscriber());
        } catch (Exception e) {
            Log.getLog().log("CVD_REGISTER_SUBSCRIBER_ERROR", new Object[] {Integer.valueOf(newNodeId), e});
        }

        // The remote call takes time, so heartbeat membership is checked again before the snapshot
        // is used; the same check is made after the second source below.
        if (manager.isNodeActive(newNodeId) == false) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("do not need to process2 " + heartbeatCmd + ", because node " +
                    newNodeId + " is not in the heartbeat view");
            }

            return true;
        }

        if (nodeSnapshotCmd != null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("This subscriber successfully registered at node " + newNodeId);
            }

            boolean success = processNodeSnapshotResult(heartbeatCmd, nodeSnapshotCmd);
            return success;
        }

        //try to get remote subscriber
        RemoteSubscriber subscriber = manager.getRemoteCVDPublisherImpl().getSubscriber(newNodeId);
        // Second source: a subscriber that the joining node registered here earlier; the snapshot
        // is requested with a second argument of 0.
        if (subscriber != null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Remote subscriber " + subscriber + " from node " + newNodeId + " already registered at this node.");
            }

            try {
                nodeSnapshotCmd = (NodeSnapshotCmdImpl)subscriber.getNodeUpdate(newNodeId, 0);
            } catch(Exception e) {
                Log.getLog().log("CVD_NODE_UPDATE_ERROR", new Object[] {Integer.valueOf(newNodeId),
                    subscriber,
                    e});
            }

            if (manager.isNodeActive(newNodeId) == false) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("do not need to process3 " + heartbeatCmd + ", because node " +
                        newNodeId + " is not in the heartbeat view");
                }

                return true;
            }

            if (nodeSnapshotCmd != null) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("This subscriber1 successfully registered at node " + newNodeId);
                }

                boolean success = processNodeSnapshotResult(heartbeatCmd, nodeSnapshotCmd);
                return success;
            }
        }

        //no node snapshot could be obtained
        Log.getLog().log("REJOIN_CLUSTER_JOIN");

        //do rejoin cluster
        manager.processReJoinCluster("CVD_REGISTER_SUBSCRIBER_ERROR", false);

        // Reached only when neither source gave a snapshot; the rejoin request has already been
        // made above.
        return false;
    }

    /**
     * Applies the snapshot through processNodeSnapshotCmd with initial set to true and acts on the
     * resulting JoinStatus. JOIN_OK notifies the manager and reruns the convergence handler, which
     * checks the whole view again. NOT_JOIN fails with no further action. REPEAT_JOIN retries the
     * join after 3000 ms while the command still allows it; once it does not, a partition-merge
     * error is logged and a rejoin is requested with true as its second argument.
     */
    private boolean processNodeSnapshotResult(HeartbeatNodeJoinCmdImpl heartbeatCmd, NodeSnapshotCmdImpl nodeSnapshotCmd) {
        JoinStatus success = processNodeSnapshotCmd(nodeSnapshotCmd, true);
        switch(success) {
            case JOIN_OK :{
                        //On JOIN we must convergence heartbeat cluster view and running cluster view.
                        manager.notifyNodeJoin(heartbeatCmd.getNodeId());
                        processHeartbeatConvergenceCompletedCmd(new HeartbeatConvergenceCompletedCmdImpl(manager.getActiveNodes()));
                        return true;
                    }
            case NOT_JOIN : return false;
            case REPEAT_JOIN : {
                        if (repeatProcessing(heartbeatCmd, 3000L)) {
                            return true;
                        }

                        Log.getLog().log("MERGE_PARTITIONS_ERROR", new Object[] {Integer.valueOf(heartbeatCmd.getNodeId())});
                        //rejoin cluster if can not process partition split error
                        manager.processReJoinCluster("Can not process partition split error, new nodeId= " + heartbeatCmd.getNodeId(), true);

                        return false;
                    }
            // Only a JoinStatus value outside the three handled cases reaches this; a null status
            // makes the switch throw NullPointerException before any case is checked.
            default: throw new IllegalArgumentException("success=" + success);
        }
    }

    /**
     * Lets the command decide whether another attempt is allowed. The sleep runs on the calling
     * thread, so when that is the dispatcher thread no queued command is handled during the wait.
     * The join is then run again recursively, and its result decides the outcome.
     */
    private boolean repeatProcessing(HeartbeatNodeJoinCmdImpl cmd, long sleepTime) {
        if (cmd.repeatProcessing()) {
            try{
                com.cisco.executor.Thread.sleep(sleepTime);
            } catch(InterruptedException e){
            }
            return processHeartbeatNodeJoinCmd(cmd);
        }

        return false;
    }

    /**
     * Refreshes all configuration before building the node, so a node added to configuration after
     * start-up can be found. The node is returned to the caller and is not added to the cluster
     * view here.
     */
    private CVDNode getNodeFromConfig(int nodeId) {
        manager.refreshAll();
        CVDNode node = manager.getClusterBuilder().buildNode(nodeId);
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_IN_CONFIG", new Object[] {Integer.valueOf(nodeId)});
            return null;
        }

        return node;
    }

    /**
     * Removes a node that has left the heartbeat view from the cluster view. An unknown node, or
     * one that is still heartbeat-active (a stale leave), returns true with no change. Otherwise
     * it marks the leave, notifies cluster-manager subscribers, drops the node's CVD subscriber
     * and postponed commands, tells the manager, and finally reruns the convergence handler.
     */
    public boolean processHeartbeatNodeLeaveCmd(HeartbeatNodeLeaveCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("process " + cmd.toString());
        }

        int nodeId = cmd.getNodeId();

        final CVDCluster cluster = manager.getCluster();
        CVDNode node = cluster.getNode(nodeId);
        if (node == null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(getName() + " process NodeLeaveCmd, id=" + nodeId + " not in the cluster view");
            }

            return true;
        }

        if (manager.isNodeActive(nodeId) == true) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("do not need to process4 " + cmd + ", because node " + nodeId + " is in the heartbeat view");
            }

            return true;
        }

        // The state change and the aggregate recomputation are made together under the cluster
        // lock, so other code that locks the cluster never sees the node gone with a stale
        // aggregate state.
        synchronized(cluster) {
            node.leaveCluster(cluster);
            cluster.aggregateState();
        }

        Log.getLog().log("NODE_LEAVE_CLUSTER", new Object[] {Integer.valueOf(node.getId())});
        //notify all, about node leave
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(new NodeLeaveCmdImpl(nodeId));
        // After this call no further CVD updates are published to the node that left.
        manager.getRemoteCVDPublisherImpl().removeSubscriber(node.getId());
        postponedCmdQueue.removeAll(nodeId);
        manager.notifyNodeLeave(nodeId);

        // Rerunning convergence with the current heartbeat nodes lets the view check force any
        // further joins or leaves that this leave exposed.
        processHeartbeatConvergenceCompletedCmd(new HeartbeatConvergenceCompletedCmdImpl(manager.getActiveNodes()));

        return true;
    }

    /**
     * Put and remove share one path; the flag passed here chooses put.
     */
    public boolean processClusterContextPutEntryCmd(ClusterContextPutEntryCmdImpl cmd) {
        return processClusterContextUpdateEntryCmd(cmd, false);
    }

    /**
     * Same path as put, with the flag set to remove the key.
     */
    public boolean processClusterContextRemoveEntryCmd(ClusterContextRemoveEntryCmdImpl cmd) {
        return processClusterContextUpdateEntryCmd(cmd, true);
    }

    /**
     * Applies a context change to one service on the target node and then floods the command. The
     * target node and service must both be in the view, or NullPointerException is thrown with a
     * message. With remove false the command is cast to ClusterContextPutEntryCmdImpl, so any
     * other subclass passed that way fails with ClassCastException.
     */
    boolean processClusterContextUpdateEntryCmd(ClusterContextUpdateEntryCmdImpl cmd, boolean remove) {
        final CVDCluster cluster = manager.getCluster();
        int nodeId = cmd.getTargetNodeId();
        CVDNode node = cluster.getNode(nodeId);
        if (node == null) {
            throw new NullPointerException((getName() + " process " + cmd + ", nodeId not in the cluster view"));
        }

        int serviceUniqueId = cmd.getTargetServiceUniqueId();
        CVDService service = node.getService(serviceUniqueId);
        if (service == null) {
            throw new NullPointerException((getName() + " process " + cmd + ", serviceUniqueId not in the node"));
        }

        // The context is changed under the cluster lock so it stays consistent with other code
        // that locks the view.
        synchronized(cluster) {
            if (remove) {
                service.getContext().remove(cmd.getKey());
            } else {
                service.getContext().put(cmd.getKey(), ((ClusterContextPutEntryCmdImpl)cmd).getContainer());
            }
        }

        // Flooding happens after the local change, so local state is updated before the change is
        // published.
        processFloodingCmd(cmd);

        return true;
    }

    /**
     * An unknown target node is rejected outright. A remote target in an active state gets the
     * command forwarded; a local target, or a remote one at state 0, is handled here. The reply
     * carries "ok" on success or the exception message and exception on failure, and this method
     * returns the result of sending that reply.
     */
    public boolean processNodeRemoveRequestCmd(NodeRemoveRequestCmdImpl cmd) {
        final CVDCluster cluster = manager.getCluster();
        final CVDNode node = cluster.getNode(cmd.getTargetNodeId());
        if (node == null) {
            throw new IllegalArgumentException("node id=" + cmd.getTargetNodeId() + " not found. Can not process " + cmd);
        }

        if (forwardToActiveNode(cmd, node)) {
            return true;
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("try to process " + cmd.toString() + " on local node " +
                manager.getCluster().getLocalNode().getId());
        }

        CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
        try {
            controller.remove(cmd);
            return manager.sendResponse(cmd, "ok", null);
        } catch (Exception ex) {
            return manager.sendResponse(cmd, ex.getMessage(), ex);
        }
    }

    /**
     * A command already marked as removed from configuration is a second pass and is always
     * handled locally, with no forwarding. A first pass follows the same forward-or-local rule as
     * the remove request.
     */
    public boolean processNodeRemoveControllerOperationCmd(NodeRemoveControllerOperationCmdImpl cmd) {
        final CVDCluster cluster = manager.getCluster();
        final CVDNode node = cluster.getNode(cmd.getTargetNodeId());
        if (node == null) {
            throw new IllegalArgumentException("node id=" + cmd.getTargetNodeId() + " not found. Can not process " + cmd);
        }

        if (cmd.isRemovedFromConfig()) {
            //try to proceed cmd.
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("try to process <second pass of> " + cmd.toString() + " on local node " +
                    manager.getCluster().getLocalNode().getId());
            }

            CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
            return controller.remove(cmd);
        }

        if (forwardToActiveNode(cmd, node)) {
            return true;
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("try to process " + cmd.toString() + " on local node " +
                manager.getCluster().getLocalNode().getId());
        }

        CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
        return controller.remove(cmd);
    }

    /**
     * checkForwardCmd forwards to any non-local target whatever that node's state is, unlike
     * forwardToActiveNode, and true is returned once it is sent.
     */
    public boolean processNodeRestartControllerOperationCmd(NodeRestartControllerOperationCmdImpl cmd) {

        if (checkForwardCmd(cmd, cmd.getTargetNodeId())) {
            return true;
        }

        CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
        return controller.restart(cmd);
    }

    public boolean processNodeDeactivateControllerOperationCmd(NodeDeactivateControllerOperationCmdImpl cmd) {

        if (checkForwardCmd(cmd, cmd.getTargetNodeId())) {
            return true;
        }

        CVDNodeControllerImpl controller = new CVDNodeControllerImpl(manager);
        return controller.deactivate(cmd);
    }

    /**
     * The service handlers share one pattern: a null service means the command was either
     * forwarded or names no local service, and both cases return true. Start, stop and restart
     * catch only NodeException and return false; activate and deactivate below catch any
     * Exception.
     */
    public boolean processServiceStartControllerOperationCmd(ServiceStartControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        try {
          manager.getServiceController(service).start();
          return true;
        } catch (NodeException ne) {
          Log.getLog().log("SERVICE_START_ERROR", new Object[] {service.getName(), ne});
          return false;
        }
    }

    public boolean processServiceStopControllerOperationCmd(ServiceStopControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        try {
            manager.getServiceController(service).stop();
            return true;
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_STOP_ERROR", new Object[] {service.getName(), ne});
            return false;
        }
    }

    public boolean processServiceRestartControllerOperationCmd(ServiceRestartControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        try {
            manager.getServiceController(service).restart();
            return true;
        } catch (NodeException ne) {
            Log.getLog().log("SERVICE_RESTART_ERROR", new Object[] {service.getName(), ne});
            return false;
        }
    }

    public boolean processServiceActivateControllerOperationCmd(ServiceActivateControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        try {
            manager.getServiceController(service).enable();
            return true;
        } catch (Exception ne) {
            Log.getLog().log("SERVICE_ACTIVATE_ERROR", new Object[] {service.getName(), ne});
            return false;
        }
    }

    public boolean processServiceDeactivateControllerOperationCmd(ServiceDeactivateControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        try {
            manager.getServiceController(service).disable();
            return true;
        } catch (Exception ne) {
            Log.getLog().log("SERVICE_DEACTIVATE_ERROR", new Object[] {service.getName(), ne});
            return false;
        }
    }

    /**
     * Only a Java service takes a thread dump, and other services return false. By this point the
     * target is the local node, since a remote target was forwarded. The dump request goes one way
     * to the service by name, and true is returned without waiting for the dump.
     */
    public boolean processServiceDumpThreadsControllerOperationCmd(ServiceDumpThreadsControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        if (!service.isJavaService()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug( getName() + " can't process " + cmd + " for a non-java service" );
            }
            return false;
        }
        //find target node
        final CVDCluster cluster = manager.getCluster();
        int nodeId = cmd.getTargetNodeId();
        CVDNode node = cluster.getNode(nodeId);
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[] {cmd});
            return false;
        }

        CmdImpl svcThreadDumpCmd = new JavaServiceThreadDumpCmdImpl();
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("notify " + service.getName() + " at node " + service.getNodeId() + ", " + svcThreadDumpCmd);
        }
        manager.getRemoteClusterManagerPublisherImpl().notifyOne(service.getName(), svcThreadDumpCmd);

        return true;
    }

    /**
     * Same flow as the thread dump, with a memory dump command sent to the service.
     */
    public boolean processServiceDumpMemoryControllerOperationCmd(ServiceDumpMemoryControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        if (!service.isJavaService()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug( getName() + " can't process " + cmd + " for a non-java service" );
            }
            return false;
        }
        //find target node
        final CVDCluster cluster = manager.getCluster();
        int nodeId = cmd.getTargetNodeId();
        CVDNode node = cluster.getNode(nodeId);
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[] {cmd});
            return false;
        }

        CmdImpl svcMemoryDumpCmd = new JavaServiceMemoryDumpCmdImpl();
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("notify " + service.getName() + " at node " + service.getNodeId() + ", " + svcMemoryDumpCmd);
        }
        manager.getRemoteClusterManagerPublisherImpl().notifyOne(service.getName(), svcMemoryDumpCmd);

        return true;
    }

    /**
     * Same flow as the thread dump; the new command carries the VM parameters taken from the
     * incoming command.
     */
    public boolean processServiceSetVmParamsControllerOperationCmd(ServiceSetVmParamsControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        if (!service.isJavaService()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug( getName() + " can't process " + cmd + " for a non-java service" );
            }
            return false;
        }
        //find target node
        final CVDCluster cluster = manager.getCluster();
        int nodeId = cmd.getTargetNodeId();
        CVDNode node = cluster.getNode(nodeId);
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[] {cmd});
            return false;
        }

        CmdImpl svcSetVmParamsCmd = new JavaServiceSetVmParamsCmdImpl(cmd.getVmParams());
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("notify " + service.getName() + " at node " + service.getNodeId() + ", " + svcSetVmParamsCmd);
        }
        manager.getRemoteClusterManagerPublisherImpl().notifyOne(service.getName(), svcSetVmParamsCmd);

        return true;
    }

    /**
     * Same flow as the thread dump, except that a missing node is logged only at debug level and
     * not through the NODE_NOT_FOUND_FOR_CMD log entry.
     */
    public boolean processServiceSendControlBreakToJVMControllerOperationCmd(ServiceSendControlBreakToJVMControllerOperationCmdImpl cmd) {
        final CVDService service = getTargetServiceForControllerOperation(cmd);
        if (service == null) {
            return true;
        }

        if (!service.isJavaService()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug( getName() + " can't process " + cmd + " for a non-java service" );
            }
            return false;
        }
        //find target node
        final CVDCluster cluster = manager.getCluster();
        int nodeId = cmd.getTargetNodeId();
        CVDNode node = cluster.getNode(nodeId);
        if (node == null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug((getName() + " process " + cmd + ", nodeId not in the cluster view"));
            }
            return false;
        }

        CmdImpl svcSendControlBreakToJVMCmd = new JavaServiceSendControlBreakToJVMCmdImpl();
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("notify " + service.getName() + " at node " + service.getNodeId() + ", " + svcSendControlBreakToJVMCmd);
        }
        manager.getRemoteClusterManagerPublisherImpl().notifyOne(service.getName(), svcSendControlBreakToJVMCmd);

        return true;
    }

    /**
     * Passes the whole array of service state updates to the manager in one call and always
     * reports success.
     */
    public boolean processServiceStateChangedCmd(ServiceStateChangedCmdImpl cmd) {
        ServiceStateUpdate[] updates = cmd.getServiceStateUpdates();
        manager.updateServiceState(updates);
        return true;
    }

    /**
     * Returns null in two cases: the command was forwarded to a remote target, or no top-level
     * service on the local node has the target name, which is logged as SERVICE_NOT_FOUND. Callers
     * treat both the same way.
     */
    protected CVDService getTargetServiceForControllerOperation(ServiceControllerOperationCmdImpl cmd) {
        if (checkForwardCmd(cmd, cmd.getTargetNodeId())) {
            return null;
        }

        CVDNode localNode = manager.getCluster().getLocalNode();
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("try to process " + cmd.toString() + " on local node " + localNode.getId());
        }

        CVDService service = localNode.getTopLevelService(cmd.getTargetName());
        if (service == null) {
          Log.getLog().log("SERVICE_NOT_FOUND", new Object[] {cmd.getTargetName(),
                                                              Integer.valueOf(localNode.getId()),
                                                              cmd});
        }
        return service;
    }

    /**
     * The notifyAll flag is read and then cleared before either publisher is called, so every copy
     * sent out carries a cleared flag. With the flag set, the command goes to all CVD subscribers
     * and to every cluster-manager subscriber except the one named as its source; without it, it
     * goes to all cluster-manager subscribers only.
     */
    private void processFloodingCmd(FloodingCmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        boolean notifyAll = cmd.getNotifyAll();
        cmd.clearNotifyAll();
        if (notifyAll) {
            manager.getRemoteCVDPublisherImpl().notifyAll(cmd);
            manager.getRemoteClusterManagerPublisherImpl().notifyAllButOne(cmd.getSourceName(), cmd);
        } else {
            manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
        }
    }

    /**
     * Returns false when the target is the local node, so the caller handles the command.
     * Otherwise it forwards the command to the target node without checking that node's state and
     * returns true.
     */
    boolean checkForwardCmd(CmdImpl cmd, int targetNodeId) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        CVDNode localNode = manager.getCluster().getLocalNode();
        if (targetNodeId == localNode.getId()) {
            return false;
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("forward " + cmd.toString() + " to node " + targetNodeId);
        }
        manager.getRemoteCVDPublisherImpl().notifyOne(targetNodeId, cmd);

        return true;
    }

    PostponedCmdQueue getPostponedCmdQueue() {
        return postponedCmdQueue;
    }

    //=========================================================
    // CVDCmdProcessor implementation
    //=========================================================

    public boolean processComponentEnableControllerOperationCmd(ComponentEnableControllerOperationCmdImpl cmd) {

        // A null controller means the command was forwarded. Enabling runs on its own thread, so
        // true is returned before the enable finishes, and any failure there is not reported back
        // through this method.
        final CVDComponentController controller = getComponentController(cmd, cmd.getTargetComponentType());
        if (controller == null) {
            return true;
        }

        com.cisco.executor.Thread t = new com.cisco.executor.Thread(getClass().getName(), "COMPONENT_ENABLE_DISABLE", "CVD", new Runnable() {
            public void run(){
                controller.enable();
            }
        });
        t.start();

        return true;
    }

    /**
     * Mirrors the enable handler: disabling runs on its own thread, and true means only that it
     * was started or forwarded.
     */
    public boolean processComponentDisableControllerOperationCmd(ComponentDisableControllerOperationCmdImpl cmd) {

        final CVDComponentController controller = getComponentController(cmd, cmd.getTargetComponentType());
        if (controller == null) {
            return true;
        }

        com.cisco.executor.Thread t = new com.cisco.executor.Thread(getClass().getName(), "COMPONENT_ENABLE_DISABLE", "CVD", new Runnable() {
            public void run(){
                controller.disable();
            }
        });
        t.start();

        return true;
    }

    /**
     * The target node and its top-level component must both be in the local view, even when the
     * command is about to be forwarded; otherwise IllegalArgumentException is thrown. Null is
     * returned when the command was forwarded, and the local controller for the component is
     * returned otherwise.
     */
    CVDComponentController getComponentController(TargetableCmdImpl cmd, String targetComponentType) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        if (targetComponentType == null) {
            throw new NullPointerException("illegal null targetComponentType");
        }

        final CVDNode node = manager.getCluster().getNode(cmd.getTargetNodeId());
        if (node == null) {
            throw new IllegalArgumentException("node id=" + cmd.getTargetNodeId() + " not found. Can not process " + cmd);
        }

        final CVDComponent component = node.getTopLevelComponent(targetComponentType);
        if (component == null) {
            throw new IllegalArgumentException("Component " + targetComponentType +" not found on node id=" + cmd.getTargetNodeId() + ". Can not process " + cmd);
        }

        if (forwardToActiveNode(cmd, node)) {
            return null;
        }

        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("try to process " + cmd.toString() + " on local node " + manager.getCluster().getLocalNode().getId());
        }

        return manager.getComponentController(component);
    }

    /**
     * Returns true only after forwarding to a remote node whose state is not 0. A local target, or
     * a remote node at state 0, returns false, and the caller then handles the command on this
     * node. Example: local id 1, target 2 at state 0, so the command is handled on node 1.
     */
    private boolean forwardToActiveNode(TargetableCmdImpl cmd, CVDNode node) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        if (node == null) {
            throw new NullPointerException("illegal null node");
        }

        int targetNodeId = cmd.getTargetNodeId();
        CVDNode localNode = manager.getCluster().getLocalNode();
        if (targetNodeId == localNode.getId()) {
            return false;
        }

        if (node.getState() == 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("can not forward "  + cmd.toString() + " to node " +
                    targetNodeId + ", because node is not active. Try to process on local node " +
                    localNode.getId());
            }

            return false;
        }

        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("Try to forward " + cmd.toString() + " to active node " + targetNodeId);
        }

        manager.getRemoteCVDPublisherImpl().notifyOne(targetNodeId, cmd);
        return true;
    }

    /**
     * The activation time is written to the local copy of the target node's component, whichever
     * node that is, and the command is then published to all cluster-manager subscribers. Unknown
     * nodes or components raise IllegalArgumentException.
     */
    public boolean processComponentActivationTimeCmd(ComponentActivationTimeCmdImpl cmd) {
        final CVDNode node = manager.getCluster().getNode(cmd.getTargetNodeId());
        if (node == null) {
            throw new IllegalArgumentException("node id=" + cmd.getTargetNodeId() + " not found. Can not process " + cmd);
        }

        final CVDComponent component = node.getTopLevelComponent(cmd.getTargetComponentType());
        if (component == null) {
            throw new IllegalArgumentException("Component " + cmd.getTargetComponentType() +" not found on node id=" + cmd.getTargetNodeId() + ". Can not process " + cmd);
        }

        component.setActivationTime(cmd.getActivationTime());
        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);

        return true;
    }

    /**
     * The three strict-mutex handlers and the three relaxed-mutex handlers below pass the command
     * to the matching controller from the manager and return its result.
     */
    public boolean processAcquireStrictMutexRequestCmd(AcquireStrictMutexRequestCmdImpl cmd) {
        MutexController strictMutexController = manager.getStrictMutexController();
        return strictMutexController.processAcquireMutexRequestCmd(cmd);
    }

    public boolean processReleaseStrictMutexCmd(ReleaseStrictMutexCmdImpl cmd) {
        MutexController strictMutexController = manager.getStrictMutexController();
        return strictMutexController.processReleaseMutex(cmd);
    }

    public boolean processAckStrictMutexCmd(AckStrictMutexCmdImpl cmd) {
        MutexController strictMutexController = manager.getStrictMutexController();
        return strictMutexController.processAckMutex(cmd);
    }

    public boolean processAcquireRelaxedMutexRequestCmd(AcquireRelaxedMutexRequestCmdImpl cmd) {
        MutexController relaxedMutexController = manager.getRelaxedMutexController();
        return relaxedMutexController.processAcquireMutexRequestCmd(cmd);
    }

    public boolean processReleaseRelaxedMutexCmd(ReleaseRelaxedMutexCmdImpl cmd) {
        MutexController relaxedMutexController = manager.getRelaxedMutexController();
        return relaxedMutexController.processReleaseMutex(cmd);
    }

    public boolean processAckRelaxedMutexCmd(AckRelaxedMutexCmdImpl cmd) {
        MutexController relaxedMutexController = manager.getRelaxedMutexController();
        return relaxedMutexController.processAckMutex(cmd);
    }

    /**
     * The timeout command carries the controller it belongs to, so it is handled by that
     * controller directly and not by looking up a strict or relaxed one.
     */
    public boolean processMutexTimeoutCmd(MutexTimeoutCmdImpl cmd) {
        MutexControllerImpl controller = cmd.getMutexControllerImpl();
        return controller.processTimeoutNotification(cmd.getMutexInfo());
    }

    /**
     * Drains the queue and posts back, in their original order, only the commands whose source is
     * the local node; all others are dropped. Example: queue [A from 1, B from 2, C from 1] with
     * local id 1 gives [A, C]. Draining stops at a null entry.
     */
    void clearFromNonLocalCmds() {
        if (queue.isEmpty()) {
            return;
        }

        int localNodeId = manager.getCluster().getLocalNode().getId();
        List list = new ArrayList();
        while (!queue.isEmpty()) {
            CmdImpl cmd = (CmdImpl)queue.get(0L);
            if (cmd == null) {
                break;
            }

            if (cmd.getSourceNodeId() != localNodeId) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("remove " + cmd + " from Dispatcher's Queue");
                }

                continue;
            }

            list.add(cmd);
        }

        Iterator i = list.iterator();
        while(i.hasNext()) {
          CmdImpl cmd = (CmdImpl)i.next();
          post(cmd);
        }
    }


    /**
     * A response addressed to another node is forwarded there; one addressed to this node goes to
     * the target service by name through the cluster-manager publisher.
     */
    public boolean processResponseCmd(ResponseCmdImpl cmd) {
        CVDNode localNode = manager.getCluster().getLocalNode();
        if (cmd.getTargetNodeId() != localNode.getId()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("forward " + cmd.toString() + " to node " + cmd.getTargetNodeId());
            }

            manager.getRemoteCVDPublisherImpl().notifyOne(cmd.getTargetNodeId(), cmd);
        } else {
            String targetName = cmd.getTargetServiceName();
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("forward " + cmd.toString() + " to local service "  + targetName);
            }

            manager.getRemoteClusterManagerPublisherImpl().notifyOne(targetName, cmd);
        }

        return true;
    }

    /**
     * Passes the command's description on to the manager's restart.
     */
    public boolean processRestartCmd(RestartCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Dispather: restart " + cmd.getDescription());
        }

        manager.restart(cmd.getDescription());
        return true;
    }

    /**
     * Finds the master by the name in the command; an unknown name throws NullPointerException.
     * The ack and nack handlers below do the same lookup.
     */
    public boolean processMasterElectionProposeCmd(MasterElectionProposeCmdImpl cmd) {
        CVDMasterImpl master = manager.getMasterByName(cmd.getName());
        if (master == null) {
            throw new NullPointerException("master not found for " + cmd.toString());
        }

        return master.processMasterElectionProposeCmd(cmd);
    }

    public boolean processMasterElectionAckCmd(MasterElectionAckCmdImpl cmd) {
        CVDMasterImpl master = manager.getMasterByName(cmd.getName());
        if (master == null) {
            throw new NullPointerException("master not found for " + cmd.toString());
        }

        return master.processMasterElectionAckCmd(cmd);
    }

    public boolean processMasterElectionNAckCmd(MasterElectionNAckCmdImpl cmd) {
        CVDMasterImpl master = manager.getMasterByName(cmd.getName());
        if (master == null) {
            throw new NullPointerException("master not found for " + cmd.toString());
        }

        return master.processMasterElectionNAckCmd(cmd);
    }

    /**
     * Records a service's validity change. When the change comes from this node, the local service
     * is updated, stamped with the node's tick and sent to cluster-manager subscribers and to
     * eligible remote nodes. When it comes from another node, the local copy of that node's
     * service is updated and sent to cluster-manager subscribers only. An unknown node or service
     * throws IllegalArgumentException.
     */
    public boolean processServiceValidationCmd(ServiceValidationCmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        Log.getLog().log("SERVICE_INVALID", new Object[] {Integer.valueOf(cmd.getSourceNodeId()), cmd.getName()});

        if (cmd.getSourceNodeId() == localNode.getId()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("process " + cmd + " on localNode");
            }

            CVDService service = localNode.getTopLevelService(cmd.getName());
            if (service == null) {
                throw new IllegalArgumentException("Service " + cmd.getName() + " not found on local node " + localNode.getId());
            }

            // An enabled service not yet at state 5 is moved to state 5 without notification. This
            // happens before the duplicate check below, so a repeated command can still change the
            // state.
            if (service.getState() != 5 &&
                service.isEnabled()) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("Set Serice " + service.getName() + " into " + Element.State.toString(5));
                }

                localProcessStateChanged(service, 5, null, false);
            }

            // An unchanged validity flag returns here, so a repeat is neither re-stamped nor
            // re-sent.
            if (service.isValid() == cmd.isValid()) {
                //already processed, nothing to do
                return true;
            }

            // The tick is stamped in the same locked step as the flag change, so receivers get the
            // tick that belongs to this change.
            synchronized(cluster) {
                service.setValid(cmd.isValid());
                cmd.setNodeCurrentTick(localNode.getCurrentTick());
            }
            //Send notification about service valid changed for all
            manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);

            Iterator i = cluster.getNodes();
            while(i.hasNext()) {
                CVDNode node = (CVDNode)i.next();
                // Only remote nodes that are not at state 0 and report a CVD version of at least 3
                // are sent the command directly.
                if (node.getId() == localNode.getId() ||
                    node.getState() == 0 ||
                    node.getCVDVersion() < 3) {
                    continue;
                }

                manager.getRemoteCVDPublisherImpl().notifyOne(node.getId(), cmd);
            }

            return true;
        }

        CVDNode node = cluster.getNode(cmd.getSourceNodeId());
        if (node == null) {
            throw new IllegalArgumentException("Node not found to process " + cmd);
        }

        CVDService service = node.getTopLevelService(cmd.getName());
        if (service == null) {
            throw new IllegalArgumentException("Service " + cmd.getName() + " not found on node " + node.getId());
        }

        // The tick difference only decides whether a debug line is logged. Example: node tick 10
        // and command tick 12 give -2, which is logged, but the validity is still applied below.
        if (node.getCurrentTick() - cmd.getNodeCurrentTick() < 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Master Election " + getName() + " - Node " + node.getId() +
                    ", WRONG tick=" + node.getCurrentTick() + " for " + cmd);
            }
        }

        synchronized(cluster) {
            service.setValid(cmd.isValid());
        }

        manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);

        return true;
    }

    //===============================================
    // Abstract methods
    //===============================================
    public abstract CmdImpl createNodeUpdateCmd(CVDNode localNode, int targetNodeId, boolean notifyAll);
    /**
     * processServiceValidationCmd calls this with a null ProcessInfo and notify set to false.
     */
    public abstract boolean localProcessStateChanged(CVDService cvdService, int state, ProcessInfo pinfo, boolean notify);

    //===============================================
    // Abstract methods which must be implemented in subclasses
    //===============================================
    abstract JoinStatus processNodeSnapshotCmd(NodeSnapshotCmdImpl cmd, boolean initial);

    /**
     * processNodeSnapshotResult calls processNodeSnapshotCmd with initial set to true, and its
     * JoinStatus picks the JOIN_OK, NOT_JOIN or REPEAT_JOIN handling. These two postponed-command
     * hooks are also left to each concrete dispatcher.
     */
    abstract void pushBackPostponedCmd(CmdImpl cmd);
    abstract void addLastPostponedCmd(CmdImpl cmd);

    /**
     * In this base class these handlers refuse their command with IllegalStateException naming it,
     * so a dispatcher that has to accept one of these commands must override the handler.
     */
    public boolean processDropRelaxedMutexCmd(DropRelaxedMutexCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processHealthTokenCmdImpl(HealthTokenCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processJavaServiceThreadDumpCmd(JavaServiceThreadDumpCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processJavaServiceMemoryDumpCmd(JavaServiceMemoryDumpCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processJavaServiceSetVmParamsCmd(JavaServiceSetVmParamsCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processJavaServiceSendControlBreakToJVMCmd(JavaServiceSendControlBreakToJVMCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processNodeLeaveCmd(NodeLeaveCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    public boolean processClusterSnapshotCmd(ClusterSnapshotCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

}
