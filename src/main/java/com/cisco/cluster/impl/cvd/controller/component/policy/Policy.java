/*
 * Minimal contract for switching a component on or off; both calls may fail with a configuration
 * exception.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;

public
interface Policy
{
    public void
    enable()
        throws ClusterConfigurationException;


    public void
    disable()
        throws ClusterConfigurationException;
}
