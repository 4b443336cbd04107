package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.api.data.CVDComponent;

/**
 * ConfigComponentImpl is a stub around ConfigComponentImplStub for
 * a config datastore Component which other than being Component 
 * implements DatastoreComponent 
 */
class ConfigComponentImpl extends AbstractDatastoreComponentImpl {

    protected ConfigComponentImpl(CVDComponent cvdComponent, AbstractClusterManager manager, ClusterImpl cluster, NodeImpl node, GeneralComponent parent) {
        super(cvdComponent.getType(), manager);

        this.stub = new ConfigComponentImplStub(this, cvdComponent, manager, cluster, node, parent);
        stub.init();

    }


}
