/*
 * Builds a SQL WHERE clause from a ConfigQuery and uses it either to read spoken-name rows through
 * SpokenNameDAO, converting them into ConfigImportRecord objects, or to delete matching rows.
 * getCondition saves the query's schema, which convertToCIR later gives to every record, so
 * getCondition must run first.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.app.impl.Mnemonics;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.persistence.dao.SpokenNameDAO;
import com.cisco.persistence.entities.SpokenNameEntity;
import com.cisco.user.impl.cme.SpokenNameConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class holds utility methods which are used for spokenname
 * 
 */
class SpokenNameUtil implements LogLevels, Mnemonics, Constants
{
   /**
    * Message key passed to log.log when the payload value cannot be parsed as an integer.
    */
   public static final String PARSE_ERROR = "PARSE_ERROR";
   /**
    * Written by getCondition and read by convertToCIR.
    */
   private ConfigSchema schema = null;

   /**
    * Constructor
    * 
    */
   public SpokenNameUtil()
   {
   }

   /**
    * Get all matching spoken names
    * 
    */
   public List readAll(ConfigQuery query, SpokenNameDAO dao) throws ConfigException
   {
      // Calling getCondition first also sets the schema that convertToCIR uses. A ConfigException
      // from parsing stops the read before the DAO is called.
      String condition = getCondition(query);
     	 return convertToCIR(dao.readSpokenName(condition));

   }

   /**
    * Delete all matching spoken names
    * 
    */
   public void deleteAll(ConfigQuery q, SpokenNameDAO dao) throws ConfigException 
   {
      String condition = getCondition(q);
      // Deletes with the same clause readAll would build for this query.
      dao.txDeleteSpokenNameGroup(condition);
   }

   /**
    * Builds the SQL WHERE clause for the query.
    * 
    * @param query
    * @return the WHERE clause
    * @throws ConfigException if the payload type can't be parsed
    */
   public String getCondition(ConfigQuery query) throws ConfigException
   {
      StringBuffer condition = new StringBuffer(200);

      schema = query.getSchema();
      Log log = DBAccessor.log;
      String val = null;
      Object obj = null;

      // The clause always starts with this condition, so each optional filter below can begin with
      // AND. With no filters set, the result is just this text.
      condition.append(" WHERE active = 't' ");
      //
      // Get the resourceLoginID
      //
      obj = query.getValue("resourceLoginID");
      if (obj != null)
      {
         val = schema.getColumn("resourceLoginID").encode(obj);
         condition.append(" AND resourceLoginID ");
         condition.append(DbUtil.operatorToSqlForStr(query.getOperator("resourceLoginID")));
         condition.append(" '");
         if (log.isEnabled(XDEBUG2))
               log.debug(XDEBUG2, "SpokenName-getCondition() resourceLoginID before parsing=" + val);
         // The string value is placed inside single quotes after DbUtil.parse.
         condition.append(DbUtil.parse(val));
         if (log.isEnabled(XDEBUG2))
               log.debug(XDEBUG2, "SpokenName-getCondition() resourceLoginID after parsing=" + DbUtil.parse(val));
         condition.append("' ");

      }
      //
      // Get the payloadType
      //
      obj = query.getValue("payload");
      if (obj != null)
      {
         val = schema.getColumn("payload").encode(obj);
         if (log.isEnabled(XDEBUG2))
            log.debug(XDEBUG2, "SpokenName-getCondition() capabilites=" + val);
         
         condition.append(" AND payloadType ");
         condition.append(DbUtil.operatorToSqlForInt(query.getOperator("payload")));
         condition.append(" ");
         try
         {
            // Appended as a parsed int, unquoted. Non-numeric text is logged and rethrown as a
            // ConfigException, so no partial clause is returned.
            condition.append(Integer.parseInt(val));
            condition.append(" ");
         } catch (Exception e)
         {
            log.log(PARSE_ERROR, new Object[] { val, "SpokenName", e });
            throw new ConfigException("Error in parsing payload type " + val, e);
         }
      }     

		return (condition.toString());
   }

   /**
    * Convert to ConfigImportRecord list
    * 
    */

   @edu.umd.cs.findbugs.annotations.SuppressWarnings( "EXS" )
private List convertToCIR(List entities)
   {
      SpokenNameEntity entity = null;

      List recs = new ArrayList();

      if (entities == null)
         return (recs);

      // Both slots are overwritten for every entity before the array is passed to
      // ConfigImportRecord.
      String[] values = new String[2];
       Iterator itr = entities.iterator();

      try
      {
         while (itr.hasNext())
         {
            entity = (SpokenNameEntity) itr.next();
            
            
            values[0] = entity.getResourceLoginID();
            values[1] = String.valueOf(entity.getPayloadType());


            recs.add(new ConfigImportRecord(schema,
                  entity.getCreateDateTime(),
                  entity.getSpokenNamePK().getRecordID(), 
                  SpokenNameConfig.class, 
                  "", 
                  values, 
                  entity.getPrivateData()));
         }
      }
      catch(Exception e)
      {
         // Unlike per-row skipping, any failure here aborts the whole conversion, with the cause
         // kept.
         throw new IllegalStateException("Failed to convert SpokenName rows to records", e);
      }

      return (recs);
   }
}
