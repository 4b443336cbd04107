/*
 * Command announcing that a node joined. It holds the node's numeric id and network address for
 * processHeartbeatNodeJoinCmd on a CVDCmdProcessor.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

import java.net.InetAddress;

public class HeartbeatNodeJoinCmdImpl extends CmdImpl {
    private final int nodeId;
    private final InetAddress address;
    public HeartbeatNodeJoinCmdImpl(int nodeId, InetAddress address) {
        this.nodeId = nodeId;
        // The address is required because toString prints it through getHostAddress, while the
        // node id is taken unchecked.
        if (address == null) {
            throw new NullPointerException("illegal null address");
        }
        this.address = address;
    }

    public int getNodeId() {
        return nodeId;
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processHeartbeatNodeJoinCmd(this);
    }

    public String toString() {
        // errCnt comes from getErrorCnt, which is inherited from CmdImpl.
        return "HeartbeatNodeJoinCmdImpl nodeId=" + getNodeId() +
                ", ip=" + address.getHostAddress() +
                ", errCnt=" + getErrorCnt();
    }
}
