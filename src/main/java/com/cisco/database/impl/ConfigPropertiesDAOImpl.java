/*
 * Writes rows of the ConfigProperties table, keyed by className and propertyName, through the
 * Spring JdbcTemplate of AbstractEntityDAO. txCreate inserts each entity, txReplace updates the
 * value of each entity and inserts it when no row matched, and txDelete removes every property of
 * a class; the three methods are synchronized on the DAO instance.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.ConfigPropertiesDAO;
import com.cisco.persistence.entities.ConfigPropertiesEntity;

import java.util.List;

/**
 * ConfigProperties rows, through SQL on the repository database.
 */
class ConfigPropertiesDAOImpl extends AbstractEntityDAO implements ConfigPropertiesDAO {

    public synchronized void txCreate(List<ConfigPropertiesEntity> entities) {
        for (ConfigPropertiesEntity e : entities) {
            getJdbcTemplate().update("INSERT INTO ConfigProperties (className, propertyName,"
                + " propertyValue) VALUES (?, ?, ?)", e.getClassName(), e.getPropertyName(),
                e.getPropertyValue());
        }
    }

    public synchronized void txReplace(List<ConfigPropertiesEntity> entities) {
        for (ConfigPropertiesEntity e : entities) {
            // update returns the count of rows it changed, and zero means the pair is new, so the
            // insert below adds it; replacing an existing pair therefore never adds a second row
            // for it.
            int n = getJdbcTemplate().update("UPDATE ConfigProperties SET propertyValue = ?"
                + " WHERE className = ? AND propertyName = ?", e.getPropertyValue(),
                e.getClassName(), e.getPropertyName());
            if (n == 0) {
                getJdbcTemplate().update("INSERT INTO ConfigProperties (className, propertyName,"
                    + " propertyValue) VALUES (?, ?, ?)", e.getClassName(), e.getPropertyName(),
                    e.getPropertyValue());
            }
        }
    }

    public synchronized void txDelete(String className) {
        getJdbcTemplate().update("DELETE FROM ConfigProperties WHERE className = ?", className);
    }
}
