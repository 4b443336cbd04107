/*
 * Stores an application's settings as one Config record of seven columns, keyed by the name
 * column. Loading the class registers the schema once; importObject and exportObject map the
 * fields to and from the record by column index. getCfg gives the manager a Cfg view that reads
 * this record's fields live. Static helpers look records up by name and add listeners for this
 * config class.
 */
package com.cisco.app;

import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigSchema;

import java.io.IOException;

/**
 * The stored configuration of an application, keyed by its name: name, type, id, enabled,
 * maximum sessions, survey name and dispatch id (the columns of the applications table); each
 * kind of application subclasses it with its own private data.
 */
public abstract class ApplicationConfig extends Config
{
    static final long serialVersionUID = 1L;

    /**
     * Column names in schema order; their positions must match the index constants below.
     */
    public static final String NAME_COL = "name";
    public static final String TYPE_COL = "type";
    public static final String ID_COL = "id";
    public static final String ENABLED_COL = "enabled";
    public static final String SESSIONS_COL = "sessions";
    public static final String SURVEY_COL = "surveyName";
    public static final String DISPATCH_COL = "dispatchId";

    /**
     * Positions in SCHEMA's column array, used by import, export and event headers; reordering the
     * columns means changing these too.
     */
    private static final int NAME_INDEX = 0;
    private static final int TYPE_INDEX = 1;
    private static final int ID_INDEX = 2;
    private static final int ENABLED_INDEX = 3;
    private static final int SESSIONS_INDEX = 4;
    private static final int SURVEY_INDEX = 5;
    private static final int DISPATCH_INDEX = 6;

    /**
     * Version 1 is the only version importObject accepts; the key array {NAME_INDEX} makes the
     * name the lookup key that getApp uses.
     */
    public static final ConfigSchema SCHEMA =
        new ConfigSchema(ApplicationConfig.class, 1,
            new ConfigSchema.Column[] {
                new ConfigSchema.Column(NAME_COL, String.class),
                new ConfigSchema.Column(TYPE_COL, String.class),
                new ConfigSchema.Column(ID_COL, Integer.class),
                new ConfigSchema.Column(ENABLED_COL, Integer.class),
                new ConfigSchema.Column(SESSIONS_COL, Integer.class),
                new ConfigSchema.Column(SURVEY_COL, String.class),
                new ConfigSchema.Column(DISPATCH_COL, String.class) },
            new int[] { NAME_INDEX });

    /**
     * Runs when the class is initialized, so the schema is registered before getApp or
     * addConfigListener can run.
     */
    static
    {
        register(SCHEMA);
    }

    private String name;
    private String type;
    private int id;
    private boolean enabled;
    private int sessions;
    private String surveyName;
    private String dispatchId;

    /**
     * Leaves every field at its default, name included, until importObject fills them; unlike the
     * other constructor it does not reject a null name.
     */
    protected ApplicationConfig()
    {
        super(SCHEMA);
    }

    protected ApplicationConfig(String name, String type, int id, boolean enabled, int sessions)
    {
        super(SCHEMA);
        // The name is the record key, so null is refused; surveyName and dispatchId stay null
        // until their setters are called.
        if (name == null)
            throw new NullPointerException("invalid null application name");
        this.name = name;
        this.type = type;
        this.id = id;
        this.enabled = enabled;
        this.sessions = sessions;
    }

    /** The configuration the application manager loads the application with. */
    protected ApplicationCfg getCfg()
    {
        // A new Cfg on every call; because Cfg is an inner class it reads this record's fields
        // live, so later imports or setters show through a Cfg already handed out.
        return new Cfg();
    }

    /** The application's configuration as read from this record. */
    public class Cfg implements ApplicationCfg, java.io.Serializable
    {
        public int getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }

        public String getDescription()
        {
            // Calls the outer getDescription so that a subclass override is used.
            return ApplicationConfig.this.getDescription();
        }

        public int getMaxSessions()
        {
            return sessions;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public String getSurveyName()
        {
            return surveyName;
        }

        public String getDispatchId()
        {
            return dispatchId;
        }

        public String toString()
        {
            // The survey name and dispatch id are left out of this text.
            return "Cfg[name=" + name + ",type=" + type + ",id=" + id + ",enabled=" + enabled
                + ",sessions=" + sessions + "]";
        }
    }

    /** A description of the application; its type by default. */
    public String getDescription()
    {
        return type;
    }

    public void setSurveyName(String surveyName)
    {
        this.surveyName = surveyName;
    }

    public void setDispatchId(String dispatchId)
    {
        this.dispatchId = dispatchId;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException
    {
        int v = record.getSchema().getVersion();
        // Any other version fails before a field is touched: a version-2 record throws IOException
        // and leaves this object unchanged.
        if (v != SCHEMA.getVersion())
            throw new IOException("unsupported schema version: " + v);
        name = (String) record.readObject(NAME_INDEX);
        type = (String) record.readObject(TYPE_INDEX);
        id = record.readInt(ID_INDEX);
        // Any nonzero stored value reads as true; exportObject writes only 1 or 0.
        enabled = record.readInt(ENABLED_INDEX) != 0;
        sessions = record.readInt(SESSIONS_INDEX);
        surveyName = (String) record.readObject(SURVEY_INDEX);
        dispatchId = (String) record.readObject(DISPATCH_INDEX);
    }

    public void exportObject(ConfigExportRecord record) throws IOException
    {
        record.writeObject(NAME_INDEX, name);
        record.writeObject(TYPE_INDEX, type);
        record.writeInt(ID_INDEX, id);
        record.writeInt(ENABLED_INDEX, enabled ? 1 : 0);
        record.writeInt(SESSIONS_INDEX, sessions);
        record.writeObject(SURVEY_INDEX, surveyName);
        record.writeObject(DISPATCH_INDEX, dispatchId);
        // Puts the possibly overridden description on the record alongside the column values.
        record.setDescription(getDescription());
    }

    public static void addConfigListener(ConfigListener l) throws ConfigException
    {
        Config.addConfigListener(ApplicationConfig.class, l);
    }

    /** The application name an event of this configuration is about (its key column). */
    public static String getName(ConfigEvent event)
    {
        // Reads the key column from the event header; a missing header or value gives null, and a
        // non-String value is converted with toString.
        Object n = (event.getHeader() == null) ? null : event.getHeader().getObject(NAME_INDEX);
        return (n == null) ? null : n.toString();
    }

    public static ApplicationConfig getApp(String name)
        throws ConfigException, IOException, ClassNotFoundException
    {
        return (ApplicationConfig) Config.get(ApplicationConfig.class, name);
    }

    public String paramString()
    {
        // Adds the three identifying fields to the superclass text.
        return super.paramString() + ",name=" + name + ",type=" + type + ",id=" + id;
    }
}
