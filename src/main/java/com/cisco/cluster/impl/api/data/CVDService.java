package com.cisco.cluster.impl.api.data;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.ProcessUpdateItem;
import com.cisco.crs.cluster.CRSService;
import com.cisco.node.ProcessInfo;
import com.cisco.text.NumberFormat;
import com.cisco.util.EmptyIterator;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CVDService
 * <p>
 * General cluster service.
 * Cluster services are modeled by tree structure.
 * General service means service with arbitrary number of
 * components and children.
 */
public class CVDService extends CVDInstalledElement implements Serializable {
    /**
     * Fixed stream identifier; changing it makes previously serialized instances unreadable, so
     * layout changes go through serialVersion instead.
     */
    static final long serialVersionUID = 7785209319370215240L;
    
    /**
     * Bump this when writeObject gains a field, and add a matching readObjectVersionN that chains
     * to the previous one.
     */
    private static final int CURRENT_SERIAL_VERSION = 4;
    
    /** Controller types:
     *  1. Null - no auto start/stop required
     *  2. Simple - Direct UNIX call with start param (or no param)
     *  3. Datastore - DS specific smgrdbst start style */
    public static final byte CONTROLLER_TYPE_NULL = 1;
    public static final byte CONTROLLER_TYPE_SIMPLE = 2;
    public static final byte CONTROLLER_TYPE_DATASTORE = 3;
    public static final byte CONTROLLER_TYPE_APP_ADMIN = 4;
    
    /** Defines how this service's state contributes to the service it depends on
     * Normal: Make a normal contribution
     * Ignore: Ignore this service's contribution
     * Self: The service keeps its own state instead of the aggregated state of its children */
    public static final byte CONSOLIDATION_TYPE_NORMAL = 10;
    public static final byte CONSOLIDATION_TYPE_IGNORE = 11;
    public static final byte CONSOLIDATION_TYPE_SELF = 12;

    /**
     * Sentinel outside the range of real service states.
     */
    public static final int INVALID_STATE = -100;
    
    /* version of serialized object */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /** service name */
    private String name;
    
    /** service type */
    private String type;
    
    /** log Directory */
    private File logDirectory;
    
    /** Node id reference for parent CVDNode object */
    private int nodeId;
    
    /** map of children: Name (String -> Service (CVDService) */
    private Map children = null;
    
    /** Map of all context values: Key (String) -> value (String) */
    private Map context = null;
    
    /** Top level (system) service flag */
    private boolean topLevel;
    
    /** master flag */
    private boolean master = false;
    
    /** Controller type */
    private byte controllerType;
    
    /** valid service flag */
    private boolean valid = true;
  
    /** Is-network service flag */
    private boolean isNetworkService = false;
    
    /** Service pid */
    private int pid = -1;
    
    /** Service startTime */
    private long startTime = -1;
    
    /** is service supports activation/deactivation */
    private boolean isActivationSupported = false;
    
    /** Service is CONSOLIDATION_TYPE_NORMAL, CONSOLIDATION_TYPE_IGNORE, or CONSOLIDATION_TYPE_SELF */
    private byte consolidationType;
    
    /** parent service object: CVDService */
    private transient CVDService parent;
    
    /** parent CVDNode object: CVDNode */
    private transient CVDNode node;
    
    /** Components: Map String (type) -> CVDComponent */
    private transient Map components = new HashMap(3);
    
    /** master observer */
    private transient MasterObserver masterObserver = null;
    
    /** Contributors counter */
    private transient int contributorsCnt = 0;
    
