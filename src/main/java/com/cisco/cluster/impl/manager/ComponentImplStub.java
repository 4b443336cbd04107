/*
 * Holds the behaviour shared by components. The constructor links the stub to its CVDComponent as
 * state and primary observer and looks up the primary for the component's type. init must then run
 * once to register the component with its parent, node and feature builder, and with the primary
 * when the CVDComponent reports primary. Top-level services, children and features sit in
 * collections guarded by synchronizing on each one, and readers get a snapshot copy so iteration
 * holds no lock. State and child changes are posted as events on the manager's queue only once the
 * cluster is ready; replace swaps in a new CVDComponent and replays any differences.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.ComponentListener;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Feature;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.PrimaryObserver;
import com.cisco.cluster.impl.api.data.StateObserver;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.text.NumberFormat;
import com.cisco.user.User;
import com.cisco.util.EmptyIterator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ComponentImplStub is an implementation of the methods of 'abstract class com.cisco.cluster.Component' 
 * and 'interface GeneralComponent' which actually have an implementation. 
 * The constructor must have a reference to the component instance which implements
 * 'interface GeneralComponent'.
 *
 */
class ComponentImplStub implements StateObserver, PrimaryObserver {
    
    /**
     * The wrapping component this stub acts for; it is what the parent, node, primary, feature
     * builder and events receive as the component's identity.
     */
    protected final GeneralComponent generalComponent;
    /**
     * Not final because replace swaps it; every state, time, version and primary query reads
     * whichever CVDComponent is current.
     */
    protected CVDComponent cvdComponent;
    private final ClusterImpl cluster;
    private final NodeImpl node;
    private final GeneralComponent parent;
    protected final AbstractClusterManager manager;    
    /**
     * Keyed by service name, so adding a second service with the same name replaces the first.
     */
    private final Map topLevelServices = new HashMap();
    /**
     * Created lazily by the first addChild; while null, getChild returns null, getChildren returns
     * an empty iterator and removeChild returns null.
     */
    private Map children = null;
    /**
     * Turned on by the first addElementListener; nothing in this class turns it off again, so
     * ElementEvents keep being posted after listeners are removed.
     */
    private boolean postStateEvent = false;
    /**
     * Created on first getController call and then shared by every caller.
     */
    private Component.Controller controller = null;
    /**
     * Fetched once in the constructor and may be null; init and primaryChanged throw
     * IllegalStateException when they need it and it is null.
     */
    protected final AbstractPrimaryImpl primary;
    /**
     * A list, so the same feature added twice appears twice in getFeatures.
     */
    private final List features = new ArrayList();
    
    /**
     * generalComponent, cluster and node must be non-null; parent is null for a top-level
     * component. cvdComponent is dereferenced before the cluster and node checks, so a null one
     * fails with a plain NullPointerException.
     */
    protected ComponentImplStub(GeneralComponent generalComponent, CVDComponent cvdComponent, 
            AbstractClusterManager manager, ClusterImpl cluster, NodeImpl node, GeneralComponent parent) {
        if (generalComponent == null) {
            throw new NullPointerException("illegal null generalComponent");
        }
        this.generalComponent = generalComponent;
        this.cvdComponent = cvdComponent;
        this.cvdComponent.setStateObserver(this);
        this.cvdComponent.setPrimaryObserver(this);
        this.manager = manager;
        if (cluster == null) {
            throw new NullPointerException("illegal null cluster");
        }
        this.cluster = cluster;
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        this.node = node;
        this.parent = parent;  
        this.primary = cluster.getPrimaryAsynch(getType());
    }

