package com.cisco.crs.cluster.config;

/**
 * A cluster configuration that belongs to one node: the bootstrap manager synchronizes it only
 * with that node.
 */
public interface ClusterConfigSyncByNodeId {

    /**
     * The one node this configuration is synchronized with.
     */
    int getNodeId();
}
