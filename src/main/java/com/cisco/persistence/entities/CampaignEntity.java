package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class CampaignEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private CampaignEntityPK campaignPK;

    private String campaignName;

    private boolean enabled;

    private String description;

    private int startTime;

    private int endTime;

    private int cacheSize;

    private int maxAttempts;

    private boolean ansMachineRetry;

    private int callbackTimeLimit;

    private int missedCallbackAction;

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

    public byte[] getPrivateData() {
        return privateData;
    }

    public void setCampaignPK(CampaignEntityPK arg0) {
        this.campaignPK = arg0;
    }

    public void setAnsMachineRetry(boolean arg0) {
        this.ansMachineRetry = arg0;
    }

    public void setCacheSize(int arg0) {
        this.cacheSize = arg0;
    }

    public void setCallbackTimeLimit(int arg0) {
        this.callbackTimeLimit = arg0;
    }

    public void setCampaignName(String arg0) {
        this.campaignName = arg0;
    }

    public void setDescription(String arg0) {
        this.description = arg0;
    }

    public void setEnabled(boolean arg0) {
        this.enabled = arg0;
    }

    public void setEndTime(int arg0) {
        this.endTime = arg0;
    }

    public void setMaxAttempts(int arg0) {
        this.maxAttempts = arg0;
    }

    public void setMissedCallbackAction(int arg0) {
        this.missedCallbackAction = arg0;
    }

    public void setPrivateData(byte[] arg0) {
        this.privateData = arg0;
    }

    public void setStartTime(int arg0) {
        this.startTime = arg0;
    }

    public void setDialerType(byte arg0) {
        this.dialerType = arg0;
    }

    public void setCampaignType(byte arg0) {
        this.campaignType = arg0;
    }
}
