package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsTriggerEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date createDateTime;

    private CrsTriggerEntityPK crsTriggerPK;

    private String triggerName;

    private String configClass;

    private int version;

    private String triggerType;

    private String applicationName;

    private boolean triggerEnabled;

    private int numOfSessions;

    private int idleTimeout;

    private String triggerLocale;

    private String misc1;

    private String misc2;

    private String description;

    private byte[] privateData;

    private String configImplClass;

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public CrsTriggerEntityPK getCrsTriggerPK() {
        return crsTriggerPK;
    }

    public void setCreateDateTime(Date arg0) {
        this.createDateTime = arg0;
    }

    public void setCrsTriggerPK(CrsTriggerEntityPK arg0) {
        this.crsTriggerPK = arg0;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getConfigClass() {
        return configClass;
    }

    public int getVersion() {
        return version;
    }

    public void setConfigClass(String arg0) {
        this.configClass = arg0;
    }

    public void setVersion(int arg0) {
        this.version = arg0;
    }

    public void setTriggerName(String arg0) {
        this.triggerName = arg0;
    }

    public void setTriggerType(String arg0) {
        this.triggerType = arg0;
    }

    public void setApplicationName(String arg0) {
        this.applicationName = arg0;
    }

    public void setTriggerEnabled(boolean arg0) {
        this.triggerEnabled = arg0;
    }

    public void setNumOfSessions(int arg0) {
        this.numOfSessions = arg0;
    }

    public void setIdleTimeout(int arg0) {
        this.idleTimeout = arg0;
    }

    public void setTriggerLocale(String arg0) {
        this.triggerLocale = arg0;
    }

    public void setMisc1(String arg0) {
        this.misc1 = arg0;
    }

    public void setMisc2(String arg0) {
        this.misc2 = arg0;
    }

    public void setDescription(String arg0) {
        this.description = arg0;
    }

    public void setPrivateData(byte[] arg0) {
        this.privateData = arg0;
    }

    public void setConfigImplClass(String arg0) {
        this.configImplClass = arg0;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public boolean getTriggerEnabled() {
        return triggerEnabled;
    }

    public int getNumOfSessions() {
        return numOfSessions;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public String getTriggerLocale() {
        return triggerLocale;
    }

    public String getMisc1() {
        return misc1;
    }

    public String getMisc2() {
        return misc2;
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
