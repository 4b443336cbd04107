package com.cisco.config;

import java.util.HashMap;
import java.util.Map;

/**
 * A record being written to a repository; the configuration object exports its column values
 * into it, and the config bridge adds its schema, class, key and private data blob.
 */
public class ConfigExportRecord extends ConfigRecord {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and grows on demand in writeObject, so writes work before any schema is set.
     */
    Object[] objects = new Object[0];

    private String[] csqValues = null;

    private Map<String, String> configProperties = new HashMap<String, String>();

    public ConfigExportRecord() {
    }

    public void writeObject(int index, Object value) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("invalid column index " + index);
        }
        if (index >= objects.length) {
            // Grows to at least the schema's column count: writing column 2 of a 5-column schema
            // allocates 5 slots at once, not 3.
            Object[] o = new Object[Math.max(index + 1, (schema == null) ? 0 : schema.getColumnLength())];
            System.arraycopy(objects, 0, o, 0, objects.length);
            objects = o;
        }
        objects[index] = value;
    }

    public void writeInt(int index, int value) {
        writeObject(index, Integer.valueOf(value));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getCSQValues() {
        return csqValues;
    }

    public void setCSQValues(String[] csqValues) {
        this.csqValues = csqValues;
    }

    /** Named properties stored beside the record by the repositories that support them. */
    public Map<String, String> getConfigProperties() {
        return configProperties;
    }

    public void setConfigProperties(Map<String, String> configProperties) {
        this.configProperties = configProperties;
    }

    String[] encodedValues() {
        // Sized to the schema even when fewer columns were written; unwritten trailing slots stay
        // null, meaning no value.
        int n = (schema == null) ? objects.length : Math.max(objects.length, schema.getColumnLength());
        String[] values = new String[n];
        for (int i = 0; i < objects.length; i++) {
            ConfigSchema.Column col = (schema == null) ? null : schema.getColumn(i);
            // Without a schema column the value falls back to its toString.
            values[i] = (objects[i] == null) ? null
                : ((col == null) ? String.valueOf(objects[i]) : col.encode(objects[i]));
        }
        return values;
    }
}
