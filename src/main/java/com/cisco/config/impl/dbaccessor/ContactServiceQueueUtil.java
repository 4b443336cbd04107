/*
 * Reads contact service queue rows through the DAO and turns each into a ConfigImportRecord,
 * attaching the ids of the campaigns linked to that queue. readContactServiceQueue keeps the DAO
 * in a field, lets parseQuery fill the schema and the two filters from the query, reads the rows,
 * and then converts them. Conversion asks the same DAO once per row for campaign ids, so the field
 * must be set before conversion runs.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.crs.rmcm.ContactServiceQueueConfig;
import com.cisco.persistence.dao.CampaignCSQMapDAO;
import com.cisco.persistence.entities.ContactServiceQueueEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactServiceQueueUtil {
    private String csqID = null;

    private String csqName = null;

    private ConfigSchema schema = null;

    private CampaignCSQMapDAO dao = null;

    public List readContactServiceQueue(ConfigQuery q, CampaignCSQMapDAO dao) {
        this.dao = dao;

        parseQuery(q);

        return convertToCIR(dao.readContactServiceQueue(csqID, csqName));
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private List convertToCIR(List entities) {
        List recs = new ArrayList();
        if (entities == null)
            return recs;

        // The same 14-element array is refilled for each row and passed to every record; slot
        // order is the column order the records are built with.
        final String[] values = new String[14];
        String[] campaignValues;

        Iterator itr = entities.iterator();
        try {
            while (itr.hasNext()) {
                ContactServiceQueueEntity entity = (ContactServiceQueueEntity)itr.next();

                int csqId = entity.getContactservicequeueid();

                values[0] = String.valueOf(csqId);
                values[1] = entity.getCsqname();
                values[2] = String.valueOf(entity.getResourcepooltype());
                values[3] = String.valueOf(entity.getResourcegroupid());
                values[4] = entity.getSelectioncriteria();
                values[5] = String.valueOf(entity.getSkillgroupid());
                values[6] = String.valueOf(entity.getServicelevel());
                values[7] = String.valueOf(entity.getServicelevelpercentage());
                values[8] = entity.getAutowork() + "";
                values[9] = entity.getQueuealgorithm();
                values[10] = String.valueOf(entity.getRecordid());
                values[11] = String.valueOf(entity.getOrderlist());
                values[12] = String.valueOf(entity.getWrapuptime());
                values[13] = entity.getPrompt();

                campaignValues = getCampaignIDs(csqId);

                // Queue records get no create time and an empty description; intValue throws on a
                // null record id, and the catch below turns that into a RuntimeException.
                recs.add(new ConfigImportRecord(schema, null, entity.getRecordid().intValue(),
                        ContactServiceQueueConfig.class, "", values, campaignValues, entity.getPrivatedata()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return recs;
    }

    private String[] getCampaignIDs(int csqId) {
        String[] res = null;

        List campaignIdList = dao.getCampaignIDs(csqId);

        // A null list leaves the result null, while an empty list gives an empty array; for ids 3
        // and 7 the result is {"3","7"}.
        if (campaignIdList != null) {
            res = new String[campaignIdList.size()];
            int i = 0;

            for (Iterator itr = campaignIdList.iterator(); itr.hasNext(); i++) {
                res[i] = itr.next().toString();
            }
        }

        return res;
    }

    private void parseQuery(ConfigQuery q) {
        schema = q.getSchema();
        // Both filters are reset on every call, so a filter absent from this query reaches the DAO
        // as null.
        csqID = null;
        csqName = null;
        Object obj = null;

        String configImplClass = null;

        if (q.getConfigImplClass() != null)
            configImplClass = q.getConfigImplClass().getName();

        obj = q.getValue("contactServiceQueueID");
        // Each value is encoded through its schema column definition before it is used as a
        // filter.
        if (obj != null)
            csqID = schema.getColumn("contactServiceQueueID").encode(obj);

        obj = q.getValue("CSQName");
        if (obj != null)
            csqName = schema.getColumn("CSQName").encode(obj);
    }
}