    /**
     * Service creation with default consolidationType = CONSOLIDATION_TYPE_NORMAL
     */
    public CVDService(String _name,
            String _type,
            CVDNode _node,
            CVDComponent _component,
            CVDService _parent,
            File _logDirectory,
            int _state,
            long _installTime,
            long _upgradeTime,
            String _version,
            byte _controllerType,
            boolean _isNetworkService,
            boolean _isActivationSupported) {
        // Delegates with CONSOLIDATION_TYPE_NORMAL, so callers of this overload never get IGNORE
        // or SELF.
        this(_name,
             _type,
             _node,
             _component,
             _parent,
             _logDirectory,
             _state,
             _installTime,
             _upgradeTime,
             _version,
             _controllerType,
             CONSOLIDATION_TYPE_NORMAL,
             _isNetworkService,
             _isActivationSupported);
    }
    /**
     * Service construction
     */
    public CVDService(String _name,
            String _type,
            CVDNode _node,
            CVDComponent _component,
            CVDService _parent,
            File _logDirectory,
            int _state,
            long _installTime,
            long _upgradeTime,
            String _version,
            byte _controllerType,
            byte _consolidationType,
            boolean _isNetworkService,
            boolean _isActivationSupported) {
        super(_state,
                _installTime,
                _upgradeTime,
                _version);
        
        if (_name == null)
            throw new NullPointerException("invalid null name");
        name = _name;
        
        if (_type == null)
            throw new NullPointerException("invalid null type");
        type = _type;
        
        if (_node == null)
            throw new NullPointerException("invalid null node");
        node = _node;
        // nodeId is cached because node is transient; after deserialization only nodeId survives
        // and node stays null until reattached.
        nodeId = node.getId();
        
        consolidationType = _consolidationType;
        
        // A service always starts with at least one component; a null component throws here, after
        // name, type and node were already assigned.
        addComponent(_component);
        
        parent = _parent;
        // topLevel is fixed at construction; parent is transient, so the flag is the only record
        // of it after deserialization.
        topLevel = (parent == null);
        
        logDirectory = _logDirectory;
        controllerType = _controllerType;
        isNetworkService = _isNetworkService;
        isActivationSupported = _isActivationSupported;
    }
    
    /** @return the service unique name */
    public final String getName() {
        return name;
    }
    
    /** @return display name if any, otherwise service name */
    public final String getDisplayName() {
        // Falls back to the internal name when the mapper has no display entry.
        String displayName = (String)CRSService.serviceMapperInternalToDisplay.get(name);
        
        if (displayName == null) {
            return name;
        }
        return displayName;
    }
    
    /** @return the service type */
    public final String getType() {
        return type;
    }
    
    /** @return returns nodeId */
    public int getNodeId() {
        return nodeId;
    }
    
    /** Returns Service context: Map with String -> String */
    public synchronized Map getContext() {
        // Created lazily so services without context serialize a null map.
        if (context == null) {
            context = new HashMap(7);
        }
        return context;
    }
    
    /** Returns controller type */
    public int getControllerType() {
        return controllerType;
    }
    
    /** Returns node log directory */
    public File getLogDirectory() {
        return logDirectory;
    }
    
    /** Returns parent service - private for external world */
    private CVDService getParent() {
        return parent;
    }
    
    /** Returns true if service is top level (system) - has no parent */
    public boolean isTopLevel() {
        return topLevel;
    }
    
    /** @return reference for child with given name or null if no such child */
    public CVDService getChild(String name) {
        if (name == null)
            throw new NullPointerException("illegal null name");
        if (children == null)
            return null;
        // Returns null both when there are no children and when the name is unknown.
        return (CVDService)children.get(name);
    }
    
    /** @return iterator over service children (CVDService) */
    public Iterator getChildren() {
        // Not synchronized, unlike addChild; iterating while a child is added can fail.
        if (children == null) {
            return new EmptyIterator();
        }
        else {
            return children.values().iterator();
        }
    }
    
    /** Adds service to children */
    public synchronized void addChild(CVDService service) {
        if (service == null)
            throw new NullPointerException("illegal null service");
        
        // A child may have no parent or this parent; any other parent is rejected before the map
        // is touched.
        CVDService parent = service.getParent();
        if (parent != null && parent != this)
            throw new IllegalArgumentException("service " + service.toString() + ", parent is not " + this.toString());
        
        if (children == null)
            children = new HashMap(7);
        // The put happens before the duplicate check, so a duplicate name still replaces the old
        // child and advances the replace tick before the exception is thrown.
        Object tmp = children.put(service.getName(), service);
        replaceTick = nextReplaceTick();
        
        if (tmp != null)
            throw new IllegalArgumentException("service " + service.getName() + " aready in the children");
    }
    
    /** @return false for a general service - a Java service overrides it */
    public boolean isJavaService() {
        return false;
    }
    
    /** @return Service pid */
    public final int getPid() {
        return pid;
    }
    
    /** @return Service startTime */
    public final long getStartTime() {
        return startTime;
    }
    
    @Override
    void getInfo(StringBuffer s, int indent) {
        for (int i = 0; i < indent; i++) {
            s.append(' ');
        }
        
        getBaseInfo(s);
        // components is always initialized, also on deserialization, so this branch always runs, even with an empty
        // component set.
        if (components != null) {
            s.append("; Components={");
            Iterator i = getComponents();
            while (i.hasNext()) {
                CVDComponent component = (CVDComponent)i.next();
                s.append(component.getType());
                if (i.hasNext()) {
                    s.append(", ");
                }
            }
            s.append('}');
        }
        s.append(LINE_SEPARATOR);
        
        Iterator i = getChildren();
        while (i.hasNext()) {
            CVDService serv = (CVDService)i.next();
            // Each tree level is indented two more spaces than its parent.
            serv.getInfo(s, indent + 2);
        }
    }
    
