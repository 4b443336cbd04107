/*
 * Lets callers check and start operations on one cluster master. The only operation is
 * renegotiate. supports() and verifyOperation() decide whether it is allowed, and renegotiate()
 * then sends a re-elect command for the master's name through the manager's publisher. The manager
 * and the master are fixed at construction. The same master object is returned as Master, Element
 * and Convergence.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Convergence;
import com.cisco.cluster.Element;
import com.cisco.cluster.Master;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ReElectMasterCmdImpl;

import java.util.Iterator;

/**
 * The controller interface for the {@link Master}.
 */
class MasterControllerImpl implements Master.Controller {

    private final AbstractClusterManager manager;

    private final Master master;

    /**
     * Constructs the master controller.
     *
     * @param manager the cluster manager
     * @param master the master
     */
    MasterControllerImpl(AbstractClusterManager manager, Master master) {

        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        if (master == null) {
            throw new NullPointerException("illegal null master");
        }
        this.master = master;
    }

    // Javadoc inherited.
    public boolean supports(String name) {

        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        // Returns true only when all three tests pass. For example, with the engine service active
        // on nodes 1 and 2 the count is 2, so renegotiate is reported as supported; with one
        // active node it is not.
        if (name.equals("renegotiate") &&
            master.getName().equals("Cisco Unified CCX Engine") &&
            getActiveCnt("Cisco Unified CCX Engine") > 1) {
            return true;
        }

        return false;
    }

    // Javadoc inherited.
    public Master getMaster() {
        return this.master;
    }

    // Javadoc inherited.
    public Element getElement() {
        return this.master;
    }

    // Javadoc inherited.
    public Convergence getConvergence() {
        return this.master;
    }

    // Javadoc inherited.
    public void renegotiate() throws ClusterException {
        // Throws UnsupportedOperationException before any command is built. Unlike supports(), it
        // does not count active services, so an engine active on a single node still passes.
        verifyOperation("renegotiate");

        CmdImpl cmd = new ReElectMasterCmdImpl(this.master.getName());
        // The command is handed to the publisher, and the method returns without reading any
        // response.
        manager.getPublisher().notifyOne(cmd);

        return;
    }

    // Verify that the operation can be processed.
    void verifyOperation(String name) throws ClusterException {

        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        if (name.equals("renegotiate") &&
            master.getName().equals("Cisco Unified CCX Engine")) {
            return;
        } else {
            throw new UnsupportedOperationException("Master " +
                                                    master.getName() +
                                                    " doesn't support operation " + name);
        }
    }

    // Counts the nodes on which the named service is active.
    private int getActiveCnt(String name) {
        int cnt = 0;
        // Reads the nodes of the global Cluster.getCluster(), not of the manager. Nodes whose
        // getService gives null are skipped.
        Iterator i = Cluster.getCluster().getNodes();
        while (i.hasNext()) {
            Node node = (Node)i.next();
            Service s = node.getService(name);
            if (s != null && s.isActive()) {
                cnt ++;
            }
        }

        return cnt;
    }
}
