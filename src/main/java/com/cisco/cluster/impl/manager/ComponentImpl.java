/*
 * Builds a component by passing its type and manager to the superclass, then creating a
 * ComponentImplStub for it and running the stub's init, which registers it.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.api.data.CVDComponent;

/**
 * 
 * ComponentImpl is a stub around ComponentImplStub for a Component
 * 
 */
class ComponentImpl extends AbstractComponentImpl {

    protected ComponentImpl(CVDComponent cvdComponent, AbstractClusterManager manager, ClusterImpl cluster, NodeImpl node, GeneralComponent parent) {
        super(cvdComponent.getType(), manager);
        this.stub = new ComponentImplStub(this, cvdComponent, manager, cluster, node, parent);
        stub.init();
    }
}
