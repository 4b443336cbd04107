package com.cisco.cluster;

import com.cisco.manager.Manager;

/**
 * The manager that keeps this process's view of the cluster. Its single implementation
 * registers itself through setManager().
 */
public abstract class ClusterManager extends Manager {

    /**
     * Null until setManager runs. Until then every static lookup through Cluster and Component
     * throws IllegalStateException.
     */
    private static ClusterManager manager = null;

    protected ClusterManager() {
    }

    protected static void setManager(ClusterManager m) {
        // Registers with the base Manager first, then sets the field that getClusterManager reads.
        Manager.setManager(m);
        manager = m;
    }

    /**
     * Returns the cluster manager of this process.
     * @throws IllegalStateException if no cluster manager is initialized
     */
    public static ClusterManager getClusterManager() {
        // Read once into a local so that the null check and the return see the same value.
        ClusterManager m = manager;
        if (m == null) {
            throw new IllegalStateException("ClusterManager is not initialized");
        }
        return m;
    }

    public abstract Cluster getCluster();

    public abstract void addAllNodeListener(NodeListener l);

    public abstract boolean removeAllNodeListener(NodeListener l);

    public abstract void addAllComponentListener(ComponentListener l);

    public abstract boolean removeAllComponentListener(ComponentListener l);

    public abstract void addAllFeatureListener(FeatureListener l);

    public abstract boolean removeAllFeatureListener(FeatureListener l);

    /**
     * Creates the stub through which a mutex is acquired and released.
     */
    public abstract MutexStub defineStub(Mutex mutex, String name);
}
