/*
 * Turns a ConfigQuery into up to six encoded filter strings and uses them to read or delete
 * campaign rows through a CampaignDAO. readAll stores the DAO in a field before converting,
 * because convertToCIR calls back into it for each campaign's supervisor id and CSQ ids. Each
 * CampaignEntity read becomes a ConfigImportRecord carrying fourteen column values plus a CSQ id
 * array. Filters the query does not supply are left as they are, which is null on a fresh
 * instance.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.crs.outbound.CampaignConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.persistence.dao.CampaignDAO;
import com.cisco.persistence.entities.CampaignEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a util class for Readall and Deleteall for campaign config.
 *
 */
public class CampaignUtil {

  /**
   * Filter values, each encoded by the schema column of the same name; null means no value was
   * given for that column and it is passed to the DAO as null.
   */
  String /*@ nullable @*/ campaignName = null;
  String /*@ nullable @*/ campaignID = null;
  String /*@ nullable @*/ enabled = null;
  String /*@ nullable @*/ startTime = null;
  String /*@ nullable @*/ endTime = null;
  String /*@ nullable @*/ campaignType = null;

  ConfigSchema /*@ nullable @*/ schema = null;
  /**
   * Set by readAll and read by getSupervisorID and getCSQIDs while entities are converted, so
   * those helpers need readAll to have run first.
   */
  CampaignDAO /*@ nullable @*/ dao = null;
  private static final String EMPTY_STRING = ""; 
  static Log log = Log.getLog("CFG_MGR");

  public List readAll(ConfigQuery q, CampaignDAO dao) {
    this.dao = dao;
    parseQuery(q);
    return convertToCIR(dao.readCampaign(campaignName, campaignID, enabled,
     startTime, endTime, campaignType));
  }

  public void deleteAll(ConfigQuery q, CampaignDAO dao) {
    parseQuery(q);
    dao.txDelete(campaignName, campaignID, enabled, startTime, endTime);
  }

  /**
   * Each of the six query keys is checked in turn, and only a non-null value is encoded with the
   * matching schema column; the schema is kept in a field so convertToCIR can pass it to each
   * record.
   */
  private void parseQuery(ConfigQuery q) {
    Object obj = null;
    schema = q.getSchema();

    obj = q.getValue("campaignName");
    if (obj != null) {
      campaignName = schema.getColumn("campaignName").encode(obj);
    }
    obj = q.getValue("campaignID");
    if (obj != null) {
      campaignID = schema.getColumn("campaignID").encode(obj);
    }
    obj = q.getValue("enabled");
    if (obj != null) {
      enabled = schema.getColumn("enabled").encode(obj);
    }
    obj = q.getValue("startTime");
    if (obj != null) {
      startTime = schema.getColumn("startTime").encode(obj);
    }
    obj = q.getValue("endTime");
    if (obj != null) {
      endTime = schema.getColumn("endTime").encode(obj);
    }
    obj = q.getValue("campaignType");
    if (obj != null) {
      campaignType = schema.getColumn("campaignType").encode(obj);
    }

  }

  /**
   * Builds one record per entity in list order, and a null list yields an empty list. Any
   * exception while reading an entity or calling the DAO is logged at debug level and rethrown
   * wrapped in a RuntimeException, so no partial list is returned.
   */
  private List convertToCIR(List /*@ nullable @*/ entities) {
    List recs = new ArrayList();
    if (entities == null) return recs;
    String[] values = new String[14];
    CampaignEntity entity;
    int campaignId;
    Iterator itr = entities.iterator();
    try {        	
      while (itr.hasNext()) {
        entity = (CampaignEntity) itr.next();
        campaignId = entity.getCampaignPK().getCampaignID();
        values[0] = String.valueOf(campaignId);
        values[1] = entity.getCampaignName();
        
        // An enabled campaign is written as "0" and a disabled one as "1".
        values[2] = entity.isEnabled() ? "0" : "1";
        values[3] = entity.getDescription();
        values[4] = String.valueOf(entity.getStartTime());
        values[5] = String.valueOf(entity.getEndTime());
        
        values[6] = String.valueOf(entity.getCacheSize());
        values[7] = String.valueOf(entity.getMaxAttempts());

        values[8] = entity.isAnsMachineRetry() ? "1" : "0";
        values[9] = String.valueOf(entity.getCallbackTimeLimit());

        values[10] = String.valueOf(entity.getMissedCallbackAction());
        values[11] = String.valueOf(entity.getDialerType());
        values[12] = String.valueOf(entity.getCampaignType());

        // Supervisor id and CSQ ids come from separate DAO calls keyed by the same campaign id as
        // index 0.
        values[13] = getSupervisorID(campaignId);

        String[] csqValues = getCSQIDs(campaignId);
        recs.add(
          new ConfigImportRecord(
            schema,
            entity.getCreateDateTime(),
            entity.getCampaignPK().getRecordID(),
            CampaignConfig.class,
            EMPTY_STRING,
            values,
            csqValues,
            entity.getPrivateData()));
      }
    } catch (Exception e) {
   	  log.debug(LogLevels.DEBUG,
           "convertToCIR DB_ACCESS_ERROR", e);  
      throw new RuntimeException("convertToCIR DB_ACCESS_ERROR", e);
    }
    return recs;
  }

  private String getSupervisorID(int campaignId) {
    return dao.getSupervisorID(campaignId);
  }

  /**
   * Converts each id the DAO returns to its string form in list order, so a list of 3 and 7
   * becomes {"3", "7"}; returns null when the DAO returns null.
   */
  private String[] getCSQIDs( int campaignId) {
    String[] res = null;
    List csqIdList = dao.getCSQIDs(campaignId);
    if (csqIdList != null){
      res = new String[csqIdList.size()];
      int i = 0;
      Iterator itr =  csqIdList.iterator();
      while(itr.hasNext()) {
        res[i] = itr.next().toString();
        i++;
      }
    }

    return res;
  }

}
