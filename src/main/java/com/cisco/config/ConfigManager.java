package com.cisco.config;

import com.cisco.manager.Manager;
import com.cisco.util.Properties;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * The config manager API: the single implementation registers itself through setManager, and
 * the static methods of {@link Config} work through it.
 */
public abstract class ConfigManager extends Manager {

    /**
     * Read and written only in synchronized static methods of this class, so getManager sees the
     * latest setManager.
     */
    private static ConfigManager manager = null;

    protected ConfigManager() {
        super();
    }

    /**
     * Installs the implementation and hands it the bridge to the persistent state of the
     * configuration objects.
     */
    protected static synchronized ConfigBridge setManager(ConfigManager mgr) {
        // Stored both here and in Manager so that both lookups return the same instance; a later
        // call replaces the earlier one.
        manager = mgr;
        Manager.setManager(mgr);
        // Every call builds a new bridge with LOCAL; the implementation gets it only from this
        // return value.
        return new ConfigBridge(ConfigBridge.LOCAL);
    }

    public static synchronized ConfigManager getManager() {
        return manager;
    }

    /** Reads the manager's own settings before it starts; nothing by default. */
    protected void initConfig() {
    }

    public abstract void register(ConfigSchema schema);

    public abstract ConfigSchema getSchema(Class clazz);

    public abstract ConfigSchema getSchema(Class clazz, int version);

    public abstract Iterator getAllSchemas();

    public abstract Config[] getAll(ConfigQuery query)
        throws ConfigException, IOException, ClassNotFoundException;

    public abstract int size(ConfigQuery query) throws ConfigException;

    public abstract void create(ConfigStub[] cfgs) throws IOException, ConfigException;

    public abstract Config[] store(ConfigStub[] cfgs)
        throws IOException, ClassNotFoundException, ConfigException;

    public abstract void replace(ConfigStub[] cfgs) throws IOException, ConfigException;

    public abstract void delete(ConfigStub[] cfgs) throws IOException, ConfigException;

    public abstract void delete(ConfigQuery query) throws ConfigException;

    public abstract void refreshAll(ConfigQuery query) throws ConfigException;

    public abstract String getProfileName();

    public abstract ConfigStub defineStub(Config config, ConfigSchema schema, Date time);

    public abstract ConfigStub defineStub(Config config, ConfigImportRecord record);

    public abstract void addConfigListener(ConfigQuery query, ConfigListener l)
        throws ConfigException;

    public abstract boolean removeConfigListener(ConfigListener l);

    public abstract Properties getProperties(String name) throws ConfigNotFoundException;

    public abstract Properties getTempProperties(String name);

    public abstract ConfigBridge getConfigBridge();
}
