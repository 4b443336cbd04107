package com.cisco.cluster;

/**
 * A named mutex held by one service of the cluster at a time.
 */
public abstract class Mutex {

    private final String name;

    protected final MutexStub stub;

    /**
     * @throws IllegalStateException if the cluster manager is not initialized
     */
    protected Mutex(String name) {
        // Checked before the stub is defined, so a null name never reaches the cluster manager.
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
        // Passes this while subclass constructors have not yet run.
        this.stub = ClusterManager.getClusterManager().defineStub(this, name);
    }

    public String getName() {
        return name;
    }

    public void release() {
        stub.release();
    }

    public String toString() {
        return stub.getType() + "Mutex[" + name + "]";
    }
}
