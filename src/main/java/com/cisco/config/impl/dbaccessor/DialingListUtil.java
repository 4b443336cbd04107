/*
 * Converts a ConfigQuery into column filters, uses them to read or delete dialing-list rows
 * through a DialingListDAO, and turns the rows it reads into ConfigImportRecord objects.
 * parseQuery clears and then refills the instance's filter fields and saves the query's schema.
 * readAll and deleteAll then pass those fields to the DAO by position, and convertToCIR builds
 * every record with the saved schema. The fields therefore hold one query at a time, and
 * convertToCIR relies on parseQuery having run first in the same call.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.crs.outbound.DialingListConfig;
import com.cisco.persistence.dao.DialingListDAO;
import com.cisco.persistence.entities.DialingListEntity;
import com.cisco.persistence.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * This class holds utility methods which are used for dialinglist..
 */

public class DialingListUtil
   {
  
      /**
       * Used by convertToCIR to warn about a null entity list and to log the message of any row or
       * iteration error.
       */
      private static final Logger log = Logger.getLogger (DialingListUtil.class.getName());

      /**
       * These filter fields are reset and then written by parseQuery, so each query sees only its
       * own values. A null field means no filter on that column.
       */
      private String dialingListID     = null;
      private String campaignID        = null;
      private String accNum            = null;
      private String firstName         = null;
      private String lastName          = null;
      private String phone01           = null;
      private String phone02           = null;
      private String phone03           = null;
      private String gmtPhone01        = null;
      private String dstPhone01        = null;
      private String gmtPhone02        = null;
      private String dstPhone02        = null;
      private String gmtPhone03        = null;
      private String dstPhone03        = null;
      private String callBackNum       = null;
      /**
       * The two Date filters are not encoded column values: parseQuery derives both from the
       * callback_date_time window, and both stay null when that key is absent.
       */
      private Date   callBackStartTime = null;
      private Date   callBackEndTime   = null;
      private String callStatus        = null;
      private String callResult        = null;
      private String callResultPh01    = null;
      private String callResultPh02    = null;
      private String callResultPh03    = null;
      private String lastNumDialed     = null;
      private String callsToPh01       = null;
      private String callsToPh02       = null;
      private String callsToPh03       = null;
      private String callsToCallbacknum= null;
      private String numMissedCallback = null;
      /**
       * Set by parseQuery and read later by convertToCIR, which gives this schema to every record
       * it builds.
       */
      private ConfigSchema        schema        = null;

      /**
       * Constructor
       * 
       */
      public DialingListUtil()
      {
      }

      /**
       * Gets its result in three steps: parseQuery, a DAO read chosen by whether top is set, then
       * convertToCIR on the returned list. Nearly every argument is a String passed by position,
       * so the argument order must match the DAO's parameter order; swapping two of them still
       * compiles but filters the wrong columns.
       */
      public List readAll( ConfigQuery q, DialingListDAO dao )
      {       

         parseQuery(q);

         // Read after parseQuery. Only whether it is null matters here; no range check is made.
         Integer   top      = q.getTop();

         // top == null -> disregard top parameter .
         if (top == null)
         {
            return convertToCIR(dao.readDialingList(dialingListID,
                  campaignID, 
                  accNum, 
                  firstName, 
                  lastName, 
                  phone01,
                  phone02, 
                  phone03,
                  gmtPhone01,
                  dstPhone01,
                  gmtPhone02,
                  dstPhone02,
                  gmtPhone03,
                  dstPhone03,
                  callBackNum,
                  callBackStartTime,
                  callBackEndTime,
                  callStatus,
                  callResult,
                  callResultPh01,
                  callResultPh02,
                  callResultPh03,
                  lastNumDialed,
                  callsToPh01,
                  callsToPh02,
                  callsToPh03,
                  callsToCallbacknum,
                  numMissedCallback)); 
         }
         else
         {
            // Same 28 filter arguments in the same order as the branch above, plus top.intValue()
            // as a trailing argument, which selects the other DAO overload.
            return convertToCIR(dao.readDialingList(dialingListID,
                  campaignID, 
                  accNum, 
                  firstName, 
                  lastName, 
                  phone01,
                  phone02, 
                  phone03,
                  gmtPhone01,
                  dstPhone01,
                  gmtPhone02,
                  dstPhone02,
                  gmtPhone03,
                  dstPhone03,
                  callBackNum,
                  callBackStartTime,
                  callBackEndTime,
                  callStatus,
                  callResult,
                  callResultPh01,
                  callResultPh02,
                  callResultPh03,
                  lastNumDialed,
                  callsToPh01,
                  callsToPh02,
                  callsToPh03,
                  callsToCallbacknum,
                  numMissedCallback,
                  top.intValue()));
         }         

      }     

      /**
       * Delete
       * 
       */
      public void deleteAll ( ConfigQuery q, DialingListDAO dao )
      {

        // The delete takes its filter from the same fields as readAll, filled from this query only.
        parseQuery (q);


        // Passes the same 28 filter values in the same order as readAll, with no top argument;
        // nothing is converted or returned.
        dao.txDelete(dialingListID,campaignID, accNum, firstName, lastName, phone01,
              phone02, phone03, gmtPhone01, dstPhone01, gmtPhone02, dstPhone02, 
              gmtPhone03, dstPhone03,callBackNum,callBackStartTime,
              callBackEndTime,callStatus,callResult,callResultPh01,
              callResultPh02,callResultPh03,lastNumDialed,callsToPh01,callsToPh02,
              callsToPh03,callsToCallbacknum,numMissedCallback);
     }

      /**
       * Encodes the query values into the filter fields.
       * @param q
       */
      private void parseQuery (ConfigQuery q)
      {


         // Reused for each lookup below; it only carries the raw query value into the null check.
         Object         obj = null;

         // Clears every filter field before any lookup, so a key that is absent from this query
         // cannot keep a value set by an earlier query on the same instance.
         dialingListID = campaignID = accNum = firstName = lastName = phone01 = phone02 = phone03 = null;
         gmtPhone01 = dstPhone01 = gmtPhone02 = dstPhone02 = gmtPhone03 = dstPhone03 = callBackNum = null;
         callStatus = callResult = callResultPh01 = callResultPh02 = callResultPh03 = lastNumDialed = null;
         callsToPh01 = callsToPh02 = callsToPh03 = callsToCallbacknum = numMissedCallback = null;
         // Cleared in a separate statement because a chained assignment cannot pass a Date-typed
         // null on to a String field.
         callBackStartTime = callBackEndTime = null;

        // Saved to the field because convertToCIR needs it later; every encode call below also
        // goes through it.
        schema        = q.getSchema();	 

        obj	                = q.getValue("dialingListID");
       	// Each lookup below follows this pattern. A null value leaves the field null; any other
       	// value is turned into its string form by that column's encode.
       	if (obj   != null) dialingListID  = schema.getColumn("dialingListID").encode(obj);

        obj             = q.getValue("campaignID");
        if (obj   != null) campaignID = schema.getColumn("campaignID").encode(obj);

        // Query keys do not always match field names, as here with acct_number filling accNum; the
        // key string is what must match the schema column.
        obj             = q.getValue("acct_number");
       	if (obj   != null) accNum = schema.getColumn("acct_number").encode(obj);

        obj             = q.getValue("first_name");
       	if (obj   != null) firstName = schema.getColumn("first_name").encode(obj);

        obj                 = q.getValue("last_name");
       	if (obj   != null) lastName = schema.getColumn("last_name").encode(obj);

        obj             = q.getValue("phone_01");
       	if (obj   != null) phone01 = schema.getColumn("phone_01").encode(obj);

        obj             = q.getValue("phone_02");
       	if (obj   != null) phone02 = schema.getColumn("phone_02").encode(obj);

        obj             = q.getValue("phone_03");
       	if (obj   != null) phone03 = schema.getColumn("phone_03").encode(obj);

        obj             = q.getValue("gmt_ph01");
       	if (obj   != null) gmtPhone01 = schema.getColumn("gmt_ph01").encode(obj);

        obj             = q.getValue("dst_ph01");
       	if (obj   != null) dstPhone01 = schema.getColumn("dst_ph01").encode(obj);

        obj             = q.getValue("gmt_ph02");
       	if (obj   != null) gmtPhone02 = schema.getColumn("gmt_ph02").encode(obj);

        obj             = q.getValue("dst_ph02");
       	if (obj   != null) dstPhone02 = schema.getColumn("dst_ph02").encode(obj);

        obj             = q.getValue("gmt_ph03");
       	if (obj   != null) gmtPhone03 = schema.getColumn("gmt_ph03").encode(obj);

        obj             = q.getValue("dst_ph03");
       	if (obj   != null) dstPhone03 = schema.getColumn("dst_ph03").encode(obj);

        obj             = q.getValue("callback_number");
       	if (obj   != null) callBackNum = schema.getColumn("callback_number").encode(obj);

        obj             = q.getValue("callback_date_time");
       	// This value is not passed through directly. It becomes a time window around the current
       	// time in the two Date fields.
       	if (obj   != null) {  
       	                    // value is a window in minutes around the current time
       	                    String val = schema.getColumn("callback_date_time").encode(obj);
                            Date   curDate = new Date();
                            long   currentTime  = curDate.getTime();
                            // Throws NumberFormatException if the encoded text is not an integer.
                            // Nothing here catches it, so the exception leaves readAll or
                            // deleteAll before the DAO is called.
                            int    val_int  = Integer.parseInt(val);

                            // Converts minutes to milliseconds: 15 becomes 900000, giving a window
                            // from now minus 15 minutes to now plus 15 minutes. The product is an
                            // int, so values above 35791 wrap to a negative number, and the start
                            // then falls after the end.
                            val_int = val_int * 60000;

                            Date minDate = new Date(currentTime - val_int);
                            Date maxDate = new Date(currentTime + val_int); 
                            
                            // Both ends of the window pass through Util.convertToGmt before they
                            // are stored as filters.
                            callBackStartTime = Util.convertToGmt (minDate);
                            callBackEndTime   = Util.convertToGmt (maxDate);
       	                   }
        // The lookups below use the same null-check-then-encode pattern as those above.
        obj                   = q.getValue("callStatus");
       	if (obj   != null) callStatus = schema.getColumn("callStatus").encode(obj);

        obj                   = q.getValue("callResult");
       	if (obj   != null) callResult = schema.getColumn("callResult").encode(obj);

        obj                   = q.getValue("callResult_ph01");
       	if (obj   != null) callResultPh01 = schema.getColumn("callResult_ph01").encode(obj);

        obj                   = q.getValue("callResult_ph02");
       	if (obj   != null) callResultPh02 = schema.getColumn("callResult_ph02").encode(obj);

        obj                   = q.getValue("callResult_ph03");
       	if (obj   != null) callResultPh03 = schema.getColumn("callResult_ph03").encode(obj);

        // The key last_no_dialed fills lastNumDialed.
        obj                   = q.getValue("last_no_dialed");
       	if (obj   != null) lastNumDialed  = schema.getColumn("last_no_dialed").encode(obj);

        obj                   = q.getValue("calls_to_ph01");
       	if (obj   != null) callsToPh01  = schema.getColumn("calls_to_ph01").encode(obj);

        obj                   = q.getValue("calls_to_ph02");
       	if (obj   != null) callsToPh02  = schema.getColumn("calls_to_ph02").encode(obj);

        obj                   = q.getValue("calls_to_ph03");
       	if (obj   != null) callsToPh03  = schema.getColumn("calls_to_ph03").encode(obj);

        obj                   = q.getValue("num_missed_callback");
       	if (obj   != null) numMissedCallback  = schema.getColumn("num_missed_callback").encode(obj);

        // Each lookup writes only its own field, so the order of these last two does not affect
        // the result.
        obj                   = q.getValue("calls_to_callbacknum");
       	if (obj   != null) callsToCallbacknum  = schema.getColumn("calls_to_callbacknum").encode(obj);

      }

      /**
       * Convert to ConfigImport record
       * 
       */
      @edu.umd.cs.findbugs.annotations.SuppressWarnings( "EXS" )
	private List convertToCIR ( List entities )
      {

         DialingListEntity      entity = null;
         Object[]                    x = null;
         ByteArrayOutputStream     out = null;
         ObjectOutputStream         oos = null;

         // Returned as is for a null input, so callers always get a list, possibly empty, and
         // never null.
         List recs = new ArrayList();
         
         if (entities == null)  
         {
            log.warn("*** Entities object is null");
            return recs;
         }
         else
         {
            log.debug("*** Entities object is NOT null");
         }

         // One array of 28 slots is allocated before the loop. Each iteration overwrites all 28
         // slots, from 0 to 27, before the array is passed to ConfigImportRecord.
         x = new Object[28];
         Iterator itr = entities.iterator();

         try
         {

            while (itr.hasNext())
            {

              // The inner try makes a failure on one entity skip only that row: its message is
              // logged, and the loop moves on to the next entity.
              try
              {
                 // A ClassCastException from an element of another type is caught by the inner
                 // handler like any other per-row failure.
                 entity = (DialingListEntity) itr.next();
                 
                 x[ 0] = entity.getDialingListPK().getDialingListID();
                 x[ 1] = entity.getCampaignID();
                 x[ 2] = entity.getAccountNumber();
                 x[ 3] = entity.getFirstName();
                 x[ 4] = entity.getLastName();
                 x[ 5] = entity.getPhone01();
                 x[ 6] = entity.getPhone02();
                 x[ 7] = entity.getPhone03();
                 // The GMT-zone values are cast to int, so these slots hold Integer objects; the
                 // DST values beside them are stored as returned.
                 x[ 8] = (int) entity.getGmtZonePhone01();
                 x[ 9] = entity.getDstPhone01();
                 x[10] = (int) entity.getGmtZonePhone02();
                 x[11] = entity.getDstPhone02();
                 x[12] = (int) entity.getGmtZonePhone03();
                 x[13] = entity.getDstPhone03();
                 x[14] = entity.getCallbackNumber();
                 x[15] = entity.getCallbackDateTime();
                 x[16] = (int) entity.getCallStatus();
                 
                 
                // Each nullable numeric field below becomes its short value widened to int, and a
                // null becomes 0. For example, a call result of 3 stores 3, and a missing one
                // stores 0.
                if (entity.getCallResult() != null)
                    x[17] = (int) entity.getCallResult().shortValue();
                 else
                  x[17] = 0;

                if (entity.getCallResult01() != null)
                    x[18] = (int) entity.getCallResult01().shortValue();
                 else
                  x[18] = 0;

                if (entity.getCallResult02() != null)
                  x[19] = (int) entity.getCallResult02().shortValue();
                else
                 x[19] = 0;

                if (entity.getCallResult03() != null)
                   x[20] = (int) entity.getCallResult03().shortValue();
                else
                 x[20] = 0;

                if (entity.getLastNumberDialed() != null)
                   x[21] = (int) entity.getLastNumberDialed().shortValue();
                else
                 x[21] = 0;

                if (entity.getCallsMadeToPhone01() != null)
                    x[22] = (int) entity.getCallsMadeToPhone01().shortValue(); 
                 else
                  x[22] = 0;

                if (entity.getCallsMadeToPhone02() != null)
                   x[23] = (int) entity.getCallsMadeToPhone02().shortValue();
                else
                 x[23] = 0;

                if (entity.getCallsMadeToPhone03() != null)
                   x[24] = (int) entity.getCallsMadeToPhone03().shortValue();
                else
                 x[24] = 0;

                if (entity.getNumMissedCallback() != null)
                    x[25] = (int) entity.getNumMissedCallback().shortValue();
                else
                   x[25] = 0;
                
                 // Stored exactly as the entity returns it, with no null default.
                 x[26] = entity.getRetry();

                 if (entity.getCallsMadeToCallbackNum() != null)
                	    x[27] = (int) entity.getCallsMadeToCallbackNum().shortValue();
                	 else
                	   x[27] = 0;

                 // A new stream pair is made for each row. The blob holds only the serialized int
                 // 5, so every row gets the same bytes.
                 out = new ByteArrayOutputStream();
                 oos = new ObjectOutputStream           ( out );
                 oos.writeInt                           ( 5 );
                 // Closing the stream flushes its buffered bytes into out; without this,
                 // toByteArray could return an incomplete stream.
                 oos.close                              (     );
                 byte[] blob = out.toByteArray          (     );

                 // The record ID comes from the entity's composite key, and the schema is the one
                 // saved by the most recent parseQuery.
                 recs.add(new ConfigImportRecord(
	                        			schema,
                                        entity.getCreateDateTime(),
                                        entity.getDialingListPK().getRecordID(),
                                        DialingListConfig.class,
                                        "",
                                        x,
                                        blob ));

               }
               catch(Exception e)
               {
                  // Only the message is logged, and the row is left out of the result.
                  log.error("ERROR :::" + e.getMessage());
               }
            }
         }catch(Exception e)
         {
                  // Catches failures from the iteration itself; the records built before the
                  // failure are still returned.
                  log.error("ERROR :::" + e.getMessage());
         }
         
         return (recs);
      }
   }
