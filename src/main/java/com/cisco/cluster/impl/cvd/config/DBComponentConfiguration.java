/*
 * Database component settings on top of ComponentConfiguration: a primary flag, an instance name
 * and an invalid-database flag. The setters can fail, and remove deletes the component's stored
 * configuration.
 */
package com.cisco.cluster.impl.cvd.config;

public abstract interface DBComponentConfiguration extends ComponentConfiguration
{
    public abstract boolean isPrimary();

    public abstract void setPrimary(boolean flag)
            throws ClusterConfigurationException;

    public abstract String getInstanceName();

    public abstract boolean isInvalidDatabase();

    public abstract void setInvalidDatabase(boolean value)
            throws ClusterConfigurationException;

    public abstract void remove()
            throws ClusterConfigurationException;

    public abstract void refresh()
            throws ClusterConfigurationException;

    public abstract String toString();
}
