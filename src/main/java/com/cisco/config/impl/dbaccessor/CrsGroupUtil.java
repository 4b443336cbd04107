/*
 * Builds filter values for the group DAO from a ConfigQuery, then either reads matching groups as
 * ConfigImportRecords or deletes them in a transaction with the same filters. parseQuery must run
 * before each DAO call because the filters live in instance fields.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.persistence.dao.CrsGroupDAO;
import com.cisco.persistence.entities.CrsGroupEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrsGroupUtil {
    private String configImplClass = null;

    private String groupClass = null;

    private Integer groupID = null;

    private String groupType = null;

    private Boolean groupEnabled = null;

    private Integer numOfChannels = null;

    private Integer version = null;

    private ConfigSchema schema = null;

    public List readAll(ConfigQuery q, CrsGroupDAO dao) {
        parseQuery(q);

        return convertToCIR(dao.readCrsGroup(version, configImplClass, groupClass, groupID, groupType, groupEnabled,
                numOfChannels));
    }

    public void deleteAll(ConfigQuery q, CrsGroupDAO dao) {
        parseQuery(q);

        dao.txDelete(version, configImplClass, groupClass, groupID, groupType, groupEnabled, numOfChannels);
    }

    /**
     * Returns the version it stored, unboxed from the Integer field.
     */
    private int parseQuery(ConfigQuery q) {
        schema = q.getSchema();
        version = q.getSchema().getVersion();
        Object obj = null;

        if (q.getConfigImplClass() != null)
            configImplClass = q.getConfigImplClass().getName();

        obj = q.getValue("class");
        // A Class value is stored by its name and a String as given; a value of any other type, or
        // no value, leaves groupClass unchanged.
        if (obj != null) {
            if (obj instanceof java.lang.Class)
                groupClass = ((Class)obj).getName();
            else if (obj instanceof String)
                groupClass = (String)obj;
        }

        // These four are reassigned on every call and are null when the query lacks them; a value
        // of another type throws ClassCastException, for example a String under "id".
        groupID = (Integer)q.getValue("id");
        groupType = (String)q.getValue("type");
        groupEnabled = (Boolean)q.getValue("enabled");
        numOfChannels = (Integer)q.getValue("channels");

        return version;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private List convertToCIR(List entities) {
        List recs = new ArrayList();
        if (entities == null)
            return recs;

        // Five slots per group, in the order class, id, type, enabled, channels, refilled for each
        // row.
        final String[] values = new String[5];

        Iterator itr = entities.iterator();
        try {
            while (itr.hasNext()) {
                CrsGroupEntity entity = (CrsGroupEntity)itr.next();

                values[0] = entity.getGroupClass();
                values[1] = String.valueOf(entity.getGroupID());
                values[2] = entity.getGroupType();
                // This unboxes the flag, so a null value throws and stops the conversion, and the
                // failure is passed on to the caller.
                values[3] = entity.getGroupEnabled() ? "1" : "0";
                values[4] = String.valueOf(entity.getNumOfChannels());

                // The record id comes from the entity's key object, and Class.forName on the
                // stored implementation name fails for an unknown class, which ends the whole
                // conversion through the catch below.
                recs.add(new ConfigImportRecord(schema, entity.getCreateDateTime(), entity.getCrsGroupPK().getRecordID(),
                        Class.forName(entity.getConfigImplClass()), entity.getDescription(), values, entity
                                .getPrivateData()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to convert CrsGroup rows", e);
        }

        return recs;
    }
}
