package com.cisco.config;

import com.cisco.util.Properties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Base of the persistent configuration objects. A subclass declares its schema, exports its
 * searchable values into the schema's columns and the rest into its private data stream, and
 * imports them back; the config manager stores it in the repository its class maps to. The
 * static methods find, read, delete and watch the stored configurations.
 */
public abstract class Config implements Serializable {

    private static final long serialVersionUID = 1L;

    ConfigSchema schema = null;

    transient ConfigStub stub = null;

    protected Config() {
    }

    protected Config(ConfigSchema schema) {
        this.schema = schema;
    }

    public ConfigSchema getSchema() {
        return schema;
    }

    protected void setSchema(ConfigSchema schema) {
        this.schema = schema;
        if (stub != null) {
            stub.setSchema(schema);
        }
    }

    /** The class whose schema this object is stored under. */
    public Class getConfigClass() {
        return (schema != null) ? schema.getConfigClass() : getClass();
    }

    private ConfigStub getStub() {
        if (stub == null) {
            stub = manager().defineStub(this, schema, null);
        }
        return stub;
    }

    /** The values of the key columns, in key order. */
    public Object[] getKey() throws ConfigException {
        try {
            ConfigExportRecord cer = new ConfigExportRecord();
            manager().getConfigBridge().exportObject(this, cer);
            return manager().getConfigBridge().getKey(cer);
        } catch (IOException e) {
            throw new ConfigIOException("cannot export " + getClass().getName(), e);
        }
    }

    /** The time of the stored version this object was read as, or null for a new object. */
    public Date getTime() {
        ConfigRecord base = (stub == null) ? null : stub.getBaseRecord();
        return (base == null) ? null : base.getTime();
    }

    /** Stores this object as a new configuration; ConfigAlreadyExistException if its key exists. */
    public void create() throws IOException, ConfigException {
        getStub().create();
    }

    /** Stores this object over the version it was read as. */
    public Config store() throws IOException, ClassNotFoundException, ConfigException {
        return getStub().store();
    }

    /** Stores this object, whatever the stored version. */
    public void replace() throws IOException, ConfigException {
        getStub().replace();
    }

    public void delete() throws ConfigException {
        getStub().delete();
    }

    /** Tells the listeners of this configuration to read it again. */
    public void refresh() throws ConfigException {
        getStub().refresh();
    }

    public boolean hasChanged() {
        return (stub != null) && stub.hasChanged();
    }

    /** Merges src, read from base, into dest; not supported unless a subclass does it. */
    public void mergeObject(Config src, Config base, Config dest) throws ConfigMergeException {
        throw new ConfigMergeException("merge objects not supported");
    }

    /** Reads the schema's column values. */
    public abstract void importObject(ConfigImportRecord record)
        throws IOException, ClassNotFoundException;

    /** Writes the schema's column values. */
    public abstract void exportObject(ConfigExportRecord record) throws IOException;

    /** Reads the private data; nothing by default. */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    /** Writes the private data; nothing by default. */
    public void exportObject(ObjectOutputStream out) throws IOException {
    }

    public String paramString() {
        return "schema=" + ((schema == null) ? null : schema.getName() + " v" + schema.getVersion())
            + ",time=" + getTime();
    }

    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }

    /*------------------------------------------------------------*/
    /* STATIC ACCESS THROUGH THE CONFIG MANAGER                    */
    /*------------------------------------------------------------*/

    private static ConfigManager manager() {
        ConfigManager mgr = ConfigManager.getManager();
        if (mgr == null) {
            throw new IllegalStateException("no config manager");
        }
        return mgr;
    }

    /**
     * Registers the schema with the config manager; it is also kept here, so a manager created
     * later (after a restart of the engine) learns it on first use.
     */
    public static void register(ConfigSchema schema) {
        Known.add(schema);
        ConfigManager mgr = ConfigManager.getManager();
        if (mgr != null) {
            mgr.register(schema);
        }
    }

    /** The latest registered schema of the class. */
    public static ConfigSchema getSchema(Class cls) throws ConfigSchemaNotFoundException {
        try {
            // A class registers its schema in its static initializer: make sure it ran.
            Class.forName(cls.getName(), true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ConfigSchemaNotFoundException("no schema registered for " + cls.getName());
        }
        ConfigSchema s = manager().getSchema(cls);
        if (s == null) {
            s = Known.get(cls);
            if (s != null) {
                manager().register(s);
            }
        }
        if (s == null) {
            throw new ConfigSchemaNotFoundException("no schema registered for " + cls.getName());
        }
        return s;
    }

    /** The query of the configurations of the class whose key columns have these values. */
    public static ConfigQuery getQuery(Class cls, Object[] key) throws ConfigSchemaNotFoundException {
        ConfigSchema s = getSchema(cls);
        MutableConfigQuery q = new MutableConfigQuery(s);
        int[] k = s.getKey();
        for (int i = 0; (key != null) && (i < key.length) && (i < k.length); i++) {
            q.setValue(k[i], key[i]);
        }
        return q;
    }

    /** The configuration of the class with that key; ConfigNotFoundException if none. */
    public static Config get(Class cls, Object... key)
            throws ConfigException, IOException, ClassNotFoundException {
        return getAll(getQuery(cls, key))[0];
    }

    /** The configurations of the class whose key starts with these values. */
    public static Config[] getAll(Class cls, Object... key)
            throws ConfigException, IOException, ClassNotFoundException {
        return getAll(getQuery(cls, key));
    }

    /** ConfigNotFoundException if nothing matches. */
    public static Config[] getAll(ConfigQuery query)
            throws ConfigException, IOException, ClassNotFoundException {
        return manager().getAll(query);
    }

    public static int size(ConfigQuery query) throws ConfigException {
        return manager().size(query);
    }

    public static void delete(Class cls, Object... key) throws ConfigException {
        manager().delete(getQuery(cls, key));
    }

    public static void delete(ConfigQuery query) throws ConfigException {
        manager().delete(query);
    }

    public static void refreshAll(Class cls) throws ConfigException {
        manager().refreshAll(new ConfigQuery(getSchema(cls)));
    }

    public static void refreshAll(ConfigQuery query) throws ConfigException {
        manager().refreshAll(query);
    }

    public static String getProfileName() {
        return manager().getProfileName();
    }

    public static Properties getProperties(String name) throws ConfigNotFoundException {
        return manager().getProperties(name);
    }

    public static Properties getTempProperties(String name) {
        return manager().getTempProperties(name);
    }

    public static void addConfigListener(Class cls, ConfigListener l) throws ConfigException {
        manager().addConfigListener(new ConfigQuery(getSchema(cls)), l);
    }

    public static void addConfigListener(Class cls, Object key, ConfigListener l)
            throws ConfigException {
        manager().addConfigListener(getQuery(cls, new Object[] { key }), l);
    }

    public static void addConfigListener(ConfigQuery query, ConfigListener l) throws ConfigException {
        manager().addConfigListener(query, l);
    }

    public static boolean removeConfigListener(ConfigListener l) {
        return manager().removeConfigListener(l);
    }

    /**
     * The schemas registered so far, by class (the latest one of each class).
     */
    private static final class Known {

        private static final java.util.Map<Class, ConfigSchema> schemas =
            new java.util.HashMap<Class, ConfigSchema>();

        static synchronized void add(ConfigSchema schema) {
            schemas.put(schema.getConfigClass(), schema);
        }

        static synchronized ConfigSchema get(Class cls) {
            return schemas.get(cls);
        }
    }
}
