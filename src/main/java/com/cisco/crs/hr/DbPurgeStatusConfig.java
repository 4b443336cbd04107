/*
 * Registers a version 1 schema with no columns for purge status under the config manager, and
 * defines the two ways a purge can be started. The class holds no instance fields of its own.
 */
package com.cisco.crs.hr;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration DbPurgeStatusConfig, stored through the config manager.
 */
public class DbPurgeStatusConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(DbPurgeStatusConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        // Runs after SCHEMA is assigned, because static initializers execute in text order; moved
        // above it, the block would register null.
        Config.register(SCHEMA);
    }

    /**
     * Hands the column-less schema to the base class.
     */
    public DbPurgeStatusConfig() {
        super(SCHEMA);
    }

    /** Who started a purge: the schedule or an administrator. */
    public enum PurgeType {
        SCHEDULED,
        MANUAL
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ObjectOutputStream out) throws IOException {

    }
}
