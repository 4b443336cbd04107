package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceLoginID;

    private int capabilities;

    private String resourceLastName;

    private String resourceFirstName;

    private String extension;

    private String primaryExtension;

    private String keyPadMapping;

    private Date createDateTime;

    private CrsUserEntityPK crsUserPK;

    private byte[] privateData;

    private int resourceGroupID;

    private String resourceName;

    private int resourceSkillMapID;

    private int resourceType;

    private int assignedTeamID;

    public String getResourceLoginID() {
        return resourceLoginID;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public String getResourceLastName() {
        return resourceLastName;
    }

    public String getResourceFirstName() {
        return resourceFirstName;
    }

    public String getExtension() {
        return extension;
    }

    public String getPrimaryExtension() {
        return primaryExtension;
    }

    public String getKeyPadMapping() {
        return keyPadMapping;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public CrsUserEntityPK getCrsUserPK() {
        return crsUserPK;
    }

    public byte[] getPrivateData() {
        return privateData;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setCrsUserPK(CrsUserEntityPK crsUserPK) {
        this.crsUserPK = crsUserPK;
    }

    public void setCapabilities(int arg0) {
        this.capabilities = arg0;
    }

    public void setExtension(String arg0) {
        this.extension = arg0;
    }

    public void setKeyPadMapping(String arg0) {
        this.keyPadMapping = arg0;
    }

    public void setPrimaryExtension(String arg0) {
        this.primaryExtension = arg0;
    }

    public void setPrivateData(byte[] arg0) {
        this.privateData = arg0;
    }

    public void setResourceFirstName(String arg0) {
        this.resourceFirstName = arg0;
    }

    public void setResourceGroupID(int arg0) {
        this.resourceGroupID = arg0;
    }

    public void setResourceLastName(String arg0) {
        this.resourceLastName = arg0;
    }

    public void setResourceLoginID(String arg0) {
        this.resourceLoginID = arg0;
    }

    public void setResourceName(String arg0) {
        this.resourceName = arg0;
    }

    public void setResourceSkillMapID(int arg0) {
        this.resourceSkillMapID = arg0;
    }

    public void setResourceType(int arg0) {
        this.resourceType = arg0;
    }

    public void setAssignedTeamID(int arg0) {
        this.assignedTeamID = arg0;
    }
}
