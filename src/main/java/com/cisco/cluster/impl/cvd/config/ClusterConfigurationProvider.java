/*
 * Static holder for one process-wide ClusterConfiguration: getClusterConfiguration returns null
 * until a setter call, and each later set replaces the previous one.
 */
package com.cisco.cluster.impl.cvd.config;

public class ClusterConfigurationProvider
{
    private static ClusterConfiguration clusterConfiguration;

    public static ClusterConfiguration getClusterConfiguration()
    {
        return clusterConfiguration;
    }

    public static void setClusterConfiguration(ClusterConfiguration configuration)
    {
        clusterConfiguration = configuration;
    }
}
