/*
 * Describes one node of the cluster as a config record keyed by node id: its hardware, operating
 * system, addresses, install path, and install, upgrade and restore times. The registered schema
 * makes NodeId the only key, so getNodeConfig(int) and deleteNodeConfig act on a single node,
 * while getAllNodeConfig returns every node. getNodeConfig(String) builds on getAllNodeConfig to
 * find a node by computer name. Only the node id travels in the record form. All eighteen fields
 * go through the object stream in one fixed order, shared by import and export.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Persistent configuration NodeConfig, stored through the config manager.
 */
public class NodeConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(NodeConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class) }, new int[] {0});

    static {
        Config.register(SCHEMA);
    }

    public NodeConfig() {
        super(SCHEMA);
    }

    private int nodeId;

    /**
     * Arrays are kept and returned by reference. setMACAddresses stores the caller's array, and
     * getMACAddresses hands that same array back.
     */
    private String[] mACAddresses;

    /**
     * Null until it is set or imported.
     */
    private Date graceBeginDate;

    private int deploymentType;

    private String model = "";

    private String vendor = "";

    private String osName = "";

    private String osArchitecture = "";

    private String osVersion = "";

    private boolean ccmColocated;

    private String installPath = "";

    /**
     * An int, boxed as Integer when streamed.
     */
    private int harddiskSize;

    private String nodeGuid = "";

    private String computerName = "";

    /**
     * Only importObject assigns this field, because there is no setter. It stays null unless a
     * stream supplied an array.
     */
    private String[] ipAddresses;

    private Date installTime;

    private Date upgradeTime;

    private Date restoreTime;

    public int getNodeId() {
        return nodeId;
    }

    /**
     * Passes no key values, so every node's record is returned.
     */
    public static Config[] getAllNodeConfig() throws ConfigException, IOException, ClassNotFoundException {
        return Config.getAll(NodeConfig.class);
    }

    public String[] getMACAddresses() {
        return mACAddresses;
    }

    public Date getGraceBeginDate() {
        return graceBeginDate;
    }

    public void setGraceBeginDate(Date graceBeginDate) {
        this.graceBeginDate = graceBeginDate;
    }

    public void setMACAddresses(String[] mACAddresses) {
        this.mACAddresses = mACAddresses;
    }

    public int getDeploymentType() {
        return deploymentType;
    }

    public String getModel() {
        return model;
    }

    public String getVendor() {
        return vendor;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsArchitecture() {
        return osArchitecture;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean isCcmColocated() {
        return ccmColocated;
    }

    public String getInstallPath() {
        return installPath;
    }

    public int getHarddiskSize() {
        return harddiskSize;
    }

    public String getNodeGuid() {
        return nodeGuid;
    }

    public String getComputerName() {
        return computerName;
    }

    public String[] getIpAddresses() {
        return ipAddresses;
    }

    public Date getInstallTime() {
        return installTime;
    }

    public Date getUpgradeTime() {
        return upgradeTime;
    }

    public static void deleteNodeConfig(int arg0) throws ConfigException {
        Config.delete(NodeConfig.class, arg0);
    }

    /**
     * Looks the record up by its single key column, the node id.
     */
    public static NodeConfig getNodeConfig(int arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (NodeConfig) Config.get(NodeConfig.class, arg0);
    }

    /**
     * The configuration of the node whose computer name is the given host name (case ignored).
     */
    public static NodeConfig getNodeConfig(String hostName) throws ConfigException, IOException, ClassNotFoundException {
        // Loads every node record, then scans them in order.
        Config[] all = getAllNodeConfig();
        for (int i = 0; i < all.length; i++) {
            // Compares with equalsIgnoreCase, so "NODE1" matches a stored "node1", and the first
            // match wins. A null hostName throws NullPointerException, while a null stored name
            // simply fails to match.
            if (hostName.equalsIgnoreCase(((NodeConfig) all[i]).getComputerName())) {
                return (NodeConfig) all[i];
            }
        }
        // Reached only when no node matched, including when there are no node records at all.
        throw new ConfigNotFoundException("No node config for host " + hostName);
    }

    public void setDeploymentType(int deploymentType) {
        this.deploymentType = deploymentType;
    }

    /**
     * The listener is registered for the NodeConfig class as a whole.
     */
    public static void addConfigListener(ConfigListener arg0) throws ConfigException {
        Config.addConfigListener(NodeConfig.class, arg0);
    }


    public Date getRestoreTime() {
        return restoreTime;
    }

    /**
     * Reads column 0 as the node id; the record form holds nothing else.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
    }

    /**
     * Reads eighteen objects in the order exportObject writes them. An Integer read where a
     * Boolean or Date is expected throws ClassCastException, and two adjacent fields of the same
     * type would silently swap.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ccmColocated = ((Boolean) in.readObject()).booleanValue();
        computerName = (String) in.readObject();
        deploymentType = ((Integer) in.readObject()).intValue();
        graceBeginDate = (Date) in.readObject();
        harddiskSize = ((Integer) in.readObject()).intValue();
        installPath = (String) in.readObject();
        installTime = (Date) in.readObject();
        ipAddresses = (String[]) in.readObject();
        mACAddresses = (String[]) in.readObject();
        model = (String) in.readObject();
        nodeGuid = (String) in.readObject();
        nodeId = ((Integer) in.readObject()).intValue();
        osArchitecture = (String) in.readObject();
        osName = (String) in.readObject();
        osVersion = (String) in.readObject();
        restoreTime = (Date) in.readObject();
        upgradeTime = (Date) in.readObject();
        vendor = (String) in.readObject();
    }

    /**
     * Primitives are boxed, so each of the eighteen values is a single writeObject call. Keep this
     * list and importObject in lockstep when adding a field.
     */
    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(Boolean.valueOf(ccmColocated));
        out.writeObject(computerName);
        out.writeObject(Integer.valueOf(deploymentType));
        out.writeObject(graceBeginDate);
        out.writeObject(Integer.valueOf(harddiskSize));
        out.writeObject(installPath);
        out.writeObject(installTime);
        out.writeObject(ipAddresses);
        out.writeObject(mACAddresses);
        out.writeObject(model);
        out.writeObject(nodeGuid);
        out.writeObject(Integer.valueOf(nodeId));
        out.writeObject(osArchitecture);
        out.writeObject(osName);
        out.writeObject(osVersion);
        out.writeObject(restoreTime);
        out.writeObject(upgradeTime);
        out.writeObject(vendor);
    }
}