    /**
     * Always throws, so every stub must be built through the full constructor.
     */
    protected ComponentImplStub() {
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * ComponentImpl assigns its stub field before calling this, so the parent, node and feature
     * builder all receive a fully built component.
     */
    void init() {
        if (parent != null) {
            parent.addChild(generalComponent);  
        }
        node.addComponent(generalComponent);
        manager.getFeatureBuilder().addComponent(generalComponent);
        // isPrimary can be overridden; ConfigComponentImplStub returns false until its init
        // completes, so for config components this branch never runs.
        if (isPrimary()) {
            // A CVDComponent that claims primary status with no primary object for its type is
            // treated as a configuration error.
            if (primary == null) {
                throw new IllegalStateException("No primary for " + getType());
            }
            primary.setPrimaryComponent(generalComponent); 
        }
    }
    
    /**
     * Implements com.cisco.cluster.Component.getFeatures
     */
    Iterator getFeatures() {
        // Copying under the lock lets callers iterate while addFeature runs concurrently.
        List tmp;
        synchronized(features) {
            tmp = new ArrayList(features);
        }
        return tmp.iterator();
    }
    
    /**
     * Implements com.cisco.cluster.Component.getNode
     */
    Node getNode() {
        return node;
        
    }
    
    /**
     * Implements com.cisco.cluster.Component.getDisplayName
     */
    String getDisplayName() {
        return cvdComponent.getDisplayName();
    }



    /**
     * Implements com.cisco.cluster.Component.getService
     */
    Service getService(String name) {
        // Returns null when no top-level service has that name; child services are not searched.
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        Service service;
        synchronized(topLevelServices) {
            service = (Service) topLevelServices.get(name);
        }
        return service;
    }

    /**
     * Implements com.cisco.cluster.Component.getServices(String)
     */
    Iterator getServices(String type) {
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }
        // Collects matches by handing one list down through every top-level service's own
        // putServices.
        List tmp = new ArrayList();
        putServices(type, tmp);
        return tmp.iterator();
    }   
    
    /**
     * Implements block from GeneralComponent.putServices(String, List)
     */
    void putServices(String type, List list) {
        // Iterates a snapshot of the top-level services; each service decides which entries to
        // append to the caller's list.
        Iterator i = getServices();
        while (i.hasNext()) {
            GeneralService service = (GeneralService) i.next();
            service.putServices(type, list);
        }
    }
    
    /**
     * Implements com.cisco.cluster.Component.getServices
     */
    Iterator getServices() {
        List tmp;
        synchronized (topLevelServices) {
            tmp = new ArrayList(topLevelServices.values());
        }
        return tmp.iterator();
    }
    
    /**
     * Implements block from GeneralComponent.addTopLevelService(com.cisco.cluster.Service)
     */
    void addTopLevelService(Service service) {
        if (service == null) {
            throw new NullPointerException("illegal null service");
        }
        // Only parentless services are accepted; the exception message names the service and its
        // parent.
        if (service.getParent() != null) {
            throw new IllegalArgumentException("addTopLevelService, service.name=" + service.getName() + ", service.parent.name=" + service.getParent().getName());
        }
        synchronized (topLevelServices) {
            topLevelServices.put(service.getName(), service);
        }
    }

    /**
     * Implements block from GeneralComponent.removeTopLevelService(String)
     */
    Service removeTopLevelService(String name) {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        Service service;
        synchronized (topLevelServices) {
            // Returns the removed service, or null when the name was not present.
            service = (Service) topLevelServices.remove(name);
        }
        return service;
    }

    
    /**
     * Implements com.cisco.cluster.Component.getParent
     */
    Component getParent() {
        // A null parent means this is a top-level component.
        if (parent == null) {
            return null;
        }
        return parent.asComponent();
    }
    
