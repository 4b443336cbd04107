package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdProcessor;

/**
 * This interface has one method for each command type in this package. Each command's process
 * method casts its processor to this interface and calls its own method here, so adding a command
 * type means adding a method here as well. A false return asks for the command to be tried again,
 * and true means it is finished.
 */
public interface CVDCmdProcessor extends CmdProcessor {
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processHeartbeatConvergenceStartedCmd(HeartbeatConvergenceStartedCmdImpl c);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processHeartbeatConvergenceCompletedCmd(HeartbeatConvergenceCompletedCmdImpl c);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processHeartbeatNodeJoinCmd(HeartbeatNodeJoinCmdImpl c);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processHeartbeatNodeLeaveCmd(HeartbeatNodeLeaveCmdImpl c);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processLocalProcessStateChangedCmd(LocalProcessStateChangedCmdImpl c);
    
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processReJoinClusterCmd(ReJoinClusterCmdImpl c);
    
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processTestMasterChangesCmd(TestMasterChangesCmdImpl c);
    
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processMutexTimeoutCmd(MutexTimeoutCmdImpl c);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processRestartCmd(RestartCmdImpl c);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param addToClusterCmd The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processAddToClusterCmd(AddToClusterCmdImpl addToClusterCmd);

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param bootstrapSynchronizationCompletedCmd The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    boolean processBootstrapSynchronizationCompletedCmd(BootstrapSynchronizationCompletedCmdImpl bootstrapSynchronizationCompletedCmd);
    
}
