/*
 * Holds one campaign row: a composite key, name and description, an enabled flag, int timing and
 * limit settings, two byte-typed kinds, a creation time and a raw byte payload. Every row field
 * except createDateTime has both a getter and a setter.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CampaignEntity implements Serializable {

    /**
     * Fixed at 1, so serialized copies load while this value is unchanged; changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key of record, campaign and profile ids, compared by its text form; null until setCampaignPK
     * is called.
     */
    private CampaignEntityPK campaignPK;

    private String campaignName;

    private boolean enabled;

    private String description;

    /**
     * The class stores startTime and endTime exactly as given, with no range or ordering check
     * between them.
     */
    private int startTime;

    private int endTime;

    private int cacheSize;

    private int maxAttempts;

    private boolean ansMachineRetry;

    private int callbackTimeLimit;

    private int missedCallbackAction;

    /**
     * dialerType and campaignType are bytes, so they hold -128 to 127; an int cast down to byte
     * keeps only its low eight bits, so 300 becomes 44.
     */
    private byte dialerType;

    private byte campaignType;

    private Date createDateTime;

    private byte[] privateData;

    public CampaignEntityPK getCampaignPK() {
        return campaignPK;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public boolean isAnsMachineRetry() {
        return ansMachineRetry;
    }

    public int getCallbackTimeLimit() {
        return callbackTimeLimit;
    }

    public int getMissedCallbackAction() {
        return missedCallbackAction;
    }

    public byte getDialerType() {
        return dialerType;
    }

    public byte getCampaignType() {
        return campaignType;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    /**
     * Returns the stored array rather than a copy, so a caller's edits change this entity.
     */
    public byte[] getPrivateData() {
        return privateData;
    }

    public void setCampaignPK(CampaignEntityPK campaignPK) {
        this.campaignPK = campaignPK;
    }

    public void setAnsMachineRetry(boolean ansMachineRetry) {
        this.ansMachineRetry = ansMachineRetry;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCallbackTimeLimit(int callbackTimeLimit) {
        this.callbackTimeLimit = callbackTimeLimit;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setMissedCallbackAction(int missedCallbackAction) {
        this.missedCallbackAction = missedCallbackAction;
    }

    /**
     * Stores the caller's array itself, so later edits to that array show here.
     */
    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setDialerType(byte dialerType) {
        this.dialerType = dialerType;
    }

    public void setCampaignType(byte campaignType) {
        this.campaignType = campaignType;
    }
}
