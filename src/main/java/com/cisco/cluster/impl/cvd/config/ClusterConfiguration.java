/*
 * Read and update access to the cluster's configuration: its id, name and points, the local node
 * id, per-node configurations by id, and two cluster-wide settings. refresh rereads the
 * configuration and removeNode drops one node.
 */
package com.cisco.cluster.impl.cvd.config;

public interface ClusterConfiguration
{
    void refresh(boolean ignoreNodeError) throws ClusterConfigurationException;

    void removeNode(int id);

    long getId();

    String getName();

    int getLocalNodeId();

    void setLocalNodeId(int localNodeId);

    NodeConfiguration[] getNodeConfigurations();

    NodeConfiguration getNodeConfiguration(int id);

    NodeConfiguration getLocalNodeConfiguration();

    String getPoints();

    String toString();

    String getNetworkDeploymentType();

    String getPrimaryEngineComputerName();
}
