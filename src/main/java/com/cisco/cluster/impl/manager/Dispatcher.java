/*
 * Runs one worker thread that takes cluster-manager commands from a queue and executes each by
 * double dispatch: the command's process method calls back into the matching process handler here.
 * Handlers change the CVDCluster model and the ClusterImpl view that the manager holds,
 * re-aggregate state, and post node events on the manager's event queue. Node updates are ordered
 * by ticks: stale commands are dropped, a command whose base tick matches the node is applied
 * incrementally, and a mismatch or failure requests a node update from the publisher, restarting
 * the manager if that fails. Other handlers serve diagnostics (thread and heap dumps, VM options),
 * responses to pending requests, cluster context entries, validation flags and mutex drops. start
 * launches the thread, post feeds it and close1 ends the loop.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.NodeIdChangedEvent;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.cmd.AbstractMasterConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextPutEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextRemoveEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextUpdateEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdKey;
import com.cisco.cluster.impl.api.cmd.CmdProcessorAdapter;
import com.cisco.cluster.impl.api.cmd.ComponentActivationTimeCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidationUpdateCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.api.cmd.DropRelaxedMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.HealthTokenCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceMemoryDumpCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceSendControlBreakToJVMCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceSetVmParamsCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceThreadDumpCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeAddedToClusterCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeConfigurationChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeIdChangedCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeIncrementalUpdateCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeLeaveCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRemoveControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeUpdatePropertyCmdImpl;
import com.cisco.cluster.impl.api.cmd.ProcessUpdateItem;
import com.cisco.cluster.impl.api.cmd.RequestSemaphore;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceValidationCmdImpl;
import com.cisco.cluster.impl.api.cmd.UpdateItem;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.base.util.Queue;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.uccx.webapp.util.SvcVmParamsConfiguration;
import com.cisco.util.system.JVMDiagnostic;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Map;

/**
 * Command processor that overrides only the CmdProcessorAdapter callbacks the manager handles;
 * every handler runs on the dispatcher thread when reached from run, so handlers never run
 * concurrently with each other.
 */
public class Dispatcher extends CmdProcessorAdapter implements Runnable {
    /**
     * Passed to the executor thread as its thread id.
     */
    private static final String THREAD_ID = "DISPATCHER";
    private final AbstractClusterManager manager;
    /**
     * Shared between the threads calling post and the dispatcher thread; besides commands it may
     * hold the null marker queued by close1.
     */
    private final Queue queue = new Queue();

    /**
     * Volatile so that close1, called from another thread, is seen by the loop in run; it becomes
     * true only once run starts.
     */
    private volatile boolean work = false;

    private volatile com.cisco.executor.Thread thread = null;

    /**
     * Fails fast on a null manager, because every handler reads its cluster state through it.
     */
    Dispatcher(AbstractClusterManager manager) {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
    }

    /**
     * Creates an executor thread that runs this object's run method and starts it at once.
     */
    void start() {
        thread = new com.cisco.executor.Thread(getClass().getName(), THREAD_ID, "CLUSTER_MGR", this);
        thread.start();
    }

    /**
     * Null is rejected so that the only null ever queued is the wake-up marker from close1.
     */
    void post(CmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        queue.put(cmd);
    }

    /**
     * Returns the calling thread's name, which is the dispatcher thread's name whenever a handler
     * is reached from run; it only prefixes log and exception messages.
     */
    private String getName() {
        return Thread.currentThread().getName();
    }