    /**
     * Implements com.cisco.cluster.Component.getChild
     */
    Component getChild(String type) {
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }
        if (children == null) {
            return null;
        }
        Component component;
        synchronized(children) {
            component  = (Component) children.get(type);
        }
        return component;

    }
    
    /**
     * Implements com.cisco.cluster.Component.getChildren
     */
    Iterator getChildren() {
        if (children == null) {
            return new EmptyIterator(); 
        }
        List tmp;
        synchronized(children) {
            tmp = new ArrayList(children.values());
        }
        return tmp.iterator();
    }
     
    /**
     * Implements block from GeneralComponent.addChild(com.cisco.cluster.Component)
     */
    void addChild(GeneralComponent child) {
        if (child == null) {
            throw new NullPointerException("illegal null child");
        }
        // The child must already name this component's wrapper as its parent, compared by
        // identity; a mismatch throws IllegalArgumentException.
        if (child.getParent() != generalComponent) {
            throw new IllegalArgumentException("child " + child.getType() 
                    + " try to add itself as a child to " + this.getType()
                    + ", but its parent is " + child.getParent().getType());
        }
        if (children == null) {
            children = new HashMap();
        }       
        synchronized(children) {
            // Keyed by type, so a second child of the same type replaces the first.
            children.put(child.getType(), child);
        }
        // Children added before the cluster is ready, such as during startup, produce no event.
        if (manager.isClusterReady()) {
            manager.getEventQueue().postEvent(new ComponentEvent(generalComponent.asComponent(), child.asComponent(), 4, new Date()));                
        }
    }

    /**
     * Implements block from GeneralComponent.removeChild(String)
     */
    Component removeChild(String type) {
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }
        if (children == null) {
            return null;
        }
        Component child;
        synchronized(children) {
            child = (Component) children.remove(type);
        }
        // An event is posted only for an actual removal, and only when the cluster is ready.
        if (child != null) {
            if (manager.isClusterReady()) {
                manager.getEventQueue().postEvent(new ComponentEvent(generalComponent.asComponent(), child, 5, new Date()));                
            }
        }
        return child;
    }

    /**
     * Implements com.cisco.cluster.Component.addComponentListener
     */
    public void addComponentListener(ComponentListener l) {
        if (l == null) {
            throw new NullPointerException("illegal null ComponentListener");
        }
        // The listener is registered on the manager's queue for ComponentEvent together with this
        // component.
        manager.getEventQueue().addEventListener(l, ComponentEvent.class, generalComponent);
    }


    /**
     * Implements block from GeneralComponent.removeComponentListener(ComponentListener)
     */
    boolean  removeComponentListener(ComponentListener l) {
        if (l == null) {
            throw new NullPointerException("illegal null ComponentListener");
        }
        // Only the listener is passed to the queue, so removal is not tied to this component.
        return manager.getEventQueue().removeEventListener(l);
    }

    
    /**
     * Implements com.cisco.cluster.Component.getDescription
     */
    String getDescription() {
        return Descriptions.getDescription(generalComponent.asComponent());
    }
    
    /**
     * Implements com.cisco.cluster.Component.getState
     */
    int getState() {
        return cvdComponent.getState();
    }
    
    /**
     * Implements com.cisco.cluster.Component.getInitTime
     */
    long getInitTime() {
        return cvdComponent.getInitTime();
    } 

    /**
     * Implements com.cisco.cluster.Component.getLastFailureTime
     */
    long getLastFailureTime() {
        // Always -1; no failure time is tracked here.
        return -1L;
    } 

    /**
     * Implements com.cisco.cluster.Component.getLastFailureReason
     */
    String getLastFailureReason() {
        // Always null; no failure reason is tracked here.
        return null;
    } 

    
    /**
     * Implements com.cisco.cluster.Component.isLicensed
     */
    boolean isLicensed() {
        // Asks the cluster license to check out this component's type on every call.
        return cluster.getLicense().checkout(getType());
    }
    
    /**
     * Implements com.cisco.cluster.Component.getRoot
     */
    Cluster getRoot() {
        return cluster;
    }

    /**
     * Implements com.cisco.cluster.Component.getController
     */
    synchronized Element.Controller getController(User user) {
        // A null user throws NullPointerException and an unauthenticated one throws
        // SecurityException. These checks run on every call, even though the controller is created
        // once.
        if (user == null) {
            throw new NullPointerException("illegal null user");
        }
        if (!user.isAuthenticated()) {
            throw new SecurityException(user + " is not authenticated");
        }
        if (controller == null) {
            controller = createComponentController();
        }
        return controller;
    }
    
    /**
     * Creates the controller for this component; 
     * subclasses for more specific component types can override it.
     * 
     * @return com.cisco.cluster.Component.Controller or a sub-class controller.
     */
    Component.Controller createComponentController() {
        // Overridable hook; getController calls it only once per stub.
        return manager.getFactory().createComponentController(generalComponent);
    }
    
    /**
     * Implements com.cisco.cluster.Element.addElementListener
     */
    void addElementListener(ElementListener l) {
        if (l == null) {
            throw new NullPointerException("illegal null ElementListener");
        }
        // Set before registering so later state changes post ElementEvents for this component.
        postStateEvent = true;
        manager.getEventQueue().addEventListener(l, ElementEvent.class, generalComponent);
    }

    /**
     * Implements block from GeneralElement.removeElementListener(com.cisco.cluster.ElementListener)
     */
    boolean removeElementListener(ElementListener l) {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }
        return manager.getEventQueue().removeEventListener(l);
    }

    
    /**
     * Implements com.cisco.cluster.Element.getInstallTime
     */
    long getInstallTime() {
        return cvdComponent.getInstallTime();
    }  

    /**
     * Implements com.cisco.cluster.Element.getUpgradeTime
     */
    long getUpgradeTime() {
        return cvdComponent.getUpgradeTime();
    }  

    /**
     * Implements com.cisco.cluster.Element.getVersion
     */
    String  getVersion() {
        return cvdComponent.getVersion();
    }  

    /**
     * Implements com.cisco.cluster.Element.isEnabled
     */
    boolean isEnabled() {
        return cvdComponent.isEnabled();
    }  

    /**
     * Implements com.cisco.cluster.Element.getUniqueId
     */
    int  getUniqueId() {
        return cvdComponent.getUniqueId();
    }  
    
    /**
     * Implements com.cisco.cluster.Element.getInfo()
     */
    public  String getInfo() {
        // Starts at indent 0; each service line is indented further by getInfo(StringBuffer, int).
        StringBuffer sb = new StringBuffer(512);
        getInfo(sb, 0);
        return sb.toString();
    }    
    
    /**
     * Implements block from GeneralComponent.getInfo(StringBuffer)
     */
    void getInfo(StringBuffer sb, int indent) {
        // Pads the line with one space per indent level, so nested entries line up under their
        // component.
        for (int i = 0; i < indent; i++) {
            sb.append(' ');
        }
        // For a top-level component the line reads "Component<id>: type=<type>,parent=null,..."
        // followed by node, state and enabled flag.
        sb.append("Component" + getUniqueId() + ": type="). append(getType())
        .append(",parent=").append(parent == null ? "null" : parent.getType())
        .append(",node=").append(NumberFormat.toString(getNode().getId(),3))
        .append(",state=" + Element.State.toString(getState()))
        .append(",en=" + isEnabled());
        sb.append(CVDElement.LINE_SEPARATOR);
        Iterator i = getServices();
        while (i.hasNext()) {
            GeneralService service = (GeneralService) i.next();
            // Services are indented three more than their component, so a component at 0 has
            // services at 3.
            service.getInfo(sb, indent + 2 + 1);
        }        
    }    
    
    /**
     * Implements block from com.cisco.cluster.impl.api.data.StateObserver.stateChanged
     */
    public void stateChanged(int oldState, int newState) {
        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1("Component " + this.getType() + 
                " on node " + this.getNode().getId() +
                " change state from " + Element.State.toString(oldState) + 
                " to " + Element.State.toString(newState));
        }
        // A single Date is shared, so every event from one change carries the same timestamp.
        Date date = new Date();
        // Before the cluster is ready, state changes are only logged.
        if (manager.isClusterReady()) {
            // 4097 is checked first, so a change from 4096 to 4097 posts only the code-6 event. A
            // change from 4096 to any other state posts code 2, and a change into 4096 posts code
            // 3.
            if (newState == 4097) {
                manager.getEventQueue().postEvent(new ComponentEvent(generalComponent.asComponent(), 6, date));                  
            }
            else if (oldState == 4096) {
                manager.getEventQueue().postEvent(new ComponentEvent(generalComponent.asComponent(), 2, date));                  
            }
            else if (newState == 4096) {
                manager.getEventQueue().postEvent(new ComponentEvent(generalComponent.asComponent(), 3, date));                  
            }
            // Posted in addition to any ComponentEvent, carrying the new state, once any element
            // listener has been added.
            if (postStateEvent) {
                manager.getEventQueue().postEvent(new ElementEvent(generalComponent.asComponent(), newState, date));                  
            }
        }
    }

    /**
     * Implements block from com.cisco.cluster.impl.api.data.PrimaryObserver.primaryChanged
     */
    public void primaryChanged(boolean oldValue, boolean newValue) {
        if (primary == null) {
            throw new IllegalStateException("No primary for " + getType());
        }
        // Only newValue decides; oldValue is not read here.
        if (newValue) {
            primary.setPrimaryComponent(generalComponent); 
        }
        else {
            primary.clearPrimaryComponent(generalComponent); 
        }
    }

    
    /**
     * Returns an integer value for a controller type
     * 
     * @return int  - the controller type of the underlying component
     */
    public int getControllerType() {
        return cvdComponent.getControllerType();
    }
    
    /**
     * @return true if this component is the primary one for 
     *         a complete set of componentType's components
     */
    public boolean isPrimary() {
        return cvdComponent.isPrimary();
    }
    
    
    /**
     * Add a Feature that contains this Component as a part of it.
     * 
     * @param feature - to be added
     */
    void addFeature(Feature feature) {
        // Nothing checks for duplicates; each call appends.
        if (feature == null) {
            throw new NullPointerException("illegal null feature");
        }
        synchronized(features) {
            features.add(feature);
        }
    }
    
    /**
     * Called when a component is to be replaced
     * Note - we are checking for primary status change, which is unlikely
     */
    void replace(CVDComponent newCVDComponent) {
        if (newCVDComponent == null) {
            throw new NullPointerException("illegal null newCVDComponent");
        }
        // Observers are detached from the old CVDComponent first, so it can no longer call back
        // into this stub once it is replaced.
        CVDComponent oldCVDComponent = this.cvdComponent;
        if (oldCVDComponent != null) {
            oldCVDComponent.setStateObserver(null);
            oldCVDComponent.setPrimaryObserver(null);
        }
        this.cvdComponent = newCVDComponent;
        this.cvdComponent.setStateObserver(this);
        this.cvdComponent.setPrimaryObserver(this);
        // Differences are replayed through the observer callbacks. For example, an old state of
        // 4096 and a new state of 1 post the code-2 event, if the cluster is ready.
        if (oldCVDComponent.getState() != newCVDComponent.getState()) {
            stateChanged(oldCVDComponent.getState(), newCVDComponent.getState());
        }
        // ConfigComponentImplStub overrides primaryChanged to only log, so for config components
        // this changes nothing.
        if (oldCVDComponent.isPrimary() != newCVDComponent.isPrimary()) {
            primaryChanged(oldCVDComponent.isPrimary(), newCVDComponent.isPrimary());
        }
    }
    
    /**
     * Called when the component is removed
     */
    void removed() {
        // The primary is cleared only if this component currently reports primary; the feature
        // builder is always told of the removal.
        if (isPrimary()) {
            Log.getLog().log("COMPONENT_PRIMARY_REMOVED", 
                    new Object[] {getType(), Integer.valueOf(getNode().getId())}); 
            primary.clearPrimaryComponent(generalComponent); 
        }
        manager.getFeatureBuilder().removeComponent(generalComponent);
    }
    
    /**
     * @return the type of this Component
     */
    final String getType() {
        // The type comes from the wrapping component rather than from cvdComponent.
        return generalComponent.getType();
    }

    /**
     * Implements com.cisco.cluster.Component.getActivationTime
     */
    public long getActivationTime() {
        return cvdComponent.getActivationTime();
    }

}
