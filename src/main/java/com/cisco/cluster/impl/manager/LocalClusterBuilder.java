package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.IllegalClusterStateException;
import com.cisco.cluster.Node;
import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.manager.log.Log;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * this class builds Cluster Implementation model
 */
class LocalClusterBuilder  {

    private final AbstractClusterManager manager;
    private final Factory factory;

    private static final String CRS_GHOST="CRS Ghost";

    /**
     * constructor
     *
     * @param manager manager back reference
     * @param factory factory used to create objects
     *
     * @exception NullPointerException on illegal null value
     */
    LocalClusterBuilder(AbstractClusterManager manager,
                        Factory factory) {
        super();
        //
        // validate parameters
        //
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        if (factory == null) {
            throw new NullPointerException("illegal null factory");
        }
        this.factory = factory;
    } // LocalClusterBuilder()

    /**
     * build Cluster Model
     *
     * @param cluster ClusterImpl cluster for which the data must be built
     * @param cvdCluster Cluster data model
     *
     * @exception ClusterException on error
     */
    Cluster buildCluster(ClusterImpl cluster,
                         CVDCluster cvdCluster) 
        throws ClusterException {
        // The convergence flags are snapshotted before setCVDCluster and the factory calls,
        // because building the model overwrites them; restoreConvergencies writes them back at the
        // end. Taking the copy any later would restore already overwritten values.
        Map originalConvergencies = cvdCluster.cloneConvergences();

        // The cluster data is attached before primaries, convergences and nodes are created, so
        // the factory sees it while building them.
        cluster.setCVDCluster(cvdCluster);

        // Create all Primaries 
        Map primaries = factory.createPrimaries(cvdCluster.getPrimaryTypes());
        cluster.setPrimaries(primaries);

        // Create all Convergences 
        Map convergences = factory.createConvergences(cluster,
                                        cvdCluster.getConvergences());
        cluster.setConvergences(convergences);

        // The local node id comes from the data model. The loop below must find a built node with
        // this id, or the build fails.
        int localNodeId = cvdCluster.getLocalNode().getId(); 
        Node localNode=null;

        Iterator i;
        NodeImpl node;
        // use nodes order defined by cvdCluster
        for (i = cvdCluster.getNodes(); i.hasNext(); ) {
            node = buildNode((CVDNode)i.next(), cluster);
            if (node.getId() == localNodeId) {
                localNode = node;
            }
        } // for nodes

        // This check runs after the loop, so a missing local node is reported only after all nodes
        // have been built.
        if (localNode == null) {
            throw new IllegalClusterStateException("no local node, id="+localNodeId);
        }

        cluster.setLocalNode(localNode);

        // A name starting with CRS_GHOST leaves the local service unset. Any other name must
        // resolve to a service on the local node, or the build throws.
        String localServiceName = manager.getLocalServiceName();
        // don't set local service if Ghost
        if (localServiceName.startsWith(CRS_GHOST)) {
            if (Log.isEnabled(Log.DEBUG)) { Log.debug("Local Service is ghost: "+localServiceName); }
        }
        // regular case
        else {
            Service localService = localNode.getService(localServiceName);
            if (localService == null) {
                throw new IllegalClusterStateException("no local service, name="+localServiceName);
            }
            cluster.setLocalService(localService);
        }

        // restore convergencies from originalConvergencies cache
        // this is done, because we override values by using setCVDCluster
        restoreConvergencies(originalConvergencies, cvdCluster);

        // The same ClusterImpl passed in is returned, now filled in; no new object is created.
        return cluster;
    } // buildCluster()


    /**
     * build node
     *
     * @param cvdNode node data model
     * @param cluster cluster the node belongs to
     *
     */
    private NodeImpl buildNode(CVDNode cvdNode, ClusterImpl cluster) {
        // Components are attached after the node is created, so each factory call for a component
        // already has its owning node.
        NodeImpl node = factory.createNode(cvdNode, cluster);
        // create child components
        Iterator i;
        for (i = cvdNode.getTopLevelComponents(); i.hasNext(); ) {
            // A null parent marks a top level component.
            buildComponent((CVDComponent)i.next(), null, node, cluster);
        } // for components
        return node;
    } // buildNode()

