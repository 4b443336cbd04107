/*
 * Describes how a configuration class is stored: a version, an ordered array of columns whose
 * values travel as strings, the key column indexes and a blob encoding code. Records, queries and
 * headers look columns up here by index or name and call Column.encode and Column.decode to
 * convert values. Building a schema stamps each column with its array position, which
 * getColumnIndex reads back.
 */
package com.cisco.config;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The persistent layout of a configuration class: its version, its columns (the values that the
 * repositories can search on), the indexes of the key columns and the encoding of its private
 * data blob.
 */
public class ConfigSchema implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The default encoding of the private data blob: java serialization. */
    public static final int SERIALIZED_BLOB = 1;

    private final Class configClass;

    private final int version;

    private final Column[] columns;

    private final int[] key;

    private final int blobType;

    /**
     * A null columns or key array becomes empty, while a null entry inside columns is kept and
     * reads back as null from getColumn; only configClass must be non-null.
     */
    public ConfigSchema(Class configClass, int version, Column[] columns, int[] key, int blobType) {
        if (configClass == null) {
            throw new NullPointerException("invalid null config class");
        }
        this.configClass = configClass;
        this.version = version;
        this.columns = (columns == null) ? new Column[0] : columns.clone();
        this.key = (key == null) ? new int[0] : key.clone();
        this.blobType = blobType;
        // Writes each column's position into its index field, so for columns {a, b} the column b
        // gets index 1 and getColumnIndex("b") returns 1.
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i] != null) {
                this.columns[i].index = i;
            }
        }
    }

    public ConfigSchema(Class configClass, int version, Column[] columns, int[] key) {
        this(configClass, version, columns, key, SERIALIZED_BLOB);
    }

    public ConfigSchema(Class configClass, int version, int blobType) {
        this(configClass, version, null, null, blobType);
    }

    public Class getConfigClass() {
        return configClass;
    }

    public String getName() {
        return configClass.getName();
    }

    public int getVersion() {
        return version;
    }

    public int getBlobType() {
        return blobType;
    }

    /** The indexes of the key columns, in key order. */
    public int[] getKey() {
        // A copy, so changing the returned array leaves the schema unchanged; a schema without key
        // gives an empty array, which ConfigRecordHeader.createQuery answers by querying on every
        // valued column.
        return key.clone();
    }

    public int getColumnLength() {
        return columns.length;
    }

    /** Returns null for an index outside the columns or a column left empty. */
    public Column getColumn(int index) {
        return ((index < 0) || (index >= columns.length)) ? null : columns[index];
    }

    /** Returns null when no column has that name. */
    public Column getColumn(String name) {
        // Scans in column order, skipping null entries; if two columns share a name the first one
        // is returned.
        for (int i = 0; i < columns.length; i++) {
            if ((columns[i] != null) && columns[i].getName().equals(name)) {
                return columns[i];
            }
        }
        return null;
    }

    /** Returns -1 when no column has that name. */
    public int getColumnIndex(String name) {
        Column c = getColumn(name);
        return (c == null) ? -1 : c.getIndex();
    }

    public boolean equals(Object o) {
        if (!(o instanceof ConfigSchema)) {
            return false;
        }
        ConfigSchema s = (ConfigSchema) o;
        // Compares class, version, columns by name and type, and key; blobType takes no part.
        return configClass.equals(s.configClass) && (version == s.version)
            && Arrays.equals(columns, s.columns) && Arrays.equals(key, s.key);
    }

    public int hashCode() {
        // Built from class name and version only, so schemas that are equal always hash alike.
        return configClass.getName().hashCode() * 31 + version;
    }

    public String toString() {
        return "ConfigSchema[class=" + getName() + ",version=" + version + ",columns="
            + Arrays.asList(columns) + ",key=" + Arrays.toString(key) + ",blobType=" + blobType + ']';
    }

    /**
     * One searchable column: its name and the class of its values. Values are stored as strings;
     * encode and decode convert between the two.
     */
    public static class Column implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Shared by encode and decode so a date written by one parses in the other; it keeps
         * milliseconds and a 24-hour clock.
         */
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

        private final String name;

        private final Class type;

        /**
         * Set by the ConfigSchema constructor to the column's position; stays -1 until then.
         */
        int index = -1;

        public Column(String name, Class type) {
            if ((name == null) || (type == null)) {
                throw new NullPointerException("invalid null column name or type");
            }
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public Class getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }

        /** Returns null for a null value. */
        public String encode(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Date) {
                // A new SimpleDateFormat per call, since that class is not thread-safe; it uses
                // the default time zone, so both sides must run under the same zone.
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value);
            }
            if (value instanceof Locale) {
                return value.toString();
            }
            // Numbers and other values use their toString: Integer 42 becomes 42.
            return String.valueOf(value);
        }

        /** Returns null for a null value; a value that does not parse raises IllegalArgumentException. */
        public Object decode(String value) {
            if (value == null) {
                return null;
            }
            try {
                // Chooses by the declared type, boxed and primitive alike; numeric and boolean
                // text is trimmed first, so " 42 " in an int column decodes to Integer 42, and an
                // unparsable number throws NumberFormatException, an IllegalArgumentException.
                if (type == String.class || type == Object.class) {
                    return value;
                } else if (type == Integer.class || type == int.class) {
                    return Integer.valueOf(value.trim());
                } else if (type == Long.class || type == long.class) {
                    return Long.valueOf(value.trim());
                } else if (type == Short.class || type == short.class) {
                    return Short.valueOf(value.trim());
                } else if (type == Byte.class || type == byte.class) {
                    return Byte.valueOf(value.trim());
                } else if (type == Double.class || type == double.class) {
                    return Double.valueOf(value.trim());
                } else if (type == Float.class || type == float.class) {
                    return Float.valueOf(value.trim());
                } else if (type == Boolean.class || type == boolean.class) {
                    // Any text other than true, in any case, decodes to false instead of failing.
                    return Boolean.valueOf(value.trim());
                } else if (type == Character.class || type == char.class) {
                    // Keeps only the first character: ab decodes to a.
                    return Character.valueOf(value.charAt(0));
                } else if (type == Date.class) {
                    return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value);
                }
            } catch (ParseException e) {
                // Wraps the checked parse failure so every decode failure reaches callers
                // unchecked.
                throw new IllegalArgumentException("invalid date: " + value, e);
            }
            // Any type not listed above comes back as the stored string.
            return value;
        }

        public boolean equals(Object o) {
            // The index is ignored, so ConfigSchema.equals, through Arrays.equals, compares
            // columns by name and type only.
            return (o instanceof Column) && name.equals(((Column) o).name)
                && type.equals(((Column) o).type);
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return name + ':' + type.getName();
        }
    }
}
