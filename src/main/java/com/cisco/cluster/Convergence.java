package com.cisco.cluster;

import java.util.Iterator;

/**
 * A group of services of the same type across the cluster that converge (agree) on their
 * state.
 */
public abstract class Convergence extends Element {

    /**
     * The no-argument constructor leaves the name null, so getName and toString report null until
     * a subclass sets the protected field.
     */
    protected Convergence() {
    }

    protected Convergence(String name, ClusterManager manager) {
        super(name);
    }

    public abstract Iterator getServices();

    /**
     * Tests if the services of this convergence are converging now.
     */
    public abstract boolean isConverging();

    public abstract void addConvergenceListener(ConvergenceListener l);

    public abstract boolean removeConvergenceListener(ConvergenceListener l);
}
