package com.cisco.cluster;

/**
 * A component that keeps a datastore, which is valid or not on each node.
 */
public abstract class DatastoreComponent extends Component {

    /**
     * A controller for a datastore component adds validate and invalidate to those of
     * Component.Controller; each may throw ClusterException.
     */
    public interface Controller extends Component.Controller {
        DatastoreComponent getDatastoreComponent();

        void validate() throws ClusterException;

        void invalidate() throws ClusterException;
    }

    protected DatastoreComponent() {
    }

    protected DatastoreComponent(String type, ClusterManager manager) {
        super(type, manager);
    }

    public abstract boolean isValid();
}
