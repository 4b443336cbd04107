/*
 * Extends the enable and disable contract with a two-step datastore start. startOnLocalNode
 * returns a tick, which the caller later passes to completeEnable together with whether the start
 * succeeded. It also exposes the validation and removal operations that the local implementation
 * inherits from AbstractPolicy.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;

public
interface DatastorePolicy
    extends Policy
{

    /**
     * Start the datastore on the local node.
     *
     */
    public int
    startOnLocalNode();


    /**
     * baseTick is the value returned by startOnLocalNode. success selects between finishing the
     * enable and backing it out.
     */
    public void
    completeEnable(int baseTick, boolean success)
        throws ClusterConfigurationException;


    public boolean
    clearInvalidDatabase()
        throws ClusterConfigurationException;


    public boolean
    validate(
        ComponentValidateRequestCmdImpl request);


    public boolean
    invalidate(
        ComponentInvalidateRequestCmdImpl request);


    public void
    remove()
        throws ClusterConfigurationException;
}
