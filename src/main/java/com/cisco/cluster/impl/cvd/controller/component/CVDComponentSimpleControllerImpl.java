/*
 * Enables and disables a component by delegating to a policy chosen once at construction: a local
 * policy when the component lives on this cluster node, a remote one otherwise. Enabling skips
 * components that are already enabled and stops once the number of enabled components of that type
 * reaches the component's maximum. The public methods turn a configuration failure into a logged
 * error and a false result.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.controller.component.policy.LocalPolicyImpl;
import com.cisco.cluster.impl.cvd.controller.component.policy.Policy;
import com.cisco.cluster.impl.cvd.controller.component.policy.RemotePolicyImpl;
import com.cisco.cluster.impl.cvd.log.Log;

/**
 * This controller just enable and disable, without any extra logic like handling replication.
 * Enabling is skipped once the maximum allowed number of enabled components is reached.
 */

public class CVDComponentSimpleControllerImpl 
    extends CVDComponentAbstractController
    implements CVDComponentController {
    
    private final Policy policy;
    
    protected CVDComponentSimpleControllerImpl() {
        // The policy field is final, so only the two-argument constructor can build a usable
        // instance.
        throw new IllegalStateException("invalid constructor");
    }
    
    public CVDComponentSimpleControllerImpl(ClusterViewManager manager,
                                          CVDComponent         component) {
        super(manager, component, "Simple Controller for " + component.getType() +
                            " on node " + component.getNodeId() + ' ');
        
        int localNodeId = manager.getCluster().getLocalNode().getId();
        
        // For example, with local node 2, a component on node 2 gets LocalPolicyImpl and a
        // component on node 3 gets RemotePolicyImpl.
        if (localNodeId == component.getNodeId()) {
            policy = new LocalPolicyImpl(manager, component);
        }
        else {
            policy = new RemotePolicyImpl(manager, component);
        }
    }
    
    //
    //  CVDComponentController impementation
    //

    public synchronized boolean enable() {
        try {
            enableImpl();
            // True is also returned when enableImpl did nothing because the component was already
            // enabled or the limit was reached.
            return true;
        }
        catch (ClusterConfigurationException e) {
            Log.getLog().log("ACCESS_CONFIG_ERROR", e);
        }
        return false;
    }

    void enableImpl() throws ClusterConfigurationException {
        if (component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "enable(): already enabled");
            }
            return;
        }
        final int enabledCnt = getEnabledCnt(component.getType());
        // With a maximum of 1 and one already enabled, 1 >= 1 holds and the policy is not called.
        if (enabledCnt >= component.getMaxEnabled()) {
    	    Log.getLog().log("COMPONENT_MAX_ENABLED_REACHED",
                         component.getType(),
                         new Integer(component.getNodeId()),
                         new Integer(enabledCnt));
            return;
        }

        policy.enable();
    }

    public boolean disable() {
    	try {
	    	disableImpl();
	        return true;
    	}
    	catch (ClusterConfigurationException e) {
    	    Log.getLog().log("ACCESS_CONFIG_ERROR", e);
    	}
    	return false;
    }
    void disableImpl() throws ClusterConfigurationException {
    	// Disabling has no state or limit check, so every call reaches the policy.
    	policy.disable();
    }
}
