/*
 * Adds datastore behaviour to the component stub. Validity is the inverse of the CVDComponent's
 * invalid-database flag, read on each call, so it follows replace.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Component;
import com.cisco.cluster.impl.api.data.CVDComponent;

class DatastoreComponentImplStub extends ComponentImplStub {
    
    protected DatastoreComponentImplStub(AbstractDatastoreComponentImpl component, 
            CVDComponent cvdComponent, AbstractClusterManager manager, ClusterImpl cluster,
            NodeImpl node, GeneralComponent parent) {
        super(component, cvdComponent, manager, cluster, node, parent);
    }
    
    /*
     * Implements DatastoreComponent.isValid
     */
    boolean isValid() {
        return !cvdComponent.isInvalidDatabase();
    }

    /**
     * Overrides ComponentImplStub.createComponentController.
     * By creating a controller for DatastoreComponent 
     * 
     * @return the controller created by the factory
     */
    Component.Controller createComponentController() {
        // Same factory call as the base; the factory receives the datastore wrapper as
        // generalComponent.
        return manager.getFactory().createComponentController(generalComponent);
    }
    
}
