/*
 * Picks which node's service should hold mastership for one component type and steps the local
 * master down when a better node exists. getBestMasterCandidate scans every node in the cluster
 * view and keeps only nodes whose component of that type is valid and whose service and all named
 * dependent services are running. Among those it prefers the node whose component is primary,
 * otherwise the highest node id, and it returns nothing unless a primary exists somewhere.
 * processOneMaster compares that candidate with the current master and ends convergence, waits, or
 * drops local mastership. Mastership therefore only moves toward a primary component.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.data.CVDVersionInfo;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

/**
 * Primary master
 */
public class CVDMasterPrimaryImpl extends CVDMasterImpl {
    /**
     * Other service names that must all exist and be running on a node before its service can be a
     * candidate; one missing or stopped entry rejects the whole node.
     */
    private final String[] names;
    /**
     * Top-level component type whose primary and invalid-database flags decide eligibility, and
     * whose primary node's version info every non-primary candidate must match.
     */
    private final String componentType;

    /**
     * Both arguments are required and rejected with NullPointerException when null; the names
     * array is stored as given.
     */
    public CVDMasterPrimaryImpl(ClusterViewManager manager, CVDConvergence convergence,
            final String[] names, String componentType) {
        super(manager, convergence);
        if (names == null)
            throw new NullPointerException("illegal null names");
        this.names = names;
        if (componentType == null)
            throw new NullPointerException("illegal null componentType");
        this.componentType = componentType;
    }

    public String getComponentType() {
        return componentType;
    }

    /**
     * Decides in a fixed order: already best, remote master, no candidate, non-primary candidate,
     * primary candidate. Only the last two local cases call dropMaster.
     */
    @Override
    void processOneMaster() {
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        CVDService masterService = this.getMasterService();
        CVDService bestCandidate = getBestMasterCandidate();
        if (Log.isEnabled(Log.DEBUG2)) Log.debug2(getName()
                + ": localNode=" + localNode.getId() + ", masterNode=" + masterService.getNodeId()
                + ", bestCandidateNode=" + ((bestCandidate != null)?bestCandidate.getNodeId():-998));
        // Reference comparison. When the master is already the best candidate, the only job left
        // is to finish convergence. The flag is cleared before the broadcast, so later calls do
        // not send ConvergenceCompleted again.
        if (masterService == bestCandidate) {
            if (Log.isEnabled(Log.DEBUG2)) Log.debug2(getName() + ": masterService == bestCandidate"
                    + ", isConverging=" + convergence.isConverging());
            if (convergence.isConverging()) {
                convergence.setConverging(false);
                CmdImpl cmd = new ConvergenceCompletedCmdImpl(getName());
                manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
            }
            return;
        }
        // A remote master must give up mastership on its own node; this node only acts on
        // mastership it holds itself.
        if (masterService.getNodeId() != localNode.getId()) {
            if (Log.isEnabled(Log.DEBUG2)) Log.debug2(getName() + ": wait until node "
                    + masterService.getNodeId() + " drop mastership");
            return;
        }
        // No eligible candidate, for example because no primary exists or the versions differ, so
        // the local master steps down rather than keep mastership.
        if (bestCandidate == null) {
            if (Log.isEnabled(Log.DEBUG)) Log.debug("PrimaryMaster " + getName() 
                    + ", processOneMaster(), bestCandidate == null");
            dropMaster(masterService);
            return;        	
        }
        // A better but non-primary candidate is not enough to switch, so a working master is not
        // moved between non-primary nodes.
        if (!isPrimary(bestCandidate)) {
        	if (Log.isEnabled(Log.DEBUG)) Log.debug("do not switch master, because "
        			+ bestCandidate + " is not primary");
            return;
        }
        if (Log.isEnabled(Log.DEBUG)) Log.debug("Drop master for service "
        		+ masterService + ", because best Candidate " + bestCandidate
        		+ " is primary");
        dropMaster(masterService);
    }

