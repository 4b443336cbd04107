/*
 * Chooses which node should hold mastership of a service whose master also needs the config
 * datastore and a set of dependent services. getBestMasterCandidate walks every cluster node,
 * letting a supplied newNode stand in for the cluster's copy with the same id. It skips nodes that
 * have state 0, that lack a "CRS Config Datastore" component, whose component's database is marked
 * invalid, where this service is not running, or where any service in names is absent or stopped.
 * Among the nodes left, the highest node id wins; if none qualify, the result is null.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

public class CVDMasterConfigImpl extends CVDMasterImpl
{
    /**
     * Names of services that must all be running on a node for it to qualify; null is rejected,
     * and an empty array adds no condition.
     */
    private final String[] names;
    
    public CVDMasterConfigImpl(ClusterViewManager manager, 
            CVDConvergence convergence, String[] names) 
    {
        super(manager, convergence);
        
        if(names == null)
        {
            throw new NullPointerException("illegal null names");
        }
        this.names = names;
    }

    CVDService getBestMasterCandidate(CVDNode newNode)
    {
        CVDService bestCandidate = null;
        
        CVDCluster cluster = manager.getCluster();
        // -1 is used when no newNode is given, so no cluster node is replaced.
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

            CVDComponent component = node.getTopLevelComponent("CRS Config Datastore");
            if(component == null)
            {
                continue;
            }
            
            if(component.isInvalidDatabase())
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("Component " + component.getType() + " on node " + node.getId() 
                            + " can not become master because invalidDatabase=" +component.isInvalidDatabase());
                }
                continue;
            }

            CVDService service = node.getTopLevelService(getName());
            
            // it is OK for the service to be null if the node is still converging
            if(service == null)
            {
                continue;
            }
            
            if(!service.isRunning())
            {
                if (Log.isEnabled(Log.DEBUG1))
                {
                    Log.debug1("Service "+getName()+" on node "+node.getId()+" is not best candidate for master because it's state="+
                                Element.State.toString(service.getState()));
                }
                continue;
            }

            boolean candidate = true;
            // One absent or stopped dependent service disqualifies the node, and the loop stops at
            // the first such service.
            for(int j=0;j<names.length;j++)
            {
                CVDService tmp = node.getTopLevelService(names[j]);
                
                //  it is OK for the service to be null if the node is still converging
                if(tmp == null)
                {
                    candidate = false;
                    break;
                }
                
                if(!tmp.isRunning())
                {
                    if (Log.isEnabled(Log.DEBUG1))
                    {
                        Log.debug1("Service "+getName()+" on node "+node.getId()+
                                    " is not best candidate for master, because it's dependent service "+
                                    tmp.getName()+" state="+Element.State.toString(tmp.getState()));
                    }
                    candidate = false;
                    break;
                }
            }
            
            if(!candidate)
            {
                continue;
            }
            
            // Keeps the service with the larger node id: for example, if nodes 2 and 5 both
            // qualify, node 5's service is chosen whatever the iteration order.
            if(bestCandidate == null)
            {
                bestCandidate = service;
            }
            else if(service.getNodeId() > bestCandidate.getNodeId())
            {
                bestCandidate = service;
            }
        }
        return bestCandidate;
    }
}
