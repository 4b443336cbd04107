package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;

import java.util.Iterator;
import java.util.Map;

/**
 * This interface is supporting the Factory
 * design pattern. It provides methods for
 * creating the different implementation specific
 * classes in implementation specific ways.
 */
public interface Factory {
    /**
     * Create a ClusterImpl (e.g. the implementation
     * of the Cluster interface) object.
     *
     * @param typeString the name of the cluster.
     *
     * @return a ClusterImpl.
     */
    ClusterImpl createCluster(String typeString);

    /**
     * Create a NodeImpl (e.g. the implementation
     * of the Node interface) object.
     *
     * @param cvdNode the CVD node data;
     * @param cluster the cluster object for this node;
     * @return a NodeImpl.
     */
    NodeImpl createNode(CVDNode cvdNode, ClusterImpl cluster);

    /**
     * Create a GeneralComponent (e.g. the implementation
     * of the Component interface) object.
     *
     * @param cvdComponent the CVD component
     * @param cluster the cluster object
     * @param node the node containing this component
     * @param parent the component parent or null
     * @return a GeneralComponent.
     */
    GeneralComponent createComponent(CVDComponent cvdComponent, ClusterImpl cluster,
            NodeImpl node, GeneralComponent parent);

    /**
     * Create a GeneralService (e.g. the implementation
     * of the  Service interface) object.
     *
     * @param cvdService the CVD service
     * @param cluster the cluster object
     * @param node the node containing this service
     * @param parent the parent service or null
     * @param component the parent component or null
     * @return a GeneralService.
     */
    GeneralService createService(CVDService cvdService, ClusterImpl cluster,
            NodeImpl node, GeneralService parent, GeneralComponent component);

    /**
     * Create a ClusterContextImpl (e.g. the implementation
     * of the ClusterContext interface) object.
     *
     * @param service the service which the context protects
     * @param targetNodeId the target node id for this context
     * @return a ClusterContextImpl.
     */
    ClusterContextImpl createClusterContext(GeneralService service,
            int targetNodeId);

    /**
     * Create a NodeControllerImpl (e.g. the implementation
     * of the  NodeController interface) object.
     *
     * @param node the node for this node controller
     * @return a NodeControllerImpl.
     */
    NodeControllerImpl createNodeController(Node node);

    /**
     * Create a ComponentControllerImpl (e.g. the implementation
     * of the  ComponentController interface) object.
     *
     * @param component the component for this component controller
     * @return a ComponentControllerImpl.
     */
    ComponentControllerImpl createComponentController(GeneralComponent component);

    /**
     * Create a ServiceControllerImpl (e.g. the implementation
     * of the  ServiceController interface) object.
     *
     * @param service the service for this service controller
     * @return a ServiceControllerImpl.
     */
    ServiceControllerImpl createServiceController(GeneralService service);

    /**
     * Create a JavaServiceControllerImpl (e.g. the implementation
     * of the  JavaServiceController interface) object.
     *
     * @param service the service for this service controller
     * @return a JavaServiceControllerImpl.
     */
    JavaServiceControllerImpl createJavaServiceController(GeneralService service);

    /**
     * Create a MasterControllerImpl (e.g. the implementation
     * of the  MasterController interface) object.
     *
     * @param master the master for this controller
     * @return a MasterControllerImpl.
     */
    MasterControllerImpl createMasterController(AbstractMaster master);

    /**
     * Create the default primary objects.
     *
     * @param primaryTypes the types requested by CVD (e.g. the names)
     * @return a Map containing the default primaries.
     */
    Map<String, AbstractPrimaryImpl> createPrimaries(String[] primaryTypes);

    /**
     * Create Masters for a cluster.
     * @param cluster the cluster for which the Masters
     * are created.
     * @param cons the list of CVDConvergence objects
     *
     * @return a Map with the Master objects.
     */
    Map<String, AbstractMaster> createConvergences(ClusterImpl cluster,
            Iterator<CVDConvergence> cons);

    /**
     * Create a ClusterControllerImpl (e.g. the implementation
     * of the  ClusterController interface) object.
     *
     *
     * @return a ClusterControllerImpl.
     */
    ClusterControllerImpl createClusterController();
}
