package com.cisco.cluster;

/**
 * Thrown when the license does not allow the operation.
 */
public class ClusterLicenseException extends ClusterException {

    /**
     * The serial version is fixed so that serialized instances stay readable while the fields do
     * not change.
     */
    private static final long serialVersionUID = 1L;

    public ClusterLicenseException() {
        super();
    }

    public ClusterLicenseException(String message) {
        super(message);
    }

    public ClusterLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
