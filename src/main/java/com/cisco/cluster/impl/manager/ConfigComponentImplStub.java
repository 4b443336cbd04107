/*
 * Derives a config datastore component's primary status instead of taking it from the
 * CVDComponent. isPrimary is true only after init has finished and only when the shared primary's
 * current component is this very component. primaryChanged calls from the CVDComponent are only
 * logged.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Component;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.manager.log.Log;

class ConfigComponentImplStub extends DatastoreComponentImplStub {

    private boolean initCompleted = false;
    
    protected ConfigComponentImplStub(ConfigComponentImpl component, 
            CVDComponent cvdComponent, AbstractClusterManager manager, ClusterImpl cluster,
            NodeImpl node, GeneralComponent parent) {
        super(component, cvdComponent, manager, cluster, node, parent);
    }
    
    void init() {
        super.init();
        // Set after super.init, so the base init sees isPrimary as false and never calls
        // setPrimaryComponent on the config primary.
        initCompleted = true;
    }
    
    public boolean isPrimary() {
        if (!initCompleted) {
            return false;
        }
        if (primary == null) {
            return false;
        }
        Component component = primary.getComponent();
        // Compared by identity with the wrapper that this stub serves.
        return  component == generalComponent;
    }
    
    public void primaryChanged(boolean oldValue, boolean newValue) {
        // the config primary is derived by the primary itself, not changed per component
        Log.getLog().log("COMPONENT_PRIMARY_CHANGED_ERROR", 
                new Object[] {getType(), Integer.valueOf(getNode().getId())});
    }
}
