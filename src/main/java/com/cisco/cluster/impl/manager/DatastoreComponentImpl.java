package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.api.data.CVDComponent;

/**
 * DatastoreComponentImpl is a stub around DatastoreComponentImplStub for
 * a datastore Component which other than being Component 
 * implements DatastoreComponent 
 */
class DatastoreComponentImpl extends AbstractDatastoreComponentImpl {

    /**
     * As in ComponentImpl, the stub is made after super and init runs last.
     */
    protected DatastoreComponentImpl(CVDComponent cvdComponent, AbstractClusterManager manager, ClusterImpl cluster, NodeImpl node, GeneralComponent parent) {
        super(cvdComponent.getType(), manager);

        this.stub = new DatastoreComponentImplStub(this, cvdComponent, manager, cluster, node, parent);
       stub.init();

    }


}
