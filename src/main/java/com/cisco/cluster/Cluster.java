package com.cisco.cluster;

import java.net.InetAddress;
import java.util.Iterator;

/**
 * The view of the whole cluster: its nodes, components, services, features, primaries and
 * convergences (masters), as kept by the cluster manager of this process.
 */
public abstract class Cluster extends InstalledElement {

    /**
     * The controller carries the operations that change the cluster, apart from the read-only
     * view.
     */
    public interface Controller extends InstalledElement.Controller {
        Cluster getCluster();

        void setNTPAddress(InetAddress address) throws ClusterException;
    }

    /**
     * Protected so that only subclasses build a cluster view.
     */
    protected Cluster() {
    }

    protected Cluster(String name, ClusterManager manager) {
        super(name);
    }

    /**
     * Returns the cluster view of the cluster manager of this process.
     * @throws IllegalStateException if the cluster manager is not initialized
     */
    public static Cluster getCluster() {
        // Throws IllegalStateException until a cluster manager has been set.
        return ClusterManager.getClusterManager().getCluster();
    }

    /**
     * Returns the master of the given name, null if there is no such master.
     */
    public Master getMaster(String name) {
        Convergence convergence = getConvergence(name);
        // A convergence that is not a Master gives null, the same as when no convergence has that
        // name.
        return (convergence instanceof Master) ? (Master) convergence : null;
    }

    public abstract License getLicense();

    public abstract Feature getFeature(String name);

    public abstract Iterator getFeatures();

    public abstract Primary getPrimary(String type);

    public abstract Iterator getPrimaries();

    public abstract Iterator getComponents(String type);

    public abstract Node getLocalNode();

    public abstract Node getNode(int id);

    public abstract Node getNode(InetAddress address);

    public abstract Node getNode(String machineName);

    public abstract Node getDBPublisherNode();

    public abstract Node getVosPublisherNode();

    public abstract Iterator getNodes();

    public abstract int getNodeCount();

    public abstract int getActiveNodeCount();

    public abstract Service getLocalService();

    public abstract Iterator getServices(String type);

    public abstract Convergence getConvergence(String name);

    public abstract Iterator getConvergences();

    public abstract boolean isConsistent();

    public abstract String getInconsistencyReason();

    public abstract long getId();
}
