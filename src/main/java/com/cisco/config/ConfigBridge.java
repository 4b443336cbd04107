package com.cisco.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.Date;

/**
 * Gives the config manager and its repository accessors access to the persistent state of the
 * configuration objects and records: conversion between objects and records, record ids and
 * times, encoded values and private data blobs. Only ConfigManager.setManager hands it out.
 */
public final class ConfigBridge {

    /** A bridge of a manager that owns the repositories. */
    public static final int LOCAL = 0;

    /** A bridge of a manager that reaches the repositories through another process. */
    public static final int REMOTE = 1;

    private final int type;

    /**
     * Package-private: only code in this package can make a bridge.
     */
    ConfigBridge(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The queries that together answer the query: the query itself. */
    public ConfigQuery[] complete(ConfigQuery query) {
        // Always exactly one query, the one given.
        return new ConfigQuery[] { query };
    }

    /**
     * Writes the object into the record: schema, class, base record id and time, the column
     * values the object exports, and its private data as the blob.
     */
    public void exportObject(Config config, ConfigExportRecord cer) throws IOException {
        cer.schema = config.getSchema();
        cer.configImplClass = config.getClass();
        // A read object keeps its record ids and time, so writing it targets the same stored
        // record.
        ConfigRecord base = (config.stub == null) ? null : config.stub.getBaseRecord();
        if (base != null) {
            cer.recordId = base.recordId;
            cer.secondaryId = base.secondaryId;
            cer.time = base.time;
        }
        // A new object, or a base without a time, is stamped with the current time.
        if (cer.time == null) {
            cer.time = new Date();
        }
        // Grows the value array to the schema's column count so the subclass can set any column; a
        // longer array is kept as it is.
        if ((cer.schema != null) && (cer.objects.length < cer.schema.getColumnLength())) {
            cer.objects = new Object[cer.schema.getColumnLength()];
        }
        // Columns first, then the private data; importObject reads them back in the same order.
        config.exportObject(cer);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        config.exportObject(out);
        // Closing flushes the stream before the bytes are taken, otherwise the blob could be cut
        // short.
        out.close();
        cer.blob = bytes.toByteArray();
    }

    /**
     * Builds the object that the record describes: an instance of its implementation class that
     * imports the column values, then the private data blob.
     */
    public Config importObject(ConfigImportRecord cir) throws IOException, ClassNotFoundException {
        Class cls = cir.getConfigImplClass();
        // A record with no implementation class is built as the schema's class.
        if (cls == null) {
            cls = cir.getSchema().getConfigClass();
        }
        Config config = newConfig(cls);
        // Set before the import, so the subclass can use its schema while reading.
        config.schema = cir.getSchema();
        config.importObject(cir);
        // A missing or empty blob skips the private-data import entirely.
        if ((cir.blob != null) && (cir.blob.length > 0)) {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cir.blob)) {
                // Tries the thread's context class loader first, so classes it can see but the
                // default lookup can not still resolve; otherwise falls back to the default
                // resolution.
                protected Class resolveClass(java.io.ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false,
                            Thread.currentThread().getContextClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            config.importObject(in);
            in.close();
        }
        // Without a manager the object is returned with no stub.
        ConfigManager mgr = ConfigManager.getManager();
        if (mgr != null) {
            config.stub = mgr.defineStub(config, cir);
        }
        return config;
    }

    /**
     * An instance made through the class's no-argument constructor, or, when that refuses,
     * the way deserialization makes one.
     */
    private static Config newConfig(Class cls) throws ClassNotFoundException {
        try {
            Constructor c = cls.getDeclaredConstructor();
            // Lets a private no-argument constructor be used too.
            c.setAccessible(true);
            return (Config) c.newInstance();
        } catch (Exception e) {
            try {
                // Makes an instance without running any constructor or field initializer of the
                // class, so its fields keep their default values until the imports set them.
                Constructor c = sun.reflect.ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(cls, Object.class.getDeclaredConstructor());
                return (Config) c.newInstance();
            } catch (Exception f) {
                // Reported as ClassNotFoundException so callers treat it like a missing class.
                throw new ClassNotFoundException("cannot instantiate " + cls.getName(), f);
            }
        }
    }

    /**
     * Merges the caller's object into the latest one read from the repository, through the
     * latest object's mergeObject; returns the merged object.
     */
    public Config mergeObject(Config latest, Config dest) throws ConfigMergeException {
        // The latest object is passed as both base and destination, so it merges the caller's
        // object into itself; the default Config.mergeObject throws ConfigMergeException.
        latest.mergeObject(dest, latest, latest);
        return latest;
    }

    public ConfigRecordHeader getHeader(ConfigRecord record) {
        return new ConfigRecordHeader(record);
    }

    /** A copy of the record as it was written, to be kept as the base of later writes. */
    public ConfigRecord newInstance(ConfigRecord record) {
        // The record must be an export or an import record; any other kind throws
        // ClassCastException at the cast.
        ConfigImportRecord cir = new ConfigImportRecord(record.schema, record.time, record.recordId,
            record.configImplClass, record.description, record.encodedValues(),
            (record instanceof ConfigExportRecord) ? ((ConfigExportRecord) record).getCSQValues()
                : ((ConfigImportRecord) record).getCSQValues(), record.blob);
        // The secondary id is not a constructor argument, so it is copied afterwards.
        cir.secondaryId = record.secondaryId;
        return cir;
    }

    /** The values of the key columns, in key order. */
    public Object[] getKey(ConfigExportRecord cer) {
        int[] key = getKey(cer.getSchema());
        Object[] values = new Object[key.length];
        for (int i = 0; i < key.length; i++) {
            // A key column beyond the exported values gives null rather than an index error.
            values[i] = (key[i] < cer.objects.length) ? cer.objects[key[i]] : null;
        }
        return values;
    }

    public int[] getKey(ConfigSchema schema) {
        // No schema means no key columns.
        return (schema == null) ? new int[0] : schema.getKey();
    }

    public Object[] getValues(ConfigExportRecord cer) {
        // A shallow copy: the caller can replace entries without touching the record, but the
        // values themselves are shared.
        return cer.objects.clone();
    }

    public String[] getEncodedValues(ConfigRecord record) {
        return record.encodedValues();
    }

    /** The query's value of a column, encoded; null when the query leaves it open. */
    public String getEncodedValue(ConfigQuery query, int index) {
        Object value = query.getValue(index);
        if (value == null) {
            return null;
        }
        ConfigSchema.Column col = query.getSchema().getColumn(index);
        // A column the schema does not describe is encoded with String.valueOf.
        return (col == null) ? String.valueOf(value) : col.encode(value);
    }

    public byte[] getBlob(ConfigRecord record) {
        return record.blob;
    }

    public void setTime(ConfigRecord record, Date time) {
        record.time = time;
    }

    public void setRecordId(ConfigRecord record, int recordId) {
        record.recordId = recordId;
    }

    public void setSecondaryId(ConfigRecord record, int secondaryId) {
        record.secondaryId = secondaryId;
    }
}
