/*
 * Command delivering the nodes found active when heartbeat convergence completes. Its process
 * method routes it to processHeartbeatConvergenceCompletedCmd on a CVDCmdProcessor.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;
import com.cisco.cluster.impl.cvd.heartbeat.HeartbeatClusterView;

public class HeartbeatConvergenceCompletedCmdImpl extends CmdImpl {
    private final HeartbeatClusterView.HeartbeatNode[] activeNodes;
    public HeartbeatConvergenceCompletedCmdImpl(HeartbeatClusterView.HeartbeatNode[] activeNodes) {
        // A null array is replaced by an empty one, so getActiveNodes and the toString loop never
        // see null.
        if (activeNodes == null) {
            this.activeNodes = new HeartbeatClusterView.HeartbeatNode[0];
        } else {
            // The caller's array is stored without copying, so later changes to it show through
            // getActiveNodes.
            this.activeNodes = activeNodes;
        }
    }

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processHeartbeatConvergenceCompletedCmd(this);
    }

    public HeartbeatClusterView.HeartbeatNode[] getActiveNodes() {
        return activeNodes;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("HeartbeatConvergenceCompletedCmdImpl, activeNodes = {");
        for (int i = 0; i < activeNodes.length; i++) {
            sb.append(Integer.toString(activeNodes[i].getId()));
            // No separator follows the last id. Ids 2, 4 and 9 give "activeNodes = {2, 4, 9}", and
            // an empty array gives "{}".
            if (i != activeNodes.length - 1) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
