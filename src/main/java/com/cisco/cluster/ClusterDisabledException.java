package com.cisco.cluster;

/**
 * Thrown when the element to act on is disabled.
 */
public class ClusterDisabledException extends ClusterException {

    /**
     * The serial version is fixed so that serialized instances stay readable while the fields do
     * not change.
     */
    private static final long serialVersionUID = 1L;

    public ClusterDisabledException() {
        super();
    }

    public ClusterDisabledException(String message) {
        super(message);
    }

    public ClusterDisabledException(String message, Throwable cause) {
        super(message, cause);
    }
}
