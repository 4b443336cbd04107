/*
 * Command asking the processor to try to rejoin the cluster. It carries a required description,
 * which toString shows as "ReJoinClusterCmdImpl: " followed by the text.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

/**
 * 
 * This command is used to try and rejoin the cluster.
 *
 */
public class ReJoinClusterCmdImpl extends CmdImpl {
    private final String description;

    public ReJoinClusterCmdImpl(String description) {
        // Rejecting null means getDescription never returns null and toString never prints it.
        if (description == null) {
            throw new NullPointerException("illegall null description");
        }
        this.description = description;
    }

    public String getDescription() {
        return description;
    } 

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processReJoinClusterCmd(this);
    }

    public String toString() {
        return "ReJoinClusterCmdImpl: " + description;
    }
}
