/*
 * Builds one cluster node's configuration from a NodeConfig record and exposes it through the
 * NodeConfiguration getters. The constructor stores the id and ports, then runs init. init fills a
 * properties map from hardware and OS fields, resolves the node's addresses, copies the MAC
 * addresses, reads cluster-dependent version data into a CVDVersionInfo and loads component
 * configurations keyed by type. Any failure during init is wrapped in
 * ClusterConfigurationException. The getters hand out the stored arrays and maps directly. remove
 * marks the node as removed in NodeValidationConfig, then deletes the node record and its
 * component records.
 */
package com.cisco.cluster.impl.cvd.config.impl.config;

import com.cisco.cluster.impl.api.data.CVDVersionInfo;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.crs.cluster.config.NodeValidationConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is simple NodeConfiguration implementation.
 */
public class NodeConfigurationImpl implements NodeConfiguration {

    /** nodeConfig is underline data object. */
    NodeConfig nodeConfig;

    /**
     * Node unique identifier.
     */
    private final int id;

    /**
     * RMI port for initial node access
     */
    private final int rmiRegistryTCPPort;

    /**
     * TCP port for master listener
     */
    private final int masterListenerTCPPort;


    /**
     * A list of IP addresses of the nodes server.
     */
    private InetAddress[] ipAddresses;

    
    /**
     * Set once in init straight from nodeConfig.getMACAddresses() with no checks; toString prints
     * it through Arrays.toString.
     */
    private String[] macAddresses;

    /** computerName is host name of the computer */
    private String computerName = null;

    /**
     * Safe way to get info about node version
     */
    private CVDVersionInfo versionInfo;

    /**
     * Map of (type, ComponentConfiguration)
     */
    private Map componentConfigurations = new HashMap(10);

    /** properties is Map of (String key, Object value) */
    private final Map properties = new HashMap(17);

