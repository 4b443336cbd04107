/*
 * Writes, replaces, deletes and reads configuration records in a database, choosing a DAO and an
 * entity type from the exact config class of the record's schema. Applications, triggers, groups,
 * users, spoken names, campaigns, area codes and dialing lists each have their own table, and any
 * other class goes to a generic system-config table with numbered text columns plus a properties
 * table. Each write first makes sure a schema row for the class and version exists. It then maps
 * the bridge's encoded string values and private blob onto an entity, calls the DAO, and copies
 * the stored create time and record id back onto the export record. The create, replace, delete
 * and get methods, including their array forms, first call waitUntilInitialized, which blocks
 * callers until getAllSchemas has checked the stored schemas and set the ready state under this
 * object's lock. stateChanged only forwards data-source state after that point.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.app.ApplicationConfig;
import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.channel.GroupConfig;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.crs.jtapi.JTAPITriggerConfig;
import com.cisco.crs.outbound.AreaCodeConfig;
import com.cisco.crs.outbound.CampaignConfig;
import com.cisco.crs.outbound.DialingListConfig;
import com.cisco.crs.rmcm.ContactServiceQueueConfig;
import com.cisco.database.DBException;
import com.cisco.database.DsStateListener;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.AreaCodeDAO;
import com.cisco.persistence.dao.CampaignCSQMapDAO;
import com.cisco.persistence.dao.CampaignDAO;
import com.cisco.persistence.dao.ConfigPropertiesDAO;
import com.cisco.persistence.dao.ConfigSchemaDAO;
import com.cisco.persistence.dao.CrsApplicationDAO;
import com.cisco.persistence.dao.CrsGroupDAO;
import com.cisco.persistence.dao.CrsTriggerDAO;
import com.cisco.persistence.dao.CrsUserDAO;
import com.cisco.persistence.dao.DialingListDAO;
import com.cisco.persistence.dao.SpokenNameDAO;
import com.cisco.persistence.dao.SystemConfigDAO;
import com.cisco.persistence.entities.AreaCodeEntity;
import com.cisco.persistence.entities.CampaignEntity;
import com.cisco.persistence.entities.CampaignEntityPK;
import com.cisco.persistence.entities.ConfigPropertiesEntity;
import com.cisco.persistence.entities.ConfigSchemaColumnEntity;
import com.cisco.persistence.entities.ConfigSchemaColumnEntityPK;
import com.cisco.persistence.entities.ConfigSchemaEntity;
import com.cisco.persistence.entities.CrsApplicationEntity;
import com.cisco.persistence.entities.CrsGroupEntity;
import com.cisco.persistence.entities.CrsTriggerEntity;
import com.cisco.persistence.entities.CrsUserEntity;
import com.cisco.persistence.entities.DialingListEntity;
import com.cisco.persistence.entities.DialingListEntityPK;
import com.cisco.persistence.entities.SpokenNameEntity;
import com.cisco.persistence.entities.SystemConfigColumnEntity;
import com.cisco.persistence.entities.SystemConfigColumnEntityPK;
import com.cisco.persistence.entities.SystemConfigEntity;
import com.cisco.user.impl.cme.SpokenNameConfig;
import com.cisco.user.impl.cme.UserConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Readiness is held in two places. The inherited state field is 1 until init or getAllSchemas
 * moves it to 2. The initialized flag becomes true only in getAllSchemas and is never reset.
 */
public class DBAccessor extends RepositoryAccessor implements LogLevels, Mnemonics, Constants, DsStateListener {

    /**
     * Shared by all instances; assigned by the first constructor call and reused by later ones.
     */
    static Log          log             = null;
    /**
     * Stays false until getAllSchemas succeeds; until then stateChanged drops every data-source
     * event.
     */
    private boolean     initialized     = false;
    /**
     * Longest time, in milliseconds, waitUntilInitialized blocks for readiness; the constructor
     * replaces the 60000 default with the manager's value.
     */
    private long							initWaitPeriod	=	60000L;
	/**
	 * Number of dialing-list entities sent per DAO call in replace(ConfigExportRecord[]); for
	 * example 450 records go out as 200, 200 and 50.
	 */
	private static final int BULK_UPDATE_BATCH_SIZE = 200;
    

    /**
     * Starts in state 1, which waitUntilInitialized treats as not ready, so every data call blocks
     * until init or getAllSchemas moves the state on.
     */
    public DBAccessor() {
    		this.state = 1;
        if (log == null)
            log = Log.getLog("CFG_MGR");

				// The wait period is copied once from the manager singleton here; later changes in
				// the manager are not seen by this instance.
				initWaitPeriod = ConfigManagerImpl.instance().getInitWaitPeriod();
				instanceType = 1;
    }

    /**
     * Moves the state to 2 if the trigger helper initializes. Any exception is logged at debug and
     * swallowed, leaving the state as it was, so waitUntilInitialized can call this again later.
     */
    public void init()
    {
    		try {
    			log.debug("DBAccessor.init()");
    			// If this throws, the next line is skipped and the state stays 1, so the caller
    			// will block in waitUntilInitialized.
    			CrsTriggerUtil.init();
	        this.state = 2;
    		}catch(Exception ex){
    			log.debug("DBAccessor.init() Exception:",ex);
    		}
    }

