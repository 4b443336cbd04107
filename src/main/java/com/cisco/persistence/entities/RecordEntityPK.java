package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a row known by its record id in a profile; the subclasses name the table.
 */
public abstract class RecordEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private int profileID;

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

    /**
     * Equality goes through toString, which starts with the runtime class name. A CrsGroupEntityPK
     * and a CrsTriggerEntityPK with the same ids therefore never compare equal.
     */
    public boolean equals(Object o) {
        return (o instanceof RecordEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * For recordID 5 and profileID 2 in a CrsTriggerEntityPK this gives
     * "CrsTriggerEntityPK[recordID=5,profileID=2,]".
     */
    public String toString() {
        return getClass().getSimpleName() + "[" + "recordID=" + recordID + "," + "profileID=" + profileID + "," + ']';
    }
}
