/*
 * Composite key of a record id and an area code; its equality and hash both come from its toString
 * text.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a AreaCodeEntity row.
 */
public class AreaCodeEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private String areaCode;

    public AreaCodeEntityPK() {
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Two keys are equal when their texts match; for example, recordID 5 and areaCode "408" give
     * "AreaCodeEntityPK[recordID=5,areaCode=408,]", and a null area code prints as "null".
     */
    public boolean equals(Object o) {
        return (o instanceof AreaCodeEntityPK) && toString().equals(o.toString());
    }

    /**
     * Derived from the same text, so changing a field after the key is put in a hash set or map
     * changes its hash.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return "AreaCodeEntityPK[" + "recordID=" + recordID + "," + "areaCode=" + areaCode + "," + ']';
    }
}
