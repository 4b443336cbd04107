/*
 * Composite key of record id, campaign id and profile id, with equality and hashing based on its
 * toString text.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a Campaign row.
 */
public class CampaignEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private int campaignID;

    private int profileID;

    /**
     * Leaves all three ids at 0, so two keys made this way are equal until a setter changes one of
     * them.
     */
    public CampaignEntityPK() {
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public int getCampaignID() {
        return campaignID;
    }

    public void setCampaignID(int campaignID) {
        this.campaignID = campaignID;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public boolean equals(Object o) {
        return (o instanceof CampaignEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * For example, ids 1, 7 and 2 give "CampaignEntityPK[recordID=1,campaignID=7,profileID=2,]";
     * because all three are ints, equal text means equal fields.
     */
    public String toString() {
        return "CampaignEntityPK[" + "recordID=" + recordID + "," + "campaignID=" + campaignID + "," + "profileID=" + profileID + "," + ']';
    }
}
