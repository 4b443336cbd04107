/*
 * Keeps one Config object together with its schema and the last repository record it was synced
 * with (the base record), and writes that object to the repository. Each of create, store and
 * replace gets an accessor for the config from the ConfigManagerImpl singleton, exports the config
 * into a fresh ConfigExportRecord through the config bridge, checks its key count against the
 * schema and hands the record to the accessor, then rebuilds the base record from the export;
 * delete follows the same path without the key check and clears the base record. After a
 * successful write a ConfigEvent is queued for listeners. hasChanged compares the base record's
 * time with the repository's time for the same header, and refresh only queues an event. Export,
 * repository calls and base-record updates run while holding the stub's own monitor.
 */
package com.cisco.config.impl;

import com.cisco.config.Config;
import com.cisco.config.ConfigAlreadyExistException;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigMissingKeyException;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigStub;
import com.cisco.crs.outbound.CampaignConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.util.Date;

/**
 * Log level constants such as DEBUG and XDEBUG, used below unqualified, come in through the
 * implemented interfaces.
 */
public class ConfigStubImpl implements ConfigStub, ConfigManagerConstants, LogLevels, Mnemonics {
	/*
	 * RepositoryAccessor
	 */
	private RepositoryAccessor accessor = null;
	/*
	 * ConfigSchema
	 */
	private ConfigSchema configSchema = null;
	/*
	 * DataObject
	 */
	private Config config = null;
	/*
	 * Latest synced ConfigRecord
	 */
	private ConfigRecord baseConfigRecord = null;
	/*
	 * Logger object
	 */
	private static Log log = ConfigManagerImpl.log;

	/*
	 * snapshot time
	 */
	private Date time = null;
	
	/**
	 * Always throws, so a stub can only be built with a config plus either a schema or an import
	 * record.
	 */
	public ConfigStubImpl() {
		throw new IllegalStateException("Invalid contructor");
	}
	
	/**
	 * Creates a new instance when object is exported and is being saved for first time
	 * @param config
	 * @param configSchema
	 * @param time
	 */
	public ConfigStubImpl(Config config,  ConfigSchema configSchema, Date time) {
		// Both arguments are required, but time may be null; the base record stays null until
		// create() succeeds, so store, replace or delete called before then hand a null base
		// record to the accessor.
		if (configSchema == null)
			throw new NullPointerException("invalid null configschema");
		if (config == null)
			throw new NullPointerException("invalid null config");

		this.config = config;
		this.configSchema = configSchema;
		this.baseConfigRecord = null;
		this.time = time;
	}
	/**
	 * Recreates a new Config stub from ConfigImportRecord
	 * @param config
	 * @param record
	 */
	public ConfigStubImpl(Config config,  ConfigImportRecord record) {
		// Schema and time are taken from the import record, so the stub starts out synced with
		// that record and hasChanged can compare against it at once.
		if (record == null)
			throw new NullPointerException("invalid null configImportRecord");
		if (config == null)
			throw new NullPointerException("invalid null config");

		this.config = config;
		this.baseConfigRecord = record;
		this.configSchema = record.getSchema();
		this.time = record.getTime();
	}

	/* (non-Javadoc)
	 * @see com.cisco.config.ConfigStub#getSchema()
	 */
	public ConfigSchema getSchema() {
		return configSchema;
	}
	
	public Config getConfig() {
		return config;
	}
	/* (non-Javadoc)
	 * @see com.cisco.config.ConfigStub#setSchema(com.cisco.config.ConfigSchema)
	 */
	public void  setSchema(ConfigSchema schema) {
		if (this.configSchema == null)
			throw new NullPointerException("invalid null configschema");			
		if (log.isEnabled(DEBUG))
			log.debug("StubImpl-setSchema()" 
					+ "CONFIG_SCHEMA_CHANGE from: " + this.configSchema.getName() + " to: " + schema.getName());
		
		// The assignment takes the same monitor the save methods hold while exporting, so it
		// cannot land in the middle of an export.
		synchronized (this) {
			this.configSchema = schema;
		}
		
		if (log.isEnabled(DEBUG))
			log.debug("StubImpl-setSchema(): Schema changed to " + configSchema.toString());
	}

