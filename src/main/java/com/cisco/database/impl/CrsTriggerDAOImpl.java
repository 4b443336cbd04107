/*
 * Reads and writes the CrsTrigger table, again deleting softly: a deleted row stays in the table
 * with active FALSE and createDateTime set to the moment of deletion. Filtered reads and deletes
 * build their WHERE clause with the private where, which uses ActiveRows to add one parameter for
 * each filter given. txCreate inserts an active row and hands the generated recordID and profileID
 * back to the entity; txReplace deactivates the active rows with the trigger's name and then
 * inserts it anew.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.CrsTriggerDAO;
import com.cisco.persistence.entities.CrsTriggerEntity;
import com.cisco.persistence.entities.CrsTriggerEntityPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * CrsTrigger rows (the triggers of the configured applications), through SQL on the repository
 * database. The filters the database accessor passes (null: any) are matched on the active rows
 * of the schema version. A deleted row is kept inactive, with the time of its deletion.
 */
class CrsTriggerDAOImpl extends AbstractEntityDAO implements CrsTriggerDAO {

    /**
     * mapRow reads these columns by position, 1 to 17, so this list and the mapper must change
     * together.
     */
    private static final String COLUMNS = "recordID, profileID, triggerName, triggerType, applicationName,"
        + " triggerEnabled, numOfSessions, idleTimeout, triggerLocale, misc1, misc2, configClass, version,"
        + " configImplClass, description, privateData, createDateTime";

    public List readCrsTrigger(int version, String configImplClass, String name, String type, String appName,
            String enabled, String sessions, String idleTimeout, String misc1, String misc2) {
        // The list receives one value per placeholder as where builds the clause; for example
        // enabled "1" and idleTimeout "30" add Boolean.TRUE and 30, in that order, after any
        // version and text values.
        List args = new ArrayList();
        String where = where(args, version, configImplClass, name, type, appName, enabled, sessions, idleTimeout,
            misc1, misc2);
        return getJdbcTemplate().query("SELECT " + COLUMNS + " FROM CrsTrigger" + where + " ORDER BY recordID",
            args.toArray(), new RowMapper<CrsTriggerEntity>() {
                public CrsTriggerEntity mapRow(ResultSet rs, int row) throws SQLException {
                    CrsTriggerEntity e = new CrsTriggerEntity();
                    e.setCrsTriggerPK(newPK(rs.getInt(1), rs.getInt(2)));
                    e.setTriggerName(rs.getString(3));
                    e.setTriggerType(rs.getString(4));
                    e.setApplicationName(rs.getString(5));
                    e.setTriggerEnabled(rs.getBoolean(6));
                    e.setNumOfSessions(rs.getInt(7));
                    e.setIdleTimeout(rs.getInt(8));
                    e.setTriggerLocale(rs.getString(9));
                    e.setMisc1(rs.getString(10));
                    e.setMisc2(rs.getString(11));
                    e.setConfigClass(rs.getString(12));
                    e.setVersion(rs.getInt(13));
                    e.setConfigImplClass(rs.getString(14));
                    e.setDescription(rs.getString(15));
                    e.setPrivateData(rs.getBytes(16));
                    // On inactive rows this is the deletion time written by txDelete, not the
                    // creation time.
                    e.setCreateDateTime(new Date(rs.getTimestamp(17).getTime()));
                    return e;
                }
            });
    }

    public synchronized void txCreate(CrsTriggerEntity e) {
        // The same timestamp goes into the row and onto the entity, so the stored and returned
        // times agree.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Map<String, Object> key = getJdbcTemplate().queryForMap("INSERT INTO CrsTrigger"
            + " (triggerName, triggerType, applicationName, triggerEnabled, numOfSessions, idleTimeout,"
            + " triggerLocale, misc1, misc2, configClass, version, configImplClass, description, privateData,"
            + " createDateTime, active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, TRUE)"
            + " RETURNING recordID, profileID", e.getTriggerName(), e.getTriggerType(), e.getApplicationName(),
            Boolean.valueOf(e.getTriggerEnabled()), Integer.valueOf(e.getNumOfSessions()),
            Integer.valueOf(e.getIdleTimeout()), e.getTriggerLocale(), e.getMisc1(), e.getMisc2(),
            e.getConfigClass(), Integer.valueOf(e.getVersion()), e.getConfigImplClass(), e.getDescription(),
            e.getPrivateData(), now);
        // queryForMap returns the RETURNING values keyed by column name; they are converted
        // through Number to the int fields of the key.
        e.setCrsTriggerPK(newPK(((Number) key.get("recordID")).intValue(),
            ((Number) key.get("profileID")).intValue()));
        e.setCreateDateTime(now);
    }

    public synchronized void txReplace(CrsTriggerEntity e) {
        // Retiring the active rows of this trigger name first means the new row, with fresh keys,
        // is the only active one with that name afterwards.
        txDelete(e.getTriggerName());
        txCreate(e);
    }

    public synchronized void txDelete(int version, String configImplClass, String name, String type,
            String appName, String enabled, String sessions, String idleTimeout, String misc1, String misc2) {
        List args = new ArrayList();
        // The deletion time is the first argument because its placeholder in SET precedes every
        // placeholder that where appends.
        args.add(new Timestamp(System.currentTimeMillis()));
        getJdbcTemplate().update("UPDATE CrsTrigger SET active = FALSE, createDateTime = ?"
            + where(args, version, configImplClass, name, type, appName, enabled, sessions, idleTimeout, misc1,
                misc2), args.toArray());
    }

    public synchronized Date txDelete(String name) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        getJdbcTemplate().update("UPDATE CrsTrigger SET active = FALSE, createDateTime = ?"
            + " WHERE active = TRUE AND triggerName = ?", now, name);
        return now;
    }

    /** The rows are read from the database each time: there is no cache to bring up to date. */
    public void txUpdateCache() {
    }

    /** The conditions of the filters given (a version below 0: any), their values added to args. */
    private static String where(List args, int version, String configImplClass, String name, String type,
            String appName, String enabled, String sessions, String idleTimeout, String misc1, String misc2) {
        // Filters left null add nothing; the flag accepts "1" or any case of "true" as TRUE and
        // anything else as FALSE, and a non-integer sessions or idleTimeout value throws
        // NumberFormatException.
        return new ActiveRows(args, version).text("configImplClass", configImplClass).text("triggerName", name)
            .text("triggerType", type).text("applicationName", appName).text("misc1", misc1).text("misc2", misc2)
            .flag("triggerEnabled", enabled).number("numOfSessions", sessions).number("idleTimeout", idleTimeout)
            .toString();
    }

    private static CrsTriggerEntityPK newPK(int recordID, int profileID) {
        CrsTriggerEntityPK pk = new CrsTriggerEntityPK();
        pk.setRecordID(recordID);
        pk.setProfileID(profileID);
        return pk;
    }
}
