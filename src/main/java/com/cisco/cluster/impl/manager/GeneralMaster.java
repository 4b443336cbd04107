package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Service;

/**
 * This interface provides Master
 * services which are not available
 * for Slaves.
 */
public interface GeneralMaster extends GeneralConvergence {
    /**
     * Elect a service to become master
     *
     * @param savedService the service to become Master
     */
    void elected(Service savedService);

    /**
     * Dropped  a master
     *
     * @param savedService the Master to be dropped
     */
    void dropped(Service savedService);
}
