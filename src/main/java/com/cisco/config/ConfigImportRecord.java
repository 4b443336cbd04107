package com.cisco.config;

import java.util.Date;

/**
 * A record read from a repository; the configuration object imports its column values from it.
 */
public class ConfigImportRecord extends ConfigRecord {

    private static final long serialVersionUID = 1L;

    private final String[] values;

    private final String[] csqValues;

    public ConfigImportRecord(ConfigSchema schema, Date time, int recordId, Class configImplClass,
            String description, String[] values, byte[] blob) {
        this(schema, time, recordId, configImplClass, description, values, null, blob);
    }

    /** The values are objects, encoded here by the schema's columns. */
    public ConfigImportRecord(ConfigSchema schema, Date time, int recordId, Class configImplClass,
            String description, Object[] values, byte[] blob) {
        // The static encode can run inside the this(...) call; a null array stays null and becomes
        // an empty record.
        this(schema, time, recordId, configImplClass, description, encode(schema, values), null, blob);
    }

    public ConfigImportRecord(ConfigSchema schema, Date time, int recordId, Class configImplClass,
            String description, String[] values, String[] csqValues, byte[] blob) {
        super(schema, time, recordId, configImplClass, description, blob);
        // Copied, so later changes to the caller's array leave the record unchanged; null becomes
        // empty and every column then reads as no value.
        this.values = (values == null) ? new String[0] : values.clone();
        this.csqValues = csqValues;
    }

    /** The value of a column, decoded to the column's class; null when the column has no value. */
    public Object readObject(int index) {
        if ((index < 0) || (index >= values.length) || (values[index] == null)) {
            return null;
        }
        // With no schema column at that index the stored string is returned undecoded.
        ConfigSchema.Column col = schema.getColumn(index);
        return (col == null) ? values[index] : col.decode(values[index]);
    }

    /** A column without value reads as 0. */
    public int readInt(int index) {
        Object o = readObject(index);
        if (o == null) {
            return 0;
        }
        // A value that decodes to a non-number is parsed from its trimmed text; text that is not
        // an integer raises NumberFormatException.
        return (o instanceof Number) ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
    }

    private static String[] encode(ConfigSchema schema, Object[] values) {
        if (values == null) {
            return null;
        }
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            ConfigSchema.Column col = (schema == null) ? null : schema.getColumn(i);
            s[i] = (values[i] == null) ? null
                : ((col == null) ? String.valueOf(values[i]) : col.encode(values[i]));
        }
        return s;
    }

    public String[] getCSQValues() {
        return csqValues;
    }

    String[] encodedValues() {
        return values;
    }
}
