/*
 * Entry points through which command handling drives a named cluster mutex: acquire requests,
 * acks, releases, the end of a service, and nodes joining or leaving the cluster.
 */
package com.cisco.cluster.impl.cvd.mutex;

import com.cisco.cluster.impl.api.cmd.AckMutexCmdImpl;
import com.cisco.cluster.impl.api.cmd.AcquireMutexRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReleaseMutexCmdImpl;
import com.cisco.cluster.impl.api.data.CVDNode;

/**
 *         <p>
 *         Description: Top Level Mutex Management Interface
 */
public interface MutexController
{
    boolean processAcquireMutexRequestCmd(AcquireMutexRequestCmdImpl cmd);
    boolean processAckMutex(AckMutexCmdImpl ackCmd);
    boolean processReleaseMutex(ReleaseMutexCmdImpl releaseCmd);

    void processCompleted(String serviceName);
    void processNodeJoin(CVDNode node);
    void processNodeLeave(int nodeId);
}
