/*
 * Stores a per-node dBConn value as a config record keyed by node id. The registered schema makes
 * NodeId the only key, so getHRConfig fetches one node's record. Only the key travels in the
 * record form; both fields travel in the object stream, dBConn first and then nodeId.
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
 * Persistent configuration HRConfig, stored through the config manager.
 */
public class HRConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(HRConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class) }, new int[] {0});

    static {
        Config.register(SCHEMA);
    }

    public HRConfig() {
        super(SCHEMA);
    }

    /**
     * There is no setter, so only importObject assigns this field.
     */
    private int dBConn;

    private int nodeId;

    public static HRConfig getHRConfig(int arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (HRConfig) Config.get(HRConfig.class, arg0);
    }

    public int getDBConn() {
        return dBConn;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
    }

    /**
     * The order must match exportObject: dBConn first, then nodeId. Because both are Integer,
     * swapping the order silently exchanges the two values with no cast error.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        dBConn = ((Integer) in.readObject()).intValue();
        nodeId = ((Integer) in.readObject()).intValue();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(Integer.valueOf(dBConn));
        out.writeObject(Integer.valueOf(nodeId));
    }
}
