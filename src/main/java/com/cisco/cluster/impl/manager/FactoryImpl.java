/*
 * Builds the concrete cluster model objects and their controllers for one cluster manager and
 * passes that manager into every object it creates. Data from the CVD records drives the choices.
 * Component type strings pick the component class, and the service name plus the owning component
 * type pick the database service dependency list. A numeric controller type picks the controller
 * class, and convergence records must carry the one supported type. Apart from the manager field
 * the methods keep no state, so they can be called in any order once the factory exists.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Master;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDJavaService;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.manager.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements the factory design pattern.
 */
public class FactoryImpl implements Factory {
    /**
     * Shared by every created object. It is fixed at construction and is never null.
     */
    private final AbstractClusterManager manager;

    /**
     * Construct the factoryImpl object.
     *
     * @param manager the default cluster manager.
     */
    public FactoryImpl(AbstractClusterManager manager) {
        // Rejecting null here means no later create method ever passes a null manager on.
        if (manager == null)
            throw new NullPointerException("illegal null manager");

        this.manager = manager;

        // Debug-only trace of the platform name. The check avoids building the string when debug
        // logging is off.
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("FactoryImpl: osName=" + Platform.getOsName());
    }

    /**
     * Creates a ClusterImpl.
     *
     * @param typeString
     * @return ClusterImpl
     */
    public ClusterImpl createCluster(String typeString) {
        return new ClusterImpl(typeString, manager);
    }

    /**
     * Creates a NodeImpl.
     *
     * @param cvdNode
     * @param cluster
     * @return NodeImpl
     */
    public NodeImpl createNode(CVDNode cvdNode, ClusterImpl cluster) {
        return new NodeImpl(cvdNode, manager, cluster);
    }

    /**
     * Creates a component according to its type.
     *
     * @param cvdComponent
     * @param cluster
     * @param node
     * @param parent
     * @return GeneralComponent
     */
    public GeneralComponent createComponent(CVDComponent cvdComponent,
            ClusterImpl cluster, NodeImpl node, GeneralComponent parent) {

        // Uses exact, case-sensitive matches on the CVD type, so a null cvdComponent or type
        // throws NullPointerException. Repository, Historical and Historical 3x share one
        // datastore class, and Config gets its own class. Any other type, for example "CRS
        // Engine", becomes a plain ComponentImpl.
        if (cvdComponent.getType().equals("CRS Config Datastore")) {
            return new ConfigComponentImpl(cvdComponent, manager, cluster, node, parent);
        } else if (cvdComponent.getType().equals("CRS Repository Datastore"))
            return new DatastoreComponentImpl(cvdComponent, manager, cluster, node, parent);
        else if (cvdComponent.getType().equals("CRS Historical Datastore"))
            return new DatastoreComponentImpl(cvdComponent, manager, cluster, node, parent);
        else if (cvdComponent.getType().equals("CRS Historical Datastore 3x"))
            return new DatastoreComponentImpl(cvdComponent, manager, cluster, node, parent);
        else
            return new ComponentImpl(cvdComponent, manager, cluster, node, parent);
    }

    /**
     * Creates different kinds of service depends on cvdservice type.
     *
     * @param cvdService
     * @param cluster
     * @param node
     * @param parent
     * @param component
     * @return GeneralService based on cvdService type.
     */
    @Override
    public GeneralService createService(CVDService cvdService,
            ClusterImpl cluster, NodeImpl node,
            GeneralService parent, GeneralComponent component) {
        // Checked first because every later branch reads the service record.
        if (cvdService == null)
            throw new NullPointerException("illegal null cvdService");

        // The Java-service test comes before the name tests, so a Java service never gets a
        // database class whatever its name. The cast relies on isJavaService() implying that the
        // record is a CVDJavaService.
        if (cvdService.isJavaService()) {
            return new JavaServiceImpl((CVDJavaService) cvdService, manager, cluster, node,
                    parent, component);
        } else if (cvdService.getName()
                .equals("Cisco Unified CCX Database")
                && component.getType().equals("CRS Repository Datastore")) {
            // For the shared database service name, the owning component's type selects the
            // Platform dependency list. component must be non-null on this path, or getType()
            // throws NullPointerException.
            return new DatastoreServiceImpl(cvdService, manager, cluster,
                    node, parent, component,
                    Platform.repositoryServicesNamesDependencies);
        } else if (cvdService.getName().equals(
                "Cisco Unified CCX Database")
                && component.getType().equals("CRS Historical Datastore")) {
            return new DatastoreServiceImpl(cvdService, manager, cluster,
                    node, parent, component,
                    Platform.historicalServicesNamesDependencies);
        } else if (cvdService.getName().equals(
                "Cisco Unified CCX Database")
                && component.getType().equals("CRS Historical Datastore 3x")) {
            return new DatastoreServiceImpl(cvdService, manager, cluster,
                    node, parent, component,
                    Platform.historical3XServicesNamesDependencies);
        } else if (cvdService.getName().equals(
                "Cisco Unified CCX Database")) {
            // A database service whose component is none of the three types above, for example
            // "CRS Config Datastore", gets the config dependency list.
            return new DatastoreServiceImpl(cvdService, manager, cluster, 
                    node, parent, component,
                    Platform.configServicesNamesDependencies);
        } else {
            // All remaining non-Java services get the plain service class.
            return new ServiceImpl(cvdService, manager, cluster, node, parent,
                    component);
        }
    }

