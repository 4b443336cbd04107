package com.cisco.cluster.impl.api.data;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Element;
import com.cisco.cluster.License;
import com.cisco.crs.cluster.CRSComponent;
import com.cisco.text.NumberFormat;
import com.cisco.util.EmptyIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents the component information in a serializable manner.
 * 
 */

public class CVDComponent extends CVDInstalledElement implements Serializable {

    /**
     * A fixed UID keeps older streams readable as the class changes; the field layout itself is
     * chosen by serialVersion.
     */
    static final long serialVersionUID = 1610810755907082755L;

    private static final int CURRENT_SERIAL_VERSION = 1;
    // Controller Types
    /**
     * serve as the state holder for passive and repl standby components so that
     * they don't have to maintain state.
     */
    public static final byte CONTROLLER_TYPE_NULL = 10;

    /**
     * The default type, used for most components. The auto-activation policy is
     * to start the last component manually started or to not start the
     * component if it was not manually started.
     */
    public static final byte CONTROLLER_TYPE_SIMPLE = 20;

    /**
     * The component controller is a primary/standby controller that will elect
     * an active instance and will elect other instances to be the standby. The
     * auto-activation policy is to keep the old primary active if it is still
     * available, and to promote a standby if it is not.
     */
    public static final byte CONTROLLER_TYPE_PRIMARY = 30;

    /**
     * The component controler for the Config Datastore, which uses 2.x special
     * case logic.
     */
    public static final byte CONTROLLER_TYPE_CONFIG = 40;

    /**
     * The component controler for the 3X Historical Datastore, which uses
     * combines primary/standby logic with special replication handling logic.
     */
    public static final byte CONTROLLER_TYPE_HISTORICAL_3X = 50;

    /**
     * The component controler for CUIC, which uses special logic for deciding
     * which instance to activate
     */
    public static final byte CONTROLLER_TYPE_CUIC = 60;

    /**
     * The component controller for the Engine, which uses special logic for
     * deciding if the component should be allowed to activate
     */
    public static final byte CONTROLLER_TYPE_ENGINE = 70;

    /**
     * Written first by writeObject; readObject selects the read layout from it.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    // Fields
    /**
     * component type
     */
    private String type;

    /**
     * id of the node containing this component
     */
    private int nodeId;

    /**
     * true if this component is a top level component, false otherwise
     */
    private boolean topLevel;

    /**
     * the top level services contained in this component
     */
    private Map topLevelServices = new HashMap(7);

    /**
     * The children contained in this component
     */
    private Map children = null;

    /**
     * For use with Live Node Data collection, the type of Controller for a
     * component is important.
     */
    private byte controllerType;

    /**
     * Stored as given; no range check is made here.
     */
    private int maxEnabled;

    // Optional paths of root location for the component.
    private String rootDir;

    private boolean primary;

    /**
     * private field to track components whose CRS database is not at the same
     * version as the CRS version of the system.
     */
    private boolean invalidDatabase = false;

    /**
     * component activation time (replicated across nodes)
     */
    private long activationTime;

    // aggregator
    private transient StateAggregator stateAggregator = new StateAggregator();

    /**
     * the node containing this component
     */
    private final transient CVDNode node;

    /**
     * the parent of this component
     */
    private final transient CVDComponent parent;

    /**
     * The handler for notifying others when primary changes (will be set
     * externally so it must be modifiable so it can be set later)
     */
    private transient PrimaryObserver primaryObserver = null;

    // Constructor

