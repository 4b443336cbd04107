/*
 * Builds the filters for reading and deleting CRS trigger rows from a ConfigQuery, and turns the
 * trigger entities the DAO returns into ConfigImportRecord objects. Both readAll and deleteAll
 * first call parseQuery. It fills this instance's fields from the query, quoting each value for
 * SQL, and those fields then become the DAO arguments. The schema that parseQuery stores is reused
 * when convertToCIR builds records, so parsing must come before converting. The static init method
 * is separate from this flow: it registers a config listener that refreshes the DAO's trigger
 * cache whenever triggers are created, modified or deleted.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.log.Log;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.CrsTriggerDAO;
import com.cisco.persistence.entities.CrsTriggerEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Util class for converting query into DAO arguments
 * and from an Entity object to ConfigImportRecord object.
 *
 * @see com.cisco.app.ApplicationTriggerConfig
 * @see com.cisco.persistence.dao.CrsTriggerDAO
 * @see ConfigImportRecord
 */
public class CrsTriggerUtil {
    /**
     * Shares DBAccessor's logger, so messages from this class go to the same log.
     */
    private static final Log log = DBAccessor.log;
    /**
     * Taken from the query's schema and passed as the first argument to every DAO call.
     */
    private int version;
    /**
     * Filter values that parseQuery copies out of the query; any filter the query leaves unset
     * stays null when it reaches the DAO.
     */
    private String cfgImplClassName = null;
    private String triggerName = null;
    private String triggerType = null;
    private String appName = null;
    private String enabled = null;
    private String sessions = null;
    private String idleTimeOut = null;
    private String misc1 = null;
    private String misc2 = null;
    /**
     * Set by parseQuery and read later by convertToCIR, which stamps it onto every record it
     * creates.
     */
    private ConfigSchema schema = null;

    /**
     * Parses the query into the filter fields, asks the DAO for matching entities and returns them
     * as a list of ConfigImportRecord; a null DAO result gives an empty list.
     */
    public List readAll(ConfigQuery q, CrsTriggerDAO dao) {

        parseQuery(q);

        List res = null;
        res = convertToCIR(dao.readCrsTrigger(version, cfgImplClassName, triggerName, triggerType, appName, enabled, sessions, idleTimeOut, misc1, misc2));

        return res;
    }

    /**
     * Uses the same filter fields as readAll but hands them to the DAO's transactional delete,
     * with no records converted or returned.
     */
    public void deleteAll(ConfigQuery q, CrsTriggerDAO dao) {

        parseQuery(q);
        dao.txDelete(version, cfgImplClassName, triggerName, triggerType, appName, enabled, sessions, idleTimeOut, misc1, misc2);
    }

    /**
     * Each filter is encoded through its schema column and then has its single quotes doubled by
     * DbUtil.parse. For example, a name of O'Hare is encoded, then stored as O''Hare.
     */
    private void parseQuery(ConfigQuery q) {
        schema = q.getSchema();
        version = schema.getVersion();

        if (q.getConfigImplClass() != null) {
            cfgImplClassName = q.getConfigImplClass().getName();
        }

        // Query keys are dotted names such as "app.name" and "idle.timeout"; the same key is used
        // to look up the schema column that encodes the value.
        Object obj = q.getValue("name");
        if (obj != null) {
            triggerName = DbUtil.parse(schema.getColumn("name").encode(obj));
        }
        obj = q.getValue("type");
        if (obj != null) {
            triggerType = DbUtil.parse(schema.getColumn("type").encode(obj));
        }
        obj = q.getValue("app.name");
        if (obj != null) {
            appName = DbUtil.parse(schema.getColumn("app.name").encode(obj));
        }
        obj = q.getValue("enabled");
        if (obj != null) {
            enabled = DbUtil.parse(schema.getColumn("enabled").encode(obj));
        }
        obj = q.getValue("sessions");
        if (obj != null) {
            sessions = DbUtil.parse(schema.getColumn("sessions").encode(obj));
        }
        obj = q.getValue("idle.timeout");
        if (obj != null) {
            idleTimeOut = DbUtil.parse(schema.getColumn("idle.timeout").encode(obj));
        }
        obj = q.getValue("misc.1");
        if (obj != null) {
            misc1 = DbUtil.parse(schema.getColumn("misc.1").encode(obj));
        }
        obj = q.getValue("misc.2");
        if (obj != null) {
            misc2 = DbUtil.parse(schema.getColumn("misc.2").encode(obj));
        }
    }

