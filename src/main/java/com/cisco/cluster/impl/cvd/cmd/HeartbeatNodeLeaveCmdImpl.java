/*
 * Command announcing that a heartbeat node left, identified only by its id, which process passes
 * to processHeartbeatNodeLeaveCmd on a CVDCmdProcessor.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

public class HeartbeatNodeLeaveCmdImpl extends CmdImpl {
    private final int nodeId;
    public HeartbeatNodeLeaveCmdImpl(int nodeId) {
        // Any int value is accepted as the node id.
        this.nodeId = nodeId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processHeartbeatNodeLeaveCmd(this);
    }

    public String toString() {
        return "HeartbeatNodeLeaveCmdImpl nodeId=" + getNodeId();
    }
}
