package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Service;

/**
 * Interface which does general
 * convergence functions.
 */
public interface GeneralConvergence {
    /**
     * Get the convergence service.
     *
     * @return the service API cluster object.
     */
    Service getService();

    /**
     * Get the convergence master/slave state.
     *
     * @return the current state value.
     */
    int getState();

    /**
     * Add active or standby service to this convergence.
     *
     * @param service the service instance.
     */
    void addService(Service service);
}
