/*
 * Describes one component on one node as a config record keyed by node id and name1: its name,
 * enabled flag, activation, install and upgrade times, and root directory. The schema is
 * registered at class load and makes both columns keys, so getComponentConfig needs both values.
 * getAllComponentConfig and deleteAllComponentConfig take only the node id and cover every
 * component on that node. The protected constructor lets a subclass supply its own schema. The key
 * columns travel in the record form, and all eight fields travel in the object stream in one
 * shared order.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Persistent configuration ComponentConfig, stored through the config manager.
 */
public class ComponentConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(ComponentConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class),
            new ConfigSchema.Column("Name1", String.class) }, new int[] {0, 1});

    static {
        Config.register(SCHEMA);
    }

    public ComponentConfig() {
        super(SCHEMA);
    }

    /**
     * Lets a subclass construct itself under its own schema instead of SCHEMA.
     */
    protected ComponentConfig(ConfigSchema schema) {
        super(schema);
    }

    private int nodeId;

    /**
     * name and name1 are separate fields. Only name1 is a key column, and getName returns name.
     */
    private String name = "";

    private boolean enabled;

    private Date activationTime;

    private Date installTime;

    private Date upgradeTime;

    private String rootDirectory = "";

    private String name1 = "";

    public static ComponentConfig getComponentConfig(int arg0, String arg1) throws ConfigException, IOException, ClassNotFoundException {
        return (ComponentConfig) Config.get(ComponentConfig.class, arg0, arg1);
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Date getActivationTime() {
        return activationTime;
    }

    public Date getInstallTime() {
        return installTime;
    }

    public Date getUpgradeTime() {
        return upgradeTime;
    }

    public String getRootDirectory() {
        return rootDirectory;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActivationTime(Date activationTime) {
        this.activationTime = activationTime;
    }


    /**
     * Passes only the first key, the node id, so every component record of that node matches.
     */
    public static Config[] getAllComponentConfig(int arg0) throws ConfigException, IOException, ClassNotFoundException {
        return Config.getAll(ComponentConfig.class, arg0);
    }

    /**
     * Deletes by node id alone, which removes every component record of that node.
     */
    public static void deleteAllComponentConfig(int arg0) throws ConfigException {
        Config.delete(ComponentConfig.class, arg0);
    }

    /**
     * Reads column 0 as the node id and column 1 as name1, matching the schema's column order.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
        name1 = (String) record.readObject(1);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
        record.writeObject(1, name1);
    }

    /**
     * Reads eight objects in the order exportObject writes them. Any mismatch breaks the casts or
     * swaps fields of the same type.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        activationTime = (Date) in.readObject();
        enabled = ((Boolean) in.readObject()).booleanValue();
        installTime = (Date) in.readObject();
        name = (String) in.readObject();
        name1 = (String) in.readObject();
        nodeId = ((Integer) in.readObject()).intValue();
        rootDirectory = (String) in.readObject();
        upgradeTime = (Date) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(activationTime);
        out.writeObject(Boolean.valueOf(enabled));
        out.writeObject(installTime);
        out.writeObject(name);
        out.writeObject(name1);
        out.writeObject(Integer.valueOf(nodeId));
        out.writeObject(rootDirectory);
        out.writeObject(upgradeTime);
    }
}
