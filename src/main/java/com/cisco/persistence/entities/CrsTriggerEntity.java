/*
 * Holds one trigger row: a key, name, type and locale, an application name, an enabled flag, a
 * session count and idle timeout, configuration class names with a version, misc1 and misc2
 * strings, a description, a creation time and a raw byte payload. Each field has a getter and a
 * setter that store and return it unchanged.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CrsTriggerEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setCreateDateTime runs; the setter keeps the caller's Date object, so later
     * changes to it show here.
     */
    private Date createDateTime;

    /**
     * Its key class declares only a serialVersionUID and takes everything else from
     * RecordEntityPK.
     */
    private CrsTriggerEntityPK crsTriggerPK;

    private String triggerName;

    private String configClass;

    private int version;

    private String triggerType;

    private String applicationName;

    private boolean triggerEnabled;

    /**
     * numOfSessions and idleTimeout are plain ints with no range check; each reads 0 until set.
     */
    private int numOfSessions;

    private int idleTimeout;

    /**
     * Stored as a free string; nothing here checks its format.
     */
    private String triggerLocale;

    /**
     * misc1 and misc2 are stored and returned exactly as given, and this class places no rule on
     * their content.
     */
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

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setCrsTriggerPK(CrsTriggerEntityPK crsTriggerPK) {
        this.crsTriggerPK = crsTriggerPK;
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

    public void setConfigClass(String configClass) {
        this.configClass = configClass;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setTriggerEnabled(boolean triggerEnabled) {
        this.triggerEnabled = triggerEnabled;
    }

    public void setNumOfSessions(int numOfSessions) {
        this.numOfSessions = numOfSessions;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void setTriggerLocale(String triggerLocale) {
        this.triggerLocale = triggerLocale;
    }

    public void setMisc1(String misc1) {
        this.misc1 = misc1;
    }

    public void setMisc2(String misc2) {
        this.misc2 = misc2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Keeps the caller's array itself; getPrivateData returns that same array, so edits made on
     * either side are shared.
     */
    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public void setConfigImplClass(String configImplClass) {
        this.configImplClass = configImplClass;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Returns the primitive flag, which is false until setTriggerEnabled(true) is called.
     */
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