    /**
     * build component
     *
     * @param cvdComponent component data model
     * @param parent parent component, or null for a top level component
     *
     */
    private GeneralComponent buildComponent(CVDComponent cvdComponent,
                                            GeneralComponent parent,
                                            NodeImpl node,
                                            ClusterImpl cluster) {
        // create top level component
        GeneralComponent component = factory.createComponent(cvdComponent, 
                                                             cluster,
                                                             node,
                                                             parent);

        // If the component type is CRS Engine,
        // we need to create the Cisco Unified CCX Engine Service.
        if (component.getType().equals("CRS Engine")) {
            // For a CRS Engine component, the CCX Engine service is built before any other top
            // level service, and a missing one is an error. The loop below skips it by name, so it
            // is built only once.
            CVDService engine = cvdComponent.getService("Cisco Unified CCX Engine");
            if (engine == null)
                throw new NullPointerException("Service Cisco Unified CCX Engine" +
                                               " not found in Component " +
                                               component.getType() + " on node " +
                                               node.getId());

            buildService(engine, null, component, node, cluster);
        }

        // create child services
        Iterator i;
        for (i = cvdComponent.getTopLevelServices(); i.hasNext(); ) {
            CVDService srv = (CVDService)i.next();
            // Skipping by name keeps the engine service from being built a second time when this
            // component has already built it first.
            if (!srv.getName().equals("Cisco Unified CCX Engine"))
                buildService(srv, null, component, node, cluster);
        } // for services
        return component;
    } // buildComponent()

    /**
     * build service
     *
     * @param cvdService service data model
     * @param parent parent service, or null for a top level service
     *
     */
    private GeneralService buildService(CVDService cvdService, 
                                        GeneralService parent,
                                        GeneralComponent component,
                                        NodeImpl node,
                                        ClusterImpl cluster) {
        // check if the service/subService is already existing.
        // If it is found, we need to add the component into this service,
        // and then add this found service to the new parent.
        GeneralService service = getGeneralService(node,
                                                   cvdService.getName(),
                                                   parent);
        if (Log.isEnabled(Log.DEBUG2)) { 
            String parentName = (parent != null)?parent.getName():"null";
            String serviceName = (service != null)?service.getName():"null";

            Log.debug2("Try to create service " + cvdService.getName() +
                       ", parent " + parentName + ", genSrv " + serviceName +
                       " on node " + node.getId());
        }

        // A reused service returns here without visiting its children, so children listed in this
        // cvdService are not rebuilt on this path.
        if (service != null) {
            service.addComponent(component, parent);

            // we don't need to create a new service. 
            // We just use the existing one.
            return service;
        }

        // create top level service
        service = factory.createService(cvdService,
                                        cluster,
                                        node,
                                        parent,
                                        component);

        // create child services
        Iterator i;
        // Child services are built recursively with the new service as parent, so each one is
        // looked up under that parent.
        for (i = cvdService.getChildren(); i.hasNext(); ) {
            buildService((CVDService)i.next(), 
                         service,
                         component,
                         node,
                         cluster);
        } // for services
        return service;
    } // buildService()

    /**
     * update node
     *
     * @param cvdNode CVDNode node to update
     *
     */
    NodeImpl updateNode(CVDNode cvdNode) {
        // updateNode and addToCluster differ only in that updateNode posts a NodeEvent for a newly
        // built node. Both register the node in the CVD data first.
        if (cvdNode == null) {
            throw new NullPointerException("illegal null node");
        }

        CVDCluster cvdCluster = manager.getCVDCluster();
        // add node if not exists
        cvdCluster.addNode(cvdNode);

        ClusterImpl cluster = manager.getClusterImpl();

        int id = cvdNode.getId();
        // A node not yet in the model is built fresh. A known node is updated in place, so
        // existing references to it stay valid.
        NodeImpl node = (NodeImpl)cluster.getNode(id);

        if (node == null) {
            node = buildNode(cvdNode, cluster);
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("update node "+id+" - build new "+node);
            }

            // cluster is READY 
            if (node.getState() != 0 &&
                cluster.isReady()) {
                // fire notification 
                manager.getEventQueue().postEvent(new NodeEvent(node, 1, new Date()));
            }

            return node;
        } // if Node is null

