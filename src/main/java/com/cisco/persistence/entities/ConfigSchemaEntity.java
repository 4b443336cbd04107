/*
 * Holds a configuration class name, its version, a private data type code and the schema's column
 * entities.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A row of ConfigSchema: a configuration class and version known to the repository database,
 * with its columns in ConfigSchemaColumn rows.
 */
public class ConfigSchemaEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;

    private int version;

    private int privateDataType;

    /**
     * Starts as an empty ArrayList, so the getter returns a usable collection before any setter
     * runs.
     */
    private Collection<ConfigSchemaColumnEntity> configSchemaColumnEntities =
        new ArrayList<ConfigSchemaColumnEntity>();

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPrivateDataType() {
        return privateDataType;
    }

    public void setPrivateDataType(int privateDataType) {
        this.privateDataType = privateDataType;
    }

    /**
     * Returns the live collection, so adding or removing columns through it changes this entity.
     */
    public Collection<ConfigSchemaColumnEntity> getConfigSchemaColumnEntities() {
        return configSchemaColumnEntities;
    }

    /**
     * Keeps the caller's collection itself; passing null makes the getter return null.
     */
    public void setConfigSchemaColumnEntities(Collection<ConfigSchemaColumnEntity> columns) {
        this.configSchemaColumnEntities = columns;
    }
}