	/* (non-Javadoc)
	 * @see com.cisco.config.ConfigStub#hasChanged()
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public boolean hasChanged() {
		// Returns true only when the repository reports a time for the base record's header and it
		// differs from the base record's time; equal times, a null repository time or any
		// exception give false.
		Date curDate = null;
		boolean bHasChanged = false;

		try {
			// The accessor field is refetched for this config on every call rather than cached
			// from an earlier one.
			accessor = ConfigManagerImpl.instance().getAccessor(config);
			if (accessor == null)
				throw new NullPointerException("Null RepositoryAccessor");			
			
			// Header lookup and repository query run under the lock so a concurrent save cannot
			// swap baseConfigRecord between the two steps.
			synchronized (this) {
				ConfigRecordHeader baseConfigRecordHeader = ConfigManagerImpl.instance().getConfigBridge().getHeader(baseConfigRecord);
				if (log.isEnabled(DEBUG))
					log.debug("StubImpl-hasChanged(): baseRrecord time= " + baseConfigRecord.getTime().toString() + " and RecordHeader=" + baseConfigRecordHeader.toString());
				// get current repository time from accessor
				curDate = accessor.get(baseConfigRecordHeader);
			}
			// A null date means the repository has no record for this header, and the result stays
			// false.
			if (curDate != null) {
				if (log.isEnabled(DEBUG))
					log.debug("StubImpl-hasChanged(): Repository time= " + curDate.toString());
				// changed when the times differ
				bHasChanged = baseConfigRecord.getTime().compareTo(curDate)==0 ? false:true;
			} else {
				if (log.isEnabled(DEBUG))
					log.debug("StubImpl-hasChanged(): no repositoryRecord");
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, including the NullPointerException from a null
			// base record after delete(), so callers just see false.
			log.log("STUB_HASCHANGED", new Object[]{e});
		}
		
		if (log.isEnabled(DEBUG)) 
			log.debug("StubImpl-hasChanged(): returns " + bHasChanged);
		return bHasChanged;
	}

	/* (non-Javadoc)
	 * @see com.cisco.config.ConfigStub#getBaseRecord()
	 */
	public ConfigRecord getBaseRecord() {
		return baseConfigRecord;
	}