        // replace must come before the component updates, and replaceCompleted after them. The
        // comment on replaceCompleted says it updates primary and state attributes, so running it
        // early would leave them out of step with the components.
        if (Log.isEnabled(Log.DEBUG2)) { Log.debug2("update node "+id+" - "+node); }

        // replace old node according new info
        node.replace(cvdNode);
        // update child components
        Iterator i;
        for (i = cvdNode.getTopLevelComponents(); i.hasNext(); ) {
            updateComponent((CVDComponent)i.next(), null, node, cluster);
        } // for components

        // update primary and state attributes
        node.replaceCompleted();

        if (Log.isEnabled(Log.DEBUG2)) { Log.debug2("update node "+id+Log.LINE_SEPARATOR+node.getInfo()); }

        return node;
    } // updateNode()


    /**
     * add a new node to the cluster 
     *
     * if the node exists, update it
     *
     * @param cvdNode CVDNode node to add 
     *
     */
    NodeImpl addToCluster(CVDNode cvdNode) {
        if (cvdNode == null) {
            throw new NullPointerException("illegal null node");
        }

        CVDCluster cvdCluster = manager.getCVDCluster();
        // add node if not exists
        cvdCluster.addNode(cvdNode);

        ClusterImpl cluster = manager.getClusterImpl();

        int id = cvdNode.getId();
        // Unlike updateNode, this never posts a NodeEvent, even for a newly built node.
        NodeImpl node = (NodeImpl)cluster.getNode(id);

        if (node == null) {
            node = buildNode(cvdNode, cluster);
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("addToCluster "+id+" - build new "+node);
            }
            return node;
        } // if Node is null


        if (Log.isEnabled(Log.DEBUG)) { 
            Log.debug("addToCluster update node "+id+" that already exists: "+
                Log.LINE_SEPARATOR+node); 
        }

        // replace old node according new info
        node.replace(cvdNode);
        // update child components
        Iterator i;
        for (i = cvdNode.getTopLevelComponents(); i.hasNext(); ) {
            updateComponent((CVDComponent)i.next(), null, node, cluster);
        } // for components

        // update primary and state attributes
        node.replaceCompleted();

        if (Log.isEnabled(Log.DEBUG)) { 
            Log.debug("update node "+id+Log.LINE_SEPARATOR+node.getInfo()); 
        }

        return node;
    } // addToCluster()


    /**
     * update component
     *
     * @param cvdComponent CVDComponent component to update
     *
     */
    private GeneralComponent updateComponent(CVDComponent cvdComponent, 
                                             GeneralComponent parent,
                                             NodeImpl node, 
                                             ClusterImpl cluster) {

        // Components are matched by type on the node, so there is at most one component of each
        // type per node on this path.
        GeneralComponent component = (GeneralComponent)node.getComponent(cvdComponent.getType());

        if (component == null) {
            component = buildComponent(cvdComponent, parent, node, cluster);
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("update component "+cvdComponent.getType()+" - build new "+component);
            }
            return component;
        } // if component is null

        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("update Component " + component.getType() +
                    ", oldUniqueId=" + component.getUniqueId() +
                    ", newUniqueId=" + cvdComponent.getUniqueId());
        }

        // replace old component according new info
        component.replace(cvdComponent);

        // If the component type is CRS Engine,
        // we need to update the Cisco Unified CCX Engine Service.
        if (component.getType().equals("CRS Engine")) {
            // The engine service is updated first for CRS Engine components, in the same order as
            // buildComponent.
            CVDService engine = cvdComponent.getService("Cisco Unified CCX Engine");
            if (engine == null)
                throw new NullPointerException("Service Cisco Unified CCX Engine" +
                                               " not found in Component " +
                                               component.getType() + " on node " +
                                               node.getId());

            updateService(engine, null, component, node, cluster);
        }

        // update child services
        Iterator i;
        for (i = cvdComponent.getTopLevelServices(); i.hasNext(); ) {
            CVDService srv = (CVDService)i.next();
            if (!srv.getName().equals("Cisco Unified CCX Engine"))
                updateService(srv, null, component, node, cluster);
        } // for services

        return component;
    } // updateComponent()

    /**
     * update service
     *
     * @param cvdService model of service to update
     * @param parent parent service (or null if service is top)
     *
     */
    private GeneralService updateService(CVDService cvdService, 
                                         GeneralService parent,
                                         GeneralComponent component,
                                         NodeImpl node, 
                                         ClusterImpl cluster) {
        // check: the service/subService is already existing. 
        // for the case that some service/subService is
        // only existing while the component is existing on a special node.
        // Now it is the time a second component with different name 
        // plug in this node.
        // then we need to add this new component to existing service 
        // and add this existing service to new parent.
        GeneralService service = getGeneralService(node,
                                                   cvdService.getName(),
                                                   parent);
        if (Log.isEnabled(Log.DEBUG2)) { 
            String parentName = (parent != null)?parent.getName():"null";
            String serviceName = (service != null)?service.getName():"null";

            Log.debug2("Try to update service " + cvdService.getName() +
                       ", parent " + parentName + ", genSrv " + serviceName);
        }
        // A missing service is built, and buildService may already create its children. The loop
        // below then visits those children again through updateService, which finds them and calls
        // replace on them.
        if (service == null) {
            service = buildService(cvdService, parent, component, node, cluster);
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("update service "+cvdService.getName()+" - build new "+service);
            }
        }
        else {
            service.replace(cvdService);
        }

        // update child services
        Iterator i;
        for (i = cvdService.getChildren(); i.hasNext(); ) {
            updateService((CVDService)i.next(), service, component, node, cluster);
        } // for services
        return service;
    } // updateService()


    /**
     * restore convergencies
     *
     * update cvdCluster by the saved converging values
     *
     * @param originalConvergencies saved convergencies
     * @param cvdCluster target 
     *
     * @exception NullPointerException on illegal null value
     */
    private void restoreConvergencies(Map originalConvergencies,
                                      CVDCluster cvdCluster) {
        // validate parameters
        if (originalConvergencies == null) {
            throw new NullPointerException("illegal null originalConvergencies");
        }

        // Every saved convergence must still exist by name in cvdCluster. A missing one throws
        // NullPointerException, after any earlier entries have already been restored.
        for (Iterator i=originalConvergencies.values().iterator(); i.hasNext(); ) {
            CVDConvergence tmp = (CVDConvergence)i.next();

            CVDConvergence convergence = cvdCluster.getConvergence(tmp.getName());
            if (convergence == null) {
                throw new NullPointerException("illegal null convergence for "+tmp.getName());
            }

            // Only the converging flag is copied back; other convergence fields keep the values
            // they have after the build.
            convergence.setConverging(tmp.isConverging());
        } // for convergencies
    } // restoreConvergencies()

    /**
     * get a GeneralService.
     *
     * If parent is null, use the service from node. 
     * Otherwise, use the service from the parent. 
     *
     * @param  node node the GeneralService is holded by
     * @param  name name of the GeneralService
     * @param  parent parent of the GeneralService. 
     *         could be null indicating top service.
     * @return the GeneralService
     *
     * @exception NullPointerException on illegal null value
     */
    private GeneralService getGeneralService(NodeImpl node,
                                             String name,
                                             GeneralService parent) {

        // validate parameters
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        // The lookup is scoped: with no parent it searches node level services, and with a parent
        // it searches only that parent's direct children. The same name can therefore stand for
        // different services at different levels.
        GeneralService service = null;
        if (parent == null) {
            service = (GeneralService)node.getService(name);
        }
        else {
            Service child = parent.getChild(name);
            if (child == null) {
                if (Log.isEnabled(Log.DEBUG2)) { 
                    Log.debug2("Child service "+name+" not found on parent "+
                    parent+" on node "+node.getId()); 
                }
            }
            else {
                service = (GeneralService)child;
            }
        }

        return service;
    } // getGeneralService()

} // LocalClusterBuilder
