/*
 * Command without data that signals that heartbeat convergence started. Its process method
 * forwards it to the matching CVDCmdProcessor method.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

public class HeartbeatConvergenceStartedCmdImpl extends CmdImpl {
    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processHeartbeatConvergenceStartedCmd(this);
    }

    public String toString() {
        return "HeartbeatConvergenceStartedCmdImpl";
    }
}
