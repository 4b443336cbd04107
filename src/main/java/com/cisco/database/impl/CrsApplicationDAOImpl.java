/*
 * Reads and writes the CrsApplication table with soft deletion: rows are never removed, and
 * deleting sets active to FALSE and overwrites createDateTime with the deletion time. Reads and
 * filtered deletes share the private where, which builds the clause through ActiveRows and fills
 * the argument list in the order the placeholders appear. txCreate inserts an active row and
 * copies the generated recordID and profileID back into the entity, and txReplace retires the
 * active rows of the same application name before inserting.
 */
package com.cisco.database.impl;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.CrsApplicationDAO;
import com.cisco.persistence.entities.CrsApplicationEntity;
import com.cisco.persistence.entities.CrsApplicationEntityPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * CrsApplication rows (the configured applications), through SQL on the repository database.
 * The filters the database accessor passes (null: any) are matched on the active rows of the
 * schema version. A deleted row is kept inactive, with the time of its deletion.
 */
class CrsApplicationDAOImpl extends AbstractEntityDAO implements CrsApplicationDAO {

    /**
     * The column order here fixes the 1-based indexes that mapRow reads, so adding or moving a
     * column means renumbering the mapper.
     */
    private static final String COLUMNS = "recordID, profileID, applicationName, applicationType,"
        + " applicationID, applicationEnabled, numOfSessions, configClass, version, configImplClass,"
        + " description, surveyName, dispatchId, privateData, createDateTime";

    public List readCrsApplication(int version, String configImplClass, String name, String type, String id,
            String enabled, String sessions) {
        // where fills args as it appends each placeholder, so the array passed to query lines up
        // with the question marks; for example version 3 and name "Main" give " WHERE active =
        // TRUE AND version = ? AND applicationName = ?" with args [3, "Main"].
        List args = new ArrayList();
        String where = where(args, version, configImplClass, name, type, id, enabled, sessions);
        return getJdbcTemplate().query("SELECT " + COLUMNS + " FROM CrsApplication" + where
            + " ORDER BY recordID", args.toArray(), new RowMapper<CrsApplicationEntity>() {
                public CrsApplicationEntity mapRow(ResultSet rs, int row) throws SQLException {
                    CrsApplicationEntity e = new CrsApplicationEntity();
                    e.setCrsApplicationPK(newPK(rs.getInt(1), rs.getInt(2)));
                    e.setApplicationName(rs.getString(3));
                    e.setApplicationType(rs.getString(4));
                    e.setApplicationID(rs.getInt(5));
                    e.setApplicationEnabled(rs.getBoolean(6));
                    e.setNumOfSessions(rs.getInt(7));
                    e.setConfigClass(rs.getString(8));
                    e.setVersion(rs.getInt(9));
                    e.setConfigImplClass(rs.getString(10));
                    e.setDescription(rs.getString(11));
                    e.setSurveyName(rs.getString(12));
                    e.setDispatchId(rs.getString(13));
                    e.setPrivateData(rs.getBytes(14));
                    // For an active row createDateTime is the creation time; for an inactive row
                    // it is the time of deletion.
                    e.setCreateDateTime(new Date(rs.getTimestamp(15).getTime()));
                    return e;
                }
            });
    }

    public List<CrsApplicationEntity> readAllCrsApplication() {
        // A version of -1 and all-null filters leave only the active condition, so every active
        // row of every version is returned.
        return readCrsApplication(-1, null, null, null, null, null, null);
    }

    public synchronized void txCreate(CrsApplicationEntity e) {
        // One timestamp is both stored in the row and set on the entity, so the two match exactly.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Map<String, Object> key = getJdbcTemplate().queryForMap("INSERT INTO CrsApplication"
            + " (applicationName, applicationType, applicationID, applicationEnabled, numOfSessions,"
            + " configClass, version, configImplClass, description, surveyName, dispatchId, privateData,"
            + " createDateTime, active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, TRUE)"
            + " RETURNING recordID, profileID", e.getApplicationName(), e.getApplicationType(),
            Integer.valueOf(e.getApplicationID()), Boolean.valueOf(e.getApplicationEnabled()),
            Integer.valueOf(e.getNumOfSessions()), e.getConfigClass(), Integer.valueOf(e.getVersion()),
            e.getConfigImplClass(), e.getDescription(), e.getSurveyName(), e.getDispatchId(),
            e.getPrivateData(), now);
        // The generated keys are read through Number so that any integral type the driver returns
        // converts to int.
        e.setCrsApplicationPK(newPK(((Number) key.get("recordID")).intValue(),
            ((Number) key.get("profileID")).intValue()));
        e.setCreateDateTime(now);
    }

    public synchronized void txReplace(CrsApplicationEntity e) {
        // Deleting first deactivates every active row with this name, so the inserted row, with
        // new keys, is left as the only active one of that name.
        txDelete(e.getApplicationName());
        txCreate(e);
    }

    public synchronized void txDelete(int version, String configImplClass, String name, String type, String id,
            String enabled, String sessions) {
        List args = new ArrayList();
        // The timestamp is added first because its placeholder in the SET clause comes before the
        // ones that where appends.
        args.add(new Timestamp(System.currentTimeMillis()));
        getJdbcTemplate().update("UPDATE CrsApplication SET active = FALSE, createDateTime = ?"
            + where(args, version, configImplClass, name, type, id, enabled, sessions), args.toArray());
    }

    public synchronized Date txDelete(String name) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        getJdbcTemplate().update("UPDATE CrsApplication SET active = FALSE, createDateTime = ?"
            + " WHERE active = TRUE AND applicationName = ?", now, name);
        return now;
    }

    /** The conditions of the filters given (a version below 0: any), their values added to args. */
    private static String where(List args, int version, String configImplClass, String name, String type,
            String id, String enabled, String sessions) {
        // Only non-null filters add a condition; an id or sessions value that is not an integer
        // makes Integer.valueOf throw NumberFormatException before any SQL runs.
        return new ActiveRows(args, version).text("configImplClass", configImplClass).text("applicationName", name)
            .text("applicationType", type).number("applicationID", id).flag("applicationEnabled", enabled)
            .number("numOfSessions", sessions).toString();
    }

    private static CrsApplicationEntityPK newPK(int recordID, int profileID) {
        CrsApplicationEntityPK pk = new CrsApplicationEntityPK();
        pk.setRecordID(recordID);
        pk.setProfileID(profileID);
        return pk;
    }
}
