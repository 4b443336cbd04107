/*
 * Presents a datastore service through the public DatastoreService API by forwarding almost every
 * call to a DatastoreServiceImplStub built in the constructor. The stub receives this object
 * twice, as the concrete service and as the GeneralService, along with the dependency names its
 * standby check uses. stub.init then runs with the owning component. Name and type go to the
 * superclass from the CVDService. State, hierarchy, listeners, controller and replacement logic
 * all live in the stub, so behaviour changes belong there.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.DatastoreService;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.user.User;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DatastoreServiceImpl is a stub around DatastoreServiceImplStub for a DatastoreService
 * 
 */
class DatastoreServiceImpl 
    extends DatastoreService 
    implements GeneralService
{

    /**
     * Assigned once in the constructor; every forwarded method relies on it being set.
     */
    protected DatastoreServiceImplStub stub;

    
    protected DatastoreServiceImpl(
            CVDService cvdService,
            AbstractClusterManager manager, 
            ClusterImpl cluster, 
            NodeImpl node, 
            GeneralService parent,
            GeneralComponent component,
            String[] servicesNamesDependencies) 
    {
        // Name and type are read before the stub exists, so a null cvdService fails here.
        super(cvdService.getName(), cvdService.getType(), manager);
        // The stub constructor rejects a null servicesNamesDependencies array with
        // NullPointerException.
        this.stub = new DatastoreServiceImplStub(this, this, cvdService, 
        manager, cluster, node, parent, servicesNamesDependencies);
        stub.init(component);


    }

    
    /*
     * 
     * We forward calls on com.cisco.cluster.Service 
     * and other similar (listed below) - to a ServiceImpl stub, i.e
     * stub, who implements the same set of methods on behalf and 
     * shared among all services
     */
    
    public Object getProperty(String key) {
        return stub.getProperty(key);
    }

    
    public Map getProperties() {
        return stub.getProperties();
    }

    
   
    public String getDisplayName() {
        return stub.getDisplayName();
    }

   
    /**
     * Synchronized on this wrapper, so concurrent context requests for one service are serialized
     * before reaching the stub.
     */
    public synchronized ClusterContext getContext() {
        return stub.getContext();
    }

   
    public File getLogDirectory() {
        return stub.getLogDirectory();
    }

   
    public Node getNode() {
        return stub.getNode();
    }

   
    public Iterator getComponents() {
        return stub.getComponents();
    }

   
    public Service getParent() {
        return stub.getParent();
    }

   
    public Service getChild(String name) {
        return stub.getChild(name);
    }

   
    public Iterator getChildren() {
        return stub.getChildren();
    }

    
    public void addChild(Service service) {
        stub.addChild(service);
    }

    
    /**
     * Package-private, unlike addChild, so only code in this package can detach child services.
     */
    GeneralService removeChild(String name) {
        return stub.removeChild(name);
    }

   
    public String getDescription() {
        return stub.getDescription();
    }

   
    public int getState() {
        return stub.getState();
    }

   
    public long getInitTime() {
        return stub.getInitTime();
    }

   
    public long getUpTime() {
        return stub.getUpTime();
    }

   
    public int getPid() {
        return stub.getPid();
    }

   
    public boolean isLicensed() {
        return stub.isLicensed();
    }

   
    public Cluster getRoot() {
        return stub.getRoot();
    }

   
    /**
     * Synchronized on this wrapper, serializing controller requests for this service.
     */
    public synchronized Element.Controller getController(User user) {
        return stub.getController(user);
    }

   
    public void addElementListener(ElementListener l) {
        stub.addElementListener(l);
    }

   
    public boolean removeElementListener(ElementListener l) {
        return stub.removeElementListener(l);
    }

   
    public long getInstallTime() {
        return stub.getInstallTime();
    }

   
    public long getUpgradeTime() {
        return stub.getUpgradeTime();
    }

   
    public String getVersion() {
        return stub.getVersion();
    }

   
    public boolean isEnabled() {
        return stub.isEnabled();
    }

   
    public int getUniqueId() {
        return stub.getUniqueId();
    }

   
    public String getInfo() {
        return stub.getInfo();
    }
    
    
    /*
     * GeneralService methods, forwarded to a stub shared by all Services
     * @see com.cisco.cluster.impl.manager.GeneralService#addComponent(com.cisco.cluster.impl.manager.GeneralComponent, com.cisco.cluster.impl.manager.GeneralService)
     */
    public void addComponent( GeneralComponent component, GeneralService parent) {
        stub.addComponent( component, parent);
    }

    /**
     * Called by ComponentImplStub.getInfo, which passes its own indent plus three.
     */
    public void getInfo(StringBuffer sb, int indent) {
        stub.getInfo(sb,indent);
    }

    
    /**
     * Answered directly rather than by the stub, because the wrapper itself is the Service.
     */
    public Service asService() {
        return this;
    }

    public int getControllerType() {
        return stub.getControllerType();
    }

    public Map getContextAsMap() {
        return stub.getContextAsMap();
    }

    
    /**
     * Called by ComponentImplStub.putServices when searching a component's services by type.
     */
    public void putServices(String type, List list) {
        stub.putServices(type,list);
        
    }

   
    public boolean isMaster() {
        return stub.isMaster();
    }

   
    public void replace(CVDService newCVDService) {
        stub.replace(newCVDService);
        
    }

   
    public void removed() {
        stub.removed();
    }

   
    public void removeComponent(GeneralComponent component) {
        stub.removeComponent(component);
    }


   
    public void replaceCompleted() {
        stub.replaceCompleted();
    }


    public boolean isValid() {
        return stub.isValid();
    }


    /**
     * Answered by DatastoreServiceImplStub's check of master, activity, replicability and
     * dependency services.
     */
    public boolean isStandby() {
        return stub.isStandby();
    }


    /**
     * Answered by DatastoreServiceImplStub from the validity of the first attached datastore
     * component.
     */
    public boolean isReplicatable() {
        return stub.isReplicatable();
    }


    
}
