package com.cisco.cluster;

/**
 * Thrown when the cluster is not in a state that allows the operation.
 */
public class IllegalClusterStateException extends ClusterException {

    private static final long serialVersionUID = 1L;

    public IllegalClusterStateException() {
        super();
    }

    public IllegalClusterStateException(String message) {
        super(message);
    }

    /**
     * As a subclass, it is caught by any handler written for ClusterException.
     */
    public IllegalClusterStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
