/*
 * Keeps per-node provider data in a map from node id to NodeSpecificJTAPIProviderConfigData,
 * stored through the config manager under a schema with no columns. Callers add or replace a
 * node's entry with putNodeSpecificData and take it out with removeNodeSpecificData. The whole map
 * travels only in the object-stream form, where import replaces it outright with the map that was
 * read.
 */
package com.cisco.crs.jtapi;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration JTAPIProviderConfig, stored through the config manager.
 */
public class JTAPIProviderConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(JTAPIProviderConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    /**
     * Raw map keyed by boxed node id; it holds at most one entry per node, since a put replaces
     * any earlier entry with the same id.
     */
    private java.util.HashMap nodeSpecificData = new java.util.HashMap();

    public JTAPIProviderConfig() {
        super(SCHEMA);
    }

    public static JTAPIProviderConfig getJTAPIProviderConfig() {
        return null;
    }

    /** Removes and returns the data of the node, or null when it has none. */
    public NodeSpecificJTAPIProviderConfigData removeNodeSpecificData(int nodeId) {
        return (NodeSpecificJTAPIProviderConfigData) nodeSpecificData.remove(Integer.valueOf(nodeId));
    }

    public void putNodeSpecificData(NodeSpecificJTAPIProviderConfigData data) {
        // The key comes from the data itself, so a null argument throws NullPointerException;
        // putting data for node 3 twice keeps only the second.
        nodeSpecificData.put(Integer.valueOf(data.getNodeId()), data);
    }


    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Replaces the map as a whole instead of merging, so entries put before the import are
        // dropped.
        nodeSpecificData = (java.util.HashMap) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(nodeSpecificData);
    }
}
