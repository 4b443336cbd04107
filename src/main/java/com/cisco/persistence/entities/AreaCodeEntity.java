package com.cisco.persistence.entities;

import java.util.Date;
import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class AreaCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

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

    public byte[] getPrivateData() {
        return privateData;
    }

    public void setDaylightSavingsEnabled(char arg0) {
        this.daylightSavingsEnabled = arg0;
    }

    public void setGmtZone(int arg0) {
        this.gmtZone = arg0;
    }

    public void setPrivateData(byte[] arg0) {
        this.privateData = arg0;
    }

    public void setRegionCode(String arg0) {
        this.regionCode = arg0;
    }
}