	/**
	 * First save of the object: unlike store and replace, the accessor gets only the export
	 * record, with no base record.
	 */
	public void create() throws IOException, ConfigMissingKeyException, ConfigAlreadyExistException, ConfigIOException, ConfigException {
		accessor = ConfigManagerImpl.instance().getAccessor(config);
		// A missing accessor fails before anything is exported.
		if (accessor == null)
			throw new ConfigException("Null RepositoryAccessor");			

		// A fresh record on each call; exportObject fills it, its time and record id are logged
		// after the accessor call, and it seeds the new base record and the event.
		ConfigExportRecord CERecord = new ConfigExportRecord();

		if (log.isEnabled(DEBUG))
			log.debug("configStubImpl-create() exporting object: " + config.toString());
		try {
			synchronized (this) {
				// The key count is checked before accessor.create, so an object whose key values
				// do not match the schema never reaches the repository.
				ConfigManagerImpl.instance().getConfigBridge().exportObject(config, CERecord);
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-create() got exportRec " + CERecord.getConfigImplClass());

				/*
				 *  Check number of keys with object instance and schema
				 */
				checkKeys(ConfigManagerImpl.instance().getConfigBridge().getKey(CERecord));

				accessor.create(CERecord);
				
				if (log.isEnabled(DEBUG))
			        log.debug("configStubImpl-create(): exported " + CERecord.getConfigImplClass()+ " @ " + CERecord.getTime() + " recordId=" + CERecord.getRecordId());
							
				// The base record is rebuilt from what was just written, so later store, replace,
				// delete and hasChanged refer to this version, and time follows it.
				baseConfigRecord = ConfigManagerImpl.instance().getConfigBridge().newInstance(CERecord);
				time = baseConfigRecord.getTime();
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-create() baseRec updated");
			}
		} catch (IOException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-create():", e);
			throw e;
		} catch (ConfigMissingKeyException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-create():", e);
			throw e;
		} catch (ConfigAlreadyExistException e) {
			if (log.isEnabled(DEBUG))
                log.debug("configStubImpl-create():", e);
            throw e;
		} catch (ConfigIOException e) {
			if (log.isEnabled(DEBUG))
                log.debug("configStubImpl-create():", e);
			throw e;
		} catch (ConfigException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-create():", e);
			throw e;
		} catch (Exception ex) {
        	// Any exception outside the listed types, such as a runtime failure in the bridge,
        	// becomes a ConfigException "SAVE_FAILED" with the cause attached; the listed types
        	// are rethrown unchanged.
        	ConfigException ce = new ConfigException("SAVE_FAILED", ex);
        	if (log.isEnabled(DEBUG))
        		log.debug("configStubImpl-create():", ce);
        	throw ce;
        }

        // Reached only when the whole block succeeded and runs outside the lock; event type 1
        // marks create, 2 store and replace, 3 delete and 4 refresh.
        sendConfigEventNotification(CERecord, 1);
	}

	/* (non-Javadoc)
	 * @see com.cisco.config.ConfigStub#store()
	 */
	public Config store() throws IOException, ClassNotFoundException , ConfigException {
		// Same flow as create, but the accessor receives both the last synced record and the new
		// export, and the same config instance is returned.
		accessor = ConfigManagerImpl.instance().getAccessor(config);
		if (accessor == null)
			throw new ConfigException("Null RepositoryAccessor");			

		// A null base record is only logged at XDEBUG, not rejected; it is passed on to the
		// accessor as it is.
		if(baseConfigRecord == null && log.isEnabled(XDEBUG))	
			log.debug(XDEBUG, "configStubImpl-store() base reocrd is null");

		Config resultConfig = null;
		ConfigExportRecord CERecord = new ConfigExportRecord();

		if (log.isEnabled(DEBUG))
			log.debug("configStubImpl-store() exporting object: " + config.toString());
		try {
			synchronized (this) {
				ConfigManagerImpl.instance().getConfigBridge().exportObject(config, CERecord);
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-store() got exportRec " + CERecord.getConfigImplClass());

				/*
				 *  Check number of keys with object instance and schema
				 */
				checkKeys(ConfigManagerImpl.instance().getConfigBridge().getKey(CERecord));

				accessor.store(baseConfigRecord, CERecord);
				resultConfig = config;
				
				if (log.isEnabled(DEBUG))
			        log.debug("configStubImpl-store() exported " + CERecord.getConfigImplClass()+ " @ " + CERecord.getTime() + " recordId=" + CERecord.getRecordId());
							
				baseConfigRecord = ConfigManagerImpl.instance().getConfigBridge().newInstance(CERecord);
				time = baseConfigRecord.getTime();
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-store() baseRec updated");
			}
		} catch (IOException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-store():", e);
			throw e;
		} catch (ConfigMissingKeyException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-store():", e);
			throw e;
		} catch (ConfigIOException e) {
			if (log.isEnabled(DEBUG))
                log.debug("configStubImpl-store():", e);
			throw e;
		} catch (ConfigException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-store():", e);
			throw e;
		} catch (Exception e) {
        	ConfigException ce = new ConfigException("SAVE_FAILED", e);
        	if (log.isEnabled(DEBUG))
        		log.debug("configStubImpl-store():SAVE_FAILED", ce);
        	throw ce;
        }
		
        sendConfigEventNotification(CERecord, 2);
		return resultConfig;
	}

