package com.cisco.cluster;

/**
 * A convergence that elects one of its services as master.
 */
public abstract class Master extends Convergence {

    /**
     * Extends Element.Controller directly and reaches both the master and its convergence.
     */
    public interface Controller extends Element.Controller {
        Master getMaster();

        Convergence getConvergence();

        void renegotiate() throws ClusterException;
    }

    protected Master() {
    }

    protected Master(String name, ClusterManager manager) {
        super(name, manager);
    }

    /**
     * Returns the elected master service, null if none is elected.
     */
    public abstract Service getService();

    /**
     * A master has these listeners as well as the convergence listeners it inherits from
     * Convergence.
     */
    public abstract void addMasterListener(MasterListener l);

    public abstract boolean removeMasterListener(MasterListener l);
}