    /**
     * constructor
     * 
     * @param type
     *            component type
     * @param node
     *            node that the component is installed
     * @param parent
     *            parent of this component
     * @param state
     *            component's current state
     * @param installTime
     *            install time
     * @param upgradeTime
     *            upgrade time
     * @param version
     *            version
     * @param caType
     *            controllerType
     * @param primary
     *            primary
     * @param maxEnabled
     *            the maximum number of instances that can be enabled
     * @param rootDir
     *            the root directory location
     * @param invalidDatabase
     *            flag
     * @param activationTime
     *            activation time
     */
    public CVDComponent(String type, CVDNode node, CVDComponent parent,
            int state, long installTime, long upgradeTime, String version,
            byte caType, boolean primary, int maxEnabled, String rootDir,
            boolean invalidDatabase, long activationTime) {
        // nodeId is copied from node because node is transient and nodeId is what survives
        // serialization. topLevel is true exactly when parent is null.
        super(state, installTime, upgradeTime, version);
        if (type == null)
            throw new NullPointerException("invalid null type");
        this.type = type;

        if (node == null)
            throw new NullPointerException("invalid null node");
        this.node = node;
        this.nodeId = node.getId();
        this.parent = parent;
        this.topLevel = parent == null;
        this.controllerType = caType;
        this.primary = primary;

        this.maxEnabled = maxEnabled;
        this.rootDir = rootDir;
        this.invalidDatabase = invalidDatabase;
        this.activationTime = activationTime;
    }

    // Query Methods
    /**
     * Get component type name
     * 
     * @return component type name
     */
    public final String getType() {
        return type;
    }

    /**
     * Get display name
     * 
     * @return component display name
     */
    public final String getDisplayName() {
        // Types with no entry in the static display mapping are shown by their internal type name.
        String displayName = (String)CRSComponent.componentMapperInternalToDisplay.get(type);
        
        if(displayName == null)
            return type;
        else
            return displayName;
    }

    /**
     * is component primary
     * 
     * @return true if component is primary
     */
    public boolean isPrimary() {
        return primary;
    }

    /**
     * Get node who contains this component
     * 
     * @return the node who contains this component, 
     * in some special cases, it is possible that the node is not found, therefore returning null.
     */
    public final CVDNode getNode() {
        return node;
    }

    /**
     * Get controller type
     * 
     * @return controller type
     */
    public final int getControllerType() {
        return controllerType;
    }

    /**
     * get component directory location
     * 
     * @return the directory location, if it exists, null otherwise
     */
    public String getRootDir() {
        return rootDir;
    }

    /**
     * get a service by type
     * 
     * @param name
     *            service type
     * @return the service with given type if it exists, null if not
     */
    public CVDService getService(String name) {
        if (name == null)
            throw new NullPointerException("invalid null name");

        return (CVDService) topLevelServices.get(name);
    }

    /**
     * get all top level services for this component
     * 
     * @return full list of top level services for this component
     */
    public Iterator/* <CVDService> */getTopLevelServices() {
        return topLevelServices.values().iterator();
    }

    /**
     * add a service to this component
     * 
     * @param service service to add
     * @exception IllegalArgumentException
     *                service is not a top level service or the service is
     *                already contained in this component
     */
    public void addTopLevelService(CVDService service) {
        if (service == null)
            throw new NullPointerException("invalid null service");

        // Only top-level services are accepted, and they are keyed by service name.
        if (!service.isTopLevel())
            throw new IllegalArgumentException(service.toString()
                    + " is not top level service");
        // The put happens before the duplicate check: on a duplicate name the new service has
        // already replaced the old one and replaceTick has advanced when the exception is thrown.
        Object tmp = topLevelServices.put(service.getName(), service);
        
        // Each change to the service set takes a new replace tick from the owning node's counter.
        replaceTick = nextReplaceTick();

        if (tmp != null)
            throw new IllegalArgumentException(service.toString()
                    + " is already into top level services");

    }

    /**
     * remove a service from this component
     * 
     * @param name service name
     * @return the removed service, null if not found
     * @exception NullPointerException
     *                name is null
     */
    public CVDService removeTopLevelService1(String name) {
        if (name == null) {
            throw new NullPointerException("invalid null name");
        }
        // replaceTick advances only when something was actually removed; an absent name leaves the
        // ticks unchanged.
        CVDService service = (CVDService) topLevelServices.remove(name);
        if (service != null) {
            replaceTick = nextReplaceTick();
        }

        return service;
    }

