package com.cisco.persistence.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the repository database.
 */
public class DialingListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date createDateTime;

    private DialingListEntityPK dialingListPK;

    private boolean active;

    private Date dateInactive;

    private String accountNumber;

    private Short callResult;

    private Short callResult01;

    private Short callResult02;

    private Short callResult03;

    private Short callStatus;

    private Date callbackDateTime;

    private String callbackNumber;

    private Short callsMadeToPhone01;

    private Short callsMadeToPhone02;

    private Short callsMadeToPhone03;

    private int campaignID;

    private boolean dstPhone01;

    private boolean dstPhone02;

    private boolean dstPhone03;

    private String firstName;

    private Short gmtZonePhone01;

    private Short gmtZonePhone02;

    private Short gmtZonePhone03;

    private String lastName;

    private Short lastNumberDialed;

    private String phone01;

    private String phone02;

    private String phone03;

    private Short numMissedCallback;

    private boolean retry;

    private Short callsMadeToCallbackNum;

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public DialingListEntityPK getDialingListPK() {
        return dialingListPK;
    }

    public void setCreateDateTime(Date arg0) {
        this.createDateTime = arg0;
    }

    public void setActive(boolean arg0) {
        this.active = arg0;
    }

    public void setDateInactive(Date arg0) {
        this.dateInactive = arg0;
    }

    public void setAccountNumber(String arg0) {
        this.accountNumber = arg0;
    }

    public void setCallResult(short arg0) {
        this.callResult = arg0;
    }

    public void setCallResult01(short arg0) {
        this.callResult01 = arg0;
    }

    public void setCallResult02(short arg0) {
        this.callResult02 = arg0;
    }

    public void setCallResult03(short arg0) {
        this.callResult03 = arg0;
    }

    public void setCallStatus(short arg0) {
        this.callStatus = arg0;
    }

    public void setCallbackDateTime(Date arg0) {
        this.callbackDateTime = arg0;
    }

    public void setCallbackNumber(String arg0) {
        this.callbackNumber = arg0;
    }

    public void setCallsMadeToPhone01(short arg0) {
        this.callsMadeToPhone01 = arg0;
    }

    public void setCallsMadeToPhone02(short arg0) {
        this.callsMadeToPhone02 = arg0;
    }

    public void setCallsMadeToPhone03(short arg0) {
        this.callsMadeToPhone03 = arg0;
    }

    public void setCampaignID(int arg0) {
        this.campaignID = arg0;
    }

    public void setDstPhone01(boolean arg0) {
        this.dstPhone01 = arg0;
    }

    public void setDstPhone02(boolean arg0) {
        this.dstPhone02 = arg0;
    }

    public void setDstPhone03(boolean arg0) {
        this.dstPhone03 = arg0;
    }

    public void setFirstName(String arg0) {
        this.firstName = arg0;
    }

    public void setGmtZonePhone01(short arg0) {
        this.gmtZonePhone01 = arg0;
    }

    public void setGmtZonePhone02(short arg0) {
        this.gmtZonePhone02 = arg0;
    }

    public void setGmtZonePhone03(short arg0) {
        this.gmtZonePhone03 = arg0;
    }

    public void setLastName(String arg0) {
        this.lastName = arg0;
    }

    public void setLastNumberDialed(short arg0) {
        this.lastNumberDialed = arg0;
    }

    public void setPhone01(String arg0) {
        this.phone01 = arg0;
    }

    public void setPhone02(String arg0) {
        this.phone02 = arg0;
    }

    public void setPhone03(String arg0) {
        this.phone03 = arg0;
    }

    public void setNumMissedCallback(short arg0) {
        this.numMissedCallback = arg0;
    }

    public void setRetry(boolean arg0) {
        this.retry = arg0;
    }

    public void setCallsMadeToCallbackNum(short arg0) {
        this.callsMadeToCallbackNum = arg0;
    }

    public int getCampaignID() {
        return campaignID;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone01() {
        return phone01;
    }

    public String getPhone02() {
        return phone02;
    }

    public String getPhone03() {
        return phone03;
    }

    public Short getGmtZonePhone01() {
        return gmtZonePhone01;
    }

    public boolean getDstPhone01() {
        return dstPhone01;
    }

    public Short getGmtZonePhone02() {
        return gmtZonePhone02;
    }

    public boolean getDstPhone02() {
        return dstPhone02;
    }

    public Short getGmtZonePhone03() {
        return gmtZonePhone03;
    }

    public boolean getDstPhone03() {
        return dstPhone03;
    }

    public String getCallbackNumber() {
        return callbackNumber;
    }

    public Date getCallbackDateTime() {
        return callbackDateTime;
    }

    public Short getCallStatus() {
        return callStatus;
    }

    public Short getCallResult() {
        return callResult;
    }

    public Short getCallResult01() {
        return callResult01;
    }

    public Short getCallResult02() {
        return callResult02;
    }

    public Short getCallResult03() {
        return callResult03;
    }

    public Short getLastNumberDialed() {
        return lastNumberDialed;
    }

    public Short getCallsMadeToPhone01() {
        return callsMadeToPhone01;
    }

    public Short getCallsMadeToPhone02() {
        return callsMadeToPhone02;
    }

    public Short getCallsMadeToPhone03() {
        return callsMadeToPhone03;
    }

    public Short getNumMissedCallback() {
        return numMissedCallback;
    }

    public boolean getRetry() {
        return retry;
    }

    public Short getCallsMadeToCallbackNum() {
        return callsMadeToCallbackNum;
    }

    public void setDialingListPK(DialingListEntityPK dialingListPK) {
        this.dialingListPK = dialingListPK;
    }
}
