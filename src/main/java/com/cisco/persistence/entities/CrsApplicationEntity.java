/*
 * Holds one application row: a key, name, type and numeric id, an enabled flag, a session count,
 * configuration class names with a version, a description, a survey name and dispatch id, a
 * creation time and a raw byte payload. Each field has a plain getter and setter that store and
 * return it unchanged, with no validation.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsApplicationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setCreateDateTime is called; the setter keeps the caller's Date object, so later
     * changes to that object show here.
     */
    private Date createDateTime;

    /**
     * Its key class declares only a serialVersionUID and inherits the rest from RecordEntityPK;
     * null until setCrsApplicationPK runs.
     */
    private CrsApplicationEntityPK crsApplicationPK;

    private String applicationName;

    private String applicationType;

    private int applicationID;

    /**
     * A primitive boolean, so it reads false until set; its getter uses the get prefix rather than
     * is.
     */
    private boolean applicationEnabled;

    /**
     * An int with no range check; it reads 0 until setNumOfSessions is called.
     */
    private int numOfSessions;

    private String configClass;

    private int version;

    private String configImplClass;

    private String description;

    private String surveyName;

    private String dispatchId;

    private byte[] privateData;

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public CrsApplicationEntityPK getCrsApplicationPK() {
        return crsApplicationPK;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setCrsApplicationPK(CrsApplicationEntityPK crsApplicationPK) {
        this.crsApplicationPK = crsApplicationPK;
    }

    public String getConfigClass() {
        return configClass;
    }

    public int getVersion() {
        return version;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public void setApplicationEnabled(boolean applicationEnabled) {
        this.applicationEnabled = applicationEnabled;
    }

    public void setNumOfSessions(int numOfSessions) {
        this.numOfSessions = numOfSessions;
    }

    public void setConfigClass(String configClass) {
        this.configClass = configClass;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setConfigImplClass(String configImplClass) {
        this.configImplClass = configImplClass;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public void setDispatchId(String dispatchId) {
        this.dispatchId = dispatchId;
    }

    /**
     * Stores the caller's array itself, so later edits to it change this entity; getPrivateData
     * likewise returns that same array.
     */
    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public int getApplicationID() {
        return applicationID;
    }

    /**
     * Returns the primitive flag, so it gives false both when the flag was never set and when it
     * was set to false.
     */
    public boolean getApplicationEnabled() {
        return applicationEnabled;
    }

    public int getNumOfSessions() {
        return numOfSessions;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public String getDispatchId() {
        return dispatchId;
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
