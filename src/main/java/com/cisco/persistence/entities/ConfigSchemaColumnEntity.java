/*
 * Describes one schema column by its index key, name, type and key sequence; every field except
 * the key has a setter, so the key is fixed by the constructor.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of ConfigSchemaColumn: one column of a configuration schema.
 */
public class ConfigSchemaColumnEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ConfigSchemaColumnEntityPK configSchemaColumnEntityPK;

    private String columnName;

    private String columnType;

    /**
     * Starts at -1 rather than 0 and keeps that value until setKeySequence is called.
     */
    private int keySequence = -1;

    /**
     * Leaves the key null; only the one-argument constructor sets it.
     */
    public ConfigSchemaColumnEntity() {
    }

    public ConfigSchemaColumnEntity(ConfigSchemaColumnEntityPK pk) {
        this.configSchemaColumnEntityPK = pk;
    }

    public ConfigSchemaColumnEntityPK getConfigSchemaColumnEntityPK() {
        return configSchemaColumnEntityPK;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getKeySequence() {
        return keySequence;
    }

    public void setKeySequence(int keySequence) {
        this.keySequence = keySequence;
    }
}
