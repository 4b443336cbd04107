/*
 * Holds one user row: a login id, names, extensions, a keypad mapping, a capabilities int, group,
 * skill map, type and team ids, a resource name, a creation time, a key and a raw byte payload.
 * Each setter stores its value unchanged, with no validation.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored exactly as given; the class does no case folding or trimming, so ids that differ only
     * in case are distinct here.
     */
    private String resourceLoginID;

    /**
     * Held as a single int with no range check.
     */
    private int capabilities;

    private String resourceLastName;

    private String resourceFirstName;

    /**
     * extension and primaryExtension are separate strings, and the class does not keep them in
     * step.
     */
    private String extension;

    private String primaryExtension;

    private String keyPadMapping;

    /**
     * Null until setCreateDateTime runs; the setter keeps the caller's Date object.
     */
    private Date createDateTime;

    /**
     * Set only through setCrsUserPK, and null until then.
     */
    private CrsUserEntityPK crsUserPK;

    private byte[] privateData;

    /**
     * The int ids below read 0 until their setters run.
     */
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

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setKeyPadMapping(String keyPadMapping) {
        this.keyPadMapping = keyPadMapping;
    }

    public void setPrimaryExtension(String primaryExtension) {
        this.primaryExtension = primaryExtension;
    }

    /**
     * Keeps the caller's array itself; getPrivateData returns that same array, so edits made on
     * either side are shared.
     */
    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public void setResourceFirstName(String resourceFirstName) {
        this.resourceFirstName = resourceFirstName;
    }

    public void setResourceGroupID(int resourceGroupID) {
        this.resourceGroupID = resourceGroupID;
    }

    public void setResourceLastName(String resourceLastName) {
        this.resourceLastName = resourceLastName;
    }

    public void setResourceLoginID(String resourceLoginID) {
        this.resourceLoginID = resourceLoginID;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceSkillMapID(int resourceSkillMapID) {
        this.resourceSkillMapID = resourceSkillMapID;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setAssignedTeamID(int assignedTeamID) {
        this.assignedTeamID = assignedTeamID;
    }
}
