/*
 * Stores one setup state per node as a persistent config record keyed by node id. The schema is
 * registered once when the class loads and declares NodeId as its only key column, so Config.get
 * with a node id finds the record. The record form carries only that key. The object stream form
 * carries the node id and then the setup state, and reads them back in the same order they were
 * written.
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
 * Persistent configuration AppAdminSetupConfig, stored through the config manager.
 */
public class AppAdminSetupConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(AppAdminSetupConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class) }, new int[] {0});

    static {
        Config.register(SCHEMA);
    }

    public AppAdminSetupConfig() {
        super(SCHEMA);
    }

    private String setupState;

    private int nodeId;

    public static AppAdminSetupConfig getAppAdminSetupConfig(int arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (AppAdminSetupConfig) Config.get(AppAdminSetupConfig.class, arg0);
    }

    public String getSetupState() {
        return setupState;
    }



    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
    }

    /**
     * Reads in the order exportObject writes: node id first, then setup state. Changing one order
     * without the other breaks the restore with a ClassCastException.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        nodeId = ((Integer) in.readObject()).intValue();
        setupState = (String) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(Integer.valueOf(nodeId));
        out.writeObject(setupState);
    }
}
