/*
 * Holds the three-int composite key of a DialingList row: record id, dialing list id and profile
 * id. Equality and hash come from toString, so two keys are equal exactly when all three values
 * match. The setters make a key mutable, so a key changed while it sits in a hash-based set or map
 * is no longer found there.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a DialingList row.
 */
public class DialingListEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private int dialingListID;

    private int profileID;

    public DialingListEntityPK() {
    }

    /**
     * Takes the values in the order recordID, dialingListID, profileID, which is also the order
     * toString prints them.
     */
    public DialingListEntityPK(int recordID, int dialingListID, int profileID) {
        this.recordID = recordID;
        this.dialingListID = dialingListID;
        this.profileID = profileID;
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public int getDialingListID() {
        return dialingListID;
    }

    public void setDialingListID(int dialingListID) {
        this.dialingListID = dialingListID;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public boolean equals(Object o) {
        return (o instanceof DialingListEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        // For (1, 2, 3) this gives "DialingListEntityPK[recordID=1,dialingListID=2,profileID=3,]",
        // which is the text that equals compares and hashCode hashes.
        return "DialingListEntityPK[" + "recordID=" + recordID + "," + "dialingListID=" + dialingListID + "," + "profileID=" + profileID + "," + ']';
    }
}
