/*
 * Stores one contact service queue as 14 string values named by its schema columns, from its id
 * and name through resource pool, skill group, service level, queue algorithm and wrap-up time to
 * prompt. getValue and setValue resolve a column name in SCHEMA to a slot in the values array.
 * Record import and export copy every slot by position. Numeric settings such as service level or
 * wrap-up time are held as text, so callers parse them themselves.
 */
package com.cisco.crs.rmcm;

import com.cisco.config.Config;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;

import java.io.IOException;

/**
 * Persistent configuration ContactServiceQueueConfig: its values are the columns of its schema, stored through the
 * config manager.
 */
public class ContactServiceQueueConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(ContactServiceQueueConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("contactServiceQueueID", String.class),
            new ConfigSchema.Column("CSQName", String.class),
            new ConfigSchema.Column("resourcePoolType", String.class),
            new ConfigSchema.Column("resourceGroupID", String.class),
            new ConfigSchema.Column("selectionCriteria", String.class),
            new ConfigSchema.Column("skillGroupID", String.class),
            new ConfigSchema.Column("serviceLevel", String.class),
            new ConfigSchema.Column("serviceLevelPercentage", String.class),
            new ConfigSchema.Column("autoWork", String.class),
            new ConfigSchema.Column("queueAlgorithm", String.class),
            new ConfigSchema.Column("recordID", String.class),
            new ConfigSchema.Column("orderList", String.class),
            new ConfigSchema.Column("wrapupTime", String.class),
            new ConfigSchema.Column("prompt", String.class) }, new int[] {0});

    static {
        // Placed after SCHEMA because static initializers run top to bottom; above it, SCHEMA
        // would still be null.
        Config.register(SCHEMA);
    }

    /**
     * 14 slots, one per column, all null until set or imported.
     */
    private String[] values = new String[SCHEMA.getColumnLength()];

    public ContactServiceQueueConfig() {
        super();
        // The schema is attached after the base constructor, through setSchema.
        setSchema(SCHEMA);
    }

    /** The value of the named column, or null. */
    public String getValue(String column) {
        int i = SCHEMA.getColumnIndex(column);
        // A negative index from the schema gives null, which cannot be told apart from a known but
        // unset column.
        return (i < 0) ? null : values[i];
    }

    public void setValue(String column, String value) {
        int i = SCHEMA.getColumnIndex(column);
        // Unlike getValue, an unknown name throws here instead of being ignored.
        if (i < 0) {
            throw new IllegalArgumentException("unknown column " + column);
        }
        values[i] = value;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        for (int i = 0; i < values.length; i++) {
            Object o = record.readObject(i);
            // A null record value stays null; anything else is stored as its toString text.
            values[i] = (o == null) ? null : o.toString();
        }
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        for (int i = 0; i < values.length; i++) {
            record.writeObject(i, values[i]);
        }
    }
}