    /**
     * get parent
     * 
     * @return parent if it exists, null if not
     */
    private CVDComponent getParent() {
        return parent;
    }

    /**
     * Get status of whether this component is a top-level component
     * 
     * @return true if the component is top level.
     */
    public boolean isTopLevel() {
        return topLevel;
    }

    /**
     * @param type
     *            type of child component
     * @return the child component if it exists, null if not exist
     */
    public CVDComponent getChild(String type) {
        if (children == null)
            return null;
        return (CVDComponent) children.get(type);
    }

    /**
     * get children
     * 
     * @return full list of components
     */
    public Iterator/* <CVDComponent> */getChildren() {
        if (children == null)
            return new EmptyIterator();
        return children.values().iterator();
    }

    /**
     * add a child to component
     * 
     * @param component child component
     * @exception NullPointerException
     *                component is null
     * @exception IllegalArgumentException
     *                component is already contained in this service
     */
    public synchronized void addChild(CVDComponent component) {
        if (component == null)
            throw new NullPointerException("illegal null component");
        // A child whose parent is another component is rejected. A child with a null parent is
        // accepted, and its parent field stays null.
        CVDComponent parent = component.getParent();

        if ((parent != null)) {
            if (parent != this) {
                throw new IllegalArgumentException("component "
                        + component.toString() + " parent is not "
                        + this.toString());
            }
        }

        // children is created on first use; null means no children, and getChild and getChildren
        // handle that case.
        if (children == null) {
            children = new HashMap(7);
        }
        // As with services, a duplicate type replaces the existing child and advances replaceTick
        // before the exception is thrown.
        Object tmp = children.put(component.getType(), component);
        
        replaceTick = nextReplaceTick();
        
        if (tmp != null)
            throw new IllegalArgumentException("component "
                    + component.getType() + " aready in the children");
    }

    /**
     * get component's all information
     * 
     * @param sb
     *            output string buffer
     * @param indent
     *            indent length
     */
    @Override
    void getInfo(StringBuffer sb, int indent) {
        for (int i = 0; i < indent; i++)
            sb.append(' ');
        sb.append("Component" + getUniqueId()).append(": type=" + type).append(
                isInvalidDatabase() ? ", INVALID_DATABASE" : "").append(
                ", state=" + Element.State.toString(getState())).append(
                ", en=" + isEnabled()).append(", prim=" + isPrimary()).append(
                ", node=").append(NumberFormat.toString(nodeId, 3)).append(
                ", activationTime=" + getActivationTime()).append(
                ", parent=").append(
                parent == null ? "null" : parent.getType()).append(
                ", uT=" + getUpdateTick()).append(", rT=" + getReplaceTick())
                .append(", rootDir " + getRootDir()).append(", version=" + getVersion())
                .append(", serVer=" + getSerialVersion());
        sb.append(LINE_SEPARATOR);

        // Top level services

        Iterator i = getTopLevelServices();
        while (i.hasNext()) {
            CVDService service = (CVDService) i.next();
            service.getInfo(sb, indent + 2);
        }

        i = getChildren();
        while (i.hasNext()) {
            CVDComponent child = (CVDComponent) i.next();
            // Children print one space deeper than services (indent + 3 against indent + 2).
            child.getInfo(sb, indent + 2 + 1);
        }
    }

    /**
     * aggregate state bits
     * 
     */
    void aggregateState() {
        // short circuit for components in state 4096, their state is left as is
        if (getState() == 4096) {
            // The early return keeps this state and also skips children and services, so their
            // states are not refreshed either.
            return;
        }
        // get the license, avoid to do it repeatedly
        License license = Cluster.getCluster().getLicense();

        // clean up aggregator
        stateAggregator.init();

        // aggregate the children's states
        if (children != null) {
            Iterator i = getChildren();
            while (i.hasNext()) {
                CVDComponent child = (CVDComponent) i.next();
                // Children are aggregated first, depth first, so each child's state is current
                // before it is added.
                child.aggregateState();
                stateAggregator.addChildState(child.getState());
            }
        }

        // aggregate the services's states
        Iterator i = getTopLevelServices();
        while (i.hasNext()) {
            CVDService service = (CVDService) i.next();
            // A service's own state is refreshed even when the license checkout fails; only its
            // contribution to this component is skipped.
            service.aggregateState();
            // checks to see if service is available
            if (license.checkout(service.getName())) {
                // services with consolidation type 11 are not aggregated
                if (service.getConsolidationType() != 11)
                    stateAggregator.addChildState(service.getState());

            }
        }
        // Unlike update, this takes no explicit tick argument.
        updateState(stateAggregator.getAggregatedState());
    }

