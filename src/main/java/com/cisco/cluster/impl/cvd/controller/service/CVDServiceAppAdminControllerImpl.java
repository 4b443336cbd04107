/*
 * Service controller of type 4 that inherits the simple start, restart and disable behavior and
 * adds a cluster-wide guard on stop. Stop is refused while the named service runs on one node or
 * fewer, so this controller never stops the last running copy.
 */
package com.cisco.cluster.impl.cvd.controller.service;

import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.Node;
import com.cisco.node.NodeException;

import java.util.Iterator;

public class CVDServiceAppAdminControllerImpl extends
        CVDServiceSimpleControllerImpl {

    protected CVDServiceAppAdminControllerImpl() {
        throw new IllegalStateException("invalid constructor");
    }
    
    public CVDServiceAppAdminControllerImpl(final ClusterViewManager manager,
            final CVDService service) {
        super(manager, service, 4);
    }

    /** Stops the service.
     * @throws NodeException If an exception occurs.
     */
    public void stop() throws NodeException {
        // Refuse to stop when at most one serviceability service is running in the cluster
        int cnt = getRunningServicesCnt("Cisco Unified CCX Serviceability");
        // A count of 0 or 1 is refused. With the service running on two counted nodes the count is
        // 2, and the stop proceeds.
        if(cnt <= 1) {
            Log.getLog().log("SERVICE_STOP_LAST_ADMIN", new Object[] {
                    service.getName(), Integer.valueOf(service.getNodeId())});
            return;
        }
        if (Log.isEnabled(Log.DEBUG1)) Log.debug1("Try to stop service " + service.getName());
        // Marked disconnected with the publisher before the stop request goes out.
        manager.getRemoteClusterManagerPublisherImpl().setConnected(service.getName(), false);
        Node.stop(service.getName());
    }

    int getRunningServicesCnt(final String name) {
        if(name == null) {
            throw new NullPointerException("illegal null name");
        }
        int cnt = 0;
        final CVDCluster cluster = manager.getCluster();
        for(Iterator i = cluster.getNodes(); i.hasNext(); ) {
            CVDNode node = (CVDNode) i.next();
            // Nodes whose state is 0 are skipped entirely, so their copies are not counted.
            if(node.getState() == 0) {
                continue;
            }
            CVDService service = node.getTopLevelService(name);
            if(service != null && service.isRunning())
                cnt++;
        }
        return cnt;
    }
}
