/*
 * Holds one SystemConfig row: a boxed record id, class and implementation class names, a version,
 * a description, private data bytes, the creation time and the collection of its
 * SystemConfigColumnEntity rows. The column collection starts as an empty ArrayList, so columns
 * can be added to a new entity without a null check. This class never sets a column's back-link to
 * the owner; that is done through SystemConfigColumnEntity.setSystemConfigEntity.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A row of SystemConfig: one stored configuration of a class without a table of its own, with
 * its searchable values in SystemConfigColumn rows.
 */
public class SystemConfigEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed: it is null after the no-argument constructor and is only ever set from an int, so
     * once set this class cannot make it null again; for example, new
     * SystemConfigEntity(5).getRecordID() returns Integer 5.
     */
    private Integer recordID;

    private String className;

    private String implClassName;

    private int version;

    private String description;

    private byte[] privateData;

    private Date createDateTime;

    private Collection<SystemConfigColumnEntity> systemConfigColumnEntityCollection =
        new ArrayList<SystemConfigColumnEntity>();

    public SystemConfigEntity() {
    }

    public SystemConfigEntity(int recordID) {
        this.recordID = Integer.valueOf(recordID);
    }

    public Integer getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = Integer.valueOf(recordID);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, so writing into it changes this entity's data.
     */
    public byte[] getPrivateData() {
        return privateData;
    }

    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    /**
     * Returns the live collection, so adding or removing columns through it changes this entity
     * directly.
     */
    public Collection<SystemConfigColumnEntity> getSystemConfigColumnEntityCollection() {
        return systemConfigColumnEntityCollection;
    }

    /**
     * Replaces the collection by reference; passing null leaves the getter returning null.
     */
    public void setSystemConfigColumnEntityCollection(Collection<SystemConfigColumnEntity> columns) {
        this.systemConfigColumnEntityCollection = columns;
    }
}
