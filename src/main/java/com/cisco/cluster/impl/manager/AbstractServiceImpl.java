/*
 * Implements the Service API for the cluster manager by forwarding each call to the
 * ServiceImplStub in the stub field. It also exposes the GeneralService operations the package
 * uses to build and update the service tree: adding and removing children and components,
 * replacing data from a CVDService and signalling replaceCompleted. The constructor passes name,
 * type and manager up to Service but does not set stub, so package code must assign it before any
 * forwarding call, or that call throws NullPointerException. Only getContext and getController are
 * synchronized, on this wrapper.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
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

abstract class AbstractServiceImpl extends Service
    implements GeneralService
{
    /**
     * Source of every value the getters return and target of every change; null until assigned
     * after construction.
     */
    protected ServiceImplStub stub;

    protected AbstractServiceImpl(String name,
                                  String type,
                                  AbstractClusterManager manager)
    {
        super(name, type, manager);
    }

    // ===========================================================
    // Methods on Service
    // ===========================================================

    public Object getProperty(String name)
    {
        return stub.getProperty(name);
    }

    public Map getProperties()
    {
        return stub.getProperties();
    }

    /**
     * Synchronized on this wrapper, so concurrent getContext calls are serialized here before they
     * reach the stub; getController is the only other method that does this.
     */
    public synchronized ClusterContext getContext()
    {
        return stub.getContext();
    }

    public File getLogDirectory()
    {
        return stub.getLogDirectory();
    }

    public Node getNode()
    {
        return stub.getNode();
    }

    public String getDisplayName()
    {
        return stub.getDisplayName();
    }

    public Iterator getComponents()
    {
        return stub.getComponents();
    }

    public Service getParent()
    {
        return stub.getParent();
    }

    public Service getChild(String name)
    {
        return stub.getChild(name);
    }

    public Iterator getChildren()
    {
        return stub.getChildren();
    }

    /**
     * Public and typed as Service, while removeChild below is package-private and returns a
     * GeneralService.
     */
    public void addChild(Service service)
    {
        stub.addChild(service);
    }

    /**
     * Package-private, so only the manager package can detach a child by name.
     */
    GeneralService removeChild(String name)
    {
        return stub.removeChild(name);
    }

    public String getDescription()
    {
        return stub.getDescription();
    }

    public int getState()
    {
        return stub.getState();
    }

    public long getInitTime()
    {
        return stub.getInitTime();
    }

    public long getUpTime()
    {
        return stub.getUpTime();
    }

    public int getPid()
    {
        return stub.getPid();
    }

    public boolean isLicensed()
    {
        return stub.isLicensed();
    }

    public Cluster getRoot()
    {
        return stub.getRoot();
    }

    public synchronized Element.Controller getController(User user)
    {
        return stub.getController(user);
    }

    public void addElementListener(ElementListener l)
    {
        stub.addElementListener(l);
    }

    public boolean removeElementListener(ElementListener l)
    {
        return stub.removeElementListener(l);
    }

    public long getInstallTime()
    {
        return stub.getInstallTime();
    }

    public long getUpgradeTime()
    {
        return stub.getUpgradeTime();
    }

    public String getVersion()
    {
        return stub.getVersion();
    }

    public boolean isEnabled()
    {
        return stub.isEnabled();
    }

    public int getUniqueId()
    {
        return stub.getUniqueId();
    }

    public String getInfo()
    {
        return stub.getInfo();
    }

    /**
     * Both the component and the parent service under which it is placed are passed straight
     * through; the stub decides placement.
     */
    public void addComponent(GeneralComponent component, GeneralService parent)
    {
        stub.addComponent(component, parent);
    }

    /**
     * Appends to the caller's buffer with the given indent instead of returning a String.
     */
    public void getInfo(StringBuffer buffer, int indent)
    {
        stub.getInfo(buffer, indent);
    }

    /**
     * Answered here rather than by the stub: returns this wrapper, so code holding only a
     * GeneralService gets the public Service object.
     */
    public Service asService()
    {
        return this;
    }

    public int getControllerType()
    {
        return stub.getControllerType();
    }

    public Map getContextAsMap()
    {
        return stub.getContextAsMap();
    }

    public void putServices(String type, List list)
    {
        stub.putServices(type, list);
    }

    public boolean isMaster()
    {
        return stub.isMaster();
    }

    /**
     * Hands the new CVDService data to the stub; replaceCompleted is a separate call that the stub
     * also receives.
     */
    public void replace(CVDService newService)
    {
        stub.replace(newService);
    }

    public void removed()
    {
        stub.removed();
    }

    public void removeComponent(GeneralComponent component)
    {
        stub.removeComponent(component);
    }

    public void replaceCompleted()
    {
        stub.replaceCompleted();
    }

    /**
     * Validity and running state are both reported by the stub; this class keeps no flags of its
     * own.
     */
    public boolean isValid()
    {
        return stub.isValid();
    }

    public boolean isRunning()
    {
        return stub.isRunning();
    }
}
