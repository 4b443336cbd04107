package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.ResourceDAO;

/**
 * The Resource rows (the agents and supervisors, each in its profile), through SQL on the
 * repository database.
 */
class ResourceDAOImpl extends AbstractEntityDAO implements ResourceDAO {

    /** The profile of the active resources; 1, the default profile, when there are none. */
    public int getProfileID() {
        // The lowest profile among the active rows. The bound 1 replaces the null MIN returns when
        // no row is active.
        return getJdbcTemplate().queryForObject(
            "SELECT COALESCE(MIN(profileID), ?) FROM Resource WHERE active = TRUE",
            Integer.class, Integer.valueOf(1)).intValue();
    }
}