    /**
     * Walks the entity list in order and turns each entity into one ConfigImportRecord that
     * carries the stored schema, create time, record ID, config class, description, nine values
     * and private data.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings

    private List convertToCIR(List entities) {

        List recs = new ArrayList();
        if (entities == null) {
            return recs;
        }
        CrsTriggerEntity entity;
        // One array of nine values is filled positionally for each entity before it is passed to
        // the record constructor.
        String[] values = new String[9];
        Iterator itr = entities.iterator();
        try {
            while (itr.hasNext()) {
                entity = (CrsTriggerEntity) itr.next();
                values[0] = entity.getTriggerName();
                values[1] = entity.getTriggerType();
                values[2] = entity.getApplicationName();
                // The boolean enabled flag becomes the string "1" for true and "0" for false.
                values[3] = entity.getTriggerEnabled() ? "1" : "0";
                values[4] = String.valueOf(entity.getNumOfSessions());
                values[5] = String.valueOf(entity.getIdleTimeout());
                // Index 6 holds the trigger locale, which has no matching filter in parseQuery.
                values[6] = entity.getTriggerLocale();

                values[7] = entity.getMisc1();
                values[8] = entity.getMisc2();
                // The config class is loaded by name from the entity, so a name that cannot be
                // loaded throws ClassNotFoundException here.
                recs.add(new ConfigImportRecord(schema,
                                                entity.getCreateDateTime(),
                            ((entity.getCrsTriggerPK()).getRecordID()),
                            Class.forName(entity.getConfigImplClass()),
                                                entity.getDescription(), values,
                                                entity.getPrivateData()));

            }
        } catch (Exception e) {
            // Any failure, including a class that cannot be loaded or an element that is not a
            // CrsTriggerEntity, ends the whole conversion with this unchecked exception, and no
            // partial list is returned.
            throw new IllegalStateException("Failed to convert CrsTrigger records", e);
        }

        return recs;

    }

    /**
     * Registers a listener for CrsTrigger config modification
     *  to notify it to cache too.
     */
    public static void init() {
        // Each of the create, modify and delete callbacks looks up the DAO from Provider on every
        // event and calls txUpdateCache.
        log.debug("Registering listener to update cache");
        try {
            ApplicationTriggerConfig.addConfigListener(new ConfigListener() {
                    public void configCreated(ConfigEvent event) {
                        log.debug("updating CrsTrigger cache");
                        CrsTriggerDAO dao = (CrsTriggerDAO) Provider
                                                      .getDAO("CrsTriggerDAO");
                        dao.txUpdateCache();
                    }

                    public void configModified(ConfigEvent event) {
                        log.debug("updating CrsTrigger cache");
                        CrsTriggerDAO dao = (CrsTriggerDAO) Provider
                                                      .getDAO("CrsTriggerDAO");
                        dao.txUpdateCache();
                    }

                    public void configDeleted(ConfigEvent event) {
                        log.debug("updating CrsTrigger cache");
                        CrsTriggerDAO dao = (CrsTriggerDAO) Provider
                                                      .getDAO("CrsTriggerDAO");
                        dao.txUpdateCache();
                    }

                    // Refresh and refresh-all events leave the cache untouched.
                    public void configRefresh(ConfigEvent event) {
                    }

                    public void configRefreshAll(ConfigEvent event) {
                    }
                });
        }

        catch (ConfigException e) {
            // A registration failure is only logged at debug level, so init returns normally and
            // the cache is not updated on trigger changes.
            log.debug("Failed to register listener", e);
        }

    }

}
