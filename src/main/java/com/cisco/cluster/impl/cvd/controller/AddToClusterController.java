/*
 * Answers one add-to-cluster request. process takes the session from the command and replies
 * "accepted" only when the cluster has a local node and that node is the publisher node. It writes
 * a zero word and then the answer code to the session's stream, flushes, and closes the session
 * even when the write fails. The manager and command are fixed at construction and may not be
 * null.
 */
package com.cisco.cluster.impl.cvd.controller;

import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.cmd.AddToClusterCmdImpl;
import com.cisco.cluster.impl.cvd.external.CVDMessageConstants;
import com.cisco.cluster.impl.cvd.external.CVDOutputStream;
import com.cisco.cluster.impl.cvd.external.Session;
import com.cisco.cluster.impl.cvd.log.Log;

import java.io.IOException;

/**
 * Answers the add to cluster request of an external session: only the publisher node accepts a
 * new node. The answer is sent on the session, which is then closed.
 */
public class AddToClusterController {
    private final ClusterViewManager manager;
    private final AddToClusterCmdImpl cmd;

    public AddToClusterController(ClusterViewManager manager, AddToClusterCmdImpl cmd) {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }
        this.manager = manager;
        this.cmd = cmd;
    }

    /**
     * @return true, the command is processed
     */
    public boolean process() {
        Session session = cmd.getSession();
        CVDNode localNode = manager.getCluster().getLocalNode();
        // A local node that is not known yet (null) gets the same rejection as a non-publisher
        // node.
        int answer = (localNode != null && localNode.isVosPublisherNode())
            ? CVDMessageConstants.ADD_TO_CLUSTER_ACCEPTED
            : CVDMessageConstants.ADD_TO_CLUSTER_REJECTED;
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("AddToClusterController: session " + session.getUniqueId() + " answer "
                + answer);
        }
        try {
            CVDOutputStream out = session.getOutputStream();
            // The reply is two words, with a zero word sent before the answer code.
            out.writeUINT(0);
            out.writeUINT(answer);
            out.flush();
        }
        catch (IOException e) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("AddToClusterController: can not answer session "
                    + session.getUniqueId(), e);
            }
        }
        // The session is closed on every path, so each request gets at most one reply.
        session.close();
        return true;
    }
}
