package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.log.Log;
import com.cisco.persistence.dao.SystemConfigDAO;
import com.cisco.persistence.entities.SystemConfigColumnEntity;
import com.cisco.persistence.entities.SystemConfigEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Reads, filters and deletes system config rows. The keys are the schema version, the config class
 * name and an optional implementation class name taken from the query.
 */
class SystemConfigUtil
{
	private Integer version = null;
	private String configClassName = null;
	private String configImplClass = null;
	private ConfigSchema schema = null;
	/**
	 * The query is stored in this field so that parseQuery and convertToCIR can read it. That
	 * makes an instance unsafe to share between concurrent calls.
	 */
	private ConfigQuery query = null;

	/** 
	 *  Log 
	 */
	private Log log = Log.getLog("CFG_MGR");


	/**
	 * Constructor
	 * 
	 */
	public SystemConfigUtil()
	{
	}

	/**
	 * Get all SystemConfig recs matching specific criteria.
	 * 
	 */
	public List readAll(ConfigQuery query, SystemConfigDAO dao)
	{
		List res = null;
		this.query = query;

		parseQuery();
		log.debug("SystemConfigUtil.readAll() :: "+version+", "+configClassName+", "+configImplClass);

		List<SystemConfigEntity> result = 
			dao.txReadSystemConfig(
					version,
					configClassName,
					configImplClass);
		// This must run before the conversion. Clearing the list here makes the caller receive no
		// records at all for that config class.
		sanitizeNullBLOB(result, configClassName, dao);
		res = convertToCIR(result);

		return res;
	}

	/**
	 * Sanitize null BLOBs in the system config table.
	 * If any ACMI record has a null or empty BLOB, all
	 * records read are deleted and the result is cleared.
	 */
	private void sanitizeNullBLOB(List<SystemConfigEntity> result, String configClassName, SystemConfigDAO dao) {

		// Special case for Enterprise ACMI
		if (configClassName.trim().equals("com.cisco.crs.rmcm.ACMIAutoConfig")) {
			boolean bDeleteAndClear = false;
			for (SystemConfigEntity entity : result) {
				byte[] privateData = entity.getPrivateData();
				if (privateData == null || privateData.length == 0) {
					bDeleteAndClear = true;
					break;
				}
			}

			if (bDeleteAndClear) {
				log.debug("Found null or empty BLOB. Deactivating all records for " + configClassName);
				dao.txDelete(result);
				result.clear(); // so that recs will be empty
			} 
		}
	}

	/**
	 * Parse the query object.
	 * 
	 */
	private void parseQuery()
	{
		Object obj = null;

		schema = query.getSchema();
		version = schema.getVersion();
		configClassName = schema.getConfigClass().getName();

		if (query.getConfigImplClass() != null)
		{
			// When the query names no implementation class, the field stays as it was. A value
			// from an earlier query on the same instance is therefore reused.
			configImplClass = query.getConfigImplClass().getName();
		}
	}

	/**
	 * Delete all matching records .
	 * 
	 */
	public void deleteAll(ConfigQuery q, SystemConfigDAO dao )
	{
		query = q;
		parseQuery();
		dao.txDeleteSystemConfig(
				version,
				configClassName,
				configImplClass);
	}

	/**
	 * Create an arraylist of ConfigImportRecord objects from a list of SystemConfigEntity objects.
	 * Apply extra filters if specified by the Query object.
	 * 
	 */
	private List convertToCIR(
			List entities
	)
	{
		boolean flag;
		String[] values;
		String desiredValue;
		// This calls entities.size() before the null check below, so a null list throws here
		// instead of returning an empty result.
		log.debug("SystemConfigUtil.convertToCIR :: "+entities.size()+" entities");
		List recs = new ArrayList();

		if (entities == null)
			return (recs);


		Iterator itr = entities.iterator();

		try
		{
			while (itr.hasNext())
			{
				// init the flag.
				// if any col differs from its desired value
				// then set the flag to false;
				flag = true;
				values = new String[10];
				SystemConfigEntity entity = (SystemConfigEntity) itr.next();
				Collection<SystemConfigColumnEntity> cols = entity.getSystemConfigColumnEntityCollection();

				if (cols != null)
				{
					for (SystemConfigColumnEntity col : cols)
					{
						int i = col.getSystemConfigColumnEntityPK().getColumnIndex();
						// Column indexes start at 1 and map to array slots 0 to 9. An index
						// outside 1 to 10 throws and ends the whole conversion.
						values[i-1] = col.getColumnContent();
						// The query value at the same zero-based position acts as an exact-match
						// filter. A null value means any content matches.
						desiredValue = (String)query.getValue(i-1);
						log.debug("SystemConfigUtil.convertToCIR :: column = "+i+" found = "+values[i-1]+" required = "+desiredValue);

						if (desiredValue != null)
						{
							if (!desiredValue.equals(values[i-1]))
							{
								flag = false;
								break;
							}
						}
					}
				}
				if (flag)
					recs.add(new ConfigImportRecord(
							schema,
							entity.getCreateDateTime(),
							entity.getRecordID().intValue(),
							Class.forName(entity.getImplClassName()),
							"",
							values,
							entity.getPrivateData()));
			}
		} catch (Exception e)
		{
			throw new IllegalStateException("Failed to convert SystemConfig rows to records", e);
		}

		return (recs);
	}
}
