package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsApplicationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date createDateTime;

    private CrsApplicationEntityPK crsApplicationPK;

    private String applicationName;

    private String applicationType;

    private int applicationID;

    private boolean applicationEnabled;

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

    public void setCreateDateTime(Date arg0) {
        this.createDateTime = arg0;
    }

    public void setCrsApplicationPK(CrsApplicationEntityPK arg0) {
        this.crsApplicationPK = arg0;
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

    public void setApplicationName(String arg0) {
        this.applicationName = arg0;
    }

    public void setApplicationType(String arg0) {
        this.applicationType = arg0;
    }

    public void setApplicationID(int arg0) {
        this.applicationID = arg0;
    }

    public void setApplicationEnabled(boolean arg0) {
        this.applicationEnabled = arg0;
    }

    public void setNumOfSessions(int arg0) {
        this.numOfSessions = arg0;
    }

    public void setConfigClass(String arg0) {
        this.configClass = arg0;
    }

    public void setVersion(int arg0) {
        this.version = arg0;
    }

    public void setConfigImplClass(String arg0) {
        this.configImplClass = arg0;
    }

    public void setDescription(String arg0) {
        this.description = arg0;
    }

    public void setSurveyName(String arg0) {
        this.surveyName = arg0;
    }

    public void setDispatchId(String arg0) {
        this.dispatchId = arg0;
    }

    public void setPrivateData(byte[] arg0) {
        this.privateData = arg0;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public int getApplicationID() {
        return applicationID;
    }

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
