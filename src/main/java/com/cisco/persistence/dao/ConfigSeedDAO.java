package com.cisco.persistence.dao;

import java.util.List;
import java.util.Map;

/**
 * Data access of the ConfigSeed rows; the database manager supplies the implementation.
 */
public interface ConfigSeedDAO {
    /**
     * Looks up many names in one call and returns a map keyed by string.
     */
    Map<String, Integer> getConfigSeedValues(List<String> arg0);
}
