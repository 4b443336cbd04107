package com.cisco.cluster;

/**
 * Told when the license of the cluster is updated or fails.
 */
public interface LicenseObserver {

    /**
     * Both methods receive the license concerned, so one observer can tell licenses apart.
     */
    void update(License license);

    void failure(License license);
}
