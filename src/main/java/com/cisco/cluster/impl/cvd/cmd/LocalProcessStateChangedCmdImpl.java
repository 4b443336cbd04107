/*
 * Command reporting a local process's new state. It holds the process name, an integer state that
 * toString renders through Element.State.toString, and optional process info, and process hands it
 * to processLocalProcessStateChangedCmd.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;
import com.cisco.node.ProcessInfo;

/**
 * The state of a local process has changed.
 */
public class LocalProcessStateChangedCmdImpl extends CmdImpl {
    private final String name;
    private final int state;
    /**
     * This field is neither final nor checked in the constructor, so getProcessInfo can return
     * null.
     */
    private ProcessInfo pInfo;

    public LocalProcessStateChangedCmdImpl(String name, int state,ProcessInfo pInfo) {
        // The name is mandatory because getName and toString rely on it, while the state is not
        // range-checked here.
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
        this.state = state;
        this.pInfo = pInfo;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
    
    public ProcessInfo getProcessInfo(){
        return pInfo;   
    }

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processLocalProcessStateChangedCmd(this);
    }

    public String toString() {
        return "LocalProcessStateChangedCmdImpl name=" +
               getName() + ", state=" + Element.State.toString(getState());
    }
}
