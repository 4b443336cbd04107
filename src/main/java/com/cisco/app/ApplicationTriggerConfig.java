/*
 * Maps a trigger's common settings onto a nine-column record of a registered schema, version 1,
 * keyed on the name column. importObject reads a record back into the fields after checking the
 * schema version, and exportObject writes the fields in the same column order, so both must change
 * together with the schema and the index constants. The schema is registered once when the class
 * loads, and addConfigListener subscribes a listener to changes of this config class.
 */
package com.cisco.app;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigSchema;

import java.io.IOException;

/**
 * The stored configuration of an application trigger, keyed by its name: name, type,
 * application, enabled, maximum sessions, idle timeout, locale and two free values (the columns
 * of the triggers table); each kind of trigger subclasses it with its own private data.
 */
public abstract class ApplicationTriggerConfig extends Config
{
    /**
     * Serialization version of the object, distinct from the record schema version that
     * importObject checks.
     */
    static final long serialVersionUID = 1L;

    /**
     * Column positions in the schema's array; each must match the order of the Column entries
     * below, because import and export address columns only by these numbers.
     */
    private static final int NAME_INDEX = 0;
    private static final int TYPE_INDEX = 1;
    private static final int APP_INDEX = 2;
    private static final int ENABLED_INDEX = 3;
    private static final int SESSIONS_INDEX = 4;
    private static final int IDLE_INDEX = 5;
    private static final int LOCALE_INDEX = 6;
    private static final int MISC1_INDEX = 7;
    private static final int MISC2_INDEX = 8;

    /**
     * Version 1 is the only version importObject accepts; the final array names NAME_INDEX as the
     * key column.
     */
    public static final ConfigSchema SCHEMA =
        new ConfigSchema(ApplicationTriggerConfig.class, 1,
            new ConfigSchema.Column[] {
                new ConfigSchema.Column("name", String.class),
                new ConfigSchema.Column("type", String.class),
                new ConfigSchema.Column("app.name", String.class),
                new ConfigSchema.Column("enabled", Integer.class),
                new ConfigSchema.Column("sessions", Integer.class),
                new ConfigSchema.Column("idle.timeout", Integer.class),
                new ConfigSchema.Column("locale", String.class),
                new ConfigSchema.Column("misc.1", String.class),
                new ConfigSchema.Column("misc.2", String.class) },
            new int[] { NAME_INDEX });

    /**
     * Runs once when the class loads, so the schema is registered before any instance or record of
     * it is handled.
     */
    static
    {
        register(SCHEMA);
    }

    private String name;
    private String type;
    private String application;
    private boolean enabled;
    private int sessions;
    private int idleTimeout;
    private String locale;
    private String misc1;
    private String misc2;

    /**
     * Used before importObject fills the fields; until then every String is null and every number
     * zero.
     */
    protected ApplicationTriggerConfig()
    {
        super(SCHEMA);
    }

    /**
     * misc1 and misc2 stay null here; only importObject sets them.
     */
    protected ApplicationTriggerConfig(String name, String type, String application, boolean enabled,
        int sessions, int idleTimeout, String locale)
    {
        super(SCHEMA);
        this.name = name;
        this.type = type;
        this.application = application;
        this.enabled = enabled;
        this.sessions = sessions;
        this.idleTimeout = idleTimeout;
        this.locale = locale;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getApplicationName()
    {
        return application;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getMaxSessions()
    {
        return sessions;
    }

    public int getIdleTimeout()
    {
        return idleTimeout;
    }

    public String getLocale()
    {
        return locale;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException
    {
        // A record from any other schema version is refused, e.g. a version 2 record throws
        // IOException with "unsupported schema version: 2".
        int v = record.getSchema().getVersion();
        if (v != SCHEMA.getVersion())
            throw new IOException("unsupported schema version: " + v);
        name = (String) record.readObject(NAME_INDEX);
        type = (String) record.readObject(TYPE_INDEX);
        application = (String) record.readObject(APP_INDEX);
        // Stored as an integer: any nonzero value reads as enabled, and exportObject writes back 1
        // or 0.
        enabled = record.readInt(ENABLED_INDEX) != 0;
        sessions = record.readInt(SESSIONS_INDEX);
        idleTimeout = record.readInt(IDLE_INDEX);
        locale = (String) record.readObject(LOCALE_INDEX);
        misc1 = (String) record.readObject(MISC1_INDEX);
        misc2 = (String) record.readObject(MISC2_INDEX);
    }

    public void exportObject(ConfigExportRecord record) throws IOException
    {
        record.writeObject(NAME_INDEX, name);
        record.writeObject(TYPE_INDEX, type);
        record.writeObject(APP_INDEX, application);
        record.writeInt(ENABLED_INDEX, enabled ? 1 : 0);
        record.writeInt(SESSIONS_INDEX, sessions);
        record.writeInt(IDLE_INDEX, idleTimeout);
        record.writeObject(LOCALE_INDEX, locale);
        record.writeObject(MISC1_INDEX, misc1);
        record.writeObject(MISC2_INDEX, misc2);
    }

    public static void addConfigListener(ConfigListener l) throws ConfigException
    {
        Config.addConfigListener(ApplicationTriggerConfig.class, l);
    }

    public String paramString()
    {
        return super.paramString() + ",name=" + name + ",type=" + type + ",application=" + application;
    }
}
