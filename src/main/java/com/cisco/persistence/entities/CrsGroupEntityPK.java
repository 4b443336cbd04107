package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a CrsGroupEntity row.
 */
public class CrsGroupEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private int profileID;

    public CrsGroupEntityPK() {
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public boolean equals(Object o) {
        return (o instanceof CrsGroupEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return "CrsGroupEntityPK[" + "recordID=" + recordID + "," + "profileID=" + profileID + "," + ']';
    }
}