    void getBaseInfo(StringBuffer s) {
        String tmp = isJavaService() ? "JavaService" : "Service";
        String logDir = logDirectory != null ? logDirectory.getPath() : "null"; 
        s.append(tmp + getUniqueId()).append(": name=").append(name)
            .append(!isValid() ? ", INVALID" : "")
            .append(isNetworkService() ? ", Network Service" : ", Feature Service")
            .append(", isActivationSupported=").append(isActivationSupported())
            .append(", node=").append(NumberFormat.toString(getNodeId(), 3))
            .append(", state=" + Element.State.toString(getState()))
            .append(isMaster() ? ", master" : "")
            .append(", parent=").append(parent == null ? "null" : parent.getName())
            .append(", type=").append(type)
            .append(", logDir: ").append(logDir)
            .append(", en=" + isEnabled())
            .append(", uT=" + getUpdateTick())
            .append(", rT=" + getReplaceTick())
            .append(", version=" + getVersion())
            .append(", serVer=" + serialVersion);
    }
    
    public String getBaseInfo() {
        StringBuffer sb = new StringBuffer(512);
        getBaseInfo(sb);
        return sb.toString();
    }
    
    /** Calculates recursively (and updates) aggregated service state. */
    void aggregateState() {
        if (children == null) {
            return;
        }
        
        // A service in state 4096 (the state set by disableRemotely) keeps its state; its children
        // are not aggregated either.
        if (getState() == 4096) {
            return;
        }

        StateAggregator stateAggregator = new StateAggregator();

        Iterator i = getChildren();
        while (i.hasNext()) {
            CVDService child = (CVDService)i.next();
            // Children aggregate first, so each parent sees its children's final states.
            child.aggregateState();
            stateAggregator.addChildState(child.getState());
        }
        int newState = stateAggregator.getAggregatedState();
        // SELF services still recurse into children but never take the aggregated value.
        if (getConsolidationType() == CVDService.CONSOLIDATION_TYPE_SELF) {
            return;
        }
        // An aggregated 0 leaves the current state untouched.
        if (newState == 0)
            return;
        // If new state is 5 or 3 while this service is running (2 or 6),
        // the service keeps state 6
        if ( ((newState == 5) ||
                (newState == 3)) &&
                (getState() == 2 || getState() == 6) ) {
            // For example, state 2 with aggregated 5 becomes 6, so a running service stays in a
            // running state.
            newState = 6;
        }
        updateState(newState);
    }
    
    /** computes next replace tick value */
    @Override
    protected int nextReplaceTick() {
        // node is transient; after deserialization these tick methods throw until a node is set.
        if (node == null)
            throw new NullPointerException("illegal null node");
        
        return node.nextReplaceTick();
    }
    
    /** computes next update tick value */
    @Override
    protected int nextUpdateTick() {
        if (node == null)
            throw new NullPointerException("illegal null node");
        
        return node.nextUpdateTick();
    }
    
    /** Adds component */
    public final void addComponent(CVDComponent component) {
        if (component == null)
            throw new NullPointerException("invalid null component");
        // Keyed by component type, so a second component of the same type replaces the first.
        components.put(component.getType(), component);
    }
    
    /** @return iterator over component set */
    public Iterator getComponents() {
        return components.values().iterator();
    }

    /** @return <code>true</code> if service is master */
    public boolean isMaster() {
        return master;
    }

    /** @return <code>true</code> if service is running */
    public boolean isRunning() {
        return isRunning(getState());
    }
    
    /** @return <code>true</code> if service is running */
    private boolean isRunningOrShuttingDown() {
        // Uses isRunning, so state 4 is not accepted here, unlike the static
        // isRunningOrShuttingDown(int).
        return isRunning(getState());
    }
    
    /**
     * Check if service state is a running one (2 or 6)
     * @param state - state to check;
     * @return <code>true</code> if service state is running
     */
    public static boolean isRunning(int state) {
        return (state == 2 || state == 6); 
    }

    /**
     * Check if service state is 2, 6 or 4
     * @param state - state to check;
     * @return <code>true</code> if service state is 2, 6 or 4
     */
    public static boolean isRunningOrShuttingDown(int state) {
        return (state == 2 ||
                state == 6 ||
                state == 4); 
    }

