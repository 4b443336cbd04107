/*
 * Implements the Component API for the cluster manager by forwarding nearly every call to the
 * ComponentImplStub in the stub field, so this class only joins the public Component type to the
 * package's GeneralComponent contract. The constructor passes type and manager up to Component but
 * never sets stub; a subclass or other package code must assign it before any forwarding method
 * runs, or that call throws NullPointerException. The calls that reshape the tree (putServices,
 * removeTopLevelService and removeChild) are package-private, so only the manager package can
 * change the service and child structure.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.ComponentListener;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Feature;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.user.User;

import java.util.Iterator;
import java.util.List;

abstract class AbstractComponentImpl extends Component
    implements GeneralComponent
{
    /**
     * Target of every forwarding method below; the values the getters return come from this
     * object, not from fields of this class.
     */
    protected ComponentImplStub stub;

    protected AbstractComponentImpl(String type,
                                    AbstractClusterManager manager)
    {
        super(type, manager);
    }

    // ===========================================================
    // Methods on Component
    // ===========================================================

    public Iterator getFeatures()
    {
        return stub.getFeatures();
    }

    public Node getNode()
    {
        return stub.getNode();
    }

    public String getDisplayName()
    {
        return stub.getDisplayName();
    }

    public Service getService(String type)
    {
        return stub.getService(type);
    }

    public Iterator getServices(String type)
    {
        return stub.getServices(type);
    }

    /**
     * Package-private, so only the manager package can install the service list for a type; the
     * list goes to the stub as given.
     */
    void putServices(String type, List list)
    {
        stub.putServices(type, list);
    }

    public Iterator getServices()
    {
        return stub.getServices();
    }

    public void addTopLevelService(Service service)
    {
        stub.addTopLevelService(service);
    }

    /**
     * Package-private counterpart of addTopLevelService; the stub returns the removed Service for
     * that name.
     */
    Service removeTopLevelService(String name)
    {
        return stub.removeTopLevelService(name);
    }

    public Component getParent()
    {
        return stub.getParent();
    }

    public Component getChild(String name)
    {
        return stub.getChild(name);
    }

    public Iterator getChildren()
    {
        return stub.getChildren();
    }

    /**
     * Takes a GeneralComponent rather than a Component, so the stub receives the package's wider
     * contract for the child.
     */
    public void addChild(GeneralComponent component)
    {
        stub.addChild(component);
    }

    Component removeChild(String name)
    {
        return stub.removeChild(name);
    }

    public void addComponentListener(ComponentListener l)
    {
        stub.addComponentListener(l);
    }

    public boolean removeComponentListener(ComponentListener l)
    {
        return stub.removeComponentListener(l);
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

    public boolean isLicensed()
    {
        return stub.isLicensed();
    }

    public Cluster getRoot()
    {
        return stub.getRoot();
    }

    public Element.Controller getController(User user)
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

    public long getActivationTime()
    {
        return stub.getActivationTime();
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
     * Writes into the caller's buffer with the given indent, passed through unchanged, instead of
     * returning a String, so several entries can be built in one buffer.
     */
    public void getInfo(StringBuffer buffer, int indent)
    {
        stub.getInfo(buffer, indent);
    }

    public int getControllerType()
    {
        return stub.getControllerType();
    }

    public boolean isPrimary()
    {
        return stub.isPrimary();
    }

    public void addFeature(Feature feature)
    {
        stub.addFeature(feature);
    }

    /**
     * Hands the new CVDComponent data to the stub; what the getters report afterwards depends on
     * how the stub applies it.
     */
    public void replace(CVDComponent newCVDComponent)
    {
        stub.replace(newCVDComponent);
    }

    public void removed()
    {
        stub.removed();
    }

    /**
     * The one method answered here rather than by the stub: it returns this wrapper, so code that
     * holds only a GeneralComponent can reach the public Component object.
     */
    public Component asComponent()
    {
        return this;
    }

    public long getLastFailureTime()
    {
        return stub.getLastFailureTime();
    }

    public String getLastFailureReason()
    {
        return stub.getLastFailureReason();
    }
}
