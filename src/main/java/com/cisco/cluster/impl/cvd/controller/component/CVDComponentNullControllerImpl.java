/*
 * Serves components that have no working controller: it keeps the manager and component through
 * the abstract base and refuses every enable or disable call.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;

/**
 * Controller that supports no operations: enable and disable only log
 * that the operation is not supported and return false.
 */

public class CVDComponentNullControllerImpl 
    extends CVDComponentAbstractController
    implements CVDComponentController {
    
    //
    // the no-argument constructor must not be used
    //
    protected CVDComponentNullControllerImpl() {
    	// Throwing here makes the protected no-argument constructor unusable, including for
    	// subclasses that would reach it implicitly.
    	throw new IllegalStateException("invalid constructor");
    }
    	
    public CVDComponentNullControllerImpl(ClusterViewManager manager,
                                          CVDComponent         component) {
    	// The message prefix names the component type and node id and ends in a space, so later
    	// text can follow it directly.
    	super(manager, component, "Null controller for " + component.getType() +
    						" on node " + component.getNodeId() + ' ');
    }
    
    //
    //  CVDComponentController impementation
    //

    public boolean enable() {
        // Only the refusal is logged, with type, node id and operation name; the component's state
        // stays as it was.
        Log.getLog().log("COMPONENT_OPERATION_NOT_SUPPORTED",
                         component.getType(),
                         new Integer(component.getNodeId()),
                         "enable()");
        
        return false;
    }
    
    public boolean disable() {
        Log.getLog().log("COMPONENT_OPERATION_NOT_SUPPORTED",
                         component.getType(),
                         new Integer(component.getNodeId()),
                         "disable()");
        
        return false;
    }
}
