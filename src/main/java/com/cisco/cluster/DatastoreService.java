package com.cisco.cluster;

/**
 * A service that keeps a datastore, replicated or standing by.
 */
public abstract class DatastoreService extends Service {

    protected DatastoreService() {
    }

    /**
     * Name, type and manager go unchanged to the Service constructor, which keeps the name and
     * type.
     */
    protected DatastoreService(String name, String type, ClusterManager manager) {
        super(name, type, manager);
    }

    public abstract boolean isStandby();

    public abstract boolean isReplicatable();
}
