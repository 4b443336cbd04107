/*
 * Reads and writes ConfigSchema rows, one per class name and version, and the ConfigSchemaColumn
 * rows tied to them by configClassID, through the Spring JdbcTemplate of AbstractEntityDAO.
 * txIsExists counts the matches for a class and version, txGetAllSchemas maps each schema row to
 * an entity without its columns, and txCreate inserts a schema and then its columns under the id
 * the database generated.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.ConfigSchemaDAO;
import com.cisco.persistence.entities.ConfigSchemaColumnEntity;
import com.cisco.persistence.entities.ConfigSchemaEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * ConfigSchema rows and their ConfigSchemaColumn rows, through SQL on the repository database.
 */
class ConfigSchemaDAOImpl extends AbstractEntityDAO implements ConfigSchemaDAO {

    public boolean txIsExists(String className, int version) {
        Integer n = getJdbcTemplate().queryForObject(
            "SELECT count(*) FROM ConfigSchema WHERE className = ? AND version = ?", Integer.class,
            className, Integer.valueOf(version));
        // count(*) always yields one row, so n is present; any count above zero, duplicates
        // included, means the pair exists.
        return n.intValue() > 0;
    }

    public List<ConfigSchemaEntity> txGetAllSchemas() {
        return getJdbcTemplate().query("SELECT className, version, privateDataType FROM ConfigSchema"
            + " ORDER BY configClassID", new RowMapper<ConfigSchemaEntity>() {
                public ConfigSchemaEntity mapRow(ResultSet rs, int row) throws SQLException {
                    ConfigSchemaEntity e = new ConfigSchemaEntity();
                    e.setClassName(rs.getString(1));
                    e.setVersion(rs.getInt(2));
                    e.setPrivateDataType(rs.getInt(3));
                    return e;
                }
            });
    }

    public synchronized void txCreate(ConfigSchemaEntity entity) {
        // RETURNING hands back the generated configClassID in the same statement, so the column
        // rows below can reference it without a second query.
        Integer id = getJdbcTemplate().queryForObject("INSERT INTO ConfigSchema (className, version,"
            + " privateDataType) VALUES (?, ?, ?) RETURNING configClassID", Integer.class,
            entity.getClassName(), Integer.valueOf(entity.getVersion()),
            Integer.valueOf(entity.getPrivateDataType()));
        // A schema without a column list is stored alone; an empty list likewise adds no column
        // rows.
        if (entity.getConfigSchemaColumnEntities() == null) {
            return;
        }
        for (ConfigSchemaColumnEntity c : entity.getConfigSchemaColumnEntities()) {
            getJdbcTemplate().update("INSERT INTO ConfigSchemaColumn (configClassID, columnIndex,"
                + " columnName, columnType, keySequence) VALUES (?, ?, ?, ?, ?)", id,
                Integer.valueOf(c.getConfigSchemaColumnEntityPK().getColumnIndex()),
                c.getColumnName(), c.getColumnType(), Integer.valueOf(c.getKeySequence()));
        }
    }
}
