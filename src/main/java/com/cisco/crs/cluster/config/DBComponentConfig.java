/*
 * Holds instance name and port, a primary flag and an invalidDS flag for a component, as a config
 * record keyed by node id and name1 under its own registered schema. It passes that schema to the
 * protected ComponentConfig constructor. It declares its own private nodeId, name and name1, which
 * are separate from the parent's private fields of the same names. Its import and export overrides
 * handle only these fields, so the parent's enabled flag and time fields are not part of its
 * stream.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration DBComponentConfig, stored through the config manager.
 */
public class DBComponentConfig extends ComponentConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(DBComponentConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class),
            new ConfigSchema.Column("Name1", String.class) }, new int[] {0, 1});

    static {
        Config.register(SCHEMA);
    }

    public DBComponentConfig() {
        super(SCHEMA);
    }

    /**
     * Separate from ComponentConfig's private name; the overriding getName returns this field.
     */
    private String name = "";

    private String instanceName = "";

    private int instancePort;

    private boolean primary;

    private boolean invalidDS;

    private int nodeId;

    private String name1 = "";

    /**
     * Fetched without key values, so every DBComponentConfig record across all nodes is returned.
     */
    public static Config[] getAllDBComponentConfig() throws ConfigException, IOException, ClassNotFoundException {
        return Config.getAll(DBComponentConfig.class);
    }

    public String getName() {
        return name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public int getInstancePort() {
        return instancePort;
    }

    /**
     * The listener is registered for DBComponentConfig itself, separately from ComponentConfig.
     */
    public static void addConfigListener(ConfigListener arg0) throws ConfigException {
        Config.addConfigListener(DBComponentConfig.class, arg0);
    }

    public static DBComponentConfig getDBComponentConfig(int arg0, String arg1) throws ConfigException, IOException, ClassNotFoundException {
        return (DBComponentConfig) Config.get(DBComponentConfig.class, arg0, arg1);
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isInvalidDS() {
        return invalidDS;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }


    public void setInvalidDS(boolean invalidDS) {
        this.invalidDS = invalidDS;
    }

    /**
     * Deletes the single record that matches both key values, node id and name1.
     */
    public static void deleteComponentConfig(int arg0, String arg1) throws ConfigException, IOException, ClassNotFoundException {
        Config.delete(DBComponentConfig.class, arg0, arg1);
    }


    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
        name1 = (String) record.readObject(1);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
        record.writeObject(1, name1);
    }

    /**
     * Reads seven objects in the order exportObject writes them. The order must stay identical on
     * both sides.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        instanceName = (String) in.readObject();
        instancePort = ((Integer) in.readObject()).intValue();
        invalidDS = ((Boolean) in.readObject()).booleanValue();
        name = (String) in.readObject();
        name1 = (String) in.readObject();
        nodeId = ((Integer) in.readObject()).intValue();
        primary = ((Boolean) in.readObject()).booleanValue();
    }

    /**
     * Writes none of the parent's fields, because this override does not call the superclass
     * method.
     */
    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(instanceName);
        out.writeObject(Integer.valueOf(instancePort));
        out.writeObject(Boolean.valueOf(invalidDS));
        out.writeObject(name);
        out.writeObject(name1);
        out.writeObject(Integer.valueOf(nodeId));
        out.writeObject(Boolean.valueOf(primary));
    }
}
