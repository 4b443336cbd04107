/*
 * Represents one cluster node on top of a CVDNode data object. State, properties, addresses and
 * times are read from that object, while the node keeps its own maps of components by type and of
 * top-level services by name. The constructor registers the node as the CVDNode's state observer
 * and adds it to the cluster, so state changes arrive through stateChanged. Once the cluster is
 * ready, stateChanged posts them as NodeEvent and ElementEvent objects on the manager's event
 * queue. replace swaps in a fresh CVDNode, and replaceCompleted then drops what the new data no
 * longer lists. Both maps are locked on the map itself, and methods returning iterators build them
 * over fresh lists.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Node;
import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.NodeListener;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.data.StateObserver;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.crs.cluster.CRSComponent;
import com.cisco.crs.cluster.CRSService;
import com.cisco.text.NumberFormat;
import com.cisco.user.User;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class NodeImpl extends Node implements StateObserver {
    /**
     * Not final because replace swaps it, moving the state observer registration from the old
     * object to the new one each time.
     */
    private CVDNode              cvdNode;
    private final ClusterImpl    cluster;
    private final AbstractClusterManager manager;
    /**
     * Maps component type to GeneralComponent, with at most one component per type on a node.
     * Every read and write synchronizes on this map.
     */
    private final Map            componentsByType        = new HashMap();
    /**
     * Holds only services with no parent, keyed by name; a later service with the same name
     * overwrites the earlier one. Nested services are reached through their parents' children.
     */
    private final Map            topLevelServicesByName  = new HashMap();
    /**
     * Set once any ElementListener is added and never cleared here; until then stateChanged skips
     * ElementEvent posts.
     */
    private boolean              postStateEvent          = false;
    /**
     * Created lazily by getController and reused for every later caller.
     */
    private Node.Controller      controller              = null;

    /**
     * Always throws; a node must be built from a CVDNode.
     */
    protected NodeImpl()
    {
        throw new IllegalStateException("invalid constructor");
    }

    protected NodeImpl(CVDNode cvdNode, AbstractClusterManager manager, ClusterImpl cluster)
    {
        // The id, first address and computer name come from the CVDNode, so its address array must
        // have at least one entry.
        super(cvdNode.getId(), cvdNode.getAddresses()[0], cvdNode.getComputerName(),manager);

        this.manager = manager;
        this.cvdNode = cvdNode;
        cvdNode.setStateObserver(this);

        if (cluster == null) {
            throw new NullPointerException("illegal null cluster");
        }

        this.cluster = cluster;
        // The node registers with the cluster only after every field is set.
        cluster.addNode(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cisco.cluster.Element#getProperty(java.lang.String)
     */
    public Object getProperty(String key)
    {
        if (key == null) {
            throw new NullPointerException("illegal null key");
        }

        // Reads through to the current CVDNode, so after replace the lookup reflects the new data.
        return cvdNode.getProperties().get(key);
    }

    public Map getProperties()
    {
        return cvdNode.getProperties();
    }

    public boolean isCollocatedWith(String name)
    {
        // Only the name CCM is checked; every other name, including null, yields false.
        if ("CCM".equals(name)) {
            return cvdNode.isColocated();
        }
        else {
            return false;
        }
    }

    public Iterator collocatedWith()
    {
        // Holds at most one entry, CCM, and only when the CVDNode reports colocation.
        List tmp = new ArrayList();
        if (isCollocatedWith("CCM")) {
            tmp.add("CCM");
        }
        return tmp.iterator();
    }

    /**
     * @see com.cisco.cluster.Node#getComponent(java.lang.String)
     */
    public Component getComponent(String type)
    {
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }
        Component component = null;
        synchronized (componentsByType) {
            component = (Component) componentsByType.get(type);
        }

        return component;
    }

    public Component getComponentByDisplayName(String displayName)
    {

        if (displayName == null) {
            throw new NullPointerException("illegal null type");
        }
        // The display name is translated through CRSComponent's display-to-internal table; an
        // unknown display name throws NullPointerException instead of returning null.
        String componentType = (String) CRSComponent.componentMapperDisplayToInternal
                .get(displayName);
        if (componentType == null) {
            throw new NullPointerException("illegal null type");
        }

        Component component = null;
        synchronized (componentsByType) {
            component = (Component) componentsByType.get(componentType);
        }
        return component;
    }

    /**
     * Returns the components of this node that have no parent component.
     */
    Iterator getTopLevelComponents()
    {
        // The list is filled under the lock, so the returned iterator never touches the live map.
        List tmp = new ArrayList();

        synchronized (componentsByType) {
            Iterator i = componentsByType.values().iterator();
            while (i.hasNext()) {
                Component component = (Component) i.next();
                if (component.getParent() == null) {
                    tmp.add(component);
                }
            }
        }

        return tmp.iterator();
    }

    /**
     * @see com.cisco.cluster.Node#getComponents()
     */
    public Iterator getComponents()
    {
        List tmp =null;
        synchronized (componentsByType) {
            // The values are copied under the lock. getInfo, replaceCompleted and remove iterate
            // this copy, so concurrent adds or removals cannot disturb them.
            tmp = new ArrayList(componentsByType.values());
        }

        return tmp.iterator();
    }

    void addComponent(GeneralComponent component)
    {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        // A new type posts a ComponentEvent of kind 1, but only once the cluster is ready, so
        // components added during startup produce no event. A type already present throws
        // IllegalArgumentException.
        Object old = null;
        synchronized (componentsByType) {
            // put returns the previous mapping, and a non-null previous mapping is how a duplicate
            // type is detected.
            old = componentsByType.put(component.getType(), component);
        }
        if (old == null) {
            if (manager.isClusterReady()) {
                manager.getEventQueue().postEvent(new ComponentEvent(component.asComponent(),
                        1, new Date()));
            }
        }
        else {
            throw new IllegalArgumentException("Component" + component.getUniqueId() + ": type="
                    + component.getType() + " already on Node " + getId());
        }
    }

    /**
     * @see com.cisco.cluster.Node#getService(java.lang.String)
     */
    public Service getService(String name)
    {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        Service service = null;
        synchronized (topLevelServicesByName) {
            service = (Service) topLevelServicesByName.get(name);
        }
        return service;
    }

    public Service getServiceByDisplayName(String displayName)
    {
        if (displayName == null) {
            throw new NullPointerException("illegal null name");
        }

        // Uses the same translation as getComponentByDisplayName, but through CRSService's table;
        // unknown names throw.
        String serviceName = (String) CRSService.serviceMapperDisplayToInternal.get(displayName);
        if (serviceName == null) {
            throw new NullPointerException("illegal null name");
        }

        Service service = null;
        synchronized (topLevelServicesByName) {
            service = (Service) topLevelServicesByName.get(serviceName);
        }
        return service;
    }

    /**
     * @see com.cisco.cluster.Node#getServices(java.lang.String)
     */
    public Iterator getServices(String type)
    {
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }

        // Each top-level service adds its entries matching the type to this one shared list
        // through putServices.
        List tmp = new ArrayList();
        synchronized (topLevelServicesByName) {
            Iterator i = topLevelServicesByName.values().iterator();
            while (i.hasNext()) {
                GeneralService service = (GeneralService) i.next();
                service.putServices(type, tmp);
            }
        }

        return tmp.iterator();
    }

    /**
     * @see com.cisco.cluster.Node#getServices()
     */
    public Iterator getServices()
    {
        List tmp = null;
        synchronized (topLevelServicesByName) {
            tmp = new ArrayList(topLevelServicesByName.values());
        }

        return tmp.iterator();
    }

    public Iterator getNetworkServices()
    {
        List tmp = new ArrayList();

        String localServiceName = manager.getLocalServiceName();

        synchronized (topLevelServicesByName) {
            Iterator i = topLevelServicesByName.values().iterator();
            while (i.hasNext()) {
                Service service = (Service) i.next();

                // The CVD dependent webapp is listed only when the local service is the Cluster
                // View Daemon; from any other local service it is skipped.
                if ("Cisco Unified CCX CVD Dependent Webapp".equals(service.getName())) {
                    if (!"Cisco Unified CCX Cluster View Daemon".equals(localServiceName)) {
                        continue;
                    }
                }

                // A service missing from the current CVDNode is left out of both this list and
                // getFeatureServices. Activation support decides which of the two lists every
                // other service falls into.
                CVDService cvdService = cvdNode.getTopLevelService(service.getName());
                if (cvdService != null) {
                    if (!cvdService.isActivationSupported()) {
                        tmp.add(service);
                    }
                }
            }
        }

        return tmp.iterator();
    }

    public Iterator getFeatureServices()
    {
        List tmp = new ArrayList();

        synchronized (topLevelServicesByName) {
            Iterator i = topLevelServicesByName.values().iterator();
            while (i.hasNext()) {
                Service service = (Service) i.next();

                CVDService cvdService = cvdNode.getTopLevelService(service.getName());
                if (cvdService != null) {
                    if (cvdService.isActivationSupported()) {
                        tmp.add(service);
                    }
                }
            }
        }

        return tmp.iterator();
    }

    void addService(GeneralService service)
    {
        if (service == null) {
            throw new NullPointerException("illegal null service");
        }

        // Child services are not stored, so only parentless services become reachable by name.
        if (service.getParent() == null) {
            synchronized (topLevelServicesByName) {
                topLevelServicesByName.put(service.getName(), service);
            }
        }
    }

    /**
     * @see com.cisco.cluster.Node#addNodeListener(com.cisco.cluster.NodeListener)
     */
    public void addNodeListener(NodeListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }

        // The registration lives in the manager's event queue, keyed by the NodeEvent class and
        // this node.
        manager.getEventQueue().addEventListener(l, NodeEvent.class, this);
    }

    /**
     * @see com.cisco.cluster.Node#removeNodeListener(com.cisco.cluster.NodeListener)
     */
    public boolean removeNodeListener(NodeListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }

        // Removal is by the listener alone, without the event class or this node.
        return manager.getEventQueue().removeEventListener(l);
    }

    /**
     * @see com.cisco.cluster.Element#getDescription()
     */
    public String getDescription()
    {
        return Descriptions.getDescription(this);
    }

    public int getState()
    {
        return cvdNode.getState();
    }

    public long getInitTime()
    {
        return cvdNode.getInitTime();
    }

    public boolean isLicensed()
    {
        return true;
    }

    public Cluster getRoot()
    {
        return cluster;
    }

    /**
     * @see com.cisco.cluster.Element#getController(User)
     */
    public synchronized Element.Controller getController(User user)
    {
        if (user == null) {
            throw new NullPointerException("illegal null user");
        }
        else if (!user.isAuthenticated()) {
            throw new SecurityException(user + " is not authenticated");
        }

        // getController is synchronized, so concurrent callers share one controller; the factory
        // runs only on the first authenticated call.
        if (controller == null) {
            controller = manager.getFactory().createNodeController(this);
        }

        return controller;
    }

    /**
     * @see com.cisco.cluster.Element#addElementListener(com.cisco.cluster.ElementListener)
     */
    public void addElementListener(ElementListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null ElementListener");
        }

        // From here on, stateChanged also posts ElementEvents.
        postStateEvent = true;

        manager.getEventQueue().addEventListener(l, ElementEvent.class, this);
    }

    /**
     * @see com.cisco.cluster.Element#removeElementListener(com.cisco.cluster.ElementListener)
     */
    public boolean removeElementListener(ElementListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }

        return manager.getEventQueue().removeEventListener(l);
    }

    public long getInstallTime()
    {
        return cvdNode.getInstallTime();
    }

    public long getUpgradeTime()
    {
        return cvdNode.getUpgradeTime();
    }

    public String getVersion()
    {
        return cvdNode.getVersion();
    }

    public boolean isEnabled()
    {
        return true;
    }

    public String getInfo()
    {
        // The capacity of 1024 only sizes the initial buffer; longer output grows it.
        StringBuffer sb = new StringBuffer(1024);
        getInfo(sb, 0);

        return sb.toString();
    }

    void getInfo(StringBuffer sb, int indent)
    {
        // Writes this node's line indented by indent spaces, then each component indented two
        // more; indent 0 puts the node at column 0 and its components at column 2.
        for (int i = 0; i < indent; i++) {
            sb.append(' ');
        }
        sb.append("Node id=").append(NumberFormat.toString(getId(), 3));
        sb.append(",address=").append(getAddress().getHostAddress());
        sb.append(",state=" + Element.State.toString(getState()));
        sb.append(",en=" + isEnabled());
        sb.append(CVDElement.LINE_SEPARATOR);

        // Uses the copied component list, so the map lock is not held while components write their
        // lines.
        Iterator i = getComponents();

        while (i.hasNext()) {
            GeneralComponent component = (GeneralComponent) i.next();
            component.getInfo(sb, indent + 2);
        }
    }

    /**
     * @see com.cisco.cluster.impl.api.data.StateObserver#stateChanged(int, int)
     */
    public void stateChanged(int oldState, int newState)
    {
        // Every change is logged, even before the cluster is ready.
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Node " + getId() + " change state from "
                    + Element.State.toString(oldState) + " to "
                    + Element.State.toString(newState));
        }

        Date date = new Date();

        // Events are posted only once the cluster is ready, and at most one NodeEvent is posted. A
        // new state of 4097 gives kind 3; otherwise leaving state 0 gives kind 1 and entering
        // state 0 gives kind 2. A change between two other nonzero states posts none. For example,
        // 0 to 4097 posts kind 3, not kind 1.
        if (manager.isClusterReady()) {
            if (newState == 4097) {
                manager.getEventQueue().postEvent(new NodeEvent(this, 3, date));
            }
            else if (oldState == 0) {
                manager.getEventQueue().postEvent(new NodeEvent(this, 1, date));
            }
            else if (newState == 0) {
                manager.getEventQueue().postEvent(new NodeEvent(this, 2, date));
            }
            // The ElementEvent carries the raw new state and is posted whether or not a NodeEvent
            // was.
            if (postStateEvent) {
                manager.getEventQueue()
                        .postEvent(new ElementEvent(this, newState, date));
            }
        }
    }

    Service getService(int uniqueId)
    {
        // Depth-first search under the map lock: each top-level service is checked, then its whole
        // subtree, before the next top-level service. The first match is returned, or null if none
        // matches.
        synchronized (topLevelServicesByName) {
            Iterator i = topLevelServicesByName.values().iterator();
            while (i.hasNext()) {
                GeneralService service = (GeneralService) i.next();
                if (service.getUniqueId() == uniqueId) {
                    return service.asService();
                }
                Service child = getChild(service, uniqueId);
                if (child != null) {
                    return child;
                }
            }
            return null;
        }
    }

    /**
     * Recurses through the children of parent without taking any lock of its own; the depth
     * follows the service tree.
     */
    private static Service getChild(GeneralService parent, int uniqueId)
    {
        Iterator i = parent.getChildren();
        while (i.hasNext()) {
            GeneralService service = (GeneralService) i.next();
            if (service.getUniqueId() == uniqueId) {
                return service.asService();
            }
            Service child = getChild(service, uniqueId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    void replace(CVDNode newCVDNode)
    {
        if (newCVDNode == null) {
            throw new NullPointerException("illegal null newCVDNode");
        }
        // The old CVDNode stops notifying this node and the new one starts. If their states
        // differ, stateChanged is called directly, so 0 to a state other than 4097 posts a kind 1
        // NodeEvent when the cluster is ready.
        CVDNode oldCVDNode = cvdNode;

        if (oldCVDNode != null) {
            oldCVDNode.setStateObserver(null);
        }
        cvdNode = newCVDNode;
        cvdNode.setStateObserver(this);

        if (oldCVDNode.getState() != newCVDNode.getState()) {
            stateChanged(oldCVDNode.getState(), newCVDNode.getState());
        }
    }

    void replaceCompleted()
    {
        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("Node " + getId() + ": process replaceCompleted()");
        }
        // Every top-level component whose type the current CVDNode no longer lists is removed.
        // Then each top-level service runs its own replaceCompleted. Both loops walk copied lists,
        // so removal during iteration is allowed.
        Iterator i = getTopLevelComponents();
        while (i.hasNext()) {
            GeneralComponent c = (GeneralComponent) i.next();
            if (cvdNode.getTopLevelComponent(c.getType()) == null) {
                removeComponent(c);
            }
        }

        i = getServices();
        while (i.hasNext()) {
            GeneralService s = (GeneralService) i.next();
            s.replaceCompleted();
        }
    }

    void removeComponent(GeneralComponent component)
    {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Node " + getId() + ": remove Component" + component.getUniqueId() + ' '
                    + component.getType());
        }

        // Removal from the map and marking the component removed happen together under the lock.
        // Detaching it from its services and posting the kind 6 ComponentEvent happen afterward,
        // outside the lock.
        synchronized (componentsByType) {
            componentsByType.remove(component.getType());
            component.removed();
        }

        Iterator i = component.getServices();
        while (i.hasNext()) {
            GeneralService service = (GeneralService) i.next();
            service.removeComponent(component);
        }

        if (manager.isClusterReady()) {
            ComponentEvent componentEvent = new ComponentEvent(component.asComponent(),
                    6, new Date());

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Post Component Event: " + componentEvent);
            }

            manager.getEventQueue().postEvent(componentEvent);
        }
    }

    void removeService(GeneralService service)
    {
        if (service == null) {
            throw new NullPointerException("Illegal null service");
        }

        if (Log.isEnabled(Log.DEBUG2)) {
            Log.debug2("Node " + getId() + ": remove Service" + service.getUniqueId() + ", "
                    + service.getName());
        }

        // Only parentless services are in the map, so removing a child service only logs and
        // leaves the map unchanged.
        if (service.getParent() == null) {
            synchronized (topLevelServicesByName) {
                topLevelServicesByName.remove(service.getName());
            }
        }
    }

    boolean remove()
    {
        // Marks every component removed without taking them out of componentsByType. It then
        // notifies the CVDNode with the manager's CVD cluster and removes this id from the cluster
        // the manager returns. Always returns true.
        Iterator i = getComponents();
        while (i.hasNext()) {
            GeneralComponent c = (GeneralComponent) i.next();
            c.removed();
        }

        cvdNode.removed(manager.getCVDCluster());

        ClusterImpl cluster = (ClusterImpl) manager.getCluster();
        cluster.removeNode(getId());

        return true;
    }

    public Iterator getAddresses()
    {
        // Wraps the CVDNode's array in a fixed-size list view, whose iterator does not support
        // remove.
        return Arrays.asList(cvdNode.getAddresses()).iterator();
    }

    public String[] getMacAddresses()
    {
        return cvdNode.getMacAddresses();
    }

    boolean isLocalAddress(InetAddress address)
    {
        return cvdNode.isLocalAddress(address);
    }

    void changeNodeId(int newNodeId)
    {
        // Overwrites the id inherited from Node; getInfo and log messages report the new id
        // afterward.
        id = newNodeId;

    }

    public boolean isDBPublisherNode()
    {
        return cvdNode.isDBPublisherNode();
    }

    public boolean isVosPublisherNode()
    {
        return cvdNode.isVosPublisherNode();
    }
}