    /**
     * newNode, when given, replaces the cluster's copy of the node with the same id for this
     * evaluation only. With null, newNodeId is -1 and no substitution takes place unless a node
     * has that id.
     */
    @Override
    CVDService getBestMasterCandidate(CVDNode newNode) {
        CVDService bestCandidate = null;
        CVDCluster cluster = manager.getCluster();
        boolean primaryExists = false;
        CVDVersionInfo primaryVersionInfo = null;
        int newNodeId = (newNode != null)?newNode.getId():-1;
        // The label lets the dependency loop below reject the whole node with continue nodes.
        nodes:
        for (Iterator i = cluster.getNodes(); i.hasNext(); ) {
            CVDNode node = (CVDNode)i.next();
            if (node.getId() == newNodeId)
                node = newNode;
            CVDComponent component = node.getTopLevelComponent(componentType);
            if (component == null)
                continue;
            // Primary detection comes before the state, database and service filters, so a primary
            // on an ineligible node still counts as existing and still sets the reference version.
            // If several nodes are primary, the last one scanned supplies the version.
            if (component.isPrimary()) {
                if (Log.isEnabled(Log.DEBUG1))
                    Log.debug1("Primary for " + componentType + " exists on node " + node.getId()); 
                primaryExists = true;
                primaryVersionInfo = node.getVersionInfo();
            }
            // Nodes with state 0 are never candidates, although their primary flag was already
            // recorded above.
            if (node.getState() == 0)
                continue;
            if (component.isInvalidDatabase()) {
                if (Log.isEnabled(Log.DEBUG)) Log.debug("Component " + component.getType()
                        + " on node " + node.getId()
                        + " can not become master because invalidDatabase="
                        + component.isInvalidDatabase() 
                        );   
                continue;
            }
            CVDService service = node.getTopLevelService(getName());	
            if (service == null) {
                continue;
            }
            if (!service.isRunning()) {
                if (Log.isEnabled(Log.DEBUG1)) Log.debug1("Service " + getName() + " on node "
                        + node.getId() + " is not best candidate for master because it's state="
                        + Element.State.toString(service.getState()));
                continue;
            }
            // Every name in names must be present and running; the first failure skips to the next
            // node.
            for (int j = 0; j < names.length; j++) {
                CVDService tmp = node.getTopLevelService(names[j]);
                if (tmp == null)
                    continue nodes;
                if (!tmp.isRunning()) {
                    if (Log.isEnabled(Log.DEBUG1)) Log.debug1("Service " + getName()
                            + " on node " + node.getId()
                            + " is not best candidate for master, because it's dependent service "
                            + names[j]
                            + " state=" + Element.State.toString(tmp.getState()));
                    continue nodes;
                }
            }
            /**
             * 1. select service with isPrimary == true
             * 2. otherwise choose the node with the greatest node id 
             */
            if (component.isPrimary())
                return service;
            // Otherwise the highest node id wins; for example, eligible non-primary nodes 2 and 5
            // yield the service on node 5.
            if (bestCandidate == null) { 
                bestCandidate = service;
                continue;
            }
            if (service.getNodeId() > bestCandidate.getNodeId())
                bestCandidate = service;
        }
        // Without any primary in the cluster, no node may become master even if eligible services
        // exist.
        if (!primaryExists) {
            if (Log.isEnabled(Log.DEBUG1))
                Log.debug1("No primary " + componentType + " in the cluster, set bestCandidate to null");
            return null;
        }
        if (bestCandidate == null)
            return null;
        int nodeId = bestCandidate.getNodeId();
        // The candidate's node is re-read from newNode when it came from there, so its substituted
        // version info is used.
        CVDNode node = (nodeId == newNodeId)?newNode:cluster.getNode(nodeId);
        if (node == null)
            throw new NullPointerException("illegal null node " + nodeId);
        CVDVersionInfo bestCandidVersionInfo = node.getVersionInfo();
        // A non-primary candidate is accepted only when its version info equals the primary's by
        // equals; otherwise the result is null.
        if (bestCandidVersionInfo.equals(primaryVersionInfo))
            return bestCandidate;
        if (Log.isEnabled(Log.DEBUG)) Log.debug("Node " + node.getId() + " is not considered for "
                + getName() + " Mastership,  because its " + Log.LINE_SEPARATOR
                + "Node " + node.getId() + "  " + node.getVersionInfo()
                + " doesn't correspond to " + Log.LINE_SEPARATOR
                + "Primary " + primaryVersionInfo);
        return null;        
    }

    /**
     * Looks the node up in the cluster view, not in any substituted node. A missing service, node
     * or component throws NullPointerException instead of returning false.
     */
    private boolean isPrimary(CVDService service) {
    	if (service == null)
    		throw new NullPointerException("illegal null service");
        CVDCluster cluster = manager.getCluster();
    	int nodeId = service.getNodeId(); 
    	CVDNode node = cluster.getNode(nodeId);
    	if (node == null)
            throw new NullPointerException("illegal null node " + nodeId);
    	CVDComponent component = node.getTopLevelComponent(componentType);
    	if (component == null)
            throw new NullPointerException("illegal null component " + componentType);
    	return component.isPrimary();
    }
}