    /**
     * Update service master status.
     * @param _master - service master status
     */
    public void updateMaster(boolean _master) {
        // Master can only be granted in states 2 or 6; dropping master is always allowed.
        if (_master && !isRunningOrShuttingDown()) {
            throw new IllegalArgumentException("Can not set master for service " + 
                getName() + " because state=" + Element.State.toString(getState()));
        }
        if (master != _master) {
            master = _master;
            // The observer is not notified on this path, unlike update().
            updateTick = nextUpdateTick();
        }
    }

    /**
     * Setting master as false for the service of the node.
     * @param node 
     */
    public void dropMaster(CVDNode node) {
        if (node == null)
            throw new NullPointerException("illegal null node");
        // Only the owning node may drop master; its tick counter is used directly.
        if (node.getId() != getNodeId())
            throw new IllegalArgumentException("node.id=" + node.getId() + 
                                               ", component.nodeId=" + getNodeId());
        if (master) {
            master = false;
            updateTick = node.nextUpdateTick();
        }
    }

    /** Changes service state and master status */
    public void update(int newState, boolean newMaster, int tick) {
        // When gaining master, the state changes first so the observer sees a valid state. When
        // losing master, master is cleared before the state changes.
        if (newMaster) {
            if (isRunningOrShuttingDown(newState)) {
                updateState(newState, tick);
                updateMasterAndNotify(newMaster);
            } else {
                throw new IllegalArgumentException("CVDService "
                    + getName() + ", state=" + Element.State.toString(newState) +
                    " can not be a master");
            }
        } else {
            updateMasterAndNotify(newMaster);
            updateState(newState, tick);
        }
    }
    
    /**
     * Method to set master observer.
     * Can be set only once during service's life cycle
     * @param _masterObserver object - observer
     */
    public void setMasterObserver(MasterObserver _masterObserver) {
        // Once set, the observer cannot be replaced, but passing null clears it and allows a later
        // set.
        if ((_masterObserver != null) && (masterObserver != null)) {
            throw new SecurityException("masterObserver already set");
        }
        masterObserver = _masterObserver;
    }
    
    /**
     * Getter method for master observer object
     * @return masterObserver - observer object for this service
     */
    private final MasterObserver getMasterObserver() {
        return masterObserver;
    }

    /**
     * Updates master status and notifies the observer on change
     * @param newMaster - new master status
     */
    private void updateMasterAndNotify(boolean newMaster) {
        // Notifies only on a real change; the update tick is not advanced here.
        if (master == newMaster) {
            return;
        }
        boolean oldMaster = master;
        master = newMaster;
        
        MasterObserver masterObserver = getMasterObserver();
        if (masterObserver != null) {
            masterObserver.masterChanged(oldMaster, master);
        }
    }

    /**
     * Disable service at node remote object (node is NOT current node)
     * @param node CVDNode reference
     */
    public void disableRemotely(CVDNode node) {
        if (node == null)
            throw new NullPointerException("illegal null node");
        if (node.getId() != getNodeId())
            throw new IllegalArgumentException("node.id=" + node.getId() + ", service.nodeId=" +
                                               getNodeId());
        // State 4096 marks the service disabled; aggregateState then leaves it untouched.
        setStateRemotely(4096, node);
    }
    
    /**
     * Enable service at node remote object (node is NOT current node)
     * @param node CVDNode reference
     */
    public void enableRemotely(CVDNode node) {
        if (node == null)
            throw new NullPointerException("illegal null node");
        if (node.getId() != getNodeId())
            throw new IllegalArgumentException("node.id=" + node.getId() + ", service.nodeId=" +
                                               getNodeId());
        // Enabling writes state 0, which aggregation treats as no state.
        setStateRemotely(0, node);
    }

    /** @return service State Aggregation Logic type */
    public byte getConsolidationType() {
        return consolidationType;
    }
    
    /** @return serial version of class, used to read and write */
    public int getSerialVersion() {
        return serialVersion;
    }
    
    /** getter for valid flag */
    public final boolean isValid() {
        return valid;
    }
   
    /** getter for isNetworkService flag */
    public final boolean isNetworkService() {
        return isNetworkService;
    }
    
    /** getter for isActivationSupported flag */
    public final boolean isActivationSupported() {
        return isActivationSupported;
    }
    
    /** setter for valid flag */
    public final void setValid(boolean _valid) {
        valid = _valid;
    }

