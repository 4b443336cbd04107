/*
 * Reads the purge schedule: the scheduledTime of the row with the lowest recordID becomes the
 * PurgeConfig, or null when the table is empty.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.PurgeConfigDAO;
import com.cisco.persistence.entities.PurgeConfig;

import java.util.List;

/**
 * The PurgeConfig row, through SQL on the repository database.
 */
class PurgeConfigDAOImpl extends AbstractEntityDAO implements PurgeConfigDAO {

    public PurgeConfig getPurgeConfig() {
        List<String> times = getJdbcTemplate().queryForList(
            "SELECT scheduledTime FROM PurgeConfig ORDER BY recordID", String.class);
        if (times.isEmpty()) {
            return null;
        }
        PurgeConfig pc = new PurgeConfig();
        // Only the first row's time is used, and any later rows are ignored.
        pc.setScheduledTime(times.get(0));
        return pc;
    }
}
