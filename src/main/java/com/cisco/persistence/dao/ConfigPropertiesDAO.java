package com.cisco.persistence.dao;

import com.cisco.persistence.entities.ConfigPropertiesEntity;
import java.util.List;

/**
 * Data access of the ConfigProperties rows; the database manager supplies the implementation.
 */
public interface ConfigPropertiesDAO {
    void txCreate(List<ConfigPropertiesEntity> entities);

    void txReplace(List<ConfigPropertiesEntity> entities);

    /**
     * Takes a class name alone, while create and replace take whole entities.
     */
    void txDelete(String className);
}
