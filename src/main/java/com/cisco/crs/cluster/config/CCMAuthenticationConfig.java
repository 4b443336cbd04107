/*
 * Holds per-node authentication data in one map keyed by node id, stored as a config record whose
 * schema has no columns. Callers add entries with putNodeSpecificData and take them out with
 * removeNodeSpecificData. The whole map is streamed as a single object, so the record-form import
 * and export read and write nothing.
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
 * Persistent configuration CCMAuthenticationConfig, stored through the config manager.
 */
public class CCMAuthenticationConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(CCMAuthenticationConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    /**
     * Keys are Integer node ids taken from each entry's getNodeId, so the map holds at most one
     * entry per node.
     */
    private java.util.HashMap nodeSpecificData = new java.util.HashMap();

    public CCMAuthenticationConfig() {
        super(SCHEMA);
    }

    public static CCMAuthenticationConfig getCCMAuthenticationConfig() {
        return null;
    }

    /** Removes and returns the data of the node, or null when it has none. */
    public NodeSpecificCCMAuthenticationConfigData removeNodeSpecificData(int nodeId) {
        return (NodeSpecificCCMAuthenticationConfigData) nodeSpecificData.remove(Integer.valueOf(nodeId));
    }

    public void putNodeSpecificData(NodeSpecificCCMAuthenticationConfigData data) {
        // Replaces any earlier entry for the same node id. A null argument throws
        // NullPointerException at getNodeId.
        nodeSpecificData.put(Integer.valueOf(data.getNodeId()), data);
    }


    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Replaces the map wholesale with the streamed one instead of merging into the current
        // entries.
        nodeSpecificData = (java.util.HashMap) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(nodeSpecificData);
    }
}