    /**
     * Avoid instantiation of an instance of this class.
     */
    protected NodeConfigurationImpl()
    {
        // Always throws, so every usable instance has to come through the package-private
        // constructor that runs init.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates an instance of this class using information from underlying
     * node configuration.
     * @param nodeConfig is underlying data object, must be not null.
     * @param rmiPort initial port for RMI
     * @param masterPort initial port for MasterListener
     * @throws ClusterConfigurationException if can't initialize node
     *         configuration.
     */
    NodeConfigurationImpl(NodeConfig nodeConfig, int rmiPort, int masterPort) throws ClusterConfigurationException
    {
        // Checked before anything else, so getNodeId is never called on a null record.
        if (nodeConfig == null) {
            throw new NullPointerException("illegal null nodeConfig");
        }
        this.nodeConfig = nodeConfig;
        // The id is fixed before init because every later lookup (ClusterDependentConfig,
        // ComponentConfig) and the wrapped error message depend on it.
        this.id = nodeConfig.getNodeId();
        this.rmiRegistryTCPPort = rmiPort;
        this.masterListenerTCPPort = masterPort;

        // Catching Exception wraps every failure from init into ClusterConfigurationException with
        // the node id, including the NullPointerException for a null computer name and
        // UnknownHostException from address resolution.
        try {
            init();
        } catch (Exception e) {
            throw new ClusterConfigurationException(
                    "can not create config for node id=" + id, e);
        }
    }

    /**
     * Helper method to initialize configuration from underline NodeConfig data
     * base: node properties, addresses, version info and components.
     * @throws ConfigException If the configuration can not be read.
     * @throws IOException If the configuration can not be read.
     * @throws ClassNotFoundException If a configuration class can not be found.
     * @throws UnknownHostException If can't resolve a host name.
     * @throws ClusterConfigurationException If the address list is empty.
     */
    private void init() throws ConfigException, IOException, ClassNotFoundException,
            ClusterConfigurationException, UnknownHostException
    {
        if (isEnabled(Log.DEBUG)) {
            Log.debug("*** NodeConfigurationImpl.init(): for "
                    + id
                    + " called... "
                    + nodeConfig.toString());
        }

        // build properties
        String model = nodeConfig.getModel();
        // Optional string fields are stored only when non-null, so a missing value shows up as an
        // absent key rather than a null entry.
        if (model != null) {
            properties.put("hw.model", model);
        }

        String vendor = nodeConfig.getVendor();
        if (vendor != null) {
            properties.put("hw.vendor", vendor);
        }

        String osName = nodeConfig.getOsName();
        if (osName != null) {
            properties.put("os.name", osName);
        }

        String osArchitecture = nodeConfig.getOsArchitecture();
        if (osArchitecture != null) {
            properties.put("os.arch", osArchitecture);
        }

        String osVersion = nodeConfig.getOsVersion();
        if (osVersion != null) {
            properties.put("os.version", osVersion);
        }

        // ccm.colocated, hd.size and deployment.type are always stored, autoboxed to Boolean and
        // Integer.
        boolean ccmColocated = nodeConfig.isCcmColocated();
        /* inserted always */
        properties.put("ccm.colocated", ccmColocated);

        String installPath = nodeConfig.getInstallPath();
        if (installPath != null) {
            properties.put("install.path", installPath);
        }

        int diskSize = nodeConfig.getHarddiskSize();
        properties.put("hd.size", diskSize);

        int deploymentType = nodeConfig.getDeploymentType();
        properties.put("deployment.type", deploymentType);

        String guid = nodeConfig.getNodeGuid();
        if (guid != null) {
            properties.put("node.guid", guid);
        }

        // set deployment specific config
        this.computerName = nodeConfig.getComputerName();
        // A null name is rejected here; the constructor turns this exception into
        // ClusterConfigurationException.
        if (computerName == null) {
            throw new NullPointerException("illegal null computerName");
        }
        this.computerName = this.computerName.trim();
        // A name that is blank after trimming selects the local-host branch and skips the
        // configured IP list entirely.
        if (this.computerName.length() == 0) {
            // empty name means use local
            ipAddresses = new InetAddress[1];
            ipAddresses[0] = InetAddress.getLocalHost();
            // Keeps only the first DNS label of the local host name and appends the id; for
            // example, host alpha.lab.local with id 3 gives "alpha--3".
            this.computerName = ipAddresses[0].getHostName().split("\\.")[0] + "--" + id;
            if (isEnabled(Log.DEBUG)) {
                Log.debug("****** NodeConfigurationImpl.init(): empty computer name, set local, ip="
                    + ipAddresses[0].getHostAddress()
                    + ", computerName="
                    + this.computerName);
            }
        } else {
            //build addresses list
            String[] tmp = nodeConfig.getIpAddresses();
            // computerName must already be trimmed at this point, because getIPAddresses resolves
            // it to decide which address goes first.
            this.ipAddresses = getIPAddresses(tmp);
        }

        this.macAddresses = nodeConfig.getMACAddresses();

        // Version data and components are read after the addresses, so an address failure stops
        // init before any further lookups.
        readVersionInfo();

        readComponents();
    }

    /**
     * Helper method to read version information.
     */
    private void readVersionInfo() throws ConfigException, IOException, ClassNotFoundException
    {
        // init version data
        Date tmpDate = nodeConfig.getInstallTime();
        // A missing install or upgrade date becomes 0L in the version info instead of failing.
        long installTime = (tmpDate != null) ? tmpDate.getTime() : 0L;

        tmpDate = nodeConfig.getUpgradeTime();
        long upgradeTime = (tmpDate != null) ? tmpDate.getTime() : 0L;

        if (isEnabled(Log.DEBUG1)) {
            Log.debug1("*** NodeConfigurationImpl.init(): for "
                + id
                + ", try to read ClusterDependentConfig");
        }
        // Cluster-dependent data is looked up by node id; its fields feed both the properties map
        // and versionInfo.
        ClusterDependentConfig cdf = ClusterDependentConfig.getClusterDependentConfig(id);

        if (isEnabled(Log.DEBUG)) {
            Log.debug("*** NodeConfigurationImpl.init(): for "
                + id
                + " retrieving ClusterDependentConfig "
                + cdf.toString());
        }

        String crsRelease = cdf.getRelease();
        String crsServiceRelease = cdf.getSR();
        String crsEngineeringSpecial = cdf.getES();
        String dbEdition = cdf.getDBEdition();
        String dbVersion = cdf.getDBVersion();
        String jtapiClientVersion = cdf.getJtapiVer();
        // The JTAPI version goes into the properties map when present and is also passed to
        // CVDVersionInfo below.
        if (jtapiClientVersion != null) {
            properties.put("jtapi.version", jtapiClientVersion);
        }

        String icdLang = cdf.getICDLang();
        if (icdLang != null) {
            properties.put("icd.language", icdLang);
        }

        // Both database sizes are always stored, autoboxed to Long.
        long rdSize = cdf.getDBRdSize();
        properties.put("db.repository.size", rdSize);

        long hdSize = cdf.getDBHdSize();
        properties.put("db.cra.size", hdSize);

        versionInfo = new CVDVersionInfo(installTime,
            upgradeTime,
            crsRelease,
            crsServiceRelease,
            crsEngineeringSpecial, dbEdition, dbVersion, jtapiClientVersion);
    }

    /*
     * Helper method to read all node components:
     */
    void readComponents() throws ConfigException, IOException,
            ClassNotFoundException,ClusterConfigurationException
    {
        if (isEnabled(Log.DEBUG)) {
            Log.debug("*** NodeConfigurationImpl.init(): for "
                    + id
                    + ", try to read all ComponentConfig");
        }
        // Fetches every component record for this node id; each entry is then cast to
        // ComponentConfig.
        Config[] ccs = ComponentConfig.getAllComponentConfig(id);

        Map tmp = new HashMap(10);
        for (int i=0; i < ccs.length; i++) {
            ComponentConfig componentConfig = (ComponentConfig) ccs[i];
            if (isEnabled(Log.DEBUG1)) {
                Log.debug1(componentConfig.toString());
            }
            ComponentConfigurationImpl comp;
            // DB component records get the DB-specific wrapper; all others get the plain
            // ComponentConfigurationImpl.
            if (componentConfig instanceof DBComponentConfig) {
                DBComponentConfig dbConf = (DBComponentConfig) componentConfig;
                comp = new DBComponentConfigurationImpl(dbConf);
            } else {
                comp = new ComponentConfigurationImpl(componentConfig);
            }
            // Keyed by component type, so two records with the same type leave only the later one
            // in the map.
            tmp.put(comp.getType(), comp);
        }
        // The map is built locally and assigned only after the loop, so a failure part-way through
        // leaves the previous map in place.
        this.componentConfigurations = tmp;
    }

    @Override
    public String toString()
    {
        // Relies on init having completed, because versionInfo, ipAddresses and properties are
        // dereferenced without checks.
        StringBuffer sb = new StringBuffer(4096);

        sb.append("Node")
            .append(Integer.toString(getId()))
            .append(" : ")
            .append(getAddressesAsString())
            .append(':')
            .append(", MAC Addresses=")
            .append(Arrays.toString(getMacAddresses()))
            .append(", computerName=")
            .append(getComputerName())
            .append(" (rmiPort=").append(Integer.toString(getRMIRegistryTCPPort()))
            .append(", masterPort=").append(Integer.toString(getMasterListenerTCPPort()))
            .append(')')
            .append(Log.LINE_SEPARATOR)
            .append("        ")
            .append(this.versionInfo.toString())
            .append(Log.LINE_SEPARATOR)
            .append("        Prop=" + properties);

        // Each component's own toString is appended on its own line after the properties.
        ComponentConfiguration[] tmp = getComponentsConfiguration();
        if (tmp != null) {
            for (int i=0; i < tmp.length; i++) {
                sb.append(Log.LINE_SEPARATOR);
                sb.append(tmp[i].toString());
            }
        }
        return sb.toString();
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void remove() throws ClusterConfigurationException
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("NodeConfiguration: node "
                + id
                + " try to remove node");
        }

        // try to update to removed value
        NodeValidationConfig nvc = null;
        // A lookup failure is swallowed and treated like a missing record, which leads to creating
        // a new one below.
        try {
            nvc = NodeValidationConfig.getNodeValidationConfig(id);
        } catch (Exception e) {}
        if (nvc != null) {
            nvc.setNodeRemoved(true);
        } else {
            // A new validation record is created with the removed flag already set to true.
            nvc = new NodeValidationConfig(id, true);
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("NodeConfiguration: node "
                + id
                + " try to replace "
                + nvc);
        }

        // The removed flag is persisted first; if replace fails, the exception propagates and
        // neither the node record nor the component records are deleted.
        try {
            nvc.replace();
        } catch (Exception e) {
            throw new ClusterConfigurationException("can not replace " + nvc, e);
        }


        // A failure to delete the node record is raised, which also skips the component deletion
        // below.
        try {
            NodeConfig.deleteNodeConfig(this.id);
        } catch (ConfigException ce) {
            throw new ClusterConfigurationException(
                    "can not remove config for node id=" + this.id, ce);
        }
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("NodeConfiguration: node "
                + id
                + " successfully removed.");
        }

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("NodeConfiguration: node "
                + id
                + ": try to remove all components for nodeId="
                + this.id);
        }

        // A failure here is only logged, so remove returns normally even if component records
        // remain.
        try {
            ComponentConfig.deleteAllComponentConfig(this.id);
        } catch (ConfigException e) {
            Log.debug("NodeConfiguration: node "
                + id
                + ": can not remove all components", e);
        }
    }

    /**
     * Builds an array of InetAddress resolving addrs to IP address and place
     * computerName as first address. If computerName cant be matched with
     * any of addrs then the original order is kept.
     * @return valid array of InetAddress
     */
    private InetAddress[] getIPAddresses(String[] s)
            throws UnknownHostException, ClusterConfigurationException
    {
        if (isEnabled(Log.DEBUG)) {
            Log.debug("NodeConfiguration try to get addresses from "
                + arrayAddressesToString(s));
        }

        // A null list is rejected; the constructor wraps this exception along with other init
        // failures.
        if (s == null) {
            throw new NullPointerException("illegal null nodeConfig.getIpAddresses()");
        }

        List addresses = new ArrayList(2);

        // build addresses
        for (int i = 0; i < s.length; i++) {
            String tmp = s[i];

            // Each entry is resolved in order; one unresolvable entry throws UnknownHostException
            // and aborts the whole init.
            InetAddress ip = InetAddress.getByName(tmp);
            addresses.add(ip);
        }

        // A zero-length input gives no addresses, and this is reported as a configuration error.
        if (addresses.size() == 0) {
            throw new ClusterConfigurationException("illegal empty IpAddresses: "
                + arrayAddressesToString(s));
        }

        try {
            // Unlike the entries above, a computer name that does not resolve is only logged in
            // the catch below, and the configured order is kept.
            InetAddress ip = InetAddress.getByName(computerName);
            if (isEnabled(Log.DEBUG)) {
                Log.debug("*** NodeConfigurationImpl: resolve "
                    + computerName
                    + " to "
                    + ip.getHostAddress());
            }
            if (addresses.remove(ip)) {
                addresses.add(0, ip);
            } else {
                if (isEnabled(Log.DEBUG)) {
                    Log.debug("Node " + id
                            + " computerName=" + computerName
                            + ", ip=" + ip.getHostAddress()
                            + " not found in <" + arrayAddressesToString(s)
                            + '>');
                }
            }
        } catch (UnknownHostException uhe) {
            if (isEnabled(Log.DEBUG)) {
                Log.debug(
                    "*** NodeConfigurationImpl can not resolve "
                        + computerName
                        + " to ip address",
                    uhe);
            }
        }

        return (InetAddress[]) (InetAddress[]) addresses.toArray(new InetAddress[addresses.size()]);
    }

    /*
     * Helper method to convert an array of IP address to one string.
     */
    private static String arrayAddressesToString(String[] ipaddrs)
    {
        // Returns null for null input, which the callers' string concatenation prints as "null".
        if (ipaddrs == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(256);

        int len = ipaddrs.length;
        for (int i = 0; i < len; i++) {
            buf.append(ipaddrs[i]);
            // Adds the separator only between entries, so no trailing comma is produced.
            if (i+1 < len) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    /*
     * Helper method to convert an array of IP address to one string.
     */
    private String getAddressesAsString()
    {
        StringBuffer sb = new StringBuffer(64);
        sb.append('[');

        // Uses the resolved addresses rather than the configured strings; ipAddresses is set in
        // both init branches.
        for (int i = 0; i < ipAddresses.length; i++) {
            sb.append(ipAddresses[i].getHostAddress());
            if (i != ipAddresses.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(']');
        return sb.toString();
    }


    @Override
    public String[] getMacAddresses() {
        // Returns the internal array itself, so changes made by the caller are seen by this
        // object.
        return this.macAddresses;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public InetAddress[] getAddresses()
    {

        // The first element is the address matching the computer name when one was found, or the
        // local host in the blank-name case.
        return ipAddresses;
    }

    @Override
    public String getComputerName()
    {
        return computerName;
    }

    @Override
    public int getRMIRegistryTCPPort()
    {
        return rmiRegistryTCPPort;
    }

    @Override
    public int getMasterListenerTCPPort()
    {
        return masterListenerTCPPort;
    }

    @Override
    public CVDVersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    @Override
    public ComponentConfiguration[] getComponentsConfiguration()
    {
        // Builds a new array from the map values on each call; the order follows HashMap
        // iteration, not the order of the stored records.
        return (ComponentConfiguration[]) (ComponentConfiguration[]) componentConfigurations.values()
                .toArray(new ComponentConfiguration[componentConfigurations.values().size()]);
    }

    /*
     * Search for a ComponentConfiguration associated with the local components
     * for this node and a component with the specified type id.
     */
    @Override
    public ComponentConfiguration getComponentConfiguration(String type)
    {
        // A null type is rejected; a type with no component returns null.
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }

        return (ComponentConfiguration) componentConfigurations.get(type);
    }

    @Override
    public Map getProperties()
    {

        // Returns the live map, so caller changes also appear in toString output.
        return properties;
    }

    private boolean isEnabled(int level)
    {
        // Delegates to the shared log-level check in ClusterConfigurationImpl.
        return ClusterConfigurationImpl.isEnabled(level);
    }
}
