package com.cisco.persistence.dao;

import java.util.List;

/**
 * Data access of the CampaignCSQMap rows; the database manager supplies the implementation.
 */
public interface CampaignCSQMapDAO {
    /**
     * Raw List, so callers cast each element themselves.
     */
    List readContactServiceQueue(String arg0, String arg1);

    List getCampaignIDs(int arg0);
}
