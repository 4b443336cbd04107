/*
 * Adds datastore answers to the shared service stub: the service type string, whether this service
 * can stand by for its master, and whether its local datastore is replicatable. The dependency
 * names given at construction are required and are looked up on this service's node during the
 * standby test.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.DatastoreComponent;
import com.cisco.cluster.Master;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDService;

import java.util.Iterator;

class DatastoreServiceImplStub extends ServiceImplStub {
    
    private final String[] servicesNamesDependencies;

    protected DatastoreServiceImplStub(DatastoreServiceImpl serviceImpl, GeneralService generalService, CVDService cvdService,
            AbstractClusterManager manager, ClusterImpl cluster, NodeImpl node, GeneralService parent,
            String[] servicesNamesDependencies) {
        super(serviceImpl, generalService, cvdService,manager, cluster, node, parent);
        if (servicesNamesDependencies == null) {
            throw new NullPointerException("Illegal null servicesNamesDependencies");
        }
        this.servicesNamesDependencies = servicesNamesDependencies;
    }
    
    String getServiceType() {
        return "Datastore";
    }

    public boolean isStandby()
    {
        // The master is looked up by this service's name; with no master there is nothing to stand
        // by for.
        Master master = getRoot().getMaster(serviceImpl.getName());
        if (master == null) {
            return false;
        }
        if (serviceImpl.isMaster()) {  // this service is the master itself
            return false;
        }
        if (!serviceImpl.isActive()) {
            return false;
        }
        // the master must have a service
        if (master.getService() == null) {
            return false;
        }
        // the local datastore must be valid
        if (!isReplicatable()) {
            return false;
        }
        Node node = getNode();
        // Each named dependency must exist on this node and be active. An empty array passes this
        // loop, leaving the earlier checks to decide.
        for (int i = 0; i < servicesNamesDependencies.length; i++) {
            Service service = node.getService(servicesNamesDependencies[i]);
            if (service == null) {
                return false;
            }
            if (!service.isActive()) {
                return false;
            }
        }
        return true;
    }
    
    public boolean isReplicatable() 
    {
        // Only the first component from getComponents is consulted, and it is cast to
        // DatastoreComponent.
        Iterator i = getComponents();
        DatastoreComponent c = (DatastoreComponent) i.next();
        return c.isValid();
    }
}
