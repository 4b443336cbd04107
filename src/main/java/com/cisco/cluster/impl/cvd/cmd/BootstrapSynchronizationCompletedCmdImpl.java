/*
 * Command reporting that bootstrap synchronization finished. It carries an integer status that the
 * processor reads through getStatus, and no range is enforced on that status.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

/**
 * The bootstrap synchronization algorithm completed
 */
public class BootstrapSynchronizationCompletedCmdImpl extends CmdImpl {
    static final long serialVersionUID = -3348130497555247155L;
    private final int status;

    /**
     * Always throws, so the status constructor is the only usable way to build an instance.
     */
    protected BootstrapSynchronizationCompletedCmdImpl() {
        // access to this constructor is not allowed
        throw new IllegalStateException("invalid constructor");
    }

    public BootstrapSynchronizationCompletedCmdImpl(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    } 

    public boolean process(CmdProcessor p) {
        // The cast needs a CVDCmdProcessor, and any other processor type fails with a
        // ClassCastException.
        return ((CVDCmdProcessor)p).processBootstrapSynchronizationCompletedCmd(this);
    }

    public String toString() {
        return "BootstrapSynchronizationCompletedCmdImpl, status=" + status;
    }
}
