/*
 * Holds the two-int composite key of a CrsUserEntity row, a resource id and a profile id. Equality
 * and hashing both go through toString, so two keys are equal exactly when both ids match.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a CrsUserEntity row.
 */
public class CrsUserEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resourceID;

    private int profileID;

    public CrsUserEntityPK() {
    }

    public int getResourceID() {
        return resourceID;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public boolean equals(Object o) {
        return (o instanceof CrsUserEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        // For resource 4 and profile 9 this gives "CrsUserEntityPK[resourceID=4,profileID=9,]";
        // equals and hashCode depend on this text, so any change to the format changes both
        // together.
        return "CrsUserEntityPK[" + "resourceID=" + resourceID + "," + "profileID=" + profileID + "," + ']';
    }
}
