/*
 * Read view of one cluster node: its id, network and MAC addresses, computer name, RMI registry
 * and master listener ports, version info, properties, and its component configurations by type.
 * remove can fail with ClusterConfigurationException.
 */
package com.cisco.cluster.impl.cvd.config;

import com.cisco.cluster.impl.api.data.CVDVersionInfo;

import java.net.InetAddress;
import java.util.Map;

public abstract interface NodeConfiguration
{
    public abstract void remove()
            throws ClusterConfigurationException;

    public abstract int getId();

    public abstract InetAddress[] getAddresses();

    public abstract String[] getMacAddresses();

    public abstract String getComputerName();

    public abstract int getRMIRegistryTCPPort();

    public abstract int getMasterListenerTCPPort();

    public abstract CVDVersionInfo getVersionInfo();

    public abstract ComponentConfiguration getComponentConfiguration(String type);

    public abstract ComponentConfiguration[] getComponentsConfiguration();

    public abstract Map getProperties();

    public abstract String toString();
}