    /**
     * Inserts one new record and writes the stored create time and record id back onto cer. The
     * schema row is created first if it is missing. The branch is picked by exact class equality,
     * so a subclass of a listed config class falls through to the system-config branch.
     */
    @SuppressWarnings("unchecked")
    public void create(ConfigExportRecord cer) throws java.io.IOException, ConfigException {

    	log.debug("DBAccessor.create()");
    	// Blocks until ready, or throws IllegalStateException after the wait period, before any
    	// database work is done.
    	waitUntilInitialized();
      ConfigSchema schema = cer.getSchema();
        
      ConfigSchemaDAO configSchemaDAO = (ConfigSchemaDAO)Provider.getDAO("ConfigSchemaDAO");
      try{
	      // The schema row is keyed by class name and version, so a new version of an existing
	      // class gets its own row the first time one of its records is written.
	      if(!configSchemaDAO.txIsExists(schema.getConfigClass().getName(), schema.getVersion())) {
	      	log.debug("Creating Config schema for "+schema.getConfigClass().getName());
	          createConfigSchema(schema, configSchemaDAO);
	      }
      }catch (DBException ex)
      {
        // Only schema-creation failures reach here. They use the plain DB_ACCESS_ERROR code,
        // unlike the ':create' code used for entity failures below.
        throw new ConfigException("DB_ACCESS_ERROR", ex);
      }

      // The bridge is what turns cer into encoded string values and a blob for the mappers, and it
      // also writes the time and ids back onto cer.
      ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();
        
      try
      {
      	log.debug("Create instance of :: "+schema.getConfigClass().getName());

          if(schema.getConfigClass().equals(ApplicationConfig.class)) {
              CrsApplicationEntity entity = mapToCrsApplicationEntity(cfgBridge,cer,schema);
              CrsApplicationDAO dao = (CrsApplicationDAO)Provider.getDAO("CrsApplicationDAO");
              dao.txCreate(entity);
              // The mapper leaves the create time and key unset, so both are read from the entity
              // after txCreate; this is how cer learns its database identity.
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              cfgBridge.setRecordId(cer, entity.getCrsApplicationPK().getRecordID());
          }
          else if(schema.getConfigClass().equals(ApplicationTriggerConfig.class)) {
              CrsTriggerEntity entity = mapToCrsTriggerEntity(cfgBridge,cer,schema);
              CrsTriggerDAO dao = (CrsTriggerDAO)Provider.getDAO("CrsTriggerDAO");
              dao.txCreate(entity);
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              cfgBridge.setRecordId(cer,entity.getCrsTriggerPK().getRecordID());
          }
          else if(schema.getConfigClass().equals(GroupConfig.class)) {
              CrsGroupEntity entity = mapToCrsGroupEntity(schema,cer,cfgBridge);
              CrsGroupDAO dao = (CrsGroupDAO)Provider.getDAO("CrsGroupDAO");
              dao.txCreate(entity);
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              cfgBridge.setRecordId(cer, entity.getCrsGroupPK().getRecordID());
          }
          else if(schema.getConfigClass().equals(UserConfig.class)) {
              CrsUserEntity entity = mapToCrsUserEntity(cer,cfgBridge);
              CrsUserDAO dao = (CrsUserDAO)Provider.getDAO("CrsUserDAO");
              dao.txCreate(entity);
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              // Users are identified by the resource ID in their key rather than by a record ID.
              cfgBridge.setRecordId(cer, entity.getCrsUserPK().getResourceID());
          }
          else if(schema.getConfigClass().equals(SpokenNameConfig.class)) {
              SpokenNameEntity entity = mapToSpokenNameEntity(cfgBridge,cer);
              SpokenNameDAO dao = (SpokenNameDAO)Provider.getDAO("SpokenNameDAO");
              dao.txCreate(entity);
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              cfgBridge.setRecordId(cer, entity.getSpokenNamePK().getRecordID());        	
          }else if(schema.getConfigClass().equals(CampaignConfig.class)){
        	 CampaignEntity entity = new CampaignEntity();
        	 // values holds the encoded columns. Index 13 is the supervisor ID: the mapper leaves
        	 // it off the entity, so it is passed to the DAO on its own, together with the
        	 // record's CSQ values.
        	 String [] values = mapToCampaignEntity(entity,cfgBridge,cer);
        	  
               CampaignDAO dao = (CampaignDAO)Provider.getDAO("CampaignDAO");
               String supervisorID = values[13];
               /**
                * Create new Campaign record using Campaign Entity, CSQ values and the supervisor ID
                */
              dao.txCreate(entity,cer.getCSQValues(), supervisorID);
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              cfgBridge.setRecordId(cer, entity.getCampaignPK().getRecordID());
              // Campaigns get a second identifier: the campaign ID from the key is written back as
              // the record's secondary id alongside the record id.
              cfgBridge.setSecondaryId(cer, entity.getCampaignPK().getCampaignID());
          }else if(schema.getConfigClass().equals(AreaCodeConfig.class)){
         	 AreaCodeEntity entity = new AreaCodeEntity();
         	 // values[0] is the area code itself; it is not set on the entity and is passed to the
         	 // DAO beside it.
         	 String [] values = mapToAreaCodeEntity(cer,cfgBridge,entity);
         	 AreaCodeDAO dao= (AreaCodeDAO)Provider.getDAO("AreaCodeDAO");
         	 dao.txCreate(entity, values[0]);
             cfgBridge.setTime(cer, entity.getCreateDateTime());
             cfgBridge.setRecordId(cer, entity.getAreaCodePK().getRecordID());
          }else if(schema.getConfigClass().equals(DialingListConfig.class)){
         	 DialingListEntity entity = new DialingListEntity();
         	 // The returned values are ignored on create, and the key is read from the entity
         	 // after txCreate. Replace and delete instead build the key themselves from values[0].
         	 mapToDialingListEntity(cer,cfgBridge,entity);
        	 DialingListDAO dao= (DialingListDAO)Provider.getDAO("DialingListDAO");
        	 dao.txCreate(entity);
             cfgBridge.setTime(cer, entity.getCreateDateTime());
             cfgBridge.setRecordId(cer, entity.getDialingListPK().getRecordID());
          }
          else
          {
              // Fallback for every other config class: one row with up to ten text columns,
              // followed by the record's free-form properties.
              SystemConfigEntity entity = mapToSystemConfigEntity(cer, schema, cfgBridge);
              SystemConfigDAO dao = (SystemConfigDAO)Provider.getDAO("SystemConfigDAO");
              dao.txCreate(entity);
              cfgBridge.setTime(cer, entity.getCreateDateTime());
              cfgBridge.setRecordId(cer, entity.getRecordID());
              // Runs only after the row is stored. A failure while storing properties is only
              // logged, so create still succeeds without them.
              createConfigProperties(cer, schema);
          }
          log.debug("Created record");
      }
      catch(Exception e)
      {
              if(log.isEnabled(DEBUG))
                  log.debug(DEBUG, "create " + schema.getConfigClass().getName() + ' '+
                  "DB_ACCESS_ERROR", e);
      		// Mapping failures end up here as well as DAO failures: for example
      		// NumberFormatException from a bad number, or IllegalStateException from an empty
      		// blob.
      		throw new ConfigException("DB_ACCESS_ERROR:create", e);
      }
    }

    /**
     * Updates the stored row for cer, creating the schema row first if needed, and writes the
     * resulting time and id back onto cer in most branches. baseRecord may be null. Only the group
     * and system-config branches read it, using its record ID to choose the row.
     */
    public void replace(ConfigRecord baseRecord,  ConfigExportRecord cer) throws ConfigException,
    IOException {

				log.debug("DBAccessor.replace()");
				waitUntilInitialized();
        ConfigSchema schema = cer.getSchema();

        ConfigSchemaDAO configSchemaDAO = (ConfigSchemaDAO)Provider.getDAO("ConfigSchemaDAO");

        try {
        // Same schema-row check as create, so replacing a record of a never-seen class version
        // also registers that version.
        if(!configSchemaDAO.txIsExists(schema.getConfigClass().getName(), schema.getVersion())) {
        	log.debug("Creating config schema in replace() for :: "+schema.getConfigClass().getName());
            createConfigSchema(schema, configSchemaDAO);
        }
        }
        catch(DBException ex) {
            throw new ConfigException("DB_ACCESS_ERROR", ex);
        }

       ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();
       try {
            log.debug("replace :: "+schema.getConfigClass().getName());
            if(schema.getConfigClass().equals(ApplicationConfig.class)) {
               CrsApplicationDAO dao = (CrsApplicationDAO)Provider.getDAO("CrsApplicationDAO");
               CrsApplicationEntity entity = mapToCrsApplicationEntity(cfgBridge,cer,schema);
               // Applications, triggers, users and spoken names are replaced by entity alone, so
               // the DAO finds the row from the mapped fields rather than from a base record.
               dao.txReplace(entity);
               cfgBridge.setTime(cer, entity.getCreateDateTime());
               cfgBridge.setRecordId(cer, entity.getCrsApplicationPK().getRecordID());

            }else if(schema.getConfigClass().equals(ApplicationTriggerConfig.class)) {
               CrsTriggerDAO dao = (CrsTriggerDAO)Provider.getDAO("CrsTriggerDAO");
               CrsTriggerEntity entity = mapToCrsTriggerEntity(cfgBridge,cer,schema);
               dao.txReplace(entity);
               cfgBridge.setTime(cer, entity.getCreateDateTime());
               cfgBridge.setRecordId(cer, entity.getCrsTriggerPK().getRecordID());

            }else if(schema.getConfigClass().equals(GroupConfig.class)) {
               CrsGroupDAO dao = (CrsGroupDAO)Provider.getDAO("CrsGroupDAO");
               CrsGroupEntity entity = mapToCrsGroupEntity(schema,cer,cfgBridge);
               int recordID=-1;
               if(baseRecord!=null)
               	recordID = baseRecord.getRecordId();
               // Passes -1 when baseRecord is null; otherwise the group row is chosen by the base
               // record's ID.
               dao.txReplace(entity, recordID);
               cfgBridge.setTime(cer, entity.getCreateDateTime());
               cfgBridge.setRecordId(cer, entity.getCrsGroupPK().getRecordID());
            }else if(schema.getConfigClass().equals(UserConfig.class)) {
               CrsUserDAO dao = (CrsUserDAO)Provider.getDAO("CrsUserDAO");
               CrsUserEntity entity = mapToCrsUserEntity(cer,cfgBridge);
               dao.txReplace(entity);
               cfgBridge.setTime(cer, entity.getCreateDateTime());
							 cfgBridge.setRecordId(cer, entity.getCrsUserPK().getResourceID());
            }
            else if(schema.getConfigClass().equals(SpokenNameConfig.class)) {
                SpokenNameDAO dao = (SpokenNameDAO)Provider.getDAO("SpokenNameDAO");
                SpokenNameEntity entity = mapToSpokenNameEntity(cfgBridge,cer);
		dao.txReplace(entity);
		cfgBridge.setTime(cer, entity.getCreateDateTime());
		cfgBridge.setRecordId(cer, entity.getSpokenNamePK().getRecordID());                	
	    }else if(schema.getConfigClass().equals(CampaignConfig.class)){
              CampaignDAO dao = (CampaignDAO)Provider.getDAO("CampaignDAO");
              CampaignEntity entity = new CampaignEntity();
          	  String [] values = mapToCampaignEntity(entity,cfgBridge,cer);
          	String supervisorID = values[13];
          	/**
          	 * Replace Campaign record along with CSQ values and the supervisor with given Campaign ID and Supervisor ID
          	 */
            dao.txReplace(entity,cer.getCSQValues(),Integer.parseInt(values[0]), supervisorID);
            cfgBridge.setTime(cer, entity.getCreateDateTime());
            cfgBridge.setRecordId(cer, entity.getCampaignPK().getRecordID());
            cfgBridge.setSecondaryId(cer, entity.getCampaignPK().getCampaignID());
            }
            else if(schema.getConfigClass().equals(AreaCodeConfig.class)){
                AreaCodeDAO dao = (AreaCodeDAO)Provider.getDAO("AreaCodeDAO");
                AreaCodeEntity entity = new AreaCodeEntity();
            	String[] values = mapToAreaCodeEntity(cer,cfgBridge,entity);
                // As on create, the area code in values[0] travels beside the entity and is used
                // to pick the row.
                dao.txReplace(entity, values[0]);
                cfgBridge.setTime(cer, entity.getCreateDateTime());
                cfgBridge.setRecordId(cer, entity.getAreaCodePK().getRecordID());
               }
            else if(schema.getConfigClass().equals(DialingListConfig.class)){
               DialingListEntity entity = new DialingListEntity();
               String[] values = mapToDialingListEntity(cer,cfgBridge,entity);
               // The mapper sets no key. The key is assembled from the record's own id, the list
               // ID in values[0] and the DAO's current profile ID.
               int dialingListID = Integer.parseInt(values[0]);
               DialingListDAO dao = (DialingListDAO)Provider.getDAO("DialingListDAO");
               int profileID = dao.getProfileID();
               entity.setDialingListPK(new DialingListEntityPK(cer.getRecordId(),dialingListID,profileID));
               // Keeps the record's original create time and marks the row active; nothing is
               // written back to cer in this branch.
               entity.setCreateDateTime(cer.getTime());
               entity.setActive(true);
               dao.txReplace(entity);
               }
            else {
               SystemConfigDAO dao = (SystemConfigDAO)Provider.getDAO("SystemConfigDAO");
               SystemConfigEntity entity = mapToSystemConfigEntity(cer,schema, cfgBridge);
               // With a base record, its id replaces the one the mapper took from cer, so the base
               // record decides which row is replaced.
               if(baseRecord!=null)
               	entity.setRecordID(baseRecord.getRecordId());
               dao.txReplace(entity);
               cfgBridge.setTime(cer, entity.getCreateDateTime());
               cfgBridge.setRecordId(cer, entity.getRecordID());
               // Properties are replaced after the row, and failures there are only logged.
               replaceConfigProperties(cer, schema);

            }
       }catch(Exception e){
              if(log.isEnabled(DEBUG))
                  log.debug(DEBUG, "replace " + schema.getConfigClass().getName() + ' '+
                  "DB_ACCESS_ERROR", e);
              throw new ConfigException("DB_ACCESS_ERROR:Replace", e);
       }


    }

