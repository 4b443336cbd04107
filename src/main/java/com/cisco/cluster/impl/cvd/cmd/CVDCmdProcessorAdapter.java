package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdProcessorAdapter;

/**
 * This adapter is a base whose methods all throw IllegalStateException. A subclass overrides only
 * the commands it handles, and any command it does not handle fails loudly instead of quietly
 * reporting done or retry.
 */
public abstract class CVDCmdProcessorAdapter extends CmdProcessorAdapter implements CVDCmdProcessor {
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processHeartbeatConvergenceStartedCmd(HeartbeatConvergenceStartedCmdImpl c) {
        // None of these defaults returns a value, so a command that reaches an unhandled method
        // throws, and the command's own toString names it in the message.
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processHeartbeatConvergenceCompletedCmd(HeartbeatConvergenceCompletedCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processHeartbeatNodeJoinCmd(HeartbeatNodeJoinCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processHeartbeatNodeLeaveCmd(HeartbeatNodeLeaveCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processLocalProcessStateChangedCmd(LocalProcessStateChangedCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }
    
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processReJoinClusterCmd(ReJoinClusterCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processTestMasterChangesCmd(TestMasterChangesCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processMutexTimeoutCmd(MutexTimeoutCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }
    
    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processRestartCmd(RestartCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processAddToClusterCmd(AddToClusterCmdImpl c) {
        // If a subclass does not override this method, an add-to-cluster request is rejected with
        // an exception.
        throw new IllegalStateException("Not implemented: process " + c);
    }

    /**
     * A CVDCmd has been submitted to the process.
     *
     * @param c The cmd being processed
     * @return <code>true</code> if the cmd was completed, <code>false</code>
     *         if the cmd should be retried.
     */
    public boolean processBootstrapSynchronizationCompletedCmd(BootstrapSynchronizationCompletedCmdImpl c) {
        throw new IllegalStateException("Not implemented: process " + c);
    }
}
