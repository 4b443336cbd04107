/*
 * Reads, inserts and soft-deletes recorded names with Spring JdbcTemplate on the DAO's data
 * source. Reads map each row to an entity whose key pairs recordID with profileID, and inserts let
 * the database assign both and read them back. A replace is a soft delete of the active row for
 * the same login and payload type, followed by an insert. All writes are synchronized on this DAO
 * object, so one finishes before the next starts.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.SpokenNameDAO;
import com.cisco.persistence.entities.SpokenNameEntity;
import com.cisco.persistence.entities.SpokenNameEntityPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * SpokenName rows (a user's recorded name for a payload), through SQL on the repository database.
 * The conditions the database accessor builds ("WHERE active = 't' AND ...") are appended as
 * given. A deleted row is kept inactive, with the time of its deletion.
 */
class SpokenNameDAOImpl extends AbstractEntityDAO implements SpokenNameDAO {

    public List readSpokenName(String condition) {
        // The condition goes between FROM and ORDER BY, so it must be empty or a full WHERE
        // clause; no parameters are bound for it.
        return getJdbcTemplate().query("SELECT recordID, profileID, resourceLoginID, payloadType,"
            + " privateData, createDateTime FROM SpokenName " + condition + " ORDER BY recordID",
            new RowMapper<SpokenNameEntity>() {
                public SpokenNameEntity mapRow(ResultSet rs, int row) throws SQLException {
                    SpokenNameEntity e = new SpokenNameEntity();
                    // Columns are read by position, in the order of the SELECT list.
                    e.setSpokenNamePK(newPK(rs.getInt(1), rs.getInt(2)));
                    e.setResourceLoginID(rs.getString(3));
                    e.setPayloadType(rs.getInt(4));
                    e.setPrivateData(rs.getBytes(5));
                    e.setCreateDateTime(new Date(rs.getTimestamp(6).getTime()));
                    return e;
                }
            });
    }

    public synchronized void txDeleteSpokenNameGroup(String condition) {
        // The condition follows the SET clause, and the only bound parameter is the deletion time,
        // so the condition must begin with WHERE and hold no ? placeholders.
        getJdbcTemplate().update("UPDATE SpokenName SET active = FALSE, createDateTime = ? "
            + condition, new Timestamp(System.currentTimeMillis()));
    }

    public synchronized void txCreate(SpokenNameEntity entity) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // RETURNING makes the INSERT yield one row, read as a map. recordID and profileID come
        // from the database and are read as Number, whatever integer type the driver returns.
        Map<String, Object> key = getJdbcTemplate().queryForMap("INSERT INTO SpokenName"
            + " (resourceLoginID, payloadType, privateData, createDateTime, active)"
            + " VALUES (?, ?, ?, ?, TRUE) RETURNING recordID, profileID",
            entity.getResourceLoginID(), Integer.valueOf(entity.getPayloadType()),
            entity.getPrivateData(), now);
        entity.setSpokenNamePK(newPK(((Number) key.get("recordID")).intValue(),
            ((Number) key.get("profileID")).intValue()));
        entity.setCreateDateTime(now);
    }

    public synchronized void txReplace(SpokenNameEntity entity) {
        // The delete comes first so the new row is the only active one for that login and payload
        // type; the nested calls re-enter this object's lock.
        txDelete(entity.getResourceLoginID(), entity.getPayloadType());
        txCreate(entity);
    }

    public synchronized Date txDelete(String resourceLoginID, int payloadType) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        getJdbcTemplate().update("UPDATE SpokenName SET active = FALSE, createDateTime = ?"
            + " WHERE active = TRUE AND resourceLoginID = ? AND payloadType = ?", now,
            resourceLoginID, Integer.valueOf(payloadType));
        // The time is returned even when no active row matched.
        return now;
    }

    private static SpokenNameEntityPK newPK(int recordID, int profileID) {
        SpokenNameEntityPK pk = new SpokenNameEntityPK();
        pk.setRecordID(recordID);
        pk.setProfileID(profileID);
        return pk;
    }
}