    /**
     * Removes the stored row for cer and writes the deletion time returned by the DAO back to cer.
     * Each table is matched by its own natural key: application name, trigger name, login ID,
     * login ID plus payload type, group IDs, campaign ID, area code or base record id. Dialing
     * lists are not removed but deactivated.
     */
    public void delete(ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException {

		log.debug("DBAccessor.delete()");
		waitUntilInitialized();
    	ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();

        // No schema-row check here, unlike create and replace, because deleting needs no schema
        // row.
        ConfigSchema schema = cer.getSchema();

        log.debug("delete called for :: "+schema.getConfigClass().getName());
        try {

            if(schema.getConfigClass().equals(ApplicationConfig.class)) {
                CrsApplicationDAO dao = (CrsApplicationDAO)Provider.getDAO("CrsApplicationDAO");
                CrsApplicationEntity entity = mapToCrsApplicationEntity(cfgBridge,cer,schema);
                // The whole record is mapped only to reach the name, so an empty blob or a bad
                // number still makes the delete fail.
                Date date =dao.txDelete(entity.getApplicationName());
                cfgBridge.setTime(cer, date);

            }else if(schema.getConfigClass().equals(ApplicationTriggerConfig.class)) {
                CrsTriggerDAO dao = (CrsTriggerDAO)Provider.getDAO("CrsTriggerDAO");
                CrsTriggerEntity entity = mapToCrsTriggerEntity(cfgBridge,cer,schema);
                Date date =dao.txDelete(entity.getTriggerName());
                cfgBridge.setTime(cer, date);
            }
            else if(schema.getConfigClass().equals(UserConfig.class)) {
               CrsUserDAO dao = (CrsUserDAO)Provider.getDAO("CrsUserDAO");
               CrsUserEntity entity = mapToCrsUserEntity(cer,cfgBridge);
               // Users are deleted by login ID, which is values[0] of the record.
               Date date =dao.txDelete(entity.getResourceLoginID());
               cfgBridge.setTime(cer, date);
            }
            else if(schema.getConfigClass().equals(SpokenNameConfig.class)) {
                SpokenNameDAO dao = (SpokenNameDAO)Provider.getDAO("SpokenNameDAO");
                SpokenNameEntity entity = mapToSpokenNameEntity(cfgBridge,cer);
                // Spoken names need both login ID and payload type, since one login can hold
                // several payload types.
                Date date = dao.txDelete(entity.getResourceLoginID(),entity.getPayloadType());
								cfgBridge.setTime(cer, date);
            }
            else if(schema.getConfigClass().equals(GroupConfig.class)) {
            	int recordID=-1;
                if(baseRecord!=null)
                   	recordID = baseRecord.getRecordId();
                CrsGroupDAO dao = (CrsGroupDAO)Provider.getDAO("CrsGroupDAO");
                CrsGroupEntity entity = mapToCrsGroupEntity(schema,cer,cfgBridge);
                // Groups are matched by the base record's ID (-1 without one) together with the
                // group ID and group class.
                Date date =dao.txDelete(recordID,entity.getGroupID(),entity.getGroupClass());
                cfgBridge.setTime(cer, date);

           }else if(schema.getConfigClass().equals(CampaignConfig.class)){
               CampaignDAO dao = (CampaignDAO)Provider.getDAO("CampaignDAO");
               CampaignEntity entity = new CampaignEntity();
          	   String[] values = mapToCampaignEntity(entity,cfgBridge,cer);
          	   int campaignID = Integer.parseInt(values[0]);
               // Campaigns are deleted by the campaign ID in values[0] alone; the supervisor and
               // CSQ values are not passed.
               Date date = dao.txDelete(campaignID);
               cfgBridge.setTime(cer, date);
            }else if(schema.getConfigClass().equals(AreaCodeConfig.class)){
               AreaCodeDAO dao = (AreaCodeDAO)Provider.getDAO("AreaCodeDAO");
               AreaCodeEntity entity = new AreaCodeEntity();
               String [] values = mapToAreaCodeEntity(cer,cfgBridge,entity);
               Date date = dao.txDelete(values[0]);
               cfgBridge.setTime(cer, date);
            }else if(schema.getConfigClass().equals(DialingListConfig.class)){
               // Dialing lists are not removed. The row is replaced with active false and the
               // current time as its inactive date, and no time is set on cer.
               DialingListEntity entity = new DialingListEntity();
               String[] values = mapToDialingListEntity(cer,cfgBridge,entity);
               int dialingListID = Integer.parseInt(values[0]);
               DialingListDAO dao = (DialingListDAO)Provider.getDAO("DialingListDAO");
               int profileID= dao.getProfileID();
               entity.setDialingListPK(new DialingListEntityPK(cer.getRecordId(),dialingListID,profileID));
               entity.setCreateDateTime(cer.getTime());
               entity.setActive(false);
               Date curDate= new Date();
               entity.setDateInactive(curDate);
               dao.txReplace(entity);
            }
            else {
               SystemConfigDAO dao = (SystemConfigDAO)Provider.getDAO("SystemConfigDAO");
               SystemConfigEntity entity = mapToSystemConfigEntity(cer,schema, cfgBridge);
               if(baseRecord!=null)
             	  entity.setRecordID(baseRecord.getRecordId());
               // The row is deleted first, then every config property stored under the class name.
               // A failure on the properties is only logged.
               Date date= dao.txDelete(entity);
               cfgBridge.setTime(cer, date);
               deleteConfigproperties(schema);
            }
        }catch(Exception e){

	            if(log.isEnabled(DEBUG))
                  if (log.isEnabled(DEBUG))
                      log.debug(DEBUG, "delete " + schema.getConfigClass().getName() + ' '+
                      "DB_ACCESS_ERROR", e);
            throw new ConfigException("DB_ACCESS_ERROR-Delete", e);
        }
    }

	/**
	 * Reads the records matched by each query and returns them in one array. The first query's
	 * schema chooses one DAO and helper for the whole array, so every query is run against that
	 * class's table. Results are joined in query order: for example queries matching 3 and 2
	 * records give an array of 5. An empty query array throws ArrayIndexOutOfBoundsException
	 * before any read.
	 */
	@SuppressWarnings("unchecked")
	public ConfigImportRecord[] get(ConfigQuery[] query) throws ConfigException {
		waitUntilInitialized();
		log.debug("DBAccessor.get(query))");
		// Raw list because the helpers return untyped lists; each element is cast to
		// ConfigImportRecord at the end.
		List cirCollection = new ArrayList(8);

        // Taken outside the try, so a failure here is not wrapped in ConfigException.
        ConfigSchema schema = query[0].getSchema();

       try {
       		log.debug("Schema class = "+schema.getConfigClass().getName());
            if(schema.getConfigClass().equals(ApplicationConfig.class)) {
                CrsApplicationDAO dao = (CrsApplicationDAO) Provider
                        .getDAO("CrsApplicationDAO");
                for (ConfigQuery q : query)
                {
                    CrsApplicationUtil cpu = new CrsApplicationUtil();
                    List list = cpu.readAll(q, dao);
                    cirCollection.addAll(list);
                }
            }else if(schema.getConfigClass().equals(ApplicationTriggerConfig.class)) {
               CrsTriggerDAO dao = (CrsTriggerDAO)Provider.getDAO("CrsTriggerDAO");
                for (ConfigQuery q : query)
                {
                    CrsTriggerUtil cpu = new CrsTriggerUtil();
                    List list = cpu.readAll(q, dao);
                    cirCollection.addAll(list);
                }
            }else if(schema.getConfigClass().equals(UserConfig.class)) {
               CrsUserDAO dao = (CrsUserDAO)Provider.getDAO("CrsUserDAO");
                for (ConfigQuery q : query)
                {
                    CrsUserUtil cpu = new CrsUserUtil();
                    List list = cpu.readAll(q, dao);
                    cirCollection.addAll(list);
                }
            }else if(schema.getConfigClass().equals(SpokenNameConfig.class)) {
                SpokenNameDAO dao = (SpokenNameDAO)Provider.getDAO("SpokenNameDAO");
                for(ConfigQuery q: query)
                {
                   SpokenNameUtil cpu = new SpokenNameUtil();
                   List list = cpu.readAll(q,dao);
                   cirCollection.addAll(list);
                }
            }else if(schema.getConfigClass().equals(GroupConfig.class)) {
               CrsGroupDAO dao = (CrsGroupDAO)Provider.getDAO("CrsGroupDAO");
                for (ConfigQuery q : query)
                {
                    CrsGroupUtil cpu = new CrsGroupUtil();
                    List list = cpu.readAll(q, dao);
                    cirCollection.addAll(list);
                }
            }
            else if(schema.getConfigClass().equals(CampaignConfig.class)){
              CampaignDAO dao = (CampaignDAO)Provider.getDAO("CampaignDAO");
              for(ConfigQuery q: query)
              {
                  CampaignUtil cpu = new CampaignUtil();
                  List list = cpu.readAll(q,dao);
                  cirCollection.addAll(list);
              }
            }else if (schema.getConfigClass().equals(ContactServiceQueueConfig.class)){
            	 CampaignCSQMapDAO dao = (CampaignCSQMapDAO)Provider.getDAO("CampaignCSQMapDAO");
                 for(ConfigQuery q: query)
                 {
                     ContactServiceQueueUtil cpu = new ContactServiceQueueUtil();
                     List list = cpu.readContactServiceQueue(q,dao);
                     cirCollection.addAll(list);
                 }            	
            }else if(schema.getConfigClass().equals(AreaCodeConfig.class)){
                AreaCodeDAO dao = (AreaCodeDAO)Provider.getDAO("AreaCodeDAO");
                for(ConfigQuery q: query)
                {
                    AreaCodeUtil cpu = new AreaCodeUtil();
                    List list = cpu.readAll(q,dao);
                    cirCollection.addAll(list);
                }            	
            }else if(schema.getConfigClass().equals(DialingListConfig.class)){
                DialingListDAO dao = (DialingListDAO)Provider.getDAO("DialingListDAO");
                for(ConfigQuery q: query)
                {
                	DialingListUtil cpu = new DialingListUtil();
                    List list = cpu.readAll(q,dao);
                    cirCollection.addAll(list);
                }            	
            }
            else {
                // Any class not listed above is read from the generic system-config table.
                SystemConfigDAO dao = (SystemConfigDAO)Provider.getDAO("SystemConfigDAO");
                for (ConfigQuery q : query)
                {
                    SystemConfigUtil cpu = new SystemConfigUtil();
                    List list = cpu.readAll(q, dao);
                    cirCollection.addAll(list);
                }
            }
        }catch(Exception e)
        {
                if(log.isEnabled(DEBUG))
                    log.debug(DEBUG, "read " + schema.getConfigClass().getName() + ' '+
                    "DB_ACCESS_ERROR", e);
                throw new ConfigException("DB_ACCESS_ERROR", e);
        }

        // Thrown outside the try, so the caller gets ConfigNotFoundException itself rather than a
        // DB_ACCESS_ERROR wrapper.
        if(cirCollection.size() == 0)
            throw new ConfigNotFoundException("Query returned 0 results");

        log.debug("Found Configs"+cirCollection.size());
        ConfigImportRecord[] cirList = new ConfigImportRecord[cirCollection.size()];
        int j=0;
        // Copies into a typed array in list order; j ends equal to the list size.
        for(Object record : cirCollection){
        	cirList[j++] = (ConfigImportRecord)record;
        }
        return cirList;
    }

    /**
     * Checks every stored schema by loading its class and building a ConfigSchema, then marks the
     * accessor ready and wakes waiting callers. It does not call waitUntilInitialized itself,
     * since it is the method that makes the accessor ready. If any class fails to load, the state
     * is left unchanged and the error comes back as ConfigException.
     */
    @SuppressWarnings("unchecked")
    public Iterator getAllSchemas() throws ConfigException {
    	Iterator i=null;

      ConfigSchemaDAO dao = (ConfigSchemaDAO)Provider.getDAO("ConfigSchemaDAO");

			try{
				List list = dao.txGetAllSchemas();
				// Each ConfigSchema is built only for the check and then discarded.
				for(ConfigSchemaEntity schemaEnity : (List<ConfigSchemaEntity>)list) {
					// fails if a stored schema class can no longer be loaded
					new ConfigSchema(Class.forName(schemaEnity.getClassName()),
					schemaEnity.getVersion(),schemaEnity.getPrivateDataType());
				}
				// The flag and state are set together under this object's lock.
				// waitUntilInitialized and stateChanged read them under the same lock, and the
				// callers waiting in waitUntilInitialized are woken.
				synchronized (this) {
					initialized = true;
					this.state = 2;
					notifyAll();
				}
				// Called after the lock is released, so the manager learns the new state without
				// this accessor's monitor held.
				ConfigManagerImpl.instance().updateRepAccessorsState();
				return(i);
			}catch(Exception ex) {
				if (log.isEnabled(DEBUG))
					log.debug(DEBUG, "read all schemas  "+ "DB_ACCESS_ERROR", ex);
	      throw new ConfigException("DB_ACCESS_ERROR", ex);
      }
    }

    public void destroy() {
    }

    /**
     * Deletes everything each query matches. The first query's schema picks one DAO and helper for
     * the whole array. Contact service queue has no branch here and falls through to system
     * config. An empty array throws ArrayIndexOutOfBoundsException before the try.
     */
    public void delete(ConfigQuery [] query) throws ConfigException{
			waitUntilInitialized();
			log.debug("DBAccessor.delete");
      // As in get, only the first query's schema is read; later queries are applied to that same
      // table.
      ConfigSchema schema = query[0].getSchema();
      try
      {
      		log.debug("delete for "+schema.getConfigClass().getName());
          if(schema.getConfigClass().equals(ApplicationConfig.class)) {
              CrsApplicationDAO dao = (CrsApplicationDAO)Provider.getDAO("CrsApplicationDAO");
	          for (ConfigQuery q : query)
	          {
	              CrsApplicationUtil cpu = new CrsApplicationUtil();
	              cpu.deleteAll(q, dao);
	          }
          }
          else if(schema.getConfigClass().equals(ApplicationTriggerConfig.class)) {
              CrsTriggerDAO dao = (CrsTriggerDAO)Provider.getDAO("CrsTriggerDAO");
	          for (ConfigQuery q : query)
	          {
	              CrsTriggerUtil cpu = new CrsTriggerUtil();
	              cpu.deleteAll(q, dao);
	          }
          }
          else if(schema.getConfigClass().equals(UserConfig.class)) {
              CrsUserDAO dao = (CrsUserDAO)Provider.getDAO("CrsUserDAO");
	          for (ConfigQuery q : query)
	          {
	              CrsUserUtil cu = new CrsUserUtil();
	              cu.deleteAll(q, dao);
	          }
          }
          else if(schema.getConfigClass().equals(SpokenNameConfig.class)) {
              SpokenNameDAO dao = (SpokenNameDAO)Provider.getDAO("SpokenNameDAO");
	          for(ConfigQuery q : query)
	          {
	          	 SpokenNameUtil spn = new SpokenNameUtil();
	          	 spn.deleteAll(q,dao);
	          }
	        }
          else if(schema.getConfigClass().equals(GroupConfig.class)) {
              CrsGroupDAO dao = (CrsGroupDAO)Provider.getDAO("CrsGroupDAO");
	          for (ConfigQuery q : query)
	          {
	              CrsGroupUtil cu = new CrsGroupUtil();
	              cu.deleteAll(q, dao);
	          }
	        }
          else if(schema.getConfigClass().equals(CampaignConfig.class)){
              CampaignDAO dao = (CampaignDAO)Provider.getDAO("CampaignDAO");
              for(ConfigQuery q : query)
              {
            	  CampaignUtil cu = new CampaignUtil();
            	  cu.deleteAll(q, dao);
              }
	        }
          else if(schema.getConfigClass().equals(AreaCodeConfig.class)){
              AreaCodeDAO dao = (AreaCodeDAO)Provider.getDAO("AreaCodeDAO");
              for(ConfigQuery q : query)
              {
            	  AreaCodeUtil acu = new AreaCodeUtil();
            	  acu.deleteAll(q, dao);
              }
	        } else if(schema.getConfigClass().equals(DialingListConfig.class)){
              DialingListDAO dao = (DialingListDAO)Provider.getDAO("DialingListDAO");
              for(ConfigQuery q : query)
              {
            	DialingListUtil dlu = new DialingListUtil();
            	dlu.deleteAll(q, dao);
              }
	        }
          else
          {
              // Each query is deleted separately; a failure on one stops the loop, and earlier
              // queries are not undone by this method.
              SystemConfigDAO dao = (SystemConfigDAO)Provider.getDAO("SystemConfigDAO");
              for (ConfigQuery q : query)
              {
                  SystemConfigUtil cu = new SystemConfigUtil();
                  cu.deleteAll(q, dao);
              }
          }
          
      }catch(Exception e)
      {
              if(log.isEnabled(DEBUG))
                  log.debug(DEBUG, "deleteQry " + schema.getConfigClass().getName() + ' '+
                  "DB_ACCESS_ERROR", e);
          throw new ConfigException("DB_ACCESS_ERROR", e);
      }

    }

    /**
     * Storing always means replacing, with the same schema-row check, readiness wait and
     * write-back.
     */
    public void store(ConfigRecord baseRecord, ConfigExportRecord cer) throws IOException, ClassNotFoundException,ConfigException {
    	replace(baseRecord, cer);
    }

    /**
     * Synchronized with waitUntilInitialized and with the ready block in getAllSchemas, so a state
     * update cannot interleave with them. Before initialized is set, events are dropped and the
     * state stays as init or getAllSchemas left it.
     */
    public synchronized void stateChanged(String dsType, int state) {
    	if (log.isEnabled(XDEBUG))
    		log.debug(XDEBUG,"DA-stateChanged() state-"+Manager.State.toString(state));
    	if (initialized ) {
    		if (log.isEnabled(XDEBUG))
    			log.debug(XDEBUG,"DA-stateChanged() DBA initialized");
    		this.state = state;
			// Called while this object's lock is held, unlike the same call in getAllSchemas.
			ConfigManagerImpl.instance().updateRepAccessorsState();
    	}
    }


    /**
     * Builds and saves the schema row with one column entity per defined column slot. Slots 0 to
     * 30 are checked and stored with a 1-based index. The first keys.length columns collected get
     * key sequence 0, 1, ... and the rest get -1; for example 4 columns and 2 keys give 0, 1, -1,
     * -1.
     */
    private void createConfigSchema(ConfigSchema schema, ConfigSchemaDAO configSchemaDAO) throws DBException{

        System.out.println("Creating config schema for class :: "+schema.getConfigClass().getName());
        ConfigSchemaEntity cse = new ConfigSchemaEntity();
        cse.setClassName(schema.getConfigClass().getName());
        cse.setVersion(schema.getVersion());
        cse.setPrivateDataType(schema.getBlobType());

        ArrayList<ConfigSchemaColumnEntity> cols = new ArrayList<ConfigSchemaColumnEntity>();

        try {

            // A null column means the slot is unused, so gaps between defined slots are skipped.
            for(int i=0; i<31; i++){
                ConfigSchema.Column column = schema.getColumn(i);

                if(column!=null) {
                    System.out.println("Adding column :: "+column.getName());
                    ConfigSchemaColumnEntityPK pk = new ConfigSchemaColumnEntityPK();
                    // Stored index is one more than the schema's index, so slot 0 becomes column
                    // 1.
                    pk.setColumnIndex(column.getIndex()+1);
                    ConfigSchemaColumnEntity col = new ConfigSchemaColumnEntity(pk);
                    col.setColumnName(column.getName());
                    col.setColumnType(column.getType().getName());
                    cols.add(col);
                }
            }
        }
        catch(Exception e) {
					// A failure while reading columns is only logged; the schema is still saved
					// with the columns gathered so far.
					log.debug(DEBUG, "Error creating column schema :: ", e);
        }

        int[] keys = schema.getKey();
        // More than 31 keys aborts with DBException before anything is saved; this check runs
        // after the columns are gathered.
        if(keys.length > 31)
            throw new DBException("Key count is greater than maximum allowed of 31");
        int colSize = cols.size();

        for(int i=0; i<colSize; i++){
        	if(cols.get(i)!=null){
        		// Key sequence follows the position in the collected list, not the column's own
        		// index.
        		cols.get(i).setKeySequence(i<keys.length ? i : -1);
                log.debug("key = "+cols.get(i).getColumnName());        		
        	}

        }
        
        System.out.println("total columns = "+cols.size());
        cse.setConfigSchemaColumnEntities(cols);

        configSchemaDAO.txCreate(cse);
    }

	/**
	 * Maps area-code values: index 1 is the region, the first character of index 2 is the
	 * daylight-savings flag, and index 3 is the GMT zone as an int. An empty index-2 value throws
	 * ArrayIndexOutOfBoundsException. A null or empty blob throws IllegalStateException. values is
	 * returned so callers can use index 0 as the area code key.
	 */
	private String[] mapToAreaCodeEntity(ConfigExportRecord cer, ConfigBridge cfgBridge,AreaCodeEntity entity) throws NumberFormatException{
		String[] values =cfgBridge.getEncodedValues(cer);
		entity.setDaylightSavingsEnabled(values[2].toCharArray()[0]);
		entity.setGmtZone(Integer.parseInt(values[3]));
		byte[] array = cfgBridge.getBlob(cer);
		if(array == null || array.length < 1)
			throw new IllegalStateException("Invalid private data field in :: "+cer);
		
		entity.setPrivateData(array);
		entity.setRegionCode(values[1]);
		return values;
	}

	/**
	 * Turns a campaign config into an entity without touching the database. The bridge exports it
	 * into a fresh record, the common mapper fills the fields, and a key holding only the campaign
	 * ID from values[0] is attached. Unlike the data methods, it does not wait for readiness.
	 */
	public CampaignEntity exportToCampaignEntity(CampaignConfig campaignConfig) throws NumberFormatException, java.io.IOException, ConfigException  {
		ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();
    ConfigExportRecord expRec = new ConfigExportRecord();
    cfgBridge.exportObject(campaignConfig,expRec);
    CampaignEntity entity = new CampaignEntity();
    String [] values = mapToCampaignEntity(entity,cfgBridge,expRec);
    CampaignEntityPK entityPK = new CampaignEntityPK();
    entityPK.setCampaignID(Integer.parseInt(values[0]));
    entity.setCampaignPK(entityPK);
    return entity;
	}

	/**
	 * Field positions: 1 name, 2 enabled flag, 3 description, 4 start, 5 end, 6 cache size, 7 max
	 * attempts, 8 AnsMachineRetry, 9 callback time limit, 10 missed callback action, 11 dialer
	 * type, 12 campaign type. Indexes 0 and 13 are not applied here; callers read them from the
	 * returned array.
	 */
	private String[] mapToCampaignEntity(CampaignEntity entity, ConfigBridge cfgBridge, ConfigExportRecord cer) throws NumberFormatException{

		String [] values = cfgBridge.getEncodedValues(cer);

        // True only for the exact string "1"; "true" or null give false.
        entity.setAnsMachineRetry("1".equals(values[8]));
        entity.setCacheSize(Integer.parseInt(values[6]));
        entity.setCallbackTimeLimit(Integer.parseInt(values[9]));
        entity.setCampaignName(values[1]);
        entity.setDescription(values[3]);
        // enabled only when the flag value is "0"
        entity.setEnabled("0".equals(values[2]));
        entity.setEndTime(Integer.parseInt(values[5]));
        entity.setMaxAttempts(Integer.parseInt(values[7]));
        entity.setMissedCallbackAction(Integer.parseInt(values[10]));
		// A null or empty blob is rejected with IllegalStateException, which create, replace and
		// delete wrap as ConfigException.
		byte[] array = cfgBridge.getBlob(cer);
		if(array == null || array.length < 1)
			throw new IllegalStateException("Invalid private data field in :: "+cer);
		
		entity.setPrivateData(array);
        entity.setStartTime(Integer.parseInt(values[4]));
        // Both type values must fit in a byte, -128 to 127, so "200" throws NumberFormatException.
        entity.setDialerType(Byte.parseByte(values[11]));
        entity.setCampaignType(Byte.parseByte(values[12]));
        return values;
      }

    /**
     * Positions 0 to 6 are name, type, ID, enabled, session count, survey name and dispatch ID.
     * Class name and version come from the schema, and the impl class and description from the
     * record. The key and create time are left for the DAO to fill.
     */
    private CrsApplicationEntity mapToCrsApplicationEntity(ConfigBridge cfgBridge, ConfigExportRecord cer, ConfigSchema schema) throws NumberFormatException{

    	String [] values =cfgBridge.getEncodedValues(cer);

    	CrsApplicationEntity entity = new CrsApplicationEntity();
      entity.setApplicationName(values[0]);
      entity.setApplicationType(values[1]);
      entity.setApplicationID(Integer.parseInt(values[2]));
      // Enabled only for exactly "1"; any other value, including null, disables the application.
      entity.setApplicationEnabled("1".equals(values[3]));
      entity.setNumOfSessions(Integer.parseInt(values[4]));
      entity.setConfigClass(schema.getConfigClass().getName());
      entity.setVersion(schema.getVersion());
      entity.setConfigImplClass(cer.getConfigImplClass().getName());
      entity.setDescription(cer.getDescription());
  		entity.setSurveyName(values[5]);
   		entity.setDispatchId(values[6]);
  		byte[]array = cfgBridge.getBlob(cer);
  		if(array == null || array.length < 1){
  			throw new IllegalStateException("Invalid private data field in :: "+cer);
  		}
  		entity.setPrivateData(array);
  		return entity;
  	}

	/**
	 * Positions: 0 group class, 1 group ID, 2 type, 3 enabled ("1" only), 4 channel count. Like
	 * the other mappers, it rejects a null or empty blob with IllegalStateException.
	 */
	private CrsGroupEntity mapToCrsGroupEntity(ConfigSchema schema,ConfigExportRecord cer, ConfigBridge cfgBridge) throws NumberFormatException{
    	String [] values =cfgBridge.getEncodedValues(cer);
    	CrsGroupEntity entity = new CrsGroupEntity();
        entity.setConfigClass(schema.getConfigClass().getName());
        entity.setConfigImplClass(cer.getConfigImplClass().getName());
        entity.setDescription(cer.getDescription());
        entity.setGroupClass(values[0]);
        entity.setGroupEnabled("1".equals(values[3]));
        entity.setGroupID(Integer.parseInt(values[1]));
        entity.setGroupType(values[2]);
        entity.setNumOfChannels(Integer.parseInt(values[4]));
        entity.setVersion(schema.getVersion());
  		byte[] array = cfgBridge.getBlob(cer);
  		if(array == null || array.length < 1){
  			throw new IllegalStateException("Invalid private data field in :: "+cer);
  		}
  		
  		entity.setPrivateData(array);
  		return entity;
  	}


	/**
	 * Exports a trigger config through the bridge and maps it using the schema carried on the
	 * fresh record, without database access or waiting for readiness.
	 */
	public CrsTriggerEntity exportToTriggerEntity(JTAPITriggerConfig jtc) throws NumberFormatException, java.io.IOException, ConfigException   {
		ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();
	    ConfigExportRecord expRec = new ConfigExportRecord();
	    cfgBridge.exportObject(jtc, expRec);
	    return mapToCrsTriggerEntity(cfgBridge, expRec, expRec.getSchema());
	}

    /**
     * Positions 0 to 8 are name, type, application name, enabled ("1" only), session count, idle
     * timeout and locale, then misc1 and misc2, which are stored as given.
     */
    private CrsTriggerEntity mapToCrsTriggerEntity(ConfigBridge cfgBridge, ConfigExportRecord cer, ConfigSchema schema) throws NumberFormatException{
      String [] values = cfgBridge.getEncodedValues(cer);

      CrsTriggerEntity entity = new CrsTriggerEntity();
        entity.setConfigClass(schema.getConfigClass().getName());
      entity.setVersion(schema.getVersion());
      entity.setTriggerName(values[0]);
      entity.setTriggerType(values[1]);
      entity.setApplicationName(values[2]);
      entity.setTriggerEnabled("1".equals(values[3]));
      entity.setNumOfSessions(Integer.parseInt(values[4]));
      entity.setIdleTimeout(Integer.parseInt(values[5]));
      entity.setTriggerLocale(values[6]);
      entity.setMisc1(values[7]);
      entity.setMisc2(values[8]);
      entity.setDescription(cer.getDescription());
  		byte[] array = cfgBridge.getBlob(cer);
  		if(array == null || array.length < 1){
  			throw new IllegalStateException("Invalid private data field in :: "+cer);
  		}
  		entity.setPrivateData(array);
      entity.setConfigImplClass(cer.getConfigImplClass().getName());
  		return entity;
  	}

    /**
     * Positions: 0 login ID, 1 capabilities, 2 last name, 3 first name, 4 extension, 5 primary
     * extension, 6 key pad mapping.
     */
    private CrsUserEntity mapToCrsUserEntity(ConfigExportRecord cer,ConfigBridge cfgBridge) throws NumberFormatException{
    	String [] values = cfgBridge.getEncodedValues(cer);
    		CrsUserEntity entity = new CrsUserEntity();
    		entity.setCapabilities(Integer.parseInt(values[1]));
    		entity.setExtension(values[4]);
    		entity.setKeyPadMapping(values[6]);
    		entity.setPrimaryExtension(values[5]);
    		byte[] array = cfgBridge.getBlob(cer);
    		if(array == null || array.length < 1){
    			throw new IllegalStateException("Invalid private data field in :: "+cer);
    		}
    		entity.setPrivateData(array);
    		entity.setPrivateData((cfgBridge.getBlob(cer)));
    		entity.setResourceFirstName(values[3]);
    		// Group, skill map, type and team IDs are always 0 and the resource name is always
    		// empty, whatever the record holds.
    		entity.setResourceGroupID(0);
    		entity.setResourceLastName(values[2]);
    		entity.setResourceLoginID(values[0]);
    		entity.setResourceName("");
    		entity.setResourceSkillMapID(0);
    		entity.setResourceType(0);
    		entity.setAssignedTeamID(0);
    		return entity;
    }


	/**
	 * Maps positions 1 to 27 and sets no key, blob or create time; callers add the key using
	 * values[0]. Every Short field must fit in -32768 to 32767, or NumberFormatException is
	 * thrown.
	 */
	private String[] mapToDialingListEntity(ConfigExportRecord cer, ConfigBridge cfgBridge,DialingListEntity entity ) throws NumberFormatException{

			String[] values = cfgBridge.getEncodedValues(cer);
			entity.setAccountNumber(values[2]);
			entity.setCallResult(Short.parseShort(values[17]));
			entity.setCallResult01(Short.parseShort(values[18]));
			entity.setCallResult02(Short.parseShort(values[19]));
			entity.setCallResult03(Short.parseShort(values[20]));
			entity.setCallStatus(Short.parseShort(values[16]));
			// values[15] is epoch milliseconds, so "0" gives the epoch itself; a null or
			// non-numeric value throws NumberFormatException.
			entity.setCallbackDateTime(new Date(Long.parseLong(values[15])));
			entity.setCallbackNumber(values[14]);
			entity.setCallsMadeToPhone01(Short.parseShort(values[22]));
			entity.setCallsMadeToPhone02(Short.parseShort(values[23]));
			entity.setCallsMadeToPhone03(Short.parseShort(values[24]));
			entity.setCampaignID(Integer.parseInt(values[1]));
			entity.setDstPhone01("1".equals(values[9]));
			entity.setDstPhone02("1".equals(values[11]));
			entity.setDstPhone03("1".equals(values[13]));
			entity.setFirstName(values[3]);
			entity.setGmtZonePhone01(Short.parseShort(values[8]));
			entity.setGmtZonePhone02(Short.parseShort(values[10]));
			entity.setGmtZonePhone03(Short.parseShort(values[12]));
			entity.setLastName(values[4]);
			entity.setLastNumberDialed(Short.parseShort(values[21]));
			entity.setPhone01(values[5]);
			entity.setPhone02(values[6]);
			entity.setPhone03(values[7]);
			// Only this field treats null as 0; a null in any other numeric position throws
			// NumberFormatException.
			short numMissedCallback= values[25]==null?0:Short.parseShort(values[25]);
	        entity.setNumMissedCallback(numMissedCallback);
	        entity.setRetry("1".equals(values[26]));
	        entity.setCallsMadeToCallbackNum(Short.parseShort(values[27]));
			return values;

	}

    /**
     * Position 0 is the login ID and position 1 the payload type; these two also identify the row
     * on delete.
     */
    private SpokenNameEntity mapToSpokenNameEntity(ConfigBridge cfgBridge, ConfigExportRecord cer) throws NumberFormatException{
    	String [] values = cfgBridge.getEncodedValues(cer);

    	SpokenNameEntity entity = new SpokenNameEntity();
		entity.setPayloadType(Integer.parseInt(values[1]));
		byte[] array = cfgBridge.getBlob(cer);
		if(array == null || array.length < 1){
			throw new IllegalStateException("Invalid private data field in :: "+cer);
		}
		entity.setPrivateData(array);
		entity.setResourceLoginID(values[0]);
		return entity;
   	}


    /**
     * Builds the generic row keyed by cer's record ID. There is one column entity per leading
     * non-null value, at most 10, numbered from 1. For example values a, b, null, d give columns 1
     * and 2 only; d is dropped because the loop stops at the first null. A null values array gives
     * no columns.
     */
    private SystemConfigEntity mapToSystemConfigEntity(ConfigExportRecord cer, ConfigSchema schema, ConfigBridge cfgBridge){

        String[] values = cfgBridge.getEncodedValues(cer);

        int recID = cer.getRecordId();

        // The record ID from cer becomes the row key and, below, the record ID of every column
        // key.
        SystemConfigEntity entity = new SystemConfigEntity(recID);
        entity.setClassName(schema.getConfigClass().getName());
        entity.setDescription(cer.getDescription());
        entity.setImplClassName(cer.getConfigImplClass().getName());
  		byte[] array = cfgBridge.getBlob(cer);
  		if(array == null || array.length < 1){
  			throw new IllegalStateException("Invalid private data field in :: "+cer);
  		}
  		entity.setPrivateData(array);
        ArrayList<SystemConfigColumnEntity> columns = new ArrayList<SystemConfigColumnEntity>(10);

        if(values!=null) {
	        // Stops at whichever comes first: ten columns, the end of the array, or the first null
	        // value.
	        for(int i=0; i<10 && i<values.length && values[i]!=null; i++) {

	            SystemConfigColumnEntityPK colPK = new SystemConfigColumnEntityPK();
	            colPK.setColumnIndex(i+1);
	            colPK.setRecordID(recID);
	            
	            SystemConfigColumnEntity col = new SystemConfigColumnEntity(colPK);
	            // Each column points back to its parent row as well as carrying its record ID in
	            // its key.
	            col.setSystemConfigEntity(entity);
	            col.setColumnContent(values[i]);
	            columns.add(col);
	        }
        }
        entity.setSystemConfigColumnEntityCollection(columns);
        entity.setVersion(schema.getVersion());
        return entity;
    }
    
	/**
	 * Stores one property row per entry of the record's property map, under the class name. Any
	 * failure is logged at debug and swallowed, so the main create still succeeds.
	 */
	private void createConfigProperties(ConfigExportRecord cer, ConfigSchema schema)
    {
        String className = schema.getConfigClass().getName();
 
        try
        {
            ConfigPropertiesDAO dao = (ConfigPropertiesDAO)Provider.getDAO("ConfigPropertiesDAO");
            dao.txCreate(getConfigPropertiesEntities(className, cer));
        } catch(Exception e)
        {
            log.debug(DEBUG, "createConfigData: Exception while storing config properties for "+ className, e);
        }
    }

    /**
     * Replaces the property rows for this record's class from its property map; failures are
     * logged and swallowed like on create.
     */
    private void replaceConfigProperties(ConfigExportRecord cer, ConfigSchema schema)
    {
        String className = schema.getConfigClass().getName();
 
        try
        {
            ConfigPropertiesDAO dao = (ConfigPropertiesDAO)Provider.getDAO("ConfigPropertiesDAO");
            dao.txReplace(getConfigPropertiesEntities(className, cer));
        } catch(Exception e)
        {
            log.debug(DEBUG, "replaceConfigData: Exception while updating config properties for "+ className, e);
        }
    }
    
    /**
     * Removes every property row stored under the class name, not just those of one record;
     * failures are only logged.
     */
    private void deleteConfigproperties(ConfigSchema schema)
    {
        String className = schema.getConfigClass().getName();
 
        try
        {
            ConfigPropertiesDAO dao = (ConfigPropertiesDAO)Provider.getDAO("ConfigPropertiesDAO");
            dao.txDelete(className);
        } catch(Exception e)
        {
            log.debug(DEBUG, "deleteConfigData: Exception while deleting config properties for "+ className, e); 
        }
    }

    /**
     * Builds one entity per map entry, in the map's iteration order; an empty map gives an empty
     * list.
     */
    private List<ConfigPropertiesEntity> getConfigPropertiesEntities(String configClassName, ConfigExportRecord cer)
    {
        Map<String, String> configData = cer.getConfigProperties();
        List<ConfigPropertiesEntity> entities = new ArrayList<ConfigPropertiesEntity>(configData.size()); 
        for (Map.Entry<String,String> configEntry : configData.entrySet())
        {
            ConfigPropertiesEntity entity = new ConfigPropertiesEntity(configClassName, configEntry.getKey(), configEntry.getValue());
            entities.add(entity);
        }
        return entities;
    }

	/**
	 * Synchronized, so wait releases the monitor and lets getAllSchemas enter its synchronized
	 * block to set the ready state and notify.
	 */
	private synchronized void waitUntilInitialized() {

		// Fast path: any state other than 1 counts as ready, including states later set by
		// stateChanged.
		if (this.state != 1) return;
		
		if (log.isEnabled(XDEBUG2)) {
			// The Exception is built only to record the caller's stack in the log; it is not
			// thrown.
			log.debug(XDEBUG2,"waitUntilInitialized() state=" + this.state,new Exception("Stack trace"));
		}
		try {
			// Call init() first so a failed earlier start gets another try. If it is still not
			// ready, block on this object's monitor for up to initWaitPeriod milliseconds (60000
			// unless the manager supplies another value), until getAllSchemas makes it ready. An
			// interrupt just ends the wait early.
			init();
			if (this.state == 1) this.wait(initWaitPeriod);
		} catch (InterruptedException ie) {
		}

		if (log.isEnabled(DEBUG)) {
			log.debug(DEBUG,"waitUntilInitialized() state=" + this.state);
		}
		// Still not ready after the wait, either because of a timeout or an interrupt: the caller
		// gets an unchecked IllegalStateException rather than a ConfigException.
		if (this.state == 1) {
			throw new IllegalStateException("Stack trace");
		}
	}

	/**
	 * Creates many records using the first record's schema. Dialing lists go to the DAO in one
	 * call. Other classes are created one by one through create(ConfigExportRecord), and each call
	 * repeats the schema check and the wait. A null or empty array returns without waiting.
	 */
	@Override
	public void create(ConfigExportRecord[] cers) throws IOException,ClassNotFoundException, ConfigException {
		if((cers == null)||(cers.length <= 0))
			return;
		log.debug("DBAccessor.create(ConfigExportRecord[] cer)with length :"+cers.length);
		waitUntilInitialized();
		// All records are assumed to share this schema; only the first one's schema is read.
		ConfigSchema schema = cers[0].getSchema();
        
		ConfigSchemaDAO configSchemaDAO = (ConfigSchemaDAO)Provider.getDAO("ConfigSchemaDAO");
		
		try{
			if(!configSchemaDAO.txIsExists(schema.getConfigClass().getName(), schema.getVersion())) {
				log.debug("Creating Config schema for "+schema.getConfigClass().getName());
				createConfigSchema(schema, configSchemaDAO);
			}
		}catch (DBException ex)	{
			throw new ConfigException("DB_ACCESS_ERROR", ex);
		}

		ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();
        
		try{
			log.debug("Create instances of :: "+schema.getConfigClass().getName());

			if(schema.getConfigClass().equals(DialingListConfig.class)){
				int  size = cers.length;
				List<DialingListEntity> dialingLists= new ArrayList<DialingListEntity>(size);
				DialingListEntity entity = null;
				for(int index=0;index<size;index++){
					// A new entity per record, because the list keeps the references and the time
					// and key are read back from each one after the DAO call.
					entity = new DialingListEntity();
					mapToDialingListEntity(cers[index],cfgBridge,entity);
					dialingLists.add(entity);
				}
				DialingListDAO dao = (DialingListDAO)Provider.getDAO("DialingListDAO");
				dao.txCreate(dialingLists);
				// The write-back pairs entity index with record index, so it relies on the DAO
				// filling the listed entities in place.
				for(int index=0;index<size;index++){
					cfgBridge.setTime(cers[index],dialingLists.get(index).getCreateDateTime());
					cfgBridge.setRecordId(cers[index],dialingLists.get(index).getDialingListPK().getRecordID());
				}
			} else {
				log.debug("WARNING :: using multiple Config.create for "+schema.getConfigClass());
				for(ConfigExportRecord cer : cers){
					// A ConfigException from the single create is wrapped again by the catch
					// below.
					create(cer);
				}
			}
			log.debug("Created records");
		}
		catch(Exception e){
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG, "create multiple" + schema.getConfigClass().getName() + ' '+
						"DB_ACCESS_ERROR", e);
            		throw new ConfigException("DB_ACCESS_ERROR:create", e);
		}
	
	}

