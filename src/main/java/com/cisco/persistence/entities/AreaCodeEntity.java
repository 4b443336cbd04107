/*
 * Holds one area code row: a composite key, region and time zone values, a creation time and a raw
 * byte payload.
 */
package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class AreaCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Composite key of record id and area code; the class offers no setter for it or for
     * createDateTime, so those two can only be read through it.
     */
    private AreaCodeEntityPK areaCodePK;

    private String regionCode;

    private char daylightSavingsEnabled;

    private int gmtZone;

    private Date createDateTime;

    private byte[] privateData;

    public AreaCodeEntityPK getAreaCodePK() {
        return areaCodePK;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public char getDaylightSavingsEnabled() {
        return daylightSavingsEnabled;
    }

    public int getGmtZone() {
        return gmtZone;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show in this entity.
     */
    public byte[] getPrivateData() {
        return privateData;
    }

    public void setDaylightSavingsEnabled(char daylightSavingsEnabled) {
        this.daylightSavingsEnabled = daylightSavingsEnabled;
    }

    public void setGmtZone(int gmtZone) {
        this.gmtZone = gmtZone;
    }

    public void setPrivateData(byte[] privateData) {
        this.privateData = privateData;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
