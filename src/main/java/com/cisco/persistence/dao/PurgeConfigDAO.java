package com.cisco.persistence.dao;

import com.cisco.persistence.entities.PurgeConfig;

/**
 * Data access of the PurgeConfig row; the database manager supplies the implementation.
 */
public interface PurgeConfigDAO {

    /** The purge settings, or null when none are stored. */
    PurgeConfig getPurgeConfig();
}