	/**
	 * Updates dialing lists in batches of BULK_UPDATE_BATCH_SIZE; any other class throws
	 * UnsupportedOperationException. The profile ID is read once and used in every key. Mapping
	 * errors such as NumberFormatException happen outside the try blocks and reach the caller
	 * unwrapped.
	 */
	@Override
	public void replace(ConfigExportRecord[] cers) throws IOException,ClassNotFoundException, ConfigException {

    	if((cers == null)||(cers.length <= 0))
    		return;

		waitUntilInitialized();
    	ConfigSchema schema = cers[0].getSchema();
    	
    	if(!schema.getConfigClass().equals(DialingListConfig.class))
    		throw new UnsupportedOperationException("replace(cers[]) is supported only for DialingListConfig");
    	
    	if(log.isEnabled(DEBUG)){
    		log.debug("DBAccessor.replace("+schema.getConfigClass().getName()+"[]) with length :"+cers.length);
    	}
    	
        ConfigBridge cfgBridge = ConfigManagerImpl.instance().getConfigBridge();
    	List<DialingListEntity> dlEntityList = new ArrayList<DialingListEntity>(cers.length);
    	DialingListEntity entity = null;
    	DialingListDAO dao = (DialingListDAO)Provider.getDAO("DialingListDAO");
    	// Read once before the loop, so every key in this call uses the same profile ID.
    	int profileID = dao.getProfileID();
    	// Counts down once per record. At 0 the batch is sent, the counter reset and the list
    	// cleared for reuse. For 450 records the DAO gets 200, 200, then 50 in the final call; for
    	// exactly 400, the final call gets an empty list.
    	int count = BULK_UPDATE_BATCH_SIZE;
		for(ConfigExportRecord cer : cers) {
			count--;
    		entity = new DialingListEntity();
			String[] values = mapToDialingListEntity(cer,cfgBridge,entity);
			int dialingListID = Integer.parseInt(values[0]);
			// Same key rule as the single replace: the record's own id, the list ID from values[0]
			// and the shared profile ID.
			entity.setDialingListPK(new DialingListEntityPK(cer.getRecordId(),dialingListID,profileID));
			entity.setCreateDateTime(cer.getTime());
			entity.setActive(true);
			dlEntityList.add(entity);
			if(count==0){
				try{
					dao.txReplace(dlEntityList);
				}catch(Exception e){
					if(log.isEnabled(DEBUG))
						log.debug(DEBUG, "replace multiple" + schema.getConfigClass().getName() + ' '+
								"DB_ACCESS_ERROR", e);
					throw new ConfigException("DB_ACCESS_ERROR:replace", e);
				}
				count = BULK_UPDATE_BATCH_SIZE;
				dlEntityList.clear();
			}
		}
		// Sends the records left over after the last full batch.
		try{
			dao.txReplace(dlEntityList);
		}catch(Exception e){
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG, "replace multiple" + schema.getConfigClass().getName() + ' '+
						"DB_ACCESS_ERROR", e);
			throw new ConfigException("DB_ACCESS_ERROR:replace", e);
		}
	}
}