	/**
	 * Same flow as store but through accessor.replace, with no return value; it sends the same
	 * event type 2.
	 */
	public void replace() throws IOException , ConfigException {
		accessor = ConfigManagerImpl.instance().getAccessor(config);
		if (accessor == null)
			throw new ConfigException("Null RepositoryAccessor");			

		if(baseConfigRecord == null && log.isEnabled(XDEBUG))	
			log.debug(XDEBUG, "configStubImpl-replace() base reocrd is null");

		ConfigExportRecord CERecord = new ConfigExportRecord();

		if (log.isEnabled(DEBUG))
			log.debug("configStubImpl-replace() exporting object: " + config.toString());
		try {
			synchronized (this) {
				ConfigManagerImpl.instance().getConfigBridge().exportObject(config, CERecord);
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-replace() got exportRec " + CERecord.getConfigImplClass());

				/*
				 *  Check number of keys with object instance and schema
				 */
				checkKeys(ConfigManagerImpl.instance().getConfigBridge().getKey(CERecord));

				accessor.replace(baseConfigRecord, CERecord);
				
				if (log.isEnabled(DEBUG))
			        log.debug("configStubImpl-replace() exported " + CERecord.getConfigImplClass()+ " @ " + CERecord.getTime() + " recordId=" + CERecord.getRecordId());
							
				baseConfigRecord = ConfigManagerImpl.instance().getConfigBridge().newInstance(CERecord);
				time = baseConfigRecord.getTime();
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-replace() baseRec updated");
			}
		} catch (IOException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-replace():", e);
			throw e;
		} catch (ConfigMissingKeyException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-replace():", e);
			throw e;
		} catch (ConfigIOException e) {
			if (log.isEnabled(DEBUG))
                log.debug("configStubImpl-replace():", e);
			throw e;
		} catch (ConfigException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-replace():", e);
			throw e;
		} catch (Exception e) {
        	ConfigException ce = new ConfigException("SAVE_FAILED", e);
        	if (log.isEnabled(DEBUG))
        		log.debug("configStubImpl-replace(): SAVE_FAILED", ce);
        	throw ce;
        }

        sendConfigEventNotification(CERecord, 2);
	}
	
	/**
	 * The config is still exported to build the record for the accessor and the event, but no key
	 * check is made.
	 */
	public void delete() throws ConfigException {
		accessor = ConfigManagerImpl.instance().getAccessor(config);
		if (accessor == null)
			throw new ConfigException("Null RepositoryAccessor");			

		if(baseConfigRecord == null && log.isEnabled(XDEBUG))	
			log.debug(XDEBUG, "configStubImpl-delete() base reocrd is null");

		ConfigExportRecord CERecord = new ConfigExportRecord();

		if (log.isEnabled(DEBUG))
			log.debug("configStubImpl-delete() exporting object: " + config.toString());
		try {
			synchronized (this) {
				ConfigManagerImpl.instance().getConfigBridge().exportObject(config, CERecord);
				if (log.isEnabled(DEBUG))
					log.debug("configStubImpl-delete() got exportRec " + CERecord.getConfigImplClass());
				
				accessor.delete(baseConfigRecord, CERecord);
				if (log.isEnabled(DEBUG))
			        log.debug("configStubImpl-delete() deleted ");
							
				// Clearing the base record means hasChanged returns false and refresh throws
				// NullPointerException until create() runs again; the time field keeps its old
				// value.
				baseConfigRecord = null;
			}
		} catch (ConfigMissingKeyException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-delete():", e);
			throw e;
		} catch (ConfigIOException e) {
			if (log.isEnabled(DEBUG))
                log.debug("configStubImpl-delete():", e);
			throw e;
		} catch (ConfigException e) {
			if (log.isEnabled(DEBUG))
				log.debug("configStubImpl-delete():", e);
			throw e;
		} catch (Exception e) {
        	ConfigException ce = new ConfigException("SAVE_FAILED", e);
        	if (log.isEnabled(DEBUG))
        		log.debug("configStubImpl-delete(): SAVE_FAILED", ce);
        	throw ce;
        }
		
        // Type 3 also makes sendConfigEventNotification skip the campaign id update.
        sendConfigEventNotification(CERecord, 3);
	}

