/*
 * Reads and writes the CrsUser table with soft deletion: a deleted row is kept with active FALSE
 * and createDateTime set to the deletion time. readCrsUser and txDeleteCrsUserGroup take a
 * condition string built by the caller and append it unchanged, while txCreate, txReplace and
 * txDelete use fixed parameterized SQL keyed by resourceLoginID. txCreate copies the generated
 * resourceID and profileID back into the entity, and txReplace retires the active rows of the
 * login ID before inserting.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.CrsUserDAO;
import com.cisco.persistence.entities.CrsUserEntity;
import com.cisco.persistence.entities.CrsUserEntityPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * CrsUser rows (the users' configurations), through SQL on the repository database. The
 * conditions the database accessor builds ("WHERE active = 't' AND ...") are appended as given.
 * A deleted row is kept inactive, with the time of its deletion.
 */
class CrsUserDAOImpl extends AbstractEntityDAO implements CrsUserDAO {

    /**
     * The statement returns the generated resourceID and profileID, which txCreate reads from the
     * single-row map.
     */
    private static final String INSERT = "INSERT INTO CrsUser (resourceLoginID, resourceFirstName,"
        + " resourceLastName, agentExtension, capabilities, primaryExtension, keyPadMapping,"
        + " privateData, createDateTime, active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, TRUE)"
        + " RETURNING resourceID, profileID";

    public String getCaseSensitiveID(String id) {
        // LOWER on both sides makes the match ignore case; the method returns the stored spelling
        // from the first matching active row, or null when none matches.
        List<String> ids = getJdbcTemplate().queryForList("SELECT resourceLoginID FROM CrsUser"
            + " WHERE active = TRUE AND LOWER(resourceLoginID) = LOWER(?)", String.class, id);
        return ids.isEmpty() ? null : ids.get(0);
    }

    public List readCrsUser(String condition) {
        // The condition follows the table name verbatim and binds no parameters, so it must start
        // with WHERE or be empty; an empty condition reads every row, inactive ones included.
        return getJdbcTemplate().query("SELECT resourceID, profileID, resourceLoginID,"
            + " resourceFirstName, resourceLastName, agentExtension, capabilities, primaryExtension,"
            + " keyPadMapping, privateData, createDateTime FROM CrsUser " + condition
            + " ORDER BY resourceID", new RowMapper<CrsUserEntity>() {
                public CrsUserEntity mapRow(ResultSet rs, int row) throws SQLException {
                    CrsUserEntity e = new CrsUserEntity();
                    e.setCrsUserPK(newPK(rs.getInt(1), rs.getInt(2)));
                    e.setResourceLoginID(rs.getString(3));
                    e.setResourceFirstName(rs.getString(4));
                    e.setResourceLastName(rs.getString(5));
                    e.setExtension(rs.getString(6));
                    e.setCapabilities(rs.getInt(7));
                    e.setPrimaryExtension(rs.getString(8));
                    e.setKeyPadMapping(rs.getString(9));
                    e.setPrivateData(rs.getBytes(10));
                    e.setCreateDateTime(new Date(rs.getTimestamp(11).getTime()));
                    return e;
                }
            });
    }

    public synchronized void txDeleteCrsUserGroup(String condition) {
        // The condition follows the SET clause verbatim; the deletion timestamp is the only bound
        // parameter, so the condition must contain no question marks.
        getJdbcTemplate().update("UPDATE CrsUser SET active = FALSE, createDateTime = ? "
            + condition, new Timestamp(System.currentTimeMillis()));
    }

    public synchronized void txCreate(CrsUserEntity entity) {
        // One timestamp is written to the row and set on the entity, so both carry the same
        // creation time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Map<String, Object> key = getJdbcTemplate().queryForMap(INSERT,
            entity.getResourceLoginID(), entity.getResourceFirstName(), entity.getResourceLastName(),
            entity.getExtension(), Integer.valueOf(entity.getCapabilities()),
            entity.getPrimaryExtension(), entity.getKeyPadMapping(), entity.getPrivateData(), now);
        entity.setCrsUserPK(newPK(((Number) key.get("resourceID")).intValue(),
            ((Number) key.get("profileID")).intValue()));
        entity.setCreateDateTime(now);
    }

    public synchronized void txReplace(CrsUserEntity entity) {
        // Deactivating the active rows of the login ID first leaves the inserted row as the only
        // active one for that ID, under new keys.
        txDelete(entity.getResourceLoginID());
        txCreate(entity);
    }

    /**
     * Deactivates every active row with exactly this login ID, case included, and returns the time
     * stamped on them; no match changes nothing but still returns a time.
     */
    public synchronized Date txDelete(String resourceLoginID) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        getJdbcTemplate().update("UPDATE CrsUser SET active = FALSE, createDateTime = ?"
            + " WHERE active = TRUE AND resourceLoginID = ?", now, resourceLoginID);
        return now;
    }

    private static CrsUserEntityPK newPK(int resourceID, int profileID) {
        CrsUserEntityPK pk = new CrsUserEntityPK();
        pk.setResourceID(resourceID);
        pk.setProfileID(profileID);
        return pk;
    }
}
