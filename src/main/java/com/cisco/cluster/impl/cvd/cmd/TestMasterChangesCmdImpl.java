/*
 * Command without data that process forwards to processTestMasterChangesCmd on a CVDCmdProcessor,
 * and any other processor type fails the cast.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;

public class TestMasterChangesCmdImpl extends CmdImpl {
    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processTestMasterChangesCmd(this);
    }

    public String toString() {
        return "TestMasterChangesCmdImpl";
    }
}
