/*
 * Carries a named set of properties shared across the cluster. The name is the single schema
 * column, and the properties themselves travel only in the object-stream form. Instances are
 * fetched by name through getPropertiesConfig, and other code can subscribe to changes of this
 * class through addConfigListener. The record form writes and reads just the name, while the
 * stream form carries the file name, the name and the properties in a fixed order.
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
import com.cisco.util.Properties;

/**
 * Persistent configuration PropertiesConfig, stored through the config manager.
 */
public class PropertiesConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(PropertiesConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("Name", String.class) }, new int[] {0});

    static {
        // Must stay below SCHEMA's declaration, since static initializers run top to bottom and
        // SCHEMA would still be null above it.
        Config.register(SCHEMA);
    }

    public PropertiesConfig() {
        super(SCHEMA);
    }

    /** The properties of the named file, as every node shares them. */
    public PropertiesConfig(String name, Properties properties) {
        // The file name is set equal to the name here; this file has no setter for it, so only
        // this constructor or a stream import change it.
        super(SCHEMA);
        this.name = name;
        this.filename = name;
        this.properties = properties;
    }

    private Properties properties;

    /**
     * Starts as the empty string, so getFilename gives "" rather than null on an instance built
     * with the no-arg constructor, unless a stream import stores null.
     */
    private String filename = "";

    private String name = "";

    public String getName() {
        return name;
    }

    public static void addConfigListener(ConfigListener arg0) throws ConfigException {
        Config.addConfigListener(PropertiesConfig.class, arg0);
    }

    public static PropertiesConfig getPropertiesConfig(String arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (PropertiesConfig) Config.get(PropertiesConfig.class, arg0);
    }

    public Properties getProperties() {
        return properties;
    }



    public void setProperties(Properties properties) {
        this.properties = properties;
    }


    public String getFilename() {
        return filename;
    }

    /**
     * Restores only the name and leaves filename and properties as they were.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        name = (String) record.readObject(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, name);
    }

    /**
     * Must read in the same order exportObject writes: filename, name, properties. If the two got
     * out of step, the properties slot would be cast to String, or a String to Properties, and
     * throw ClassCastException.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        filename = (String) in.readObject();
        name = (String) in.readObject();
        properties = (Properties) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(filename);
        out.writeObject(name);
        out.writeObject(properties);
    }
}
