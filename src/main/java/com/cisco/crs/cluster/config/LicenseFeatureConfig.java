/*
 * Keeps a licence filter type and a devFeature flag in a config record whose schema has no
 * columns, so getLicenseFeatureConfig looks it up by class alone. Only the object stream form
 * carries data: the flag first, then the filter type.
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
 * Persistent configuration LicenseFeatureConfig, stored through the config manager.
 */
public class LicenseFeatureConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(LicenseFeatureConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    public LicenseFeatureConfig() {
        super(SCHEMA);
    }

    /**
     * Builds a ready-to-store record in one step, instead of the no-arg constructor followed by
     * the setters.
     */
    public LicenseFeatureConfig(String filterType, boolean devFeature) {
        super(SCHEMA);
        this.filterType = filterType;
        this.devFeature = devFeature;
    }

    public String getFilterType() {
        return filterType;
    }

    private String filterType = "";

    /**
     * Has a setter but no getter here; it leaves the object only through the stream.
     */
    private boolean devFeature;

    public static LicenseFeatureConfig getLicenseFeatureConfig() throws ConfigException, IOException, ClassNotFoundException {
        return (LicenseFeatureConfig) Config.get(LicenseFeatureConfig.class);
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }



    public void setDevFeature(boolean devFeature) {
        this.devFeature = devFeature;
    }

    /**
     * With no schema columns, nothing is read or written in the record form.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    /**
     * Unboxes the flag first and then reads the filter type, the order in which exportObject
     * writes them.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        devFeature = ((Boolean) in.readObject()).booleanValue();
        filterType = (String) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(Boolean.valueOf(devFeature));
        out.writeObject(filterType);
    }
}
