/*
 * Stores configuration records with Spring JdbcTemplate, each a SystemConfig row plus ordered
 * SystemConfigColumn rows keyed by its recordID. Reads select active rows by version and class
 * name, optionally also by implementation class, then load each row's columns in a separate query
 * and link them back to it. Writes are synchronized on this DAO object. Creating inserts the row
 * first so its generated recordID can key the columns. Replacing rewrites an active row in place,
 * or falls back to creating one.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.SystemConfigDAO;
import com.cisco.persistence.entities.SystemConfigColumnEntity;
import com.cisco.persistence.entities.SystemConfigColumnEntityPK;
import com.cisco.persistence.entities.SystemConfigEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * SystemConfig rows and their SystemConfigColumn values, through SQL on the repository database.
 * A deleted row is kept inactive, with the time of its deletion.
 */
class SystemConfigDAOImpl extends AbstractEntityDAO implements SystemConfigDAO {

    /**
     * Binds version, then className; callers append the implClassName filter and ORDER BY.
     */
    private static final String SELECT = "SELECT recordID, className, implClassName, version,"
        + " description, privateData, createDateTime FROM SystemConfig WHERE active = TRUE"
        + " AND version = ? AND className = ?";

    public synchronized void txCreate(SystemConfigEntity entity) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Integer id = getJdbcTemplate().queryForObject(
            "INSERT INTO SystemConfig (className, implClassName, version, description, privateData,"
                + " createDateTime, active) VALUES (?, ?, ?, ?, ?, ?, TRUE) RETURNING recordID",
            Integer.class, entity.getClassName(), entity.getImplClassName(),
            Integer.valueOf(entity.getVersion()), entity.getDescription(), entity.getPrivateData(), now);
        // recordID must be set before insertColumns, which keys each column row by it.
        entity.setRecordID(id.intValue());
        entity.setCreateDateTime(now);
        insertColumns(entity);
    }

    public synchronized void txReplace(SystemConfigEntity entity) {
        Integer id = entity.getRecordID();
        int n = 0;
        // Example: a recordID of null or 0 skips the update and creates a new row. A recordID of 7
        // that names an inactive or missing row updates nothing (n = 0), so a row is created as
        // well, and the entity's recordID becomes the new id.
        if ((id != null) && (id.intValue() != 0)) {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            n = getJdbcTemplate().update("UPDATE SystemConfig SET implClassName = ?, version = ?,"
                + " description = ?, privateData = ?, createDateTime = ? WHERE recordID = ?"
                + " AND active = TRUE", entity.getImplClassName(), Integer.valueOf(entity.getVersion()),
                entity.getDescription(), entity.getPrivateData(), now, id);
            if (n > 0) {
                entity.setCreateDateTime(now);
                // The old columns are deleted before the new ones are inserted, so a column index
                // dropped from the entity does not remain.
                getJdbcTemplate().update("DELETE FROM SystemConfigColumn WHERE recordID = ?", id);
                insertColumns(entity);
            }
        }
        if (n == 0) {
            txCreate(entity);
        }
    }

    public synchronized Date txDelete(SystemConfigEntity entity) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Marks the row inactive whether or not it was active, and stamps the deletion time, which
        // is returned.
        getJdbcTemplate().update("UPDATE SystemConfig SET active = FALSE, createDateTime = ?"
            + " WHERE recordID = ?", now, entity.getRecordID());
        return now;
    }

    public synchronized void txDelete(List<SystemConfigEntity> entities) {
        for (SystemConfigEntity e : entities) {
            txDelete(e);
        }
    }

    public synchronized void txDeleteSystemConfig(Integer version, String className,
            String implClassName) {
        // Unlike txDelete, this leaves createDateTime unchanged. A null implClassName deactivates
        // the class's rows for every implementation.
        if (implClassName == null) {
            getJdbcTemplate().update("UPDATE SystemConfig SET active = FALSE WHERE active = TRUE"
                + " AND version = ? AND className = ?", version, className);
        } else {
            getJdbcTemplate().update("UPDATE SystemConfig SET active = FALSE WHERE active = TRUE"
                + " AND version = ? AND className = ? AND implClassName = ?", version, className,
                implClassName);
        }
    }

    public List<SystemConfigEntity> txReadSystemConfig(Integer version, String className,
            String implClassName) {
        RowMapper<SystemConfigEntity> mapper = new RowMapper<SystemConfigEntity>() {
            public SystemConfigEntity mapRow(ResultSet rs, int row) throws SQLException {
                SystemConfigEntity e = new SystemConfigEntity(rs.getInt(1));
                e.setClassName(rs.getString(2));
                e.setImplClassName(rs.getString(3));
                e.setVersion(rs.getInt(4));
                e.setDescription(rs.getString(5));
                e.setPrivateData(rs.getBytes(6));
                e.setCreateDateTime(new Date(rs.getTimestamp(7).getTime()));
                return e;
            }
        };
        List<SystemConfigEntity> list = (implClassName == null)
            ? getJdbcTemplate().query(SELECT + " ORDER BY recordID", mapper, version, className)
            : getJdbcTemplate().query(SELECT + " AND implClassName = ? ORDER BY recordID", mapper,
                version, className, implClassName);
        // One column query per record; the columns come back in columnIndex order and each points
        // to its parent entity.
        for (final SystemConfigEntity e : list) {
            List<SystemConfigColumnEntity> cols = getJdbcTemplate().query(
                "SELECT columnIndex, columnContent FROM SystemConfigColumn WHERE recordID = ?"
                    + " ORDER BY columnIndex", new RowMapper<SystemConfigColumnEntity>() {
                    public SystemConfigColumnEntity mapRow(ResultSet rs, int row) throws SQLException {
                        SystemConfigColumnEntityPK pk = new SystemConfigColumnEntityPK();
                        // The key's recordID comes from the parent entity, not from the column
                        // row.
                        pk.setRecordID(e.getRecordID().intValue());
                        pk.setColumnIndex(rs.getInt(1));
                        SystemConfigColumnEntity c = new SystemConfigColumnEntity(pk);
                        c.setColumnContent(rs.getString(2));
                        c.setSystemConfigEntity(e);
                        return c;
                    }
                }, e.getRecordID());
            // A record with no columns gets an empty list, not null.
            e.setSystemConfigColumnEntityCollection(new ArrayList<SystemConfigColumnEntity>(cols));
        }
        return list;
    }

    private void insertColumns(SystemConfigEntity entity) {
        // A null collection means no columns are written, and an empty one inserts none either.
        if (entity.getSystemConfigColumnEntityCollection() == null) {
            return;
        }
        for (SystemConfigColumnEntity c : entity.getSystemConfigColumnEntityCollection()) {
            // Each column row takes the entity's recordID, not the one in the column's own key, so
            // after txCreate the columns follow the entity to its new id.
            getJdbcTemplate().update("INSERT INTO SystemConfigColumn (recordID, columnIndex,"
                + " columnContent) VALUES (?, ?, ?)", entity.getRecordID(),
                Integer.valueOf(c.getSystemConfigColumnEntityPK().getColumnIndex()),
                c.getColumnContent());
        }
    }
}
