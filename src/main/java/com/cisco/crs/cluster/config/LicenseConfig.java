/*
 * Stores licence data as raw bytes in config records keyed by licence name. The registered schema
 * makes Name the only key, so getLicenseConfig fetches one licence by name, getAllLicenseConfig
 * fetches them all and deleteAllLicenseConfig removes them all. The record form carries only the
 * name. The object stream carries the bytes and then the name.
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

/**
 * Persistent configuration LicenseConfig, stored through the config manager.
 */
public class LicenseConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(LicenseConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("Name", String.class) }, new int[] {0});

    static {
        Config.register(SCHEMA);
    }

    public LicenseConfig() {
        super(SCHEMA);
    }

    /**
     * Sets the key column up front, so the record can be stored under this name.
     */
    public LicenseConfig(String name) {
        super(SCHEMA);
        this.name = name;
    }

    public static Config[] getAllLicenseConfig() throws ConfigException, IOException, ClassNotFoundException {
        return Config.getAll(LicenseConfig.class);
    }

    /**
     * Null until it is set or imported.
     */
    private byte[] license;

    private String name = "";

    public static LicenseConfig getLicenseConfig(String arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (LicenseConfig) Config.get(LicenseConfig.class, arg0);
    }

    /**
     * Returns the stored array itself, so changes the caller makes alter this config's bytes.
     */
    public byte[] getLicense() {
        return license;
    }


    public void setLicense(byte[] license) {
        this.license = license;
    }



    public static void deleteAllLicenseConfig() throws ConfigException, IOException, ClassNotFoundException {
        Config.delete(LicenseConfig.class);
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        name = (String) record.readObject(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, name);
    }

    /**
     * Reads the byte array and then the name, the order in which exportObject writes them.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        license = (byte[]) in.readObject();
        name = (String) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(license);
        out.writeObject(name);
    }
}
