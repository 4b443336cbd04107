/*
 * Extends the component cache with database fields: the primary flag, the invalid-database flag
 * and the instance name, which init1 reads from a DBComponentConfig. The same record serves as the
 * base class's componentConfig, so the base init runs first inside the super constructor and init1
 * runs afterwards. setPrimary and setInvalidDatabase follow the base pattern of setting the
 * record, persisting with replace and caching only on success. remove deletes the stored record.
 */
package com.cisco.cluster.impl.cvd.config.impl.config;

import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.DBComponentConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.crs.cluster.config.DBComponentConfig;

public class DBComponentConfigurationImpl extends ComponentConfigurationImpl
        implements DBComponentConfiguration
{
    private DBComponentConfig dbComponentConfig;
    private boolean invalidDatabase;
    private String instanceName;
    private boolean primary;

    protected DBComponentConfigurationImpl()
    {
        this.dbComponentConfig = null;

        this.invalidDatabase = false;
        this.instanceName = null;
        this.primary = false;

        throw new IllegalStateException("invalid constructor");
    }

    public DBComponentConfigurationImpl(DBComponentConfig componentConfig) throws ClusterConfigurationException
    {
        // super already throws NullPointerException for a null record and runs the base init. Its
        // debug toString therefore shows default DB fields, because primary and instanceName are
        // set only below.
        super(componentConfig);
        this.dbComponentConfig = null;

        this.invalidDatabase = false;
        this.instanceName = null;
        this.primary = false;

        if (componentConfig == null) {
            throw new NullPointerException("illegal null componentConfig");
        }
        this.dbComponentConfig = componentConfig;
        init1();
    }

    /**
     * Called after the base init, both in the constructor and in refresh; it reads only the
     * DB-specific fields.
     */
    protected final void init1() throws ClusterConfigurationException {
        if (isEnabled(Log.DEBUG)) {
            Log.debug("DBComponentConfigurationImpl.init(): called... " + this.dbComponentConfig);
        }

        this.primary = this.dbComponentConfig.isPrimary();
        this.invalidDatabase = this.dbComponentConfig.isInvalidDS();
        this.instanceName = this.dbComponentConfig.getInstanceName();
        if (isEnabled(Log.DEBUG))
            Log.debug("DBComponentConfigurationImpl.init(): finished, parameters = " + toString());
    }

    public boolean isPrimary()
    {
        return this.primary;
    }

    public boolean isInvalidDatabase()
    {
        return this.invalidDatabase;
    }

    public String getInstanceName()
    {
        return this.instanceName;
    }

    /**
     * The cached primary flag changes only after replace succeeds; on failure the record object
     * already holds the new flag.
     */
    public void setPrimary(boolean flag) throws ClusterConfigurationException {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("DBComponentConfigurationImpl " + getType() + " on node " + getNodeId() + " - setPrimary=" + flag);
        }

        this.dbComponentConfig.setPrimary(flag);
        try
        {
            this.dbComponentConfig.replace();
        } catch (Exception e) {
            throw new ClusterConfigurationException("can not setPrimary to " + flag + " for component " + getType() + " on node " + getNodeId(), e);
        }

        this.primary = flag;
    }

    /**
     * Same order as setPrimary: the record is set and persisted first, and the cache is updated
     * only on success.
     */
    public void setInvalidDatabase(boolean value) throws ClusterConfigurationException {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("ComponentConfiguration " + getType() + " on node " + getNodeId() + " - setInvalidDatabase: " + value);
        }

        this.dbComponentConfig.setInvalidDS(value);
        try
        {
            this.dbComponentConfig.replace();
        } catch (Exception e) {
            throw new ClusterConfigurationException("can not setInvalidDatabase to " + value + " for component " + getType() + " on node " + getNodeId(), e);
        }

        this.invalidDatabase = value;
    }

    /**
     * Deletes the stored record by node id and type, then drops the reference. setPrimary and
     * setInvalidDatabase dereference dbComponentConfig, so they need a successful refresh after
     * remove; the base componentConfig still points at the old record.
     */
    public void remove() throws ClusterConfigurationException {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("ComponentConfiguration: " + getType() + " on node " + getNodeId() + " remove()");
        }
        try
        {
            DBComponentConfig.deleteComponentConfig(getNodeId(), getType());
        } catch (Exception e) {
            throw new ClusterConfigurationException("can not remove component " + getType() + " on node " + getNodeId(), e);
        }

        this.dbComponentConfig = null;
    }

    /**
     * Fetches a DBComponentConfig and assigns it to both references, so base enable and disable
     * write through the same record. init then init1 rebuild both field sets from that one fetch,
     * and any failure is wrapped.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void refresh() throws ClusterConfigurationException
    {
        if (isEnabled(Log.DEBUG)) {
            Log.debug("DBComponentConfiguration " + getType() + " on node " + getNodeId() + " refresh()");
        }
        try
        {
            this.dbComponentConfig = DBComponentConfig.
                    getDBComponentConfig(getNodeId(), getType());

            this.componentConfig = this.dbComponentConfig;

            init();
            init1();
        }
        catch (Exception e) {
            throw new ClusterConfigurationException("can not refresh component " + getType() + " on node " + getNodeId(), e);
        }
    }

    /**
     * Flags appear only when set: INVALID_DATABASE comes before the enabled state, and primary
     * comes after the activation time.
     */
    public String toString()
    {
        String s = "    DBComponent " + getType() + ": " + (isInvalidDatabase() ? "INVALID_DATABASE, " : "") + (isEnabled() ? "enabled" : "disabled") + ", activationTime=" + getActivationTime() + (isPrimary() ? ", primary" : "") + ", insName=" + getInstanceName() + ", rootDir=" + getRootDir();

        return s;
    }
}
