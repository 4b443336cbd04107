/*
 * Wraps one Service object and keeps its live data in a CVDService, the object that holds the
 * service's state. The stub registers itself as that object's state and master observer. After
 * construction, init adds the service to its node, looks up a master by the service name and
 * attaches the service to its parent or to its component. Components are kept in a list and child
 * services in a name-keyed map. The service leaves the node only when its last component is
 * removed. replace swaps the CVDService and fires events for any change in state or master flag,
 * and replaceCompleted then drops children the new CVDService no longer has.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.JavaService;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.data.MasterObserver;
import com.cisco.cluster.impl.api.data.StateObserver;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.text.NumberFormat;
import com.cisco.user.User;
import com.cisco.util.EmptyIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Serves as a wrapper for the generic <b>Service</b> implementation.
 *
 * It provides:
 * - management of service´s components
 * - maintain and provide references to parent and child services
 * - cache and provide links to its <b>CVDService</b>
 * - provide and create the associated <b>ClusterContext</b>
 * - provide general services metadata information (name, version, type, id)
 * - report state changes of the service
 * - provide the service controller
 */
class ServiceImplStub implements StateObserver, MasterObserver
{
    /**
     * The public service object behind this stub; it is the source of posted ElementEvents, the
     * identity checked in addChild and what is handed to the master and to parents.
     */
    protected final Service serviceImpl;
    protected final GeneralService generalService;
    
    /**
     * Not final because replace swaps it; every metadata getter reads it at call time, so after a
     * swap they all reflect the new CVD service.
     */
    private CVDService cvdService;
    private final ClusterImpl cluster;
    
    private final NodeImpl node;
    private final GeneralService parent;
    protected final AbstractClusterManager manager;
    
    /**
     * Guarded by synchronizing on the list itself; while it is non-empty the service stays
     * registered on its node.
     */
    private final List components = new ArrayList(10);
    // child services map: name -> service
    private Map children = null;
    
    /**
     * Turns true on the first addElementListener and is never reset, so removing all listeners
     * still leaves event posting on.
     */
    private boolean postStateEvent = false;
    private ClusterContext context = null;
    private Service.Controller controller = null;
    
    protected GeneralMaster master = null;
    
    // -- ctors
    
