package com.cisco.avvid.serviceability.hr;

import com.cisco.crs.hr.DbPurgeStatusConfig;

import java.util.Date;

/**
 * Stand-in for the historical reporting database purge of the serviceability product: it takes
 * the purge requests and purges nothing.
 */
public class HrDbPurge {

    private static final HrDbPurge INSTANCE = new HrDbPurge();

    private HrDbPurge() {
    }

    public static HrDbPurge getInstance() {
        return INSTANCE;
    }

    /** Purges the data older than the date (none: the date the product chooses). */
    public void execute(Date purgeDate, DbPurgeStatusConfig.PurgeType type, int runTimeInHours)
            throws HrException {
    }
}
