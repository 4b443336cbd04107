/*
 * Holds one group row: a key, numeric group id, group class and type, an enabled flag, a channel
 * count, configuration class names, a version, a description, a creation time and a raw byte
 * payload.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsGroupEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The class gives no setter for createDateTime or crsGroupPK, so they can only be read through
     * it.
     */
    private Date createDateTime;

    private CrsGroupEntityPK crsGroupPK;

    private int groupID;

    private String groupClass;

    private String configClass;

    private String configImplClass;

    private String description;

    private boolean groupEnabled;

    private String groupType;

    /**
     * An int, so it reads 0 until setNumOfChannels is called; no range check is made.
     */
    private int numOfChannels;

    private int version;

    private byte[] privateData;

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public CrsGroupEntityPK getCrsGroupPK() {
        return crsGroupPK;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getGroupClass() {
        return groupClass;
    }

    public void setConfigClass(String configClass) {
        this.configClass = configClass;
    }

    public void setConfigImplClass(String configImplClass) {
        this.configImplClass = configImplClass;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupClass(String groupClass) {
        this.groupClass = groupClass;
    }

    public void setGroupEnabled(boolean groupEnabled) {
        this.groupEnabled = groupEnabled;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setNumOfChannels(int numOfChannels) {
        this.numOfChannels = numOfChannels;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Keeps the caller's array itself; getPrivateData returns that same array, so edits made on
     * either side are shared.
     */
    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public String getGroupType() {
        return groupType;
    }

    /**
     * Returns the primitive flag, which is false until setGroupEnabled(true) is called.
     */
    public boolean getGroupEnabled() {
        return groupEnabled;
    }

    public int getNumOfChannels() {
        return numOfChannels;
    }

    public String getConfigImplClass() {
        return configImplClass;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getPrivateData() {
        return privateData;
    }
}
