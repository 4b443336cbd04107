/*
 * Holds a per-node flag telling whether a cluster node has been removed, and stores it through the
 * config manager, which the static block registers the schema with. The schema has one column,
 * NodeId, so the record form carries only the id, while the object-stream form carries both the id
 * and the removed flag. Callers fetch a stored instance by node id through
 * getNodeValidationConfig.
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
 * Persistent configuration NodeValidationConfig, stored through the config manager.
 */
public class NodeValidationConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(NodeValidationConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class) }, new int[] {0});

    static {
        // Registration has to come after SCHEMA's initializer, because static initializers run in
        // text order and an earlier block would register null.
        Config.register(SCHEMA);
    }

    public NodeValidationConfig() {
        super(SCHEMA);
    }

    public NodeValidationConfig(int nodeId, boolean nodeRemoved) {
        // Runs the no-arg constructor first so the schema is set before the two fields are filled.
        this();
        this.nodeId = nodeId;
        this.nodeRemoved = nodeRemoved;
    }

    private boolean nodeRemoved;

    private int nodeId;

    public static NodeValidationConfig getNodeValidationConfig(int arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (NodeValidationConfig) Config.get(NodeValidationConfig.class, arg0);
    }

    public boolean isNodeRemoved() {
        return nodeRemoved;
    }

    public void setNodeRemoved(boolean nodeRemoved) {
        this.nodeRemoved = nodeRemoved;
    }


    /**
     * Only the node id comes back from a record; nodeRemoved keeps whatever value it already had.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
    }

    /**
     * Reads in the order exportObject writes, the Integer id and then the Boolean flag; a null in
     * either slot throws on unboxing.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        nodeId = ((Integer) in.readObject()).intValue();
        nodeRemoved = ((Boolean) in.readObject()).booleanValue();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(Integer.valueOf(nodeId));
        out.writeObject(Boolean.valueOf(nodeRemoved));
    }
}
