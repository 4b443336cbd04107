/*
 * Runs master election for the database service, preferring the node where the "Cisco Unified CCX
 * Engine" service is master. getBestMasterCandidate ranks the running database services.
 * processOneMaster compares the current master with that candidate and then finishes convergence,
 * waits for a remote master to drop, or drops local mastership. isRunningOnMasterEngineNode tests
 * whether a node's engine is master; its first call lazily attaches EngineMastershipListener to
 * the engine's Master convergence, so any change in engine mastership re-runs testMasterChange
 * here.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Master;
import com.cisco.cluster.MasterEvent;
import com.cisco.cluster.MasterListener;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

public class CVDMasterDatabaseImpl extends CVDMasterImpl
{
    /**
     * The engine's Master convergence, looked up lazily; while it is null, every engine check
     * retries the lookup.
     */
    private Master engineMaster = null;
    private MasterListener engineMasterListener = null;

    public CVDMasterDatabaseImpl(ClusterViewManager manager, CVDConvergence convergence) 
    {
        super(manager, convergence);
    }
    
    void processOneMaster()
    {
        CVDCluster cluster = manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();
        CVDService masterService = getMasterService();
        CVDService bestCandidate = getBestMasterCandidate();
        if (Log.isEnabled(Log.DEBUG2))
        {
            Log.debug2(getName()+": localNode="+localNode.getId()+
                    ", masterNode="+masterService.getNodeId()+
                    ", bestCandidateNode="+((bestCandidate!=null)?bestCandidate.getNodeId():-998));
        }
        // Reference comparison: the current master already is the best candidate.
        if(masterService == bestCandidate)
        {
            if (Log.isEnabled(Log.DEBUG2))
            {
                Log.debug2(getName()+": masterService == bestCandidate"+
                        ", isConverging="+convergence.isConverging());
            }
            // Because the flag is cleared before notifying, convergence-completed is broadcast to
            // all nodes only once until converging is set again.
            if(convergence.isConverging())
            {
                convergence.setConverging(false);
                
                //send notification to all nodes
                CmdImpl cmd = new ConvergenceCompletedCmdImpl(getName());
                manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
            }
            return;
        }

        //local node is not master, look for other node in the cluster
        if (masterService.getNodeId() != localNode.getId())
        {
            if (Log.isEnabled(Log.DEBUG2))
            {
                Log.debug2(getName()+": wait until node " +
                        masterService.getNodeId() + " drop mastership");
            }
            return;
        }

        //master on the local node
        if(bestCandidate == null)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("PrimaryMaster " + getName()
                        + ", processOneMaster(), bestCandidate == null");
            }
            dropMaster(masterService);
            return;
        }

        // if master engine is not on the candidate's node, then do not switch db master over to it
    	if (isRunningOnMasterEngineNode (bestCandidate, cluster.getNode(bestCandidate.getNodeId()))) {
    		if (Log.isEnabled(Log.DEBUG))
    			Log.debug ("Drop master for service "+masterService + ", because best Candidate " + bestCandidate + " is primary");
    		dropMaster (masterService);
    	}
    	else {
        	if (Log.isEnabled(Log.DEBUG))
        		Log.debug ("do not switch master, because "  + bestCandidate + " is not on master engine node");
    	}
    }

    CVDService getBestMasterCandidate(CVDNode newNode)
    {
        CVDService bestCandidate = null;
        
        CVDCluster cluster = manager.getCluster();
        int newNodeId = (newNode != null)?newNode.getId():-1;
        for(Iterator i = cluster.getNodes();i.hasNext();)
        {
            CVDNode node = (CVDNode)i.next();

            // use the supplied node in place of the cluster's copy
            if(node.getId() == newNodeId)
            {
                node = newNode;
            }
            if(node.getState() == 0)
            {
                //skip nodes for which we don't have info
                continue;
            }

            CVDService dbService = node.getTopLevelService(getName());
            // Nodes without the database service, or where it is not running, are never
            // candidates.
            if (dbService == null || !dbService.isRunning())
            {
                continue;
            }
            // db service prefers to run on the same box as the master engine
            if (isRunningOnMasterEngineNode (dbService, node))
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("DB service bestCandidate runs on nodeId="+dbService.getNodeId()+
                            " because master engine is running on this node");
                }
                bestCandidate = dbService;
                break;
            }
            else // service not running on master engine node
            {
            	if (bestCandidate == null)
            		bestCandidate = dbService;
            	else if (dbService.getNodeId() > bestCandidate.getNodeId()) {
                    bestCandidate = dbService;
            	}
            }

        }

        return bestCandidate;
    }
    
    private boolean isRunningOnMasterEngineNode (CVDService service, CVDNode node)
    {
        //register cluster listener on local node if needed for eng master re-elect
        if (engineMaster == null)
            registerWithEngineMaster();
        
        // Only the node's engine service decides; a node without it counts as not being the master
        // engine node.
        CVDService masterEngineService = node.getTopLevelService("Cisco Unified CCX Engine");
        if (masterEngineService == null)
            return false;
        
        return masterEngineService.isMaster() ? true:false;
            
    }

    /**
     * Registers at most one listener while engineMaster stays set; if the convergence lookup
     * returns null, nothing is registered and the next check tries again.
     */
    private void registerWithEngineMaster ()
    {
        if (engineMaster == null) {
            engineMaster = (Master)Cluster.getCluster().getConvergence("Cisco Unified CCX Engine");
            if (engineMaster != null)
            {
                synchronized(engineMaster)
                {
                    engineMasterListener = new EngineMastershipListener();
                    engineMaster.addMasterListener(engineMasterListener);
                }
            }
        }
    }

    /**
     * Each engine mastership event (dropped, elected or removed) for the engine service triggers a
     * fresh testMasterChange on the enclosing database master.
     */
    class EngineMastershipListener implements MasterListener
    {
        public void masterDropped(MasterEvent event)
        {
            if (event.getService().getName().equals("Cisco Unified CCX Engine"))
                CVDMasterDatabaseImpl.this.testMasterChange();
        }

        public void masterElected(MasterEvent event)
        {
            if (event.getService().getName().equals("Cisco Unified CCX Engine"))
                CVDMasterDatabaseImpl.this.testMasterChange();
        }

        public void masterRemoved(MasterEvent event)
        {
            if (event.getService().getName().equals("Cisco Unified CCX Engine"))
                CVDMasterDatabaseImpl.this.testMasterChange();
        }
    }
}