    /** setter for isNetworkService flag */
    public final void setIsNetworkService(boolean _networkService) {
        isNetworkService = _networkService;
    }

    /** setter for pid value */
    public final void setPid(int _pid) {
        pid = _pid;
    }

    /** setter for startTime value */
    public final void setStartTime(long _startTime) {
        // A change propagates the same start time to the whole subtree.
        if (startTime != _startTime) {
            startTime = _startTime;
            // Each child's setStartTime already recurses, so the subtree is walked again for every
            // level.
            updateServiceTree(this, startTime);
        }
    }

    /** Update processInfo of this service and start time of all children */
    public final void updateProcessInfo(ProcessInfo pInfo) {
        if (pInfo != null && startTime != pInfo.getStartTime()) {
            pid = pInfo.getPid();
            setStartTime(pInfo.getStartTime());
            // Only the ProcessInfo overload advances the update tick.
            updateTick = nextUpdateTick();
        }
    }

    /** Update processInfo of this service and start time of all children */
    public final void updateProcessInfo(ProcessUpdateItem pInfo) {
        if (pInfo != null && startTime != pInfo.getStartTime()) {
            pid = pInfo.getPid();
            setStartTime(pInfo.getStartTime());
        }
    }

    /**
     * Sets startTime for all services in the subtree,
     * so setStartTime need not be called for each service separately.
     */
    private void updateServiceTree(CVDService service, long startTime) {
        if (service == null) {
            throw new NullPointerException("Illegal null service");
        }
        Iterator i = service.getChildren();
        while (i.hasNext()) {
            CVDService child = (CVDService)i.next();
            child.setStartTime(startTime);
            updateServiceTree(child, startTime);
        }
    }
    
    /**
     * This method sets the Node Id.
     * @param newNodeId
     */
    void setNodeId(int newNodeId) {
        nodeId = newNodeId;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Field order must match readObjectVersion1 through 4 exactly, since reads chain in this
        // order.
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(name);
        out.writeObject(type);
        out.writeInt(nodeId);
        out.writeBoolean(topLevel);
        out.writeObject(logDirectory);
        out.writeObject(children);
        out.writeObject(context);
        out.writeByte(controllerType);
        out.writeBoolean(master);
        out.writeByte(consolidationType);
        out.writeBoolean(valid);
        out.writeBoolean(isNetworkService);
        out.writeInt(pid);
        out.writeLong(startTime);
        out.writeBoolean(isActivationSupported);
    }
    
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException{
        serialVersion = ois.readInt();
        components = new HashMap(3);
        switch(serialVersion) {
            case 1:
                readObjectVersion1(ois);
                // Version 1 streams carry no valid flag, so it defaults to true.
                valid = true;
                break;
            case 2:
                readObjectVersion2(ois);
                break;
            case 3:
                readObjectVersion3(ois);
                break;
            case 4:
                readObjectVersion4(ois);
                break;
            default:
                // Unknown, for example newer, versions are read as version 4; extra trailing
                // fields are not consumed.
                System.err.println("CVDService - Unknown serial version " + 
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion4(ois);
        }
    }

    private void readObjectVersion1(ObjectInputStream ois)
            throws IOException, ClassNotFoundException{
        name = (String)ois.readObject();
        type = (String)ois.readObject();
        nodeId = ois.readInt();
        topLevel = ois.readBoolean();
        logDirectory = (File)ois.readObject();
        children = (Map)ois.readObject();
        context = (Map)ois.readObject();
        controllerType = ois.readByte();
        master = ois.readBoolean();
        consolidationType = ois.readByte();
    }
    
    private void readObjectVersion2(ObjectInputStream ois)
            throws IOException, ClassNotFoundException{
        // Each version reads the previous layout first, then appends its new fields.
        readObjectVersion1(ois);
        valid = ois.readBoolean();
    }

    private void readObjectVersion3(ObjectInputStream ois)
            throws IOException, ClassNotFoundException{
        readObjectVersion2(ois);
        isNetworkService = ois.readBoolean();
        pid = ois.readInt();
        startTime = ois.readLong();
    }

    private void readObjectVersion4(ObjectInputStream ois)
            throws IOException, ClassNotFoundException{
        readObjectVersion3(ois);
        isActivationSupported = ois.readBoolean();
    }

    public int getContributorsCnt() {
		return contributorsCnt;
	}

	public void setContributorsCnt(int contributorsCnt) {
		this.contributorsCnt = contributorsCnt;
	}
}
