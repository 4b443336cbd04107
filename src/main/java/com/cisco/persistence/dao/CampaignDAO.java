/*
 * Declares campaign row operations: a read and a delete each filtered by several strings, lookups
 * keyed by an int, and create and replace calls that take an entity together with a string array.
 */
package com.cisco.persistence.dao;

import com.cisco.persistence.entities.CampaignEntity;
import java.util.Date;
import java.util.List;

/**
 * Data access of the Campaign rows; the database manager supplies the implementation.
 */
public interface CampaignDAO {
    List readCampaign(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5);

    void txDelete(String arg0, String arg1, String arg2, String arg3, String arg4);

    String getSupervisorID(int arg0);

    List getCSQIDs(int arg0);

    void txCreate(CampaignEntity arg0, String[] arg1, String arg2);

    void txReplace(CampaignEntity arg0, String[] arg1, int arg2, String arg3);

    Date txDelete(int arg0);
}
