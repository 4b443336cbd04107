/*
 * Command carrying the session of a node to be added to the cluster. Its process method hands it
 * to a CVDCmdProcessor, where true means the command completed and false means it should be
 * retried.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;
import com.cisco.cluster.impl.cvd.external.Session;

/**
 * Cmd to add a remote node to the cluster.
 */
public class AddToClusterCmdImpl extends CmdImpl {
    static final long serialVersionUID = -652422386379197069L;
    private final Session session;

    /**
     * Always throws, so an instance can only be built through the session constructor.
     */
    protected AddToClusterCmdImpl() {
        // access to this constructor is not allowed
        throw new IllegalStateException("invalid constructor");
    }

    public AddToClusterCmdImpl(Session session) {
        // A session is mandatory, so getSession never returns null.
        if (session == null) {
            throw new NullPointerException("illegall null session");
        }
        this.session = session;
    }

    public Session getSession() {
        return session;
    } 

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processAddToClusterCmd(this);
    }

    public String toString() {
        return "AddToClusterCmdImpl";
    }
}
