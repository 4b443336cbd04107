/*
 * Holds one dialing-list row as plain fields with setters and getters: a three-part key, account
 * and caller names, a campaign id, callback number and time, call status and result, and three
 * phone slots, each with its own number, zone, daylight-saving flag, call count and result. Most
 * numeric fields are boxed Shorts that stay null until set, while the flags and the campaign id
 * are primitives that start at false and 0. No equality is defined here, so two instances compare
 * by identity even when their keys match.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the repository database.
 */
public class DialingListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date createDateTime;

    /**
     * Null until setDialingListPK is called; the key object is kept by reference, not copied.
     */
    private DialingListEntityPK dialingListPK;

    private boolean active;

    private Date dateInactive;

    private String accountNumber;

    /**
     * Null until setCallResult runs; the setter takes a primitive short, so this class can move
     * the field from null to a number but never back to null.
     */
    private Short callResult;

    /**
     * Result for the first of the three phone slots; callResult02 and callResult03 hold the second
     * and third, in the same numbering as phone01 to phone03.
     */
    private Short callResult01;

    private Short callResult02;

    private Short callResult03;

    private Short callStatus;

    private Date callbackDateTime;

    private String callbackNumber;

    /**
     * Boxed and null until set, like the other per-slot counters; a caller that unboxes the
     * getter's result before any set gets a NullPointerException.
     */
    private Short callsMadeToPhone01;

    private Short callsMadeToPhone02;

    private Short callsMadeToPhone03;

    /**
     * Primitive, so it reads 0 until set, and an unset campaign cannot be told apart from campaign
     * id 0.
     */
    private int campaignID;

    /**
     * Defaults to false, so an entity that was never given this flag looks the same as one
     * explicitly set to false.
     */
    private boolean dstPhone01;

    private boolean dstPhone02;

    private boolean dstPhone03;

    private String firstName;

    /**
     * Boxed zone value for the first phone slot; it stays null until setGmtZonePhone01 is called,
     * unlike the matching dstPhone01, which is never null.
     */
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

    /**
     * Returns the stored Date itself, so changing that object changes this entity's creation time
     * too.
     */
    public Date getCreateDateTime() {
        return createDateTime;
    }

    public DialingListEntityPK getDialingListPK() {
        return dialingListPK;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * The short argument is autoboxed; for example, setCallResult((short) 3) stores
     * Short.valueOf(3), and getCallResult then returns that boxed value.
     */
    public void setCallResult(short callResult) {
        this.callResult = callResult;
    }

    public void setCallResult01(short callResult01) {
        this.callResult01 = callResult01;
    }

    public void setCallResult02(short callResult02) {
        this.callResult02 = callResult02;
    }

    public void setCallResult03(short callResult03) {
        this.callResult03 = callResult03;
    }

    public void setCallStatus(short callStatus) {
        this.callStatus = callStatus;
    }

    public void setCallbackDateTime(Date callbackDateTime) {
        this.callbackDateTime = callbackDateTime;
    }

    public void setCallbackNumber(String callbackNumber) {
        this.callbackNumber = callbackNumber;
    }

    public void setCallsMadeToPhone01(short callsMadeToPhone01) {
        this.callsMadeToPhone01 = callsMadeToPhone01;
    }

    public void setCallsMadeToPhone02(short callsMadeToPhone02) {
        this.callsMadeToPhone02 = callsMadeToPhone02;
    }

    public void setCallsMadeToPhone03(short callsMadeToPhone03) {
        this.callsMadeToPhone03 = callsMadeToPhone03;
    }

    public void setCampaignID(int campaignID) {
        this.campaignID = campaignID;
    }

    public void setDstPhone01(boolean dstPhone01) {
        this.dstPhone01 = dstPhone01;
    }

    public void setDstPhone02(boolean dstPhone02) {
        this.dstPhone02 = dstPhone02;
    }

    public void setDstPhone03(boolean dstPhone03) {
        this.dstPhone03 = dstPhone03;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGmtZonePhone01(short gmtZonePhone01) {
        this.gmtZonePhone01 = gmtZonePhone01;
    }

    public void setGmtZonePhone02(short gmtZonePhone02) {
        this.gmtZonePhone02 = gmtZonePhone02;
    }

    public void setGmtZonePhone03(short gmtZonePhone03) {
        this.gmtZonePhone03 = gmtZonePhone03;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNumberDialed(short lastNumberDialed) {
        this.lastNumberDialed = lastNumberDialed;
    }

    public void setPhone01(String phone01) {
        this.phone01 = phone01;
    }

    public void setPhone02(String phone02) {
        this.phone02 = phone02;
    }

    public void setPhone03(String phone03) {
        this.phone03 = phone03;
    }

    public void setNumMissedCallback(short numMissedCallback) {
        this.numMissedCallback = numMissedCallback;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setCallsMadeToCallbackNum(short callsMadeToCallbackNum) {
        this.callsMadeToCallbackNum = callsMadeToCallbackNum;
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

    /**
     * Stores the key by reference; the key's equality follows its current field values, so
     * changing the key's fields later also changes this entity's identity.
     */
    public void setDialingListPK(DialingListEntityPK dialingListPK) {
        this.dialingListPK = dialingListPK;
    }
}
