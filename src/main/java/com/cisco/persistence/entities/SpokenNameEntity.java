/*
 * Holds one spoken-name row: its key, the resource login id, an int payload type, the creation
 * time and a byte array of private data. The class defines no equals or hashCode, so two instances
 * compare by identity.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class SpokenNameEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceLoginID;

    /**
     * Primitive, so it reads 0 until setPayloadType is called.
     */
    private int payloadType;

    private Date createDateTime;

    private SpokenNameEntityPK spokenNamePK;

    private byte[] privateData;

    public String getResourceLoginID() {
        return resourceLoginID;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public SpokenNameEntityPK getSpokenNamePK() {
        return spokenNamePK;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this entity;
     * setPrivateData keeps the caller's array by reference in the same way.
     */
    public byte[] getPrivateData() {
        return privateData;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setSpokenNamePK(SpokenNameEntityPK spokenNamePK) {
        this.spokenNamePK = spokenNamePK;
    }

    public void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public void setResourceLoginID(String resourceLoginID) {
        this.resourceLoginID = resourceLoginID;
    }
}
