/*
 * Per-node component settings: type, enabled state, activation, install and upgrade times, and
 * root directory. enable, disable and refresh can fail with ClusterConfigurationException.
 */
package com.cisco.cluster.impl.cvd.config;

public abstract interface ComponentConfiguration
{
    public abstract String getType();

    public abstract boolean isEnabled();

    public abstract long getActivationTime();

    public abstract String getRootDir();

    public abstract long getInstallTime();

    public abstract long getUpgradeTime();

    public abstract void enable(long activationTime)
            throws ClusterConfigurationException;

    public abstract void disable()
            throws ClusterConfigurationException;

    public abstract void refresh()
            throws ClusterConfigurationException;

    public abstract String toString();
}
