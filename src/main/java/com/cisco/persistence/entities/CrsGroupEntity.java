package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsGroupEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date createDateTime;

    private CrsGroupEntityPK crsGroupPK;

    private int groupID;

    private String groupClass;

    private String configClass;

    private String configImplClass;

    private String description;

    private boolean groupEnabled;

    private String groupType;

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

    public void setConfigClass(String arg0) {
        this.configClass = arg0;
    }

    public void setConfigImplClass(String arg0) {
        this.configImplClass = arg0;
    }

    public void setDescription(String arg0) {
        this.description = arg0;
    }

    public void setGroupClass(String arg0) {
        this.groupClass = arg0;
    }

    public void setGroupEnabled(boolean arg0) {
        this.groupEnabled = arg0;
    }

    public void setGroupID(int arg0) {
        this.groupID = arg0;
    }

    public void setGroupType(String arg0) {
        this.groupType = arg0;
    }

    public void setNumOfChannels(int arg0) {
        this.numOfChannels = arg0;
    }

    public void setVersion(int arg0) {
        this.version = arg0;
    }

    public void setPrivateData(byte[] arg0) {
        this.privateData = arg0;
    }

    public String getGroupType() {
        return groupType;
    }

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
