package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.crs.outbound.AreaCodeConfig;
import com.cisco.persistence.dao.AreaCodeDAO;
import com.cisco.persistence.entities.AreaCodeEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *This is a util class for Readall and Deleteall for areacode config.
 *
 */
public class AreaCodeUtil {

    /**
     * Filter values taken from the last parsed query; null means no filter on that column.
     */
    private String /*@ nullable @*/ areaCode = null;
    private String /*@ nullable @*/ regionCode = null;
    private String /*@ nullable @*/ dstEnabled = null;
    private String /*@ nullable @*/ gmtZone = null;

    /**
     * Kept from parseQuery so convertToCIR can build records against the same schema.
     */
    private ConfigSchema /*@ nullable @*/ schema = null;
    public AreaCodeUtil(){
    }

    /**
     * Read all.
     *
     * @param q ConfigQuery
     * @param dao AreaCodeDAO
     * @return List (ConfigImportRecord objects)
     */
    public List readAll(ConfigQuery q,AreaCodeDAO dao) {
        // parseQuery must run first; it sets the filters and the schema used in conversion.
        parseQuery(q);
        return convertToCIR(dao.readAreaCode(areaCode,regionCode,dstEnabled,gmtZone));
    }

    /**
     * This deletes all areacodes
     *
     * @param q ConfigQuery
     * @param dao AreaCodeDAO
     */
    public void deleteAll(ConfigQuery q,AreaCodeDAO dao) {
        parseQuery(q);
        dao.txDelete(areaCode,regionCode,dstEnabled,gmtZone);   }

    /**
     * use the ConfigQuery to set areaCode values.
     *
     * @param q ConfigQuery
     */
    private void parseQuery(ConfigQuery q) {
        // Filter fields are assigned only when a query supplies a value, so on a reused instance
        // an earlier query's values stay in effect.
        Object obj;
        schema = q.getSchema();

        obj = q.getValue("areaCode");
        if (obj != null) {
            // Values are encoded by their schema column so they match the stored string form.
            areaCode =schema.getColumn("areaCode").encode(obj);
        }
        obj = q.getValue("regionCode");
        if (obj != null) {
            regionCode=schema.getColumn("regionCode").encode(obj);
        }
        obj = q.getValue("daylightSavingsEnabled");
        if (obj != null) {
            dstEnabled=schema.getColumn("daylightSavingsEnabled").encode(obj);
        }
        obj=q.getValue("gmtZone");
        if(obj!=null) {
            gmtZone=schema.getColumn("gmtZone").encode(obj);
        }

    }

    /**
     * This private method returns a list of ConfigImportRecord
     * by extracting info from the passed in list of areacode entities.
     *
     * @return ConfigImportRecord list
     * @param entities list of areacode entities
     */

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
	 private List convertToCIR(List /*@ nullable @*/ entities) {
        List recs = new ArrayList();
        // A null result from the DAO yields an empty list, never null.
        if (entities == null) return recs;
        // One array is reused for every record, so each record receives the same array object and
        // its contents are overwritten on each iteration.
        String[] values = new String[4];
        AreaCodeEntity entity;
       
        Iterator itr = entities.iterator();
        try{
            while (itr.hasNext()) {
                entity = (AreaCodeEntity) itr.next();
                values[0] = entity.getAreaCodePK().getAreaCode();
                values[1] = entity.getRegionCode();
                // String concatenation turns the flag into "true" or "false".
                values[2] = ""+ entity.getDaylightSavingsEnabled();

                values[3]=String.valueOf(entity.getGmtZone());
                
                recs.add(
                        new ConfigImportRecord(
                                schema,
                                entity.getCreateDateTime(),
                                entity.getAreaCodePK().getRecordID(),
                                AreaCodeConfig.class,
                                "",
                                values,
                                entity.getPrivateData()
                                 ));
            }
        }catch(Exception e){
            throw new IllegalStateException("Failed to convert AreaCode rows to records", e);
        }
        return recs;
    }

}
