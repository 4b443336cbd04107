/*
 * Runs master election for the engine service. The private getBestMasterCandidate considers nodes
 * with known state whose engine is running and whose "Manager Manager" child is running. A node
 * whose computer name equals the configured primary engine computer name, ignoring case, wins at
 * once; otherwise checkForBestCandiate picks among the rest. Normal election prefers the highest
 * node id, while reElectMaster asks for a re-elect ranking that prefers an engine already master.
 * It then keeps the current master, drops it locally, forwards the command to the remote master's
 * node, elects locally through processNoMaster, or forwards the command to the candidate's node.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.ReElectMasterCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.config.ClusterConfiguration;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

public class CVDMasterEngineImpl extends CVDMasterImpl
{
    public CVDMasterEngineImpl(ClusterViewManager manager, CVDConvergence convergence) 
    {
        super(manager, convergence);
    }
    
    CVDService getBestMasterCandidate(CVDNode newNode)
    {
    	// Normal election uses the highest-node-id rule, not the re-elect preference.
    	return getBestMasterCandidate(false,newNode);
    }
    
    private CVDService getBestMasterCandidate(boolean forReElect,CVDNode newNode)
    {
        CVDService bestCandidate = null;
        
        CVDCluster cluster = manager.getCluster();

        ClusterConfiguration clusterConfiguration = 
            	ClusterConfigurationProvider.getClusterConfiguration();
        String primaryEngineComputerName = clusterConfiguration.getPrimaryEngineComputerName();
        if(primaryEngineComputerName == null)
        {
            // A missing configured name becomes the text "(null)", which is then matched against
            // host names and printed in debug output.
            primaryEngineComputerName = "(null)";
        }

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
            CVDService engine = node.getTopLevelService(getName());
                       
            //check for null and running
            // it is OK for the service to be null if the node is still converging
            if(engine == null)
            {
                continue;
            }
            // A stopped engine is never a candidate.
            if (!(engine.isRunning()))
            {	
                continue;
            }
            // A running engine without a "Manager Manager" child throws NullPointerException
            // naming the engine, which aborts the whole search rather than skipping the node.
            CVDService mgrMgr = engine.getChild("Manager Manager");
            if(mgrMgr == null)
            {
            	throw new NullPointerException("Child Manager Manager not found on "+engine.getName());
            }
            
            if (!(mgrMgr.isRunning()))
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("CVDMasterEngineImpl::getBestMasterCandidate: "+engine.getName()+
                            " from node "+engine.getNodeId()+
                            " is not the candidate for master because "+mgrMgr.getName()+
                            " state is "+Element.State.toString(mgrMgr.getState()));
                }
                continue;
            }
            
            // match the node's host name with primaryEngineComputerName
            if(node.getComputerName().equalsIgnoreCase(primaryEngineComputerName))
            {
            	if (Log.isEnabled(Log.DEBUG))
            	{
            		Log.debug("CVDMasterEngineImpl::getBestMasterCandidate: Engine bestCandidate runs on nodeId = "+engine.getNodeId()+
            					" because primaryEngineComputerName = "+primaryEngineComputerName);
            	}
            	bestCandidate=engine;
            	break;
            }
            else // service is not running on Primary engine hostname
            {
            	if (Log.isEnabled(Log.DEBUG))
            	{
            		Log.debug("CVDMasterEngineImpl::getBestMasterCandidate: hostname "+
            					node.getComputerName() +" does not match with "+
            					"primaryEngineComputerName "+primaryEngineComputerName + " for nodeID "+node.getId());
            	}
            	bestCandidate = checkForBestCandiate(bestCandidate, engine, forReElect);
            }           
        }

        return bestCandidate;
    }
    
    // picks between bestCandidate and engine; for re-elect an engine that is already master is preferred
    private CVDService checkForBestCandiate(CVDService bestCandidate, CVDService engine, boolean forReElect) {
    	// An empty pick takes the engine. For re-elect, an engine replaces the pick only if it is
    	// master: with nodes 1 (not master), 2 (master) and 3 (not master) visited in that order,
    	// the result is node 2, and if none is master the first visited stays. Otherwise the
    	// larger node id wins, giving node 3 in the same case.
    	if(bestCandidate == null)
        {
    		if (Log.isEnabled(Log.DEBUG1))
    		{
                Log.debug1("CVDMasterEngineImpl::checkForBestCandiate: Engine set bestCandidate to node "+engine.getNodeId()+
                            " because bestCandidate == null");
    		}
    		bestCandidate = engine;
        }
    	
        if(forReElect)
    	{
    		if(engine.isMaster())  
    		{
    			if (Log.isEnabled(Log.DEBUG))
            	{
            		Log.debug("CVDMasterEngineImpl::checkForBestCandiate: Engine set bestCandidate to node "+engine.getNodeId()+
            					" for re-elect, because it is already Master");
            	}
    			
    			bestCandidate=engine;
    		}
    	}            	 
        else if((engine.getNodeId() > bestCandidate.getNodeId()))
        {
        	if (Log.isEnabled(Log.DEBUG3))
        	{
                Log.debug3("CVDMasterEngineImpl::checkForBestCandiate: Engine set bestCandidate to node "+engine.getNodeId()+
                		" because engine.node = "+engine.getNodeId()+
                		" and bestCandidateNode = "+bestCandidate.getNodeId());
        		
            }
        	bestCandidate = engine;
        }
    	return bestCandidate;
	}

	/**
	 * Returns true on every path; the command is either handled here or forwarded through the
	 * dispatcher to the node that must act on it.
	 */
	boolean reElectMaster(ReElectMasterCmdImpl cmd)
    {
        CVDCluster cluster = manager.getCluster();
        int localNodeId = cluster.getLocalNode().getId();
        CVDService masterService = getMasterService();
 
       	// for re-elect, the currently elected engine master is preferred as best candidate
       	CVDService bestCandidate = getBestMasterCandidate(true, null);
        
        // No engine qualifies anywhere, so nothing is changed.
        if(bestCandidate == null)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("CVDMasterEngineImpl::reElectMaster: "+getName()+
                        " bestCandidate == null");
            }
            return true;
        }
        
        //keep current master
        if(bestCandidate == masterService)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("CVDMasterEngineImpl::reElectMaster: "+getName()+
                        " bestCandidate (nodeId="+bestCandidate.getNodeId()+") == masterService");
            }
            return true;
        }
        
        if(masterService != null)
        {
            int nodeId = masterService.getNodeId();
            // A local master that is not the candidate is dropped here; for a remote master, the
            // command is forwarded so its own node drops it.
            if(nodeId == localNodeId)
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("CVDMasterEngineImpl::reElectMaster:  "+getName()+
                            " bestCandidate runs on node "+bestCandidate.getNodeId()+
                            ", drop master on local node "+localNodeId);
                }
                dropMaster(masterService);
            }
            else
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("CVDMasterEngineImpl::reElectMaster: "+getName()+
                            " bestCandidate runs on node "+bestCandidate.getNodeId()+
                            ", send request to drop master to node "+nodeId);
                }
                manager.getDispatcher().checkForwardCmd(cmd, nodeId);
            }
            return true;
        }

        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("CVDMasterEngineImpl::reElectMaster: "+getName()+
                    " bestCandidate runs on node "+bestCandidate.getNodeId()+
                    ", but masterService == null");
        }
        // With no master at all, the candidate's node elects one: locally through processNoMaster,
        // or remotely by forwarding the command to the candidate's node.
        if(bestCandidate.getNodeId() == localNodeId)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("CVDMasterEngineImpl::reElectMaster: "+getName()+
                        " bestCandidate runs on local node "+localNodeId+
                        ", elect master on local node");
            }
            processNoMaster();
        }
        else
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("CVDMasterEngineImpl::reElectMaster: "+getName()+
                        " bestCandidate runs on node "+bestCandidate.getNodeId()+
                        ", send request to elect master to bestCandidate");
            }
            manager.getDispatcher().checkForwardCmd(cmd, bestCandidate.getNodeId());
        }
        return true;
    }
}