    /**
     * Creates a ClusterContextImpl.
     *
     * @param service
     * @param targetNodeId
     * @return ClusterContextImpl
     */
    public ClusterContextImpl createClusterContext(GeneralService service,
            int targetNodeId) {
        return new ClusterContextImpl(manager, service, targetNodeId);
    }

    /**
     * Creates a NodeControllerImpl.
     *
     * @param node
     * @return NodeControllerImpl
     */
    public NodeControllerImpl createNodeController(Node node) {
        return new NodeControllerImpl(manager, node);
    }

    /**
     * Creates a ComponentControllerImpl.
     *
     * @param component
     * @return ComponentControllerImpl
     */
    public ComponentControllerImpl createComponentController(GeneralComponent component) {
        if (component == null)
            throw new NullPointerException("illegal null component");

        // The component's numeric controller type selects the controller class, matching the codes
        // exactly as listed.
        switch (component.getControllerType()) {
            case 10 :
                // Code 10 returns null instead of a controller, so callers must handle a component
                // that has none.
                return null;
            case 20 :
                return new ComponentControllerImpl(manager, component);
            case 30 :
            // Codes 30, 40, 60 and 70 fall through to one shared synchronous controller class.
            case 40 :
            case 60 :
            case 70 :
                return new SynchronousComponentControllerImpl(manager, component);
            case 50 :
                return new Historical3XComponentControllerImpl(manager, component);
            default :
                // Any unlisted code, for example 80, fails at once, and the message reports the
                // code and the component type.
                throw new IllegalArgumentException("Unknown controller type=" + component.getControllerType() + " for " + component.getType());
        }
    }

    /**
     * Creates a ServiceControllerImpl.
     *
     * @param service
     * @return ServiceControllerImpl
     */
    public ServiceControllerImpl createServiceController(GeneralService service) {
        // Every plain service gets the synchronous controller variant, whatever kind of service it
        // is.
        return new SynchronousServiceControllerImpl(manager, service);
    }

    /**
     * Creates a JavaServiceControllerImpl.
     *
     * @param service
     * @return JavaServiceControllerImpl
     */
    public JavaServiceControllerImpl createJavaServiceController(GeneralService service) {
        return new JavaServiceControllerImpl(manager, service);
    }

    /**
     * Creates a MasterControllerImpl.
     *
     * @param master
     * @return MasterControllerImpl
     */
    public MasterControllerImpl createMasterController(AbstractMaster master) {
        return new MasterControllerImpl(manager, master);
    }

    /**
     * Creates default PrimaryImpl.
     *
     * @param primaryTypes
     * @return Map<String, AbstractPrimaryImpl>
     */
    public Map<String, AbstractPrimaryImpl> createPrimaries(String[] primaryTypes) {
        Map<String, AbstractPrimaryImpl> primaries = new HashMap<String, AbstractPrimaryImpl>();

        // A null array throws NullPointerException. Entries are keyed by the type each primary
        // reports, so a repeated type keeps only the later object.
        for (int i = 0; i < primaryTypes.length; i++) {
            AbstractPrimaryImpl primary = new PrimaryImpl(primaryTypes[i], manager);
            primaries.put(primary.getType(), primary);
        }

        // Added after the loop, so the config primary is always present and replaces any requested
        // primary of the same type.
        AbstractPrimaryImpl configPrimary = new ConfigPrimaryImpl(manager);
        primaries.put(configPrimary.getType(), configPrimary);

        return primaries;
    }

    /**
     * Creates the Masters.
     *
     * @param cluster
     * @param convergences
     * @return Map<String, AbstractMaster>
     */
    public Map<String, AbstractMaster> createConvergences(ClusterImpl cluster, Iterator<CVDConvergence> convergences) {
        Map<String, AbstractMaster> convergenceMap = new HashMap<String, AbstractMaster>();

        Master engineMaster = null;
        // Consumes the iterator. The first unsupported record aborts the whole call, and no map is
        // returned.
        for (; convergences.hasNext();) {
            CVDConvergence c = convergences.next();
            if (Log.isEnabled(Log.DEBUG1))
                Log.debug1 ("Create convergence for " + c.toString());
            // Only type 2 is accepted, and any other value throws UnsupportedOperationException.
            switch (c.getType()) {
                case 2 :
                    AbstractMaster master = new MasterImpl(manager, cluster, c);
                    // Keyed by master name, so a later convergence with the same name replaces the
                    // earlier one.
                    convergenceMap.put(master.getName(), master);
                    if ("Cisco Unified CCX Engine".equals(master.getName()))
                        engineMaster = master;
                    break;
                default :
                    throw new UnsupportedOperationException("type=" + c.getType() + " is not supported");
            }
        }

        return convergenceMap;
    }

    public ClusterControllerImpl createClusterController() {
        return new ClusterControllerImpl(manager);
    }
}