    /**
     * Ticks come from the owning node's counters, so all components on one node share one tick
     * sequence.
     */
    @Override
    protected int nextReplaceTick() {
        // node is transient, so on a deserialized copy it is null and this throws; the same holds
        // for nextUpdateTick.
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        return node.nextReplaceTick();
    }

    @Override
    protected int nextUpdateTick() {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        return node.nextUpdateTick();
    }

    /**
     * get max enabled value
     * 
     * @return the maximum number of instances that can be enabled
     */
    public final int getMaxEnabled() {
        return maxEnabled;
    }


    public final int getNodeId() {
        return nodeId;
    }

    /**
     * update primary
     */
    public void updatePrimary(boolean newPrimary, CVDNode node) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        // The node must match this component's nodeId. The tick is taken from the node argument,
        // not the stored field, so this also works on a deserialized copy whose node is null.
        if (node.getId() != this.getNodeId()) {
            throw new IllegalArgumentException("node.id=" + node.getId()
                    + ", component.nodeId=" + this.getNodeId());
        }
        // updateTick advances only on a real change. No PrimaryObserver is notified here, unlike
        // update.
        if (primary != newPrimary) {
            primary = newPrimary;
            updateTick = node.nextUpdateTick();
        }
    }

    /**
     * update component state and primary
     * 
     */
    public void update(int newState, boolean newPrimary, int updateTick) {

        // The state is applied before the primary flag, so an observer notified of a primary
        // change already sees the new state.
        updateState(newState, updateTick);

        updatePrimaryAndNotify(newPrimary);
    }

    /**
     * @param primaryObserver
     *            The primaryObserver to set.
     */
    public void setPrimaryObserver(PrimaryObserver primaryObserver) {
        this.primaryObserver = primaryObserver;
    }

    /**
     * @return primaryObserver.
     */
    private PrimaryObserver getPrimaryObserver() {
        return primaryObserver;
    }

    private void updatePrimaryAndNotify(boolean newPrimary) {
        // if there is no change, then we are done
        if (primary == newPrimary) {
            return;
        }

        // save the original value and update the primary field
        boolean oldPrimary = primary;
        // The field is set before notifying, so an observer that calls isPrimary sees the new
        // value.
        primary = newPrimary;

        // notify the primaryObserver
        PrimaryObserver primaryObserver = getPrimaryObserver();
        if (primaryObserver != null)
            primaryObserver.primaryChanged(oldPrimary, newPrimary);
    }

    /**
     * set the remote component state to disabled
     */
    public void disableRemotely(CVDNode node) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        if (node.getId() != this.getNodeId()) {
            throw new IllegalArgumentException("node.id=" + node.getId()
                    + ", component.nodeId=" + this.getNodeId());
        }
        // 4096 is the state value aggregateState leaves untouched, so a remotely disabled
        // component keeps it across aggregation until enableRemotely writes 0.
        setStateRemotely(4096, node);
    }

    /**
     * set the remote component state to enabled
     */
    public void enableRemotely(CVDNode node) {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        if (node.getId() != this.getNodeId()) {
            throw new IllegalArgumentException("node.id=" + node.getId()
                    + ", component.nodeId=" + this.getNodeId());
        }
        setStateRemotely(0, node);
    }

    /**
     * is database valid
     * 
     * @return the invalidDatabase
     */
    public boolean isInvalidDatabase() {
        return invalidDatabase;
    }

    /**
     * @param invalidDatabase 
     * set the invalidDatabase value
     */
    public void setInvalidDatabase(boolean invalidDatabase) {
        this.invalidDatabase = invalidDatabase;
    }

    /**
     * get activation time
     * 
     * @return the activationTime
     */
    public long getActivationTime() {
        return activationTime;
    }

    /**
     * set activationTime
     * 
     * @param activationTime 
     */
    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    /**
     * get the serial version
     * 
     * @return serialVersion
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Only the id changes, not the node reference; nodeId is the value that updatePrimary,
     * disableRemotely and enableRemotely check.
     */
    void setNodeId(int newNodeId) {
        this.nodeId = newNodeId;
    }

    /**
     * Serialization code.
     * 
     * Save fields in the specified order and as a monolithic set of data.
     * 
     * @param out
     *            The object output stream to use to save the data.
     * 
     * @throws IOException
     *             Thrown if writing fails for any reason
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException {

        // Save fields in specified order and in one shot for backward
        // compatibility.
        out.writeInt(serialVersion);
        // This order and these types must match readObjectVersion1 exactly; a layout change needs
        // a new serialVersion and a new read branch.
        out.writeObject(type);
        out.writeInt(nodeId);
        out.writeBoolean(topLevel);
        out.writeObject(topLevelServices);
        // children may be null and is written as null, so a component without children reads back
        // as null.
        out.writeObject(children);   
        out.writeByte(this.controllerType);
        out.writeInt(this.maxEnabled);
        out.writeObject(this.rootDir);
        out.writeBoolean(this.primary);
        out.writeBoolean(this.invalidDatabase);
        out.writeLong(this.activationTime);
    } // writeObject

    /**
     * Unmarshal streamed fields from the object input stream and recreate
     * object in memory. Read the stream in a particular order and re-create as
     * a monolithic set of data for backward compatibile programs.
     * 
     * @param ois
     *            The object input stream to use to read the data.
     * 
     * @throws IOException
     *             Thrown if read of file fails for any reason
     * @throws ClassNotFoundException
     *             Thrown if class is not found for the file
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // stateAggregator is transient and not in the stream, so it is recreated here; node,
        // parent and primaryObserver stay null after reading.
        this.stateAggregator = new StateAggregator();

        // Read the serialization version to determine format to load from the
        // stream.
        this.serialVersion = ois.readInt();

        // Switch on version and set fields from the stream.
        switch (this.serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        default:
            // An unknown version is only logged, and the stream is still read with the version 1
            // layout.
            System.err.println(new StringBuilder().append(
                    "CVDComponent - Unknown serial version ").append(
                    this.serialVersion).append(", expected ").append(
                    CURRENT_SERIAL_VERSION).toString());
            readObjectVersion1(ois);
            break;
        } // switch ver
        // here is where any versions above current should be updated for
        // migration to a new version.
    } // readObject

    /**
     * Unmarshal streamed fields from the Object input stream and recreate
     * object in memory.
     * 
     * @param ois
     *            The object input stream to use to read the data.
     * 
     * @throws IOException
     *             Thrown if read of file fails for any reason
     * @throws ClassNotFoundException
     *             Thrown if class is not found for the file
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {

        // Read fields in same order and type as they were written out to match
        // backward compatibility.
        this.type = (String) ois.readObject();
        // readInt, readBoolean and readByte must mirror the writeInt, writeBoolean and writeByte
        // calls in writeObject.
        this.nodeId = ois.readInt();
        this.topLevel = ois.readBoolean();
        this.topLevelServices = (Map) ois.readObject();
         this.children = (Map) ois.readObject();
        this.controllerType = ois.readByte();
        this.maxEnabled = ois.readInt();
        this.rootDir = (String) ois.readObject();
        this.primary = ois.readBoolean();
        this.invalidDatabase = ois.readBoolean();
        this.activationTime = ois.readLong();
    }

}
