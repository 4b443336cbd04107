/*
 * Base of ClusterDisabledException, ClusterLicenseException and ClusterLimitException; its four
 * constructors mirror those of Exception.
 */
package com.cisco.cluster;

/**
 * Thrown when an operation on the cluster fails.
 */
public class ClusterException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClusterException() {
        super();
    }

    public ClusterException(String message) {
        super(message);
    }

    public ClusterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Lets a lower-level failure be wrapped without a message of its own.
     */
    public ClusterException(Throwable cause) {
        super(cause);
    }
}