    protected ServiceImplStub()
    {
        // Blocks construction without the required collaborators.
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * manager and parent are not null-checked; a null parent makes the service top-level in
     * addComponent. The stub becomes the state observer here, before init runs.
     */
    protected ServiceImplStub(
            final Service serviceImpl,
            final GeneralService generalService,
            final CVDService cvdService,
            final AbstractClusterManager manager,
            final ClusterImpl cluster,
            final NodeImpl node,
            final GeneralService parent)
    {
        if(serviceImpl == null)
        {
            throw new NullPointerException("illegal null serviceImpl");
        }
        this.serviceImpl = serviceImpl;
        
        if(generalService == null)
        {
            throw new NullPointerException("illegal null generalService");
        }
        this.generalService = generalService;
        if(cvdService == null)
        {
            throw new NullPointerException("illegal null cvdService");
        }
        this.cvdService = cvdService;
        // set its observer
        this.cvdService.setStateObserver(this);
        
        this.manager = manager;
        if(cluster == null)
        {
            throw new NullPointerException("illegal null cluster");
        }
        this.cluster = cluster;
        
        this.parent = parent;
        if(node == null)
        {
            throw new NullPointerException("illegal null node");
        }
        this.node = node;
    }
    
    // -- package (API) members
    
    // -- stub initialization
    
    void init(final GeneralComponent component)
    {
        // Order matters: the node gets the service first, then the master link, then the component
        // and parent links.
        this.node.addService(generalService);
        // initialize master (looked up by the service name)
        this.master = this.cluster.getGeneralMaster(getName());
        // Without a matching master the stub never observes master changes, and masterChanged only
        // logs.
        if(this.master != null)
        {
            this.cvdService.setMasterObserver(this);
            this.master.addService(this.serviceImpl);
        }
        
        // -- register component and attach to parent
        
        addComponent(component, this.parent);
    }
    
    // -- state
    
    Object getProperty(final String key)
    {
        if(key == null)
        {
            throw new NullPointerException("illegal null key");
        }
        
        throw new UnsupportedOperationException("not implemented yet");
    }
    
    public Map getProperties()
    {
        throw new UnsupportedOperationException("not implemented yet");
    }
    
    // -- context & logging
    
    synchronized ClusterContext getContext()
    {
        // Created on the first call and reused afterwards; the stub's monitor keeps two threads
        // from building two contexts.
        if(this.context == null)
        {
            this.context = createClusterContext();
        }
        
        return this.context;
    }
    
    File getLogDirectory()
    {
        return this.cvdService.getLogDirectory();
    }
    
    // -- metadata
    
    Node getNode()
    {
        return this.node;
    }
    
    String getDisplayName()
    {
        return this.cvdService.getDisplayName();
    }
    
    // -- components
    
    Iterator getComponents()
    {
        List tmp;
        synchronized(this.components)
        {
            // Copies the list under the lock so callers can iterate without holding it and without
            // seeing later changes.
            tmp = new ArrayList(this.components);
        }
        
        return tmp.iterator();
    }
    
    // -- parent / child relations
    
    Service getParent()
    {
        if(this.parent == null)
        {
            // A null parent marks a top-level service.
            return null;
        }
        return this.parent.asService();
    }
    
    Service getChild(final String name)
    {
        if(name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        // The map stays null until the first addChild, so lookups before then return null.
        if(this.children == null)
        {
            return null;
        }
        Service service;
        synchronized(this.children)
        {
            service = (Service) this.children.get(name);
        }
        return service;
    }
    
    Iterator getChildren()
    {
        if(this.children == null)
        {
            return new EmptyIterator();
        }
        
        List tmp;
        synchronized(this.children)
        {
            tmp = new ArrayList(this.children.values());
        }
        return tmp.iterator();
    }
    
    void addChild(final Service service)
    {
        if(service == null)
        {
            throw new NullPointerException("illegal null service");
        }
        
        // The child must report this exact serviceImpl instance as its parent (identity, not
        // equals), otherwise IllegalArgumentException.
        if(service.getParent() != this.serviceImpl)
        {
            throw new IllegalArgumentException("service " + service.getName() + " try to add itself as a child to " + getName() + ", but its parent is " + service.getParent());
        }
        
        if(this.children == null)
        {
            this.children = new HashMap(20);
        }
        
        synchronized(this.children)
        {
            // Keyed by name, so a second child with the same name replaces the first without
            // notice.
            this.children.put(service.getName(), service);
        }
    }
    
    /**
     * Returns the removed child, or null if the map was never created or has no such name; only a
     * found child gets removed() called on it.
     */
    GeneralService removeChild(final String name)
    {
        if(name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        if(this.children == null)
        {
            if(Log.isEnabled(Log.DEBUG))
            {
                Log.debug("ChildService " + name + " can not be removed from " + getShortInfo() + ": children list is empty");
            }
            
            return null;
        }
        GeneralService child;
        synchronized(this.children)
        {
            child = (GeneralService) this.children.remove(name);
        }
        if(child != null)
        {
            child.removed();
        }
        else if(Log.isEnabled(Log.DEBUG))
        {
            Log.debug("ChildService " + name + " not found on " + getShortInfo());
        }
        
        return child;
    }
    
    // -- rare / redefined / specific operations
    
    ClusterContext createClusterContext()
    {
        // The context is bound to this stub's GeneralService and its node id.
        return this.manager.getFactory().createClusterContext(this.generalService, getNode().getId());
    }
    
    Service.Controller createServiceController()
    {
        return this.manager.getFactory().createServiceController(this.generalService);
    }
    
    String getDescription()
    {
        // JavaService instances use their own Descriptions overload, all others the generic one.
        if(this.serviceImpl instanceof JavaService)
        {
            final JavaService javaService = (JavaService) this.serviceImpl;
            
            return Descriptions.getDescription(javaService);
        }
        
        return Descriptions.getDescription(this.serviceImpl);
    }
    
    // -- service API
    
    int getState()
    {
        return this.cvdService.getState();
    }
    
    int getPid()
    {
        return this.cvdService.getPid();
    }
    
    long getInitTime()
    {
        // only an active service reports its start time
        if(!this.cvdService.isActive())
        {
            // An inactive service reports -1 rather than a stale start time.
            return -1;
        }
        return this.cvdService.getStartTime();
    }
    
    long getUpTime()
    {
        // only an active service with a known start time has an up time
        if(!this.cvdService.isActive())
        {
            return -1;
        }
        final long startTime = this.cvdService.getStartTime();
        // A negative start time counts as unknown and also yields -1. Example: start 10 000 ms and
        // current time 13 500 ms give an up time of 3 500 ms.
        if(startTime < 0)
        {
            return -1;
        }
        final long curTime = new Date().getTime();
        return curTime - startTime;
    }
    
    boolean isLicensed()
    {
        // Each call asks the cluster license to check out a license under the service name and
        // returns its answer.
        return this.cluster.getLicense().checkout(getName());
    }
    
    Cluster getRoot()
    {
        return this.cluster;
    }
    
    /**
     * Only authenticated users pass; the controller is built once and the same instance is
     * returned to every user who passes.
     */
    synchronized Element.Controller getController(final User user)
    {
        if(user == null)
        {
            throw new NullPointerException("illegal null user");
        }
        if(!user.isAuthenticated())
        {
            throw new SecurityException(user + " is not authenticated");
        }
        
        if(this.controller == null)
        {
            this.controller = createServiceController();
        }
        
        return this.controller;
        
    }
    
    void addElementListener(final ElementListener l)
    {
        if(l == null)
        {
            throw new NullPointerException("illegal null ElementListener");
        }
        this.postStateEvent = true;
        // The listener is registered for ElementEvents whose source is this serviceImpl.
        this.manager.getEventQueue().addEventListener(l, ElementEvent.class, this.serviceImpl);
    }
    
    boolean removeElementListener(final ElementListener l)
    {
        if(l == null)
        {
            throw new NullPointerException("illegal null ElementListener");
        }
        // Removal leaves postStateEvent untouched.
        return this.manager.getEventQueue().removeEventListener(l);
    }
    
    long getInstallTime()
    {
        return this.cvdService.getInstallTime();
    }
    
    long getUpgradeTime()
    {
        return this.cvdService.getUpgradeTime();
    }
    
    String getVersion()
    {
        return this.cvdService.getVersion();
    }
    
    boolean isEnabled()
    {
        return this.cvdService.isEnabled();
    }
    
    int getUniqueId()
    {
        return this.cvdService.getUniqueId();
    }
    
    String getInfo()
    {
        final StringBuffer sb = new StringBuffer(512);
        getInfo(sb, 0);
        return sb.toString();
    }
    
    // -- CVD observer
    public void stateChanged(int oldState, int newState)
    {
        if(Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(getShortInfo() + " change state from " + Element.State.toString(oldState) + " to " + Element.State.toString(newState));
        }
        // Called by the CVD service and by replace. An event is posted only after a listener has
        // been added and the manager reports the cluster ready; otherwise the change is only
        // logged.
        if(this.postStateEvent && this.manager.isClusterReady())
        {
            this.manager.getEventQueue().postEvent(new ElementEvent(this.serviceImpl, newState, new Date()));
        }
    }
    
    /**
     * Records the component, then links the service either as a child of the given parent or as a
     * top-level service of that component.
     */
    void addComponent(final GeneralComponent component, final GeneralService parent)
    {
        if(component == null)
        {
            throw new NullPointerException("illegal null component");
        }
        
        synchronized(this.components)
        {
            this.components.add(component);
        }
        if(parent != null)
        {
            parent.addChild(this.serviceImpl);
        }
        else
        {
            component.addTopLevelService(this.serviceImpl);
        }
    }
    
    void getInfo(final StringBuffer sb, final int indent)
    {
        for(int i = 0; i < indent; i++)
        {
            sb.append(' ');
        }
        // Builds a line such as prefix + "Service" + id, name, node, state, enabled flag, parent
        // type and type, with the node id passed through NumberFormat with 3.
        sb.append(getServiceType()).append("Service" + getUniqueId()).append(", name=").append(getName()).append(", node=").append(NumberFormat.toString(getNode().getId(), 3)
        ).append(", state=" + Element.State.toString(getState())
        ).append(", en=" + isEnabled()
        ).append(", parent=").append(this.parent == null ? "null" : this.parent.getType()
        ).append(": type=").append(getType());
        sb.append(CVDElement.LINE_SEPARATOR);
        
        // Recurses into children with two more spaces per level, so a grandchild line starts with
        // four spaces.
        Iterator i = getChildren();
        while(i.hasNext())
        {
            final GeneralService service = (GeneralService) i.next();
            service.getInfo(sb, indent + 2);
        }
    }
    
    int getControllerType()
    {
        return this.cvdService.getControllerType();
    }
    
    Map getContextAsMap()
    {
        return this.cvdService.getContext();
    }
    
    // -- collects this service and its descendants of the given type
    void putServices(final String type, final List list)
    {
        // Depth-first pre-order: this service is added before its descendants, and a null type
        // matches nothing.
        if(getType().equals(type))
        {
            list.add(this.serviceImpl);
        }
        Iterator i = getChildren();
        while(i.hasNext())
        {
            final GeneralService child = (GeneralService) i.next();
            child.putServices(type, list);
        }
    }
    
    // master
    
    boolean isMaster()
    {
        // checked directly on the cvd service
        return this.cvdService.isMaster();
    }
    
    // -- CVDMaster's observer
    public void masterChanged(boolean oldValue, boolean newValue)
    {
        if(Log.isEnabled(Log.DEBUG))
        {
            Log.debug(getShortInfo() + " change master from " + oldValue + " to " + newValue);
        }
        // A master change without a looked-up master is only logged.
        if(this.master == null)
        {
            if(Log.isEnabled(Log.DEBUG))
            {
                Log.debug(getShortInfo() + " master == null");
            }
            return;
        }
        // true hands this service to the master as elected, false as dropped.
        if(newValue)
        {
            this.master.elected(this.serviceImpl);
        }
        else
        {
            this.master.dropped(this.serviceImpl);
        }
    }
    
    void replace(final CVDService newCVDService)
    {
        if(newCVDService == null)
        {
            throw new NullPointerException("illegal null newCVDService");
        }
        final CVDService oldCVDService = this.cvdService;
        // The same instance means nothing changed, so observers and events are left as they are.
        if(oldCVDService == newCVDService)
        {
            return;
        }
        
        // -- set service stateChanged observer
        if(oldCVDService != null)
        {
            // Detaching first stops the old CVD service from calling back into this stub.
            oldCVDService.setStateObserver(null);
        }
        this.cvdService = newCVDService;
        this.cvdService.setStateObserver(this);
        // -- report a state difference between old and new
        if(oldCVDService.getState() != newCVDService.getState())
        {
            // No CVD callback fires for a swap, so the state difference is reported here;
            // listeners see old state to new state.
            stateChanged(oldCVDService.getState(), newCVDService.getState());
        }
        
        // -- move master observer
        if(this.master != null)
        {
            // The master observer moves only when a master exists, matching the condition in init.
            if(oldCVDService != null)
            {
                oldCVDService.setMasterObserver(null);
            }
            this.cvdService.setMasterObserver(this);
            if(oldCVDService.isMaster() != newCVDService.isMaster())
            {
                // Like the state, a differing master flag is reported as an elected or dropped
                // call.
                masterChanged(oldCVDService.isMaster(), newCVDService.isMaster());
            }
        }
    }
    
    void removed()
    {
        // Writes the fixed state code 4097 into the current CVD service with that service's own
        // current update tick; used by a parent's removeChild and by removeComponent.
        this.cvdService.updateState(4097, this.cvdService.getUpdateTick());
    }
    
    void removeComponent(final GeneralComponent component)
    {
        if(component == null)
        {
            throw new NullPointerException("illegal null component");
        }
        
        // -- remove component from service
        synchronized(this.components)
        {
            // Removing a component that was never added throws IllegalArgumentException.
            if(!this.components.remove(component))
            {
                throw new IllegalArgumentException(getServiceType() + "Service " + this.toString() + " can not remove component " + component.toString());
            }
            // The early return inside the lock keeps the service on its node while any other
            // component remains.
            if(!this.components.isEmpty())
            {
                // there are still component(s) - keep the service
                return;
            }
        }
        // -- remove service from node on last component remove
        this.node.removeService(this.generalService);
        // mark as removed
        removed();
        // -- remove all children
        Iterator i = getChildren();
        // Iterates a snapshot, so removeChild can change the map during the loop; each child is
        // also marked removed.
        while(i.hasNext())
        {
            final GeneralService child = (GeneralService) i.next();
            removeChild(child.getName());
        }
    }
    
    /**
     * Run after replace: children missing from the new CVD service are removed, and the remaining
     * ones repeat the check on their own children.
     */
    void replaceCompleted()
    {
        // check children
        Iterator i = getChildren();
        while(i.hasNext())
        {
            final GeneralService child = (GeneralService) i.next();
            // remove children no longer present in the CVD service
            if(this.cvdService.getChild(child.getName()) == null)
            {
                removeChild(child.getName());
                // A removed child is not recursed into.
                continue;
            }
            child.replaceCompleted();
        }
    }
    
    String getName()
    {
        // The name also keys the master lookup, the children map and the license checkout.
        return this.cvdService.getName();
    }
    
    String getType()
    {
        return this.cvdService.getType();
    }
    
    String getServiceType()
    {
        // Returns an empty prefix, so the info strings start with "Service" here.
        return "";
    }
    
    public boolean isValid()
    {
        return this.cvdService.isValid();
    }
    
    public boolean isRunning()
    {
        return this.cvdService.isRunning();
    }
    
    String getShortInfo()
    {
        // Example: unique id 7, name "db" and node 3 give "Service7: db on node 3".
        return getServiceType() + "Service" + getUniqueId() + ": " + getName() + " on node " + getNode().getId();
    }

}
