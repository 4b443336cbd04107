/*
 * Datastore policy for a component on another node. The local start step does nothing and returns
 * -1 instead of a tick. Completion runs the inherited enable only when the start succeeded, so a
 * failed start leaves the remote component untouched here.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;

public
class RemoteDatastorePolicyImpl
    extends RemotePolicyImpl
    implements DatastorePolicy
{
    protected
    RemoteDatastorePolicyImpl() {
        throw new IllegalStateException("invalid constructor");
    }


    public
    RemoteDatastorePolicyImpl(ClusterViewManager manager,
                              CVDComponent component)
    {
        super(manager,
              component,
              "Remote Datastore Policy for " +
              component.getType() +
              " on node " +
              component.getNodeId() +
              ' ');
    }


    @Override
    public int
    startOnLocalNode()
    {
        // Do nothing for remote nodes
        return -1;
    }


    @Override
    public void
    completeEnable(int baseTick, boolean success)
        throws ClusterConfigurationException
    {
        // The baseTick argument is ignored, and a failed start causes no action.
        if (success) {
            enable();
        }
    }
}
