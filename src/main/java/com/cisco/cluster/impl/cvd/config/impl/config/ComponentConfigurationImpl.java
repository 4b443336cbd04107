/*
 * Caches one component's settings for one node, read from a ComponentConfig record. The
 * constructor fixes the node id and type from the record, and init copies the enabled flag, the
 * three timestamps and the root directory into fields. enable and disable write the change to the
 * record and persist it with replace, and refresh fetches a fresh record by node id and type and
 * reruns init. Getters return only the cached copies, so they reflect the record as of the last
 * init or successful enable or disable.
 */
package com.cisco.cluster.impl.cvd.config.impl.config;

import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.crs.cluster.config.ComponentConfig;

import java.util.Date;

public class ComponentConfigurationImpl
        implements ComponentConfiguration
{
    /**
     * Protected so the DB subclass can point it at its own refreshed record.
     */
    protected ComponentConfig componentConfig;
    private final int nodeId;
    private String type;
    private boolean enabled;
    private long activationTime;
    private String rootDir;
    private long installTime;
    private long upgradeTime;

    /**
     * Always throws; every instance needs a ComponentConfig.
     */
    protected ComponentConfigurationImpl()
    {
        this.componentConfig = null;
        throw new IllegalStateException("invalid constructor");
    }

    public ComponentConfigurationImpl(ComponentConfig componentConfig)
            throws ClusterConfigurationException
    {
        this.componentConfig = null;
        if (componentConfig == null) {
            throw new NullPointerException("illegal null componentConfig");
        }
        this.componentConfig = componentConfig;
        // Node id and type are fixed here and reused by refresh to look up the record again.
        this.nodeId = componentConfig.getNodeId();
        this.type = componentConfig.getName();
        init();
    }

    /**
     * Protected and final so DBComponentConfigurationImpl.refresh can rerun it after swapping the
     * record. A null date becomes 0; for example, a record with no upgrade time reports
     * getUpgradeTime() as 0.
     */
    protected final void init() throws ClusterConfigurationException {
        if (isEnabled(Log.DEBUG))
            Log.debug("ComponentConfigurationImpl.init(): called... " + this.componentConfig.toString());

        this.enabled = this.componentConfig.isEnabled();

        Date tmp = this.componentConfig.getActivationTime();
        this.activationTime = (tmp != null ? tmp.getTime() : 0L);

        tmp = this.componentConfig.getInstallTime();
        this.installTime = (tmp != null ? tmp.getTime() : 0L);

        tmp = this.componentConfig.getUpgradeTime();
        this.upgradeTime = (tmp != null ? tmp.getTime() : 0L);

        this.rootDir = this.componentConfig.getRootDirectory();

        if (isEnabled(Log.DEBUG))
            Log.debug("ComponentConfigurationImpl.init(): finished, parameters = " + toString());
    }

    public String getType()
    {
        return this.type;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getActivationTime() {
        return this.activationTime;
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public long getUpgradeTime() {
        return this.upgradeTime;
    }

    /**
     * Persists first: the cached flag and activation time change only after replace succeeds. If
     * replace throws, the ComponentConfig object already holds the new values while the cache
     * keeps the old ones.
     */
    public void enable(long activationTime) throws ClusterConfigurationException
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("ComponentConfigurationImpl " + this.type + " on node " + this.nodeId + " - enable(), activationTime=" + activationTime);
        }

        this.componentConfig.setEnabled(true);
        this.componentConfig.setActivationTime(new Date(activationTime));
        try
        {
            this.componentConfig.replace();
        } catch (Exception e) {
            throw new ClusterConfigurationException("can not enable component " + getType() + " on node " + this.nodeId, e);
        }

        this.enabled = true;
        this.activationTime = activationTime;
    }

    /**
     * The cached flag is cleared before replace, so it reads false even when persisting fails and
     * the exception is thrown.
     */
    public void disable() throws ClusterConfigurationException {
        this.enabled = false;
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("ComponentConfigurationImpl " + this.type + " on node " + this.nodeId + " - disable()");
        }

        this.componentConfig.setEnabled(false);
        try
        {
            this.componentConfig.replace();
        } catch (Exception e) {
            throw new ClusterConfigurationException("can not disable component " + getType() + " on node " + this.nodeId, e);
        }

        this.enabled = false;
    }

    /**
     * Replaces the record with a fresh lookup by node id and type and rereads it; lookup or init
     * failures are wrapped in ClusterConfigurationException.
     */
    public void refresh() throws ClusterConfigurationException
    {
        if (isEnabled(Log.DEBUG)) {
            Log.debug("ComponentConfiguration " + this.type + " on node " + this.nodeId + " refresh()");
        }
        try
        {
            this.componentConfig = ComponentConfig.getComponentConfig(this.nodeId, this.type);
            init();
        }
        catch (Exception e) {
            throw new ClusterConfigurationException("can not refresh component " + getType() + " on node " + this.nodeId, e);
        }
    }

    public String toString()
    {
        String s = "    Component " + getType() + ": " + (isEnabled() ? "enabled" : "disabled") + ", activationTime=" + getActivationTime() + ", rootDir=" + getRootDir();

        return s;
    }

    /**
     * Log-level check, distinct from the no-argument isEnabled that reports the component state.
     */
    protected boolean isEnabled(int level) {
        return ClusterConfigurationImpl.isEnabled(level);
    }
    protected int getNodeId() {
        return this.nodeId;
    }
}
