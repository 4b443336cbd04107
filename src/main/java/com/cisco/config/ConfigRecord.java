package com.cisco.config;

import java.io.Serializable;
import java.util.Date;

/**
 * The persistent form of a configuration object as a repository sees it: its schema, its
 * implementation class, its column values encoded as strings, its private data blob, and the
 * record id and time the repository gave it. The repositories set the id and time through the
 * config bridge.
 */
public abstract class ConfigRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private so the subclasses and the config bridge in this package set them directly.
     */
    ConfigSchema schema = null;

    Date time = null;

    /**
     * 0 until an id is set.
     */
    int recordId = 0;

    int secondaryId = 0;

    Class configImplClass = null;

    /**
     * Empty by default, but the full constructor stores whatever it is given, null included.
     */
    String description = "";

    byte[] blob = null;

    protected ConfigRecord() {
    }

    protected ConfigRecord(ConfigSchema schema, Date time, int recordId, Class configImplClass,
            String description, byte[] blob) {
        this.schema = schema;
        this.time = time;
        this.recordId = recordId;
        this.configImplClass = configImplClass;
        this.description = description;
        this.blob = blob;
    }

    public ConfigSchema getSchema() {
        return schema;
    }

    public Date getTime() {
        return time;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getSecondaryId() {
        return secondaryId;
    }

    public Class getConfigImplClass() {
        return configImplClass;
    }

    public String getDescription() {
        return description;
    }

    /** The column values, encoded by the schema's columns; a column without value is null. */
    abstract String[] encodedValues();

    /**
     * Calls the subclass's encodedValues, so an export record is encoded afresh on each call.
     */
    public String toString() {
        return getClass().getName() + "[schema=" + ((schema == null) ? null : schema.getName())
            + ",impl=" + ((configImplClass == null) ? null : configImplClass.getName())
            + ",recordId=" + recordId + ",time=" + time + ",values="
            + java.util.Arrays.toString(encodedValues()) + ']';
    }
}
