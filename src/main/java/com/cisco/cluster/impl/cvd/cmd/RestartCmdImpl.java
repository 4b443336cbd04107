/*
 * Command requesting that the cluster be stopped and then started, carrying a required
 * description. Its process method routes it to processRestartCmd, where true means done and false
 * means retry.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

/**
 * 
 * This command is used to stop and then start the cluster.
 *
 */
public class RestartCmdImpl extends CmdImpl {
    private final String description;

    public RestartCmdImpl(String description) {
        // Null is rejected, so the description is always available to getDescription and toString.
        if (description == null) {
            throw new NullPointerException("illegall null description");
        }
        this.description = description;
    }

    public String getDescription() {
        return description;
    } 

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processRestartCmd(this);
    }

    public String toString() {
        return "RestartCmdImpl: " + description;
    }
}
