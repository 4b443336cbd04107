/*
 * Builds a service element from its CVDService data: name and type go to the base class, and
 * everything else goes to a ServiceImplStub initialised with the given component.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.api.data.CVDService;

class ServiceImpl
        extends AbstractServiceImpl
{
    protected ServiceImpl(CVDService cvdService,
                          AbstractClusterManager manager,
                          ClusterImpl cluster,
                          NodeImpl node,
                          GeneralService parent,
                          GeneralComponent component)
    {
        super(cvdService.getName( ), cvdService.getType( ), manager);
        stub = new ServiceImplStub(this, this, cvdService, manager, cluster, node, parent);

        stub.init(component);
    }
}
