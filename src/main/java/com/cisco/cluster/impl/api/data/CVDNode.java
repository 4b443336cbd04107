/*
 * Models one cluster node: its id, name, IP and MAC addresses, ports, version info and properties.
 * It also holds maps of the components and services it hosts, keyed by unique id, with top-level
 * services indexed by name as well. Adding or removing entries draws a replace tick, and local
 * state changes draw an update tick, both from the single currentTick counter, so the two kinds of
 * tick share one increasing sequence. aggregateState rolls top-level component states up into the
 * node state. leaveCluster and removed push reset or removal states down through services and
 * components, and mark the cluster's convergence for master services as converging. Serialization
 * writes the version 4 layout, and reading chains version-specific readers so that older streams
 * still load.
 */
package com.cisco.cluster.impl.api.data;

import com.cisco.cluster.Element;
import com.cisco.text.NumberFormat;
import com.cisco.util.EmptyIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CVDNode
    extends CVDElement
    implements Serializable
{
    static final long serialVersionUID = 6188956092201939043L;

    private static final int CURRENT_CVD_VERSION = 3;

    private static final int CURRENT_SERIAL_VERSION = 4;

    /**
     * Holds the version read from the stream for deserialized nodes. writeObject ignores this
     * field and always writes CURRENT_SERIAL_VERSION.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private int id;

    private String computerName;

    private int rmiRegistryTCPPort;

    private int masterListenerTCPPort;

    /**
     * Stays null when the constructor gets null properties; isColocated handles that case.
     */
    private Map properties = null;

    /**
     * Components and services are keyed by their autoboxed unique id, so lookups must pass an int
     * or an Integer of the same value.
     */
    private Map components = new HashMap(7);

    private Map services = new HashMap(101);

    private Map topLevelServicesByName = new HashMap(11);

    /**
     * A single counter feeds both nextReplaceTick and nextUpdateTick.
     */
    private int currentTick = 0;

    private int points = -1;

    /**
     * Used only while reading a version 1 stream, to build a one-element ipAddresses array.
     */
    private InetAddress ipAddress1 = null;

    private int cvdVersion = 3;

    private Set acquiredRelaxedMutexes;

    private CVDVersionInfo versionInfo;

    private CVDVersionInfo clusterVersionInfo;

    private InetAddress ipAddresses[];

    private String macAddresses[];

    private boolean isVosPublisher;

    /**
     * Transient and rebuilt in readObject, because deserialization does not run this initializer.
     */
    private transient StateAggregator stateAggregator = new StateAggregator();

    public CVDNode(int id, String computerName, InetAddress[] ipAddresses,
        String macAddresses[], int rmiRegistryTCPPort, int masterListenerTCPPort,
        CVDVersionInfo versionInfo, Map properties, boolean isVosPublisher)
    {
        super(0);
        this.id = id;

        if (computerName == null)
        {
            throw new NullPointerException("illegal null computerName");
        }
        this.computerName = computerName;

        // Empty address arrays are also rejected with NullPointerException, not
        // IllegalArgumentException, so callers catching one type must expect both cases under it.
        if (ipAddresses == null)
            throw new NullPointerException("illegal null ipAddresses");
        else if (ipAddresses.length == 0)
            throw new NullPointerException("illegal empty ipAddress");

        this.ipAddresses = ipAddresses;

        if (macAddresses == null)
            throw new NullPointerException("illegal null macAddresses");
        else if (macAddresses.length == 0)
            throw new NullPointerException("illegal empty macAddresses");

        this.macAddresses = macAddresses;
        this.rmiRegistryTCPPort = rmiRegistryTCPPort;
        this.masterListenerTCPPort = masterListenerTCPPort;

        if (versionInfo == null)
        {
            throw new NullPointerException("illegal null versionInfo");
        }
        this.versionInfo = versionInfo;
        // The cluster version info starts equal to the node's own. setVersionInfo later replaces
        // only versionInfo.
        this.clusterVersionInfo = versionInfo;
        acquiredRelaxedMutexes = new HashSet(5);

        if (properties != null)
        {
            this.properties = properties;
        }

        this.isVosPublisher = isVosPublisher;
    }

    public final int getId()
    {
        return id;
    }

    public final String getComputerName()
    {
        return computerName;
    }

    private final int getRMIRegistryTCPPort()
    {
        return rmiRegistryTCPPort;
    }

    private final int getMasterListenerTCPPort()
    {
        return masterListenerTCPPort;
    }

    public void addProperty(String key, Serializable value)
    {
        if (key == null)
        {
            throw new NullPointerException("invalid null key");
        }

        properties.put(key, value);
    }

    public void removeProperty(String key)
    {
        properties.remove(key);
    }

    public Object getProperty(String key)
    {
        if (key == null)
        {
            throw new NullPointerException("invalid null key");
        }

        return properties.get(key);
    }

    public Map getProperties()
    {
        return Collections.unmodifiableMap(properties);
    }

    /**
     * Returns true only when the properties map exists and holds Boolean true under
     * "ccm.colocated". A missing map or a missing entry gives false.
     */
    public boolean isColocated()
    {
        if (null == properties)
        {
            return false;
        }

        Boolean tmp = (Boolean) properties.get("ccm.colocated");
        if (null == tmp)
        {
            return false;
        }

        return tmp.booleanValue();
    }

    /**
     * The nodes are consistent when both the CRS release and the CRS service release match,
     * ignoring case. A null value matches only another null.
     */
    public boolean isVersionConsistent(CVDNode remoteNode)
    {
        if (false == compareStrings(getVersionInfo().getCRSRelease(),
            remoteNode.getVersionInfo().getCRSRelease()))

        {
            return false;
        }

        if (false == compareStrings(
            getVersionInfo().getCRSServiceRelease(),
            remoteNode.getVersionInfo().getCRSServiceRelease()))

        {
            return false;
        }

        return true;
    }

    private static boolean compareStrings(String value1, String value2)
    {
        if (value1 == null)
        {
            return (value2 == null);
        }
        else
        {
            return value1.equalsIgnoreCase(value2);
        }
    }

    public void addComponent(CVDComponent component)
    {
        if (component == null)
        {
            throw new NullPointerException("invalid null component");
        }

        // A component already stored under the same id is replaced. Each add draws a replace tick,
        // so with currentTick at 5 both replaceTick and currentTick become 6.
        components.put(component.getUniqueId(), component);
        replaceTick = nextReplaceTick();
    }

    public Iterator getAllComponents()
    {
        return components.values().iterator();
    }

    /**
     * Copies the matching components into a new list, so the returned iterator is not affected if
     * components are added or removed afterwards.
     */
    public Iterator getTopLevelComponents()
    {
        List tmp = new ArrayList(9);
        Iterator i = getAllComponents();
        CVDComponent component;
        while (i.hasNext())
        {
            component = (CVDComponent) i.next();
            if (component.isTopLevel())
            {
                tmp.add(component);
            }
        }

        return tmp.iterator();
    }

    /**
     * Scans in HashMap order and returns the first top-level component with an equal type. If
     * several share a type, which one is returned is unspecified, and null means none matched.
     */
    public CVDComponent getTopLevelComponent(String type)
    {
        if (type == null)
        {
            throw new NullPointerException("illegal null type");
        }

        Iterator i = getAllComponents();
        CVDComponent component;
        while (i.hasNext())
        {
            component = (CVDComponent) i.next();
            if ((true == component.isTopLevel()) &&
                (true == component.getType().equals(type)))

            {
                return component;
            }
        }

        return null;
    }

    public void addService(CVDService service)
    {
        if (service == null)
        {
            throw new NullPointerException("invalid null service");
        }

        // Only top-level services go into the by-name index, and a later top-level service with
        // the same name replaces the earlier entry there.
        if (true == service.isTopLevel())
        {
            topLevelServicesByName.put(service.getName(), service);
        }

        services.put(service.getUniqueId(), service);
        replaceTick = nextReplaceTick();
    }

    public Iterator getAllServices()
    {
        return services.values().iterator();
    }

    public Iterator getTopLevelServices()
    {
        return topLevelServicesByName.values().iterator();
    }

    public CVDService getTopLevelService(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("invalid null name");
        }

        return (CVDService) topLevelServicesByName.get(name);
    }

    void getInfo(StringBuffer sb, int indent)
    {
        // Prints a header line, then the version info and tick counters on indented lines, then
        // each top-level component one INDENT step deeper.
        for (int i = 0; i < indent; i++)
        {
            sb.append(' ');
        }
        sb.append("Node id=").append(NumberFormat.toString(getId(), 3)).append(", addresses=")
                .append(getAddressesAsString()).append(", MAC addresses=")
                .append(Arrays.toString(getMacAddresses())).append(", compName=").append(getComputerName())
                .append(", state=" + Element.State.toString(getState())).append(", en=" + isEnabled())
                .append(", rmiPort=" + getRMIRegistryTCPPort()).append(", masterPort=" + getMasterListenerTCPPort())
                .append(LINE_SEPARATOR).append("       " + versionInfo.toString()).append(LINE_SEPARATOR)
                .append("       ").append("cT=" + getCurrentTick()).append(", uT=" + getUpdateTick())
                .append(", rT=" + getReplaceTick()).append(", serVer=" + getSerialVersion())
                .append(", cvdVer=" + getCVDVersion()).append(", points=" + getPoints());

        sb.append(LINE_SEPARATOR);

        Iterator i = getTopLevelComponents();
        while (i.hasNext())
        {
            CVDComponent component = (CVDComponent) i.next();
            component.getInfo(sb, indent + INDENT);
        }
    }

    public void leaveCluster(CVDCluster cluster)
    {
        if (cluster == null)
        {
            throw new NullPointerException("illegal null cluster");
        }

        Iterator i = getAllServices();
        while (i.hasNext())
        {
            CVDService service = (CVDService) i.next();
            // A service in state 4096 keeps that state and only has its update tick reset to 0.
            // Every other service is reset through update, after any convergence it owns as master
            // is marked as converging.
            if (service.getState() == 4096)
            {
                service.updateState(4096, 0);
            }
            else
            {
                if (true == service.isMaster())
                {
                    CVDConvergence convergence =
                        cluster.getConvergence(service.getName());

                    if (null != convergence)
                    {
                        convergence.setConverging(true);
                    }
                }
                service.update(0, false, 0);
            }
        }

        i = getAllComponents();
        while (i.hasNext())
        {
            CVDComponent component = (CVDComponent) i.next();
            // Components follow the same rule: 4096 is kept with tick 0, and anything else becomes
            // state 0 with tick 0.
            if (component.getState() == 4096)
            {
                component.updateState(4096, 0);
            }
            else
            {
                component.updateState(0, 0);
            }
        }

        // The node itself goes to state 0 with tick 0, and its counter restarts at 0, so ticks
        // drawn afterwards begin again at 1.
        updateState(0, 0);
        setCurrentTick(0);
    }

    public void changeNodeId(int newNodeId)
    {
        // An unchanged id returns at once. Otherwise the new id is pushed to every hosted service
        // and component so they stay in step with the node.
        if (id == newNodeId)
        {
            return;
        }

        id = newNodeId;
        Iterator i = getAllServices();
        while (i.hasNext())
        {
            CVDService service = (CVDService) i.next();
            service.setNodeId(newNodeId);
        }

        i = getAllComponents();
        while (i.hasNext())
        {
            CVDComponent component = (CVDComponent) i.next();
            component.setNodeId(newNodeId);
        }
    }

    public CVDComponent getComponent(int uniqueId)
    {
        return (CVDComponent) components.get(uniqueId);
    }

    public CVDService getService(int uniqueId)
    {
        return (CVDService) services.get(uniqueId);
    }

    public void aggregateState()
    {
        // The aggregator is reset first so that states from an earlier call do not leak in. Each
        // top-level component aggregates its own children before its state is added.
        stateAggregator.init();

        Iterator i = getTopLevelComponents();
        while (i.hasNext())
        {
            CVDComponent component = (CVDComponent) i.next();
            component.aggregateState();
            stateAggregator.addChildState(component.getState());
        }

        int newState = stateAggregator.getAggregatedState();
        // An aggregated value of 0 is replaced with 6 before storing it. updateState then draws a
        // new update tick only if the result differs from the current state.
        if (newState == 0)
        {
            newState = 6;
        }

        updateState(newState);
    }

    protected int nextReplaceTick()
    {
        // Both tick methods pre-increment the shared counter. With currentTick at 6, a state
        // change sets updateTick to 7, and a later add sets replaceTick to 8.
        replaceTick = ++currentTick;
        return replaceTick;
    }

    protected int nextUpdateTick()
    {
        updateTick = ++currentTick;
        return updateTick;
    }

    public int getCurrentTick()
    {
        return currentTick;
    }

    public void setCurrentTick(int tick)
    {
        currentTick = tick;
    }

    public void removed(CVDCluster cluster)
    {
        if (cluster == null)
        {
            throw new NullPointerException("illegal null cluster");
        }

        // Every service and component is moved to state 4097 before the node removes itself from
        // the cluster by id. Master services first have their cluster convergence marked as
        // converging.
        Iterator i = getAllServices();
        while (i.hasNext())
        {
            CVDService service = (CVDService) i.next();
            if (true == service.isMaster())
            {
                CVDConvergence convergence =
                    cluster.getConvergence(service.getName());

                if (null != convergence)
                {
                    convergence.setConverging(true);
                }
            }
            service.update(4097, false, 0);
        }

        i = getAllComponents();
        while (i.hasNext())
        {
            CVDComponent component = (CVDComponent) i.next();
            component.updateState(4097, 0);
        }

        updateState(4097, 0);
        cluster.removeNode(getId());
    }

    public int getSerialVersion()
    {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The field order below must match the chained readObjectVersion1 to readObjectVersion4
        // readers. The constant, not the serialVersion field, is written first.
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeInt(id);
        out.writeObject(computerName);
        out.writeInt(rmiRegistryTCPPort);
        out.writeInt(masterListenerTCPPort);
        out.writeObject(properties);
        out.writeObject(components);
        out.writeObject(services);
        out.writeObject(topLevelServicesByName);
        out.writeInt(currentTick);
        out.writeInt(points);

        // Single address kept for the version 1 layout; the first of the list below.
        out.writeObject(ipAddresses[0]);

        out.writeInt(cvdVersion);
        out.writeObject(acquiredRelaxedMutexes);
        out.writeObject(versionInfo);
        out.writeObject(clusterVersionInfo);
        out.writeObject(ipAddresses);
        out.writeObject(macAddresses);
        out.writeBoolean(isVosPublisher);
    }

    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        // Rebuilt before reading so that aggregateState works on deserialized nodes.
        stateAggregator = new StateAggregator();
        serialVersion = ois.readInt();

        switch (serialVersion)
        {
        case 1:
            readObjectVersion1(ois);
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

        // A version newer than 4 is read with the version 4 layout.
        default:
            readObjectVersion4(ois);
        }
    }

    private void readObjectVersion1(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        id = ois.readInt();
        computerName = (String) ois.readObject();
        rmiRegistryTCPPort = ois.readInt();
        masterListenerTCPPort = ois.readInt();
        properties = (Map) ois.readObject();
        components = (Map) ois.readObject();
        services = (Map) ois.readObject();
        topLevelServicesByName = (Map) ois.readObject();
        currentTick = ois.readInt();
        points = ois.readInt();
        ipAddress1 = (InetAddress) ois.readObject();
        cvdVersion = ois.readInt();
        acquiredRelaxedMutexes = (Set) ois.readObject();
        versionInfo = (CVDVersionInfo) ois.readObject();
        clusterVersionInfo = (CVDVersionInfo) ois.readObject();
        // A version 1 stream carries only one address, so it is wrapped in a one-element array and
        // the MAC addresses stay null.
        ipAddresses = new InetAddress[1];
        ipAddresses[0] = ipAddress1;
        macAddresses = null;
    }

    private void readObjectVersion2(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        readObjectVersion1(ois);
        // Version 2 reads the full address array after the version 1 fields, replacing the
        // one-element array built from the single address.
        ipAddresses = (InetAddress[]) ois.readObject();
        macAddresses = null;
    }

    private void readObjectVersion3(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        readObjectVersion2(ois);
        macAddresses = (String[]) ois.readObject();
    }

    private void readObjectVersion4(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        readObjectVersion3(ois);
        // Each newer reader first runs the previous one and then reads only its own trailing
        // fields, so version 4 ends with the publisher flag.
        isVosPublisher = ois.readBoolean();
    }

    public int getPoints()
    {
        return points;
    }

    public void setPoints(int points)
    {
        this.points = points;
    }

    public int getCVDVersion()
    {
        return cvdVersion;
    }

    public boolean addAcquiredRelaxedMutex(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Illegal null name");
        }

        return acquiredRelaxedMutexes.add(name);
    }

    public boolean removeAcquiredRelaxedMutex(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Illegal null name");
        }

        return acquiredRelaxedMutexes.remove(name);
    }

    /**
     * A null set, possible if the stream held null, yields an empty iterator instead of throwing.
     */
    public Iterator getAcquiredRelaxedMutexes()
    {
        if (acquiredRelaxedMutexes == null)
        {
            return new EmptyIterator();
        }

        return acquiredRelaxedMutexes.iterator();
    }

    public CVDVersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public void setVersionInfo(CVDVersionInfo versionInfo)
    {
        if (versionInfo == null)
        {
            throw new NullPointerException("illegal null versionInfo");
        }

        this.versionInfo = versionInfo;
    }

    /**
     * These delegate to versionInfo, because this class extends CVDElement directly, not
     * CVDInstalledElement.
     */
    public String getVersion()
    {
        return versionInfo.getVersion();
    }

    public long getInstallTime()
    {
        return versionInfo.getInstallTime();
    }

    public long getUpgradeTime()
    {
        return versionInfo.getUpgradeTime();
    }

    public String[] getMacAddresses()
    {
        return macAddresses;
    }

    public CVDComponent removeComponent(int uniqueId)
    {
        // Integer.valueOf is needed because the keys were boxed as Integer. A missing id returns
        // null and draws no tick.
        CVDComponent component = (CVDComponent) components.remove(Integer
                .valueOf(uniqueId));
        if (null != component)
        {
            replaceTick = nextReplaceTick();
        }

        return component;
    }

    public CVDService removeService(int uniqueId)
    {
        CVDService service = (CVDService) services.remove(Integer
                .valueOf(uniqueId));
        if (null == service)
        {
            return null;
        }

        if (true == service.isTopLevel())
        {
            topLevelServicesByName.remove(service.getName());
        }
        // Each successful removal draws a replace tick, and the children are then removed
        // recursively. A service with two leaf children therefore advances currentTick by three.
        replaceTick = nextReplaceTick();

        Iterator i = service.getChildren();
        while (i.hasNext())
        {
            CVDService child = (CVDService) i.next();
            removeService(child.getUniqueId());
        }

        return service;
    }

    public String getAddressesAsString()
    {
        // Joins the host addresses with ", " inside brackets and adds no separator after the last
        // one, so two addresses give "[a, b]".
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < ipAddresses.length; i++)
        {
            sb.append(ipAddresses[i].getHostAddress());
            if (i != (ipAddresses.length - 1))
                sb.append(", ");
        }
        sb.append("]");

        return sb.toString();
    }

    public final InetAddress[] getAddresses()
    {
        return ipAddresses;
    }

    public boolean isLocalAddress(InetAddress address)
    {
        if (address == null)
            throw new NullPointerException("Illegal null address");

        for (int i = 0; i < ipAddresses.length; i++)
        {
            // Compares with InetAddress.equals against each configured address in turn and returns
            // on the first match.
            if (address.equals(ipAddresses[i]))
                return true;
        }

        return false;
    }

    public void setRMIRegistryTCPPort(int port)
    {
        // Only ports from 1 to 65535 are accepted. Values such as 0 or 70000 throw
        // IllegalArgumentException and leave the old port in place.
        if (port >= 1 && port <= 65535)
        {
            rmiRegistryTCPPort = port;
        }
        else
        {
            throw new IllegalArgumentException("illegal RMIRegistryTCPPort " + port);
        }
    }

    public void setMasterListenerTCPPort(int port)
    {                
        if (port >= 1 && port <= 65535) 
        {
            masterListenerTCPPort = port;
        }
        else
        {
            throw new IllegalArgumentException("illegal MasterListenerTCPPort " + port);
        }
    }

    public void setProperties(Map properties)
    {
        if (properties == null)
        {
            throw new NullPointerException("illegal null properties");
        }

        this.properties = properties;
    }

    public boolean isDBPublisherNode()
    {
        // The node counts as a DB publisher only if a top-level "CRS Repository Datastore"
        // component exists and reports itself as primary.
        CVDComponent repositoryDBComp = this.getTopLevelComponent("CRS Repository Datastore");
        if (null != repositoryDBComp)
        {
            return repositoryDBComp.isPrimary();
        }
        return false;
    }

    public boolean isVosPublisherNode()
    {
        return isVosPublisher;
    }
}
