package com.cisco.persistence.dao;

import com.cisco.persistence.entities.ConfigSchemaEntity;
import java.util.List;

/**
 * Data access of the ConfigSchema rows; the database manager supplies the implementation.
 */
public interface ConfigSchemaDAO {
    /**
     * Matches on the class name and the version together.
     */
    boolean txIsExists(String className, int version);

    List<ConfigSchemaEntity> txGetAllSchemas();

    void txCreate(ConfigSchemaEntity entity);
}
