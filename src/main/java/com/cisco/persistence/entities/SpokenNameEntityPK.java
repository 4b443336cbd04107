package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a SpokenNameEntity row.
 */
public class SpokenNameEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private int profileID;

    public SpokenNameEntityPK() {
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
        return (o instanceof SpokenNameEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return "SpokenNameEntityPK[" + "recordID=" + recordID + "," + "profileID=" + profileID + "," + ']';
    }
}