	/**
	 * Makes no repository call; it only queues an event of type 4 carrying the base record's
	 * header.
	 */
	public void refresh() throws ConfigException {
		// This check sits outside the try, so a missing base record reaches the caller as
		// NullPointerException rather than ConfigException.
		if(baseConfigRecord == null) 
			throw new NullPointerException("Baserecord is null");			

		ConfigRecordHeader refConfigRecordHeader = null;
		// Notify all necessary listeners
		try {
			synchronized (this) {
				refConfigRecordHeader = ConfigManagerImpl.instance().getConfigBridge().getHeader(baseConfigRecord);				
			}
			ConfigManagerImpl.instance().addForNotification(new ConfigEvent(refConfigRecordHeader, 4));											
			
        } catch (Exception e) {
        	// Failures while building the header or queuing the event are wrapped as
        	// ConfigException "Refresh Error".
        	ConfigException ce = new ConfigException("Refresh Error", e);
        	if (log.isEnabled(DEBUG))
        		log.debug("configStubImpl-refresh() ERROR", ce);
        	throw ce;
        }
		if (log.isEnabled(DEBUG))
			log.debug("configStubImpl-refresh() notified with " + refConfigRecordHeader.toString());
	}

	/*
	 *  Check key before saving
	 */
	private void checkKeys(Object keyValues[]) throws ConfigException {
        // Only the counts are compared, and the key positions come from the config object's own
        // schema; e.g. a schema key of length 2 against 3 exported values is logged and thrown,
        // while a null key array skips the check.
        int[] key = ConfigManagerImpl.instance().getConfigBridge().getKey(config.getSchema());
        if (key != null && key.length != keyValues.length) {
            ConfigException e = new ConfigException("CONFIG_OBJECT_SAVE_FAIL");
            log.log("CONFIG_OBJECT_SAVE_FAIL", new Object[]{
                config.toString(), 
                "ConfigSchema Keys=" + key.length + " ConfigObject Keys=" + keyValues.length,
                e});
            throw e;                
        }
    }
	
	/* 
	*  First get a ConfigRecordHeader from the ConfigExportRecord and then use it to send the notification
	*/
	private void sendConfigEventNotification(ConfigExportRecord CERecord, int ConfigEventType) {
		try {
			ConfigRecordHeader header = ConfigManagerImpl.instance().getConfigBridge().getHeader(CERecord); 
			// The class is compared by equality, so subclasses of CampaignConfig do not match; for
			// matching non-delete events the header id is replaced by the record's secondary id.
			if (CERecord.getConfigImplClass().equals(CampaignConfig.class) && ConfigEventType != 3) {
				// Update ConfigRecordHeader for CampaignConfig with its secondary ID
				log.debug("Updating ConfigRecordHeader for CampaignConfig with its ID: " + CERecord.getSecondaryId());
				header.updateId(CERecord.getSecondaryId());
			}
           	ConfigManagerImpl.instance().addForNotification(new ConfigEvent(header, ConfigEventType));
           	log.debug(ConfigEvent.idToString(ConfigEventType) + " event notification sent with ConfigRecordHeader: " + header.toString());
		} catch (Exception e) {
			// Any failure is logged as NOTIFICATION_ERROR and swallowed, so a completed save still
			// returns normally even if no event was queued.
			log.log("NOTIFICATION_ERROR", new Object[]{ConfigEvent.idToString(ConfigEventType), e});
		}
	}
}
