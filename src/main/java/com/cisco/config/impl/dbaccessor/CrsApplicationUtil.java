/*
 * Turns a ConfigQuery into filter arguments for the application DAO, then either reads matching
 * rows and converts them to ConfigImportRecords or runs the DAO's transactional delete with the
 * same arguments. Both public methods call parseQuery first, which fills the instance fields that
 * the DAO call then reads.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.persistence.dao.CrsApplicationDAO;
import com.cisco.persistence.entities.CrsApplicationEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrsApplicationUtil {
    private String cfgImplClassName = null;

    private int version;

    private String appName = null;

    private String appType = null;

    private String appID = null;

    private String appEnabled = null;

    private String appSessions = null;

    private ConfigSchema schema = null;

    public List readAll(ConfigQuery q, CrsApplicationDAO dao) {
        parseQuery(q);

        return convertToCIR(dao.readCrsApplication(version, cfgImplClassName, appName, appType, appID, appEnabled,
                appSessions));
    }

    public void deleteAll(ConfigQuery q, CrsApplicationDAO dao) {
        parseQuery(q);

        // Receives the same seven arguments in the same order as the read, so reading and deleting
        // are filtered by identical values.
        dao.txDelete(version, cfgImplClassName, appName, appType, appID, appEnabled, appSessions);
    }

    private void parseQuery(ConfigQuery q) {
        schema = q.getSchema();
        // The version filter always comes from the query's schema, never from a query value.
        version = q.getSchema().getVersion();
        Object obj = null;

        // Only assigned when the query names an implementation class; otherwise the field keeps
        // what it held before, null on a fresh instance. The same holds for each filter below.
        if (q.getConfigImplClass() != null)
            cfgImplClassName = q.getConfigImplClass().getName();

        obj = q.getValue("name");
        // Each value is encoded by its schema column and then passed through DbUtil.parse before
        // it becomes a filter.
        if (obj != null)
            appName = DbUtil.parse(schema.getColumn("name").encode(obj));
        obj = q.getValue("type");
        if (obj != null)
            appType = DbUtil.parse(schema.getColumn("type").encode(obj));
        obj = q.getValue("id");
        if (obj != null)
            appID = DbUtil.parse(schema.getColumn("id").encode(obj));
        obj = q.getValue("enabled");
        if (obj != null)
            appEnabled = DbUtil.parse(schema.getColumn("enabled").encode(obj));
        obj = q.getValue("sessions");
        if (obj != null)
            appSessions = DbUtil.parse(schema.getColumn("sessions").encode(obj));
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private List convertToCIR(List entities) {
        List recs = new ArrayList();
        if (entities == null)
            return recs;

        // The array is reused for every entity; each record keeps a copy of its contents.
        final String[] values = new String[7];

        Iterator itr = entities.iterator();
        try {
            while (itr.hasNext()) {
                CrsApplicationEntity entity = (CrsApplicationEntity)itr.next();

                values[0] = entity.getApplicationName();
                values[1] = entity.getApplicationType();
                values[2] = String.valueOf(entity.getApplicationID());
                // Enabled is written as "1" or "0", and a null survey name or dispatch id becomes
                // an empty string so every slot holds text.
                values[3] = entity.getApplicationEnabled() ? "1" : "0";
                values[4] = String.valueOf(entity.getNumOfSessions());
                values[5] = entity.getSurveyName() != null ? entity.getSurveyName() : "";
                values[6] = entity.getDispatchId() != null ? entity.getDispatchId() : "";

                // Class.forName fails for an unknown implementation class, which ends the loop and
                // is reported to the caller as an unchecked exception.
                recs.add(new ConfigImportRecord(schema, entity.getCreateDateTime(), entity.getCrsApplicationPK()
                        .getRecordID(), Class.forName(entity.getConfigImplClass()), entity.getDescription(), values,
                        entity.getPrivateData()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to convert CrsApplication rows to records", e);
        }

        return recs;
    }
}
