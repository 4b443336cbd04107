package com.cisco.config;

import java.io.Serializable;
import java.util.Date;

/**
 * Identifies one stored configuration: its schema, implementation class, column values, record
 * id and time. Events carry it, and it turns back into the query that reads the record.
 */
public class ConfigRecordHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ConfigSchema schema;

    private final Class configImplClass;

    private final String[] values;

    /**
     * Not final, unlike the other fields, so updateId can replace it.
     */
    private int recordId;

    private final Date time;

    ConfigRecordHeader(ConfigRecord record) {
        this.schema = record.getSchema();
        this.configImplClass = record.getConfigImplClass();
        // An import record returns its own array here, so header and record share it; an export
        // record returns a fresh one.
        this.values = record.encodedValues();
        this.recordId = record.getRecordId();
        this.time = record.getTime();
    }

    public ConfigSchema getSchema() {
        return schema;
    }

    public Class getConfigImplClass() {
        return configImplClass;
    }

    public int getRecordId() {
        return recordId;
    }

    public Date getTime() {
        return time;
    }

    /** Replaces the id the header is known by (a campaign is known by its campaign id). */
    public void updateId(int id) {
        this.recordId = id;
    }

    String[] getEncodedValues() {
        return values;
    }

    /** The value of a column, decoded to the column's class. */
    public Object getObject(int index) {
        if ((index < 0) || (index >= values.length) || (values[index] == null)) {
            return null;
        }
        ConfigSchema.Column col = schema.getColumn(index);
        return (col == null) ? values[index] : col.decode(values[index]);
    }

    public Object getObject(String column) {
        // An unknown name gives -1, which getObject reads as no value.
        return getObject(schema.getColumnIndex(column));
    }

    /** A column without value reads as 0. */
    public int getInt(String column) {
        Object o = getObject(column);
        // A decoded value that is not a number is parsed from its trimmed text; non-integer text
        // raises NumberFormatException.
        return (o == null) ? 0 : ((o instanceof Number) ? ((Number) o).intValue()
            : Integer.parseInt(o.toString().trim()));
    }

    /**
     * The query that reads this record back: the key columns (every column when the schema has
     * no key) set to the header's values. The name only labels the query in traces.
     */
    public ConfigQuery createQuery(String name) {
        MutableConfigQuery q = new MutableConfigQuery(schema);
        int[] key = schema.getKey();
        // Without a key, every column that has a value restricts the query; with a key, only the
        // key columns do.
        if (key.length == 0) {
            // Stops at the shorter of the values and the schema, so neither array is overrun.
            for (int i = 0; i < values.length && i < schema.getColumnLength(); i++) {
                if (values[i] != null) {
                    q.setValue(i, getObject(i));
                }
            }
        } else {
            for (int i = 0; i < key.length; i++) {
                q.setValue(key[i], getObject(key[i]));
            }
        }
        q.setConfigImplClass(configImplClass);
        return q;
    }

    /** Tells whether the record answers the query. */
    public boolean matches(ConfigQuery query) {
        // Compares config classes, not schemas, so a header still matches a query built on another
        // version of its class's schema.
        return (query != null) && schema.getConfigClass().equals(query.getSchema().getConfigClass())
            && query.matches(configImplClass, values);
    }

    public String toString() {
        return "ConfigRecordHeader[schema=" + schema.getName() + ",recordId=" + recordId
            + ",values=" + java.util.Arrays.toString(values) + ']';
    }
}