    @Override
    public void run() {
        // Set here rather than in start, so close1 does nothing until the loop is actually
        // running.
        work = true;
        Thread t = Thread.currentThread();
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(getName() + ", priority=" + t.getPriority() + " started");
        }
        while (work) {
            CmdImpl cmd = null;
            boolean success = false;
            try {
                // Waits up to the given timeout; a null result comes from a timeout or from
                // close1's marker, and in both cases the loop re-checks work instead of
                // dispatching.
                cmd = (CmdImpl)queue.get(10000L);
                if (cmd == null) {
                    continue;
                }
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(getName() + " try to process " + cmd.toString());
                }
                // The command calls back into the handler for its type; success stays false if the
                // handler throws.
                success = cmd.process(this);
            }
            catch (Exception e) {
                Log.getLog().log("MANAGER_DISPATCH_ERROR", new Object[] { cmd, e });
                CVDCluster cvdCluster = manager.getCVDCluster();
                if (cvdCluster != null) {
                    if (Log.isEnabled(Log.DEBUG)) {
                        Log.debug(getName() + " Cluster state on error: " + cvdCluster.toString());
                    }
                }
                ClusterImpl cluster = manager.getClusterImpl();
                if (cluster != null) {
                    // getInfo can itself fail; that failure is only logged at debug level so error
                    // reporting cannot escape the loop.
                    try {
                        String info = cluster.getInfo();
                        Log.getLog().log("CLUSTER_SNAPSHOT_ON_ERROR", new Object[] { info });
                    }
                    catch (Exception ee) {
                        if (Log.isEnabled(Log.DEBUG)) {
                            Log.debug(getName() + " Can not print cluster info", ee);
                        }
                    }
                }
            }
            // Every dequeued command gets processDone exactly once, with false if the handler
            // returned false or threw.
            if (cmd != null) {
                cmd.processDone(success);
            }
        }
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(getName() + " completed");
        }
    }

    /**
     * Ignored while the loop is not running, so a second call does not queue another marker.
     */
    void close1() {
        if (!work) {
            return;
        }
        // The flag is cleared before the marker is queued, so the woken thread finds work false
        // and exits; once it is false the loop ends after the command in hand, and commands still
        // queued are not dispatched.
        work = false;
        // wakes up the dispatcher thread blocked on the queue
        queue.put(null);
        if (thread != null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(thread.getName() + "::close");
            }
        }
    }

    /**
     * Replaces a node with a full serialized copy. A read failure is logged and then surfaces as
     * the exception below, which run logs again with cluster state. Convergences are applied in
     * two passes around the node update: those marked converging are set before the node changes
     * and those marked not converging are cleared only after it, and then features and cluster
     * state are recomputed.
     */
    @Override
    public boolean processNodeSnapshotCmd(NodeSnapshotCmdImpl cmd) {
        CVDNode cvdNode = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(cmd.getBuffer());
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            cvdNode = (CVDNode)ois.readObject();
        }
        catch (Exception e) {
            Log.getLog().log("NODE_READ_ERROR", new Object[] { cmd, e });
        }
        if (cvdNode == null) {
            throw new NullPointerException("illegal null node");
        }
        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("process cvdNode Snapshot" + Log.LINE_SEPARATOR + cvdNode);
        }

        if (cmd.getConvergences() != null) {
            processConvergences(cmd.getConvergences(), true);
        }

        manager.getLocalClusterBuilder().updateNode(cvdNode);

        if (cmd.getConvergences() != null) {
            processConvergences(cmd.getConvergences(), false);
        }

        manager.getFeatureBuilder().update();

        manager.getClusterImpl().aggregateState();
        
        return true;
    }

    /**
     * A leave for a node missing from the model counts as handled (true), so a repeated or late
     * leave is harmless.
     */
    @Override
    public boolean processNodeLeaveCmd(NodeLeaveCmdImpl cmd) {
        int nodeId = cmd.getNodeId();
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("process Node Leave, id=" + nodeId);
        }
        CVDCluster cvdCluster = manager.getCVDCluster();
        CVDNode cvdNode = cvdCluster.getNode(nodeId);
        if (cvdNode == null) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Node Leave, id=" + nodeId + " not found in cvdCluster");
            }
            return true;
        }
        cvdNode.leaveCluster(cvdCluster);
        manager.getClusterImpl().aggregateState();
        return true;
    }

    @Override
    public boolean processClusterContextPutEntryCmd(ClusterContextPutEntryCmdImpl cmd) {
        return processClusterContextUpdateEntryCmd(cmd, false);
    }

    @Override
    public boolean processClusterContextRemoveEntryCmd(ClusterContextRemoveEntryCmdImpl cmd) {
        return processClusterContextUpdateEntryCmd(cmd, true);
    }

    /**
     * Shared by the put and remove handlers; the target node and service must already exist in the
     * cluster view, otherwise the NullPointerException is reported by run. remove is false only
     * when cmd is a put command, which the cast in the put branch relies on.
     */
    private boolean processClusterContextUpdateEntryCmd(ClusterContextUpdateEntryCmdImpl cmd, boolean remove) {
        ClusterImpl cluster = manager.getClusterImpl();
        int nodeId = cmd.getTargetNodeId();
        NodeImpl node = (NodeImpl)cluster.getNode(nodeId);
        if (node == null) {
            throw new NullPointerException(getName() + " process " + cmd + ", nodeId not in the cluster view");
        }
        int serviceUniqueId = cmd.getTargetServiceUniqueId();
        Service service = node.getService(serviceUniqueId);
        if (service == null) {
            throw new NullPointerException(getName() + " process " + cmd + ", serviceUniqueId not in the node");
        }
        if (remove) {
            ((ClusterContextImpl)service.getContext()).removeFromContext(cmd.getKey());
        }
        else {
            ((ClusterContextImpl)service.getContext()).putToContext(cmd.getKey(), ((ClusterContextPutEntryCmdImpl)cmd).getContainer());
        }
        return true;
    }

    /**
     * An unknown node is logged and the command counted as handled (true); it is not retried.
     */
    @Override
    public boolean processNodeIncrementalUpdateCmd(NodeIncrementalUpdateCmdImpl cmd) {

        CVDCluster cluster = manager.getCVDCluster();
        CVDNode node = cluster.getNode(cmd.getNodeId());
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[]{cmd});
            return true;
        }
        // difference instead of direct comparison so that tick wrap-around is handled
        if (node.getCurrentTick() -  cmd.getNodeCurrentTick() >= 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Cluster Manager: Obsolete command " +CVDElement.LINE_SEPARATOR+ cmd + " to update "  +CVDElement.LINE_SEPARATOR+ node);
            }
            return true;
            
        }
        boolean success = false;
        // Example: node tick 10. A command with current tick 12 and base tick 10 is applied
        // incrementally; with base tick 11 it falls through to a resync; with current tick 10 or
        // lower it was already dropped above as obsolete.
        if (node.getCurrentTick() == cmd.getBaseTick()) {
            success = updateNode(cluster, node, cmd);
            if (success) {
                return true;
            }
            Log.getLog().log("NODE_UPDATE_ERROR", new Object[] { node.getId(), cmd });
        }
        else {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Cluster Manager: Wrong IncrementalStateUpdate baseTick="
                        + cmd.getBaseTick() + " node.currentTick=" + node.getCurrentTick());
            }
        }
        // Reached when the base tick did not match or updateNode failed partway; items applied
        // before a failure are not rolled back, and the node update fetched here is processed
        // instead. If that also fails, the manager is restarted.
        success = requestAndProcessNodeUpdateCmd(node);
        if (!success) {
            Log.getLog().log("NODE_SYNCHRONIZE_STATE_ERROR", new Object[] { node.getId() });
            manager.restart("can not synchronize state");
        }
        return success;
    }

    /**
     * Fetches a node update from the publisher for the node's id and current tick and processes it
     * synchronously on the current thread, inside the handler that needed it, instead of posting
     * it to the queue. Returns false without processing when the manager is shut down; a null
     * update while running throws.
     */
    boolean requestAndProcessNodeUpdateCmd(CVDNode node) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        CmdImpl cmd = (CmdImpl)manager.getPublisher().getNodeUpdate(node.getId(),
                node.getCurrentTick());
        if (manager.isShutdown()) {
            return false;
        }
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        return cmd.process(this);
    }

    /**
     * Applies one incremental update in a fixed order: convergence starts, component states,
     * service states, process info, node state and tick, cluster aggregation, then convergence
     * completions. An unknown component or service id returns false at once, leaving earlier items
     * applied but the node tick unchanged.
     */
    private boolean updateNode(CVDCluster cluster, CVDNode node, NodeIncrementalUpdateCmdImpl cmd) {
        if (cmd.getConvergences() != null) {
            processConvergences(cmd.getConvergences(), true);
        }
        UpdateItem[] componentsUpdate = cmd.getComponentsUpdate();
        if (componentsUpdate != null) {
            for (int i = 0; i < componentsUpdate.length; i++) {
                CVDComponent component = node.getComponent(componentsUpdate[i].getUniqueId());
                if (component == null) {
                    Log.getLog().log("COMPONENT_ID_NOT_FOUND_ERROR", new Object[] {
                            componentsUpdate[i].getUniqueId(), node.getId(), cmd });
                    return false;
                }
                // Each item carries its own state, flag and update tick, passed through unchanged
                // to the component.
                component.update(componentsUpdate[i].getState(), componentsUpdate[i].getFlag(),
                        componentsUpdate[i].getUpdateTick());
            }
        }
        UpdateItem[] servicesUpdate = cmd.getServicesUpdate();
        if (servicesUpdate != null) {
            for (int i = 0; i < servicesUpdate.length; i++) {
                CVDService service = node.getService(servicesUpdate[i].getUniqueId());
                if (service == null) {
                    Log.getLog().log("SERVICE_ID_NOT_FOUND_ERROR", new Object[] {
                            servicesUpdate[i].getUniqueId(), node.getId(), cmd });
                    return false;
                }
                service.update(servicesUpdate[i].getState(), servicesUpdate[i].getFlag(),
                        servicesUpdate[i].getUpdateTick());
            }
        }
        ProcessUpdateItem[] processesUpdate = cmd.getProcessesUpdate();
        if (processesUpdate != null) {
            for (int i = 0; i < processesUpdate.length; i++) {
                CVDService service = node.getService(processesUpdate[i].getUniqueId());
                if (service == null) {
                    Log.getLog().log("SERVICE_ID_NOT_FOUND_ERROR", new Object[] {
                            processesUpdate[i].getUniqueId(), node.getId(), cmd });
                    return false;
                }
                service.updateProcessInfo(processesUpdate[i]);
            }
        }
        // The node tick moves forward only after every item has been applied, so the next command
        // whose base tick equals this command's current tick will match.
        node.updateState(cmd.getNodeState(), cmd.getNodeUpdateTick());
        node.setCurrentTick(cmd.getNodeCurrentTick());
        cluster.aggregateState();
       
        if (cmd.getConvergences() != null) {
            processConvergences(cmd.getConvergences(), false);
        }
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("updated node:" +CVDElement.LINE_SEPARATOR+ node);
        }
        return true;
    }

    /**
     * Returns false for an unknown convergence or one that is already converging; that false
     * reaches processDone and nothing changes.
     */
    @Override
    public boolean processConvergenceStartedCmd(ConvergenceStartedCmdImpl cmd) {
        CVDConvergence c = getConvergence(cmd);
        if (c == null) {
            return false;
        }
        if (c.isConverging()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(c.toString() + " already active. Ignore " + cmd.toString());
            }
            return false;
        }
        c.setConverging(true);
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Cl Mgr: " + cmd.getName() + " Convergence Started");
        }
        return true;
    }

    /**
     * Mirror of the started handler: false when the convergence is unknown or already not
     * converging.
     */
    @Override
    public boolean processConvergenceCompletedCmd(ConvergenceCompletedCmdImpl cmd) {
        CVDConvergence c = getConvergence(cmd);
        if (c == null) {
            return false;
        }
        if (!c.isConverging()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(c.toString() + " already completed. Ignore " + cmd.toString());
            }
            return false;
        }
        c.setConverging(false);
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Cl Mgr: " + cmd.getName() + " Convergence Completed");
        }
        return true;
    }

    /**
     * Logs a missing name and returns null, leaving each caller to decide the outcome.
     */
    private CVDConvergence getConvergence(ConvergenceCmdImpl cmd) {
        CVDConvergence c = manager.getCVDCluster().getConvergence(cmd.getName());
        if (c == null) {
            Log.getLog().log("CONVERGENCE_NOT_FOUND_ERROR", new Object[] { cmd.getName() });
        }
        return c;
    }

    /**
     * Matches convergences by name against the cluster model; unknown names are logged and
     * skipped, and the rest of the array is still applied.
     */
    void processConvergences(CVDConvergence[] convergences, boolean value) {
        if (convergences == null) {
            throw new NullPointerException("illegal null convergences");
        }
        CVDCluster cluster = manager.getCVDCluster();
        // Example: entries A converging and B not converging. With value true only A is set to
        // converging; the later call with value false only clears B.
        for (int i = 0; i < convergences.length; i++) {
            CVDConvergence c = cluster.getConvergence(convergences[i].getName());
            if (c == null) {
                Log.getLog().log("CONVERGENCE_NOT_FOUND_ERROR",
                        new Object[] { convergences[i].getName() });
            }
            else {
                // only apply convergences whose state matches the requested value
                if (convergences[i].isConverging() == value) {
                    c.setConverging(convergences[i].isConverging());
                }
            }
        }
    }

    @Override
    public boolean processMasterConvergenceCmd(MasterConvergenceCmdImpl cmd) {
        return processMasterConvergence(cmd, false, false);
    }

    @Override
    public boolean processMasterConvergenceStartedCmd(MasterConvergenceStartedCmdImpl cmd) {
        return processMasterConvergence(cmd, true, false);
    }

    @Override
    public boolean processMasterConvergenceCompletedCmd(MasterConvergenceCompletedCmdImpl cmd) {
        return processMasterConvergence(cmd, false, true);
    }

    /**
     * Shared by the three master-convergence handlers: the plain command passes (false, false),
     * started passes (true, false) and completed passes (false, true). Unlike the incremental node
     * update, an unknown node returns false. It uses the same tick rules: obsolete commands are
     * ignored as handled, a base-tick match updates the master service, and anything else resyncs
     * the node.
     */
    private boolean processMasterConvergence(AbstractMasterConvergenceCmdImpl cmd, boolean started,
            boolean completed) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("process " + cmd);
        }
        CVDCluster cluster = manager.getCVDCluster();
        CVDNode node = cluster.getNode(cmd.getNodeId());
        if (node == null) {
            Log.getLog().log("NODE_NOT_FOUND_FOR_CMD", new Object[] { cmd });
            return false;
        }
        if (node.getCurrentTick() - cmd.getNodeCurrentTick() >= 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Obsolete command " +CVDElement.LINE_SEPARATOR+ cmd + " to update "  +CVDElement.LINE_SEPARATOR+ node);
            }
            return true;
            
        }

        CVDConvergence convergence = cluster.getConvergence(cmd.getName());
        if (convergence == null) {
            Log.getLog().log("CONVERGENCE_NOT_FOUND_ERROR", new Object[] { cmd.getName() });
            return false;
        }
        boolean success = false;
        // Both branches leave the convergence converging; started only decides whether the
        // mismatch is logged. A completed command therefore sets it to true here and back to false
        // in updateMaster; if that update fails, it stays true.
        if (convergence.isConverging()) {
            if (started) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("Master " + cmd.getName() + " already converging");
                }
            }
        }
        else {
            if (!started) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("Master " + cmd.getName() + " is not converging");
                }
            }
            convergence.setConverging(true);
        }

        if (node.getCurrentTick() == cmd.getBaseTick()) {
            success = updateMaster(cluster, node, cmd, convergence, completed);
            if (success) {
                return true;
            }
            Log.getLog().log("MASTER_UPDATE_ERROR", new Object[] { node.getId(), cmd });
        }
        else {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("CVD - Wrong IncrementalStateUpdate baseTick=" + cmd.getBaseTick()
                        + " node.currentTick=" + node.getCurrentTick());
            }
        }
        success = requestAndProcessNodeUpdateCmd(node);
        if (!success) {
            Log.getLog().log("NODE_SYNCHRONIZE_STATE_ERROR", new Object[] { node.getId() });
            manager.restart("can not synchronize with node " + node.getId());
        }
        return success;
    }

    /**
     * Keeps the master service's current state and replaces only its flag and update tick with the
     * command's master value, then advances the node tick. completed clears the convergence only
     * after the update succeeded.
     */
    private boolean updateMaster(CVDCluster cluster, CVDNode node,
            AbstractMasterConvergenceCmdImpl cmd, CVDConvergence convergence, boolean completed) {

        CVDService service = node.getService(cmd.getMasterUniqueId());
        if (service == null) {
            Log.getLog().log("MASTER_SERVICE_NOT_FOUND", new Object[] { cmd.getMasterUniqueId(),
                    node.getId(), cmd });
            return false;
        }
        service.update(service.getState(), cmd.getMasterValue(), cmd.getMasterUpdateTick());
        node.setCurrentTick(cmd.getNodeCurrentTick());

        if (completed) {
            convergence.setConverging(false);
        }
        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("updated master, node:" +CVDElement.LINE_SEPARATOR+ node);
        }
        return true;
    }

    /**
     * Success means the runtime's thread dump call returned 0.
     */
    @Override public boolean processJavaServiceThreadDumpCmd(JavaServiceThreadDumpCmdImpl cmd) {
        return (com.cisco.lang.Runtime.dumpThreads("manual request") == 0);
    }
    
    /**
     * Writes a heap dump and a heap histogram of this process into the local service's log
     * directory, named after the log facility and the current time in milliseconds. The two names
     * read the clock separately, so their timestamps can differ.
     */
    @Override public boolean processJavaServiceMemoryDumpCmd(JavaServiceMemoryDumpCmdImpl cmd) 
    {
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Starting memory dump request");
        }
        boolean success = true;

        File logDir = Cluster.getCluster().getLocalService().getLogDirectory();

        String fac = Log.getLog().getFacility();
        String dumpFileName = logDir.getAbsolutePath() + File.separator + "memory-" + fac + "-" + System.currentTimeMillis() + ".hprof";
        String histoFileName = logDir.getAbsolutePath() + File.separator + "histo-" + fac + "-" + System.currentTimeMillis() + ".log";
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("MemoryDump file is " + dumpFileName + ", HeapHistogram file is " + histoFileName);
        }
        
        int pid = com.cisco.lang.Runtime.getCurrentProcessId();
        
        // The histogram is written only if the heap dump did not throw; any exception from either
        // step is logged and turns the result into false.
        try 
        {
            JVMDiagnostic.dumpHeap(dumpFileName, true);
            JVMDiagnostic.dumpHistogram(pid, histoFileName);
        }
        catch (Exception e)
        {
            Log.getLog().log("MEMORY_DUMP_ERROR", new Object[] {e});
            success = false;
        }

        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Completed memory dump request");
        }
        return success;
    }

    /**
     * Applies each requested VM option to the running JVM and then saves the whole map for the
     * local service through SvcVmParamsConfiguration.
     */
    @Override public boolean processJavaServiceSetVmParamsCmd(JavaServiceSetVmParamsCmdImpl cmd)
    {
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Starting set VM param request");
        }
        boolean success = true;
        
        // If an option fails, the options set before it stay applied, later ones are skipped and
        // nothing is saved; the result is false.
        try
        {
            for (Map.Entry<String, String> entry : cmd.getVmParams().entrySet())
            {
                JVMDiagnostic.setVMOption(entry.getKey(), entry.getValue());
            }

            String localSvcName = Cluster.getCluster().getLocalService().getName();

            SvcVmParamsConfiguration config = new SvcVmParamsConfiguration(localSvcName);
            config.saveVmParams(cmd.getVmParams());
        }
        catch (Exception e)
        {
            Log.getLog().log("SET_VMOPTION_ERROR", new Object[] {e});
            success = false;
        }
        
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Completed set VM param request");
        }
        return success;        
    }

    /**
     * Success means the runtime call returned 0.
     */
    @Override public boolean processJavaServiceSendControlBreakToJVMCmd(JavaServiceSendControlBreakToJVMCmdImpl cmd) {
        return (com.cisco.lang.Runtime.sendControlBreakToJVM() == 0);
    }

    /**
     * Hands a response to the waiting requester by looking up its semaphore under the original
     * request's key; a response with no pending request is logged and returns false.
     */
    @Override public boolean processResponseCmd(ResponseCmdImpl cmd) {
        CmdKey key = cmd.getRequestCmdKey();

        RequestSemaphore sem = (RequestSemaphore)manager.getFromPendingRequests(key);
        if (sem == null) {
            Log.getLog().log("SEMAPHORE_NOT_FOUND_ERROR", new Object[] { cmd });
            return false;
        }
        sem.setResponse(cmd);
        return true;
    }

    /**
     * Delegates removal to the node and returns its result; an unknown node id throws, and run
     * logs that exception.
     */
    @Override public boolean processNodeRemoveControllerOperationCmd(NodeRemoveControllerOperationCmdImpl cmd) {
        int nodeId = cmd.getTargetNodeId();
        NodeImpl node = (NodeImpl)manager.getCluster().getNode(nodeId);
        if (node != null) {
            return node.remove();
        }
        throw new IllegalArgumentException("Node " + nodeId + " not found ==> it can not be removed");
    }

    /**
     * Stores the health token carried by the command in the manager.
     */
    @Override public boolean processHealthTokenCmdImpl(HealthTokenCmdImpl cmd) {
        manager.setToken(cmd.getRemoteHealthToken());
        return true;
    }

    /**
     * The node and its top-level component of the given type must exist; otherwise the exception
     * is logged by run and the flag is not set.
     */
    @Override public boolean processComponentValidationUpdateCmd(ComponentValidationUpdateCmdImpl cmd) {
        CVDCluster cvdCluster = manager.getCVDCluster();
        CVDNode cvdNode = cvdCluster.getNode(cmd.getTargetNodeId());
        if (cvdNode == null) {
            throw new NullPointerException("Node not found to process " + cmd.toString());
        }
        CVDComponent component = cvdNode.getTopLevelComponent(cmd.getTargetComponentType());
        if (component == null) {
            throw new NullPointerException("Component not found to process " + cmd.toString());
        }
        component.setInvalidDatabase(cmd.isInvalidDatabase());
        return true;
    }

    /**
     * Same lookup rules as the validation update; only the activation time is stored.
     */
    @Override public boolean processComponentActivationTimeCmd(ComponentActivationTimeCmdImpl cmd) {
        CVDCluster cvdCluster = manager.getCVDCluster();
        CVDNode cvdNode = cvdCluster.getNode(cmd.getTargetNodeId());
        if (cvdNode == null) {
            throw new NullPointerException("Node not found to process " + cmd.toString());
        }
        CVDComponent component = cvdNode.getTopLevelComponent(cmd.getTargetComponentType());
        if (component == null) {
            throw new NullPointerException("Component not found to process " + cmd.toString());
        }
        component.setActivationTime(cmd.getActivationTime());
        return true;
    }

    /**
     * Drops the relaxed mutex of that name from the manager's acquired set.
     */
    @Override public boolean processDropRelaxedMutexCmd(DropRelaxedMutexCmdImpl cmd) {
        manager.getAcquiredRelaxedMutexes().drop(cmd.getName());
        return true;
    }

    /**
     * Looks up the service by name among the top-level services of the command's source node; an
     * unknown node or service throws.
     */
    @Override public boolean processServiceValidationCmd(ServiceValidationCmdImpl cmd) {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        CVDCluster cluster = manager.getCVDCluster();
        CVDNode node = cluster.getNode(cmd.getSourceNodeId());
        if (node == null) {
            throw new IllegalArgumentException("Node not found to process " + cmd);
        }
        CVDService service = node.getTopLevelService(cmd.getName());
        if (service == null) {
            throw new IllegalArgumentException("Service " + cmd.getName() + " not found on node " + node.getId());
        }
        // A command newer than the node's tick is only logged; the validity flag is still applied
        // below.
        if (node.getCurrentTick() -  cmd.getNodeCurrentTick() < 0) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("processServiceValidationCmd: node="+node.getId()+", WRONG tick=" + node.getCurrentTick() + " for " + cmd);
            }
        }
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("processServiceValidationCmd: Service " + service.getName() + " on node " + node.getId() + " is "+(cmd.isValid()?"valid":"INVALID"));
        }
        // Set while holding the CVDCluster monitor, so it is serialized with any other code that
        // synchronizes on the same cluster object.
        synchronized (cluster) {
            service.setValid(cmd.isValid());
        }
        return true;
    }

    /**
     * Adds a node sent in serialized form; read failures are logged and then surface as the
     * exception below.
     */
    @Override
    public boolean processNodeAddedToClusterCmd(NodeAddedToClusterCmdImpl cmd) {
        CVDNode cvdNode = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(cmd.getBuffer());
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            cvdNode = (CVDNode)ois.readObject();
        }
        catch (Exception e) {
            Log.getLog().log("NODE_READ_ERROR", new Object[] { cmd, e });
        }
        if (cvdNode == null) {
            throw new NullPointerException("illegal null node");
        }
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("process cvdNode AddedToCluster" + Log.LINE_SEPARATOR + cvdNode);
        }
        
        // Uses the first address of the node, so the node must carry at least one address; an
        // empty array throws and run logs the exception.
        HazelcastClientManager.shutdownHazelcastClient(cvdNode.getAddresses()[0].getHostAddress());
        
        NodeImpl node = manager.getLocalClusterBuilder().addToCluster(cvdNode);
        manager.getClusterImpl().aggregateState();
        // The node event is posted only when the cluster view is ready; otherwise only a debug
        // line records that it was skipped.
        if (manager.getClusterImpl().isReady()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("addToCluster nodeId=" + node.getId() + " - post NodeEvent.NODE_ADDED");
            }
            manager.getEventQueue().postEvent(new NodeEvent(node, 4, new Date()));
        }
        else {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("addToCluster: cluster is not ready, can NOT post NodeEvent.NODE_ADDED");
            }
        }

        return true;
    }

    /**
     * Renumbers the local node: the command's old id must be the local node's id, and both the
     * CVDCluster model and the ClusterImpl view are updated.
     */
    @Override
    public boolean processNodeIdChangedCmd(NodeIdChangedCmdImpl cmd) {
        int oldNodeId = cmd.getOldNodeId();
        int newNodeId = cmd.getNewNodeId();

        ClusterImpl cluster = manager.getClusterImpl();
        NodeImpl node = (NodeImpl)cluster.getNode(cmd.getOldNodeId());

        CVDCluster cvdCluster = manager.getCVDCluster();
        cvdCluster.setId(cmd.getNewClusterId());
        CVDNode localCvdNode = cvdCluster.getLocalNode();
        if (localCvdNode.getId() != oldNodeId) {
            throw new IllegalArgumentException("localNodeId=" + localCvdNode.getId() + ", oldNodeId=" + oldNodeId);
        }

        // Each model is updated by removing the node under the old id, changing the id and adding
        // it back, so later lookups by the new id find it.
        cvdCluster.removeNode(oldNodeId);
        localCvdNode.changeNodeId(newNodeId);
        cvdCluster.addNode(localCvdNode);

        cluster.removeNode(oldNodeId);
        node.changeNodeId(newNodeId);
        cluster.addNode(node);

        // Updates the local node id that CmdImpl holds statically.
        CmdImpl.setLocalNodeId(newNodeId);

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("processNodeIdChangedCmd, newNodeId=" + newNodeId + ", oldNodeId=" + oldNodeId + " - post event ");
        }
        // The event carries the old id, so listeners can tell which node was renumbered.
        manager.getEventQueue().postEvent(new NodeIdChangedEvent(node, new Date(), oldNodeId));

        return true;
    }

    /**
     * Applies a changed configuration for a node sent in serialized form: calls
     * shutdownHazelcastClients, updates the node, takes the cluster id from the command and
     * re-aggregates. A node event with the code used here is posted only when the cluster view is
     * ready.
     */
    @Override
    public boolean processNodeConfigurationChangedCmd(NodeConfigurationChangedCmdImpl cmd) {
        CVDNode cvdNode = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(cmd.getBuffer());
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            cvdNode = (CVDNode)ois.readObject();
        }
        catch (Exception e) {
            Log.getLog().log("NODE_READ_ERROR", new Object[] { cmd, e });
        }
        if (cvdNode == null) {
            throw new NullPointerException("illegal null node");
        }
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("process NodeConfigurationChanged" + Log.LINE_SEPARATOR + cvdNode);
        }
        HazelcastClientManager.shutdownHazelcastClients();
        
        manager.getLocalClusterBuilder().updateNode(cvdNode);

        CVDCluster cvdCluster = manager.getCVDCluster();
        cvdCluster.setId(cmd.getClusterId());
        ClusterImpl cluster = manager.getClusterImpl();
        cluster.aggregateState();
        NodeImpl node = (NodeImpl)cluster.getNode(cvdNode.getId());
        if (cluster.isReady()) {
            manager.getEventQueue().postEvent(new NodeEvent(node, 6, new Date()));
        }

        return true;
    }

    /**
     * Unlike the other targeted handlers, an unknown node returns false instead of throwing.
     */
    @Override
    public boolean processNodeUpdatePropertyCmd(NodeUpdatePropertyCmdImpl cmd) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to process " + cmd);
        }
        CVDNode node = manager.getCVDCluster().getNode(cmd.getTargetNodeId());
        if (node == null) {
            return false;
        }
        // Adds the command's key and value to the node's properties.
        node.addProperty(cmd.getKey(), cmd.getValue());
        return true;
    }
}
