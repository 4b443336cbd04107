/*
 * Holds one indexed value of a SystemConfig row, keyed by record id and column index, with a link
 * back to its owning SystemConfigEntity. The content string and the owner are plain fields that
 * start as null.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of SystemConfigColumn: one searchable value of a SystemConfig row.
 */
public class SystemConfigColumnEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private SystemConfigColumnEntityPK systemConfigColumnEntityPK;

    private String columnContent;

    /**
     * Transient, so Java serialization drops this link to the owner; after deserialization it is
     * null until setSystemConfigEntity is called again.
     */
    private transient SystemConfigEntity systemConfigEntity;

    public SystemConfigColumnEntity() {
    }

    /**
     * Sets only the key; columnContent and the owner stay null.
     */
    public SystemConfigColumnEntity(SystemConfigColumnEntityPK pk) {
        this.systemConfigColumnEntityPK = pk;
    }

    public SystemConfigColumnEntityPK getSystemConfigColumnEntityPK() {
        return systemConfigColumnEntityPK;
    }

    public void setSystemConfigColumnEntityPK(SystemConfigColumnEntityPK pk) {
        this.systemConfigColumnEntityPK = pk;
    }

    public String getColumnContent() {
        return columnContent;
    }

    public void setColumnContent(String columnContent) {
        this.columnContent = columnContent;
    }

    public SystemConfigEntity getSystemConfigEntity() {
        return systemConfigEntity;
    }

    public void setSystemConfigEntity(SystemConfigEntity systemConfigEntity) {
        this.systemConfigEntity = systemConfigEntity;
    }
}
