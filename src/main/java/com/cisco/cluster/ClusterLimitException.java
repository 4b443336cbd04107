package com.cisco.cluster;

/**
 * Thrown when the operation would pass a cluster limit.
 */
public class ClusterLimitException extends ClusterException {

    /**
     * The serial version is fixed so that serialized instances stay readable while the fields do
     * not change.
     */
    private static final long serialVersionUID = 1L;

    public ClusterLimitException() {
        super();
    }

    public ClusterLimitException(String message) {
        super(message);
    }

    public ClusterLimitException(String message, Throwable cause) {
        super(message, cause);
    }
}
