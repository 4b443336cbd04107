/*
 * Stores and reads configuration records in the XML repository by driving the writer and reader
 * obtained from getInstance, passing them the inherited confBridge. Each create, modify, store and
 * replace first stamps the export record with the current time and an id, asks the writer for an
 * XMLConfigObject, and then finishes it with writeAndClose; deletes skip the stamp. The batch
 * store recovers from ConfigMergeException by merging the caller's data into the repository's
 * latest copy and retrying until a store succeeds. Reads, schema listing, id generation and
 * profile lookup are thin delegations.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class XMLAccessor extends RepositoryAccessor implements Mnemonics, LogLevels
{
   /*
   **  Class Data
   */
    private final ClusterProfileInfo profileInfo = ClusterProfileInfo.getClusterProfileInfo();
    private final Random generator = new Random();
    private final static Log log = Log.getLog("CFG_MGR");
    /**
     * The writer and reader are fetched once in the constructor and shared by every call on this
     * accessor.
     */
    private final XMLConfigWriter writer;
    private final XMLConfigReader reader;

   /*
   **  init
   */
    public XMLAccessor() throws ConfigException
   {
        writer =  XMLConfigWriter.getInstance();
        reader = XMLConfigReader.getInstance();

        if( log.isEnabled(DEBUG) )
        {
            log.debug("XMLAccessor instantiated");
        }

   }


    /*
    ** sets the timestamp
    */
    private void setTimestamp(ConfigExportRecord cer)
    {
        Date timeStampDate = new Date();
        confBridge.setTime(cer, timeStampDate);
        // The id is the epoch milliseconds cut to their low 32 bits by intValue; for example,
        // 4294967297 ms gives 1, so ids wrap and may be negative.
        confBridge.setRecordId(cer, Long.valueOf(timeStampDate.getTime()).intValue());
    }

    /*
    ** create
    */
    public void create(final ConfigExportRecord cer) throws ConfigException
    {
        setTimestamp(cer);
        // The change is completed by writeAndClose on the returned object, which throws
        // ConfigException if it fails.
        final XMLConfigObject o = writer.create(confBridge, cer);
        o.writeAndClose();
    }//create


    /*
    ** create
    */
    public void create(final ConfigExportRecord[] cer) throws IOException, ClassNotFoundException, ConfigException
    {
        // Stops at the first failure: records before it stay written and later ones are not
        // attempted.
        for (int i = 0; i < cer.length; i++)
        {
            create(cer[i]);
        }
    }//create

    /*
    ** modify existing record
    */
    public void modify(final ConfigRecord baseRecord, final ConfigExportRecord cer) throws ConfigException
    {
        
        setTimestamp(cer);
        final XMLConfigObject o = writer.modify(confBridge, baseRecord, cer);
        o.writeAndClose();
    }//modify

    /*
    ** create or modify
    */
    public void store(final ConfigRecord baseRecord, final ConfigExportRecord cer) throws IOException, ClassNotFoundException, ConfigException
    {
        setTimestamp(cer);
        final XMLConfigObject o = writer.store(confBridge, baseRecord, cer);
        o.writeAndClose();
    }//store

    /*
    ** create or modify
    */
    public ConfigImportRecord[] store(final ConfigRecord[] baseRecord, final ConfigExportRecord[] cer) throws IOException, ClassNotFoundException, ConfigException
    {
        // There is one slot per input record, filled only once that record's direct or merged
        // store succeeds; baseRecord must be at least as long as cer.
        final ConfigImportRecord[] cirs = new ConfigImportRecord[cer.length];
        ConfigImportRecord ir = null;

        for (int i = 0; i < cer.length; i++)
        {
            try
            {
                ir = new ConfigImportRecord(
                    (ConfigSchema)cer[i].getSchema(),
                    (Date)cer[i].getTime(),
                    cer[i].getRecordId(),
                    cer[i].getConfigImplClass(),
                    cer[i].getDescription(),
                    (Object[])confBridge.getValues(cer[i]),
                    (byte[])confBridge.getBlob(cer[i])
                 );

                 //This is done so that exception if any be thrown before
                 //updating the array. We should change this if we change
                 //store to return with similar will
                 store(baseRecord[i], cer[i]);

                 cirs[i] = ir;
            }
            catch(final ConfigMergeException me)
            {
                // To retry by merging, take the repository's latest config from the exception,
                // merge the caller's values into it, and store again with latest as the base,
                // pausing one second after each failed retry. The loop ends only by break or by an
                // exception other than ConfigMergeException, and cnt feeds only the debug log.
                int cnt = 0;

                Config latest = null;
                Config dest = null;
                ConfigMergeException exp = me;
                ConfigExportRecord destCER = new ConfigExportRecord();
                ConfigExportRecord latestCER = new ConfigExportRecord();

                while(true)
                {
                    ++cnt;

                    //Get the latest config obj and merge
                    latest = exp.getConfig();
                    if( latest == null )
                    {
                        throw new ConfigException("Unable to merge as the latest record from the repository is null");
                    }

                    // dest is rebuilt from ir on every pass, so each merge starts from the
                    // caller's data and not from a previous merge result.
                    dest = confBridge.importObject(ir);

                    dest = confBridge.mergeObject(latest, dest);

                    //Export should not throw an exception
                    confBridge.exportObject(dest, destCER);
                    confBridge.exportObject(latest, latestCER);

                    try
                    {
                        // This goes through the single-record store, so destCER is stamped again
                        // before being written.
                        store(latestCER, destCER);
                        cirs[i] = ir;
                        break;
                    }
                    catch(final ConfigMergeException me2)
                    {
                        exp = me2;

                        if (log.isEnabled(XDEBUG))
                        {
                            log.debug(XDEBUG,"Merging Exception on store in :" +cnt+" for "+ destCER.toString());
                        }
                    }
                    // Reached only after a failed retry; an interrupt during the pause is ignored
                    // and the loop continues.
                    try{ Thread.sleep(1000); } catch(final InterruptedException ie){}

                }//while merging update

            }//catch merge failed exception

        }//for each record

        return cirs;
    }//store


    /*
    ** replace
    */
    public void replace(final ConfigRecord oldCR, final ConfigExportRecord newCER) throws ConfigException, IOException
    {
        setTimestamp(newCER);
        final XMLConfigObject o = writer.replace(confBridge, newCER);
        o.writeAndClose();
    }//replace


    /*
    ** replace
    */
    public void replace(final ConfigExportRecord[] cer) throws IOException, ClassNotFoundException, ConfigException
    {
        for (int i = 0; i < cer.length; i++)
        {
            // Each record is replaced with no old record, and the loop stops at the first failure.
            replace((ConfigRecord)null, cer[i]);
        }
    }//replace


    /*
    ** delete and close
    */
    public void delete(final ConfigQuery[] query) throws ConfigException
    {
        final XMLConfigObject o = writer.delete(confBridge, query);
        o.writeAndClose();
    }//delete


    /*
    ** delete and close
    */
    public void delete(final ConfigRecord baseRecord, final ConfigExportRecord cer) throws ConfigException
    {
        final XMLConfigObject o = writer.delete(confBridge, baseRecord, cer);
        o.writeAndClose();
    } //delete


    /*
    ** delete each record and close
    */
    public void delete(final ConfigExportRecord[] cer) throws IOException, ClassNotFoundException, ConfigException
    {
        // The returned objects are committed in order, and a failure leaves the later ones
        // uncommitted.
        final XMLConfigObject[] o = writer.delete(confBridge, cer);
        for (int i=0; i<o.length; i++)
        {
            o[i].writeAndClose();
        }

    }//delete



      /**************** getters ******************/

    /*
    ** get
    */
    public ConfigImportRecord[] get(final ConfigQuery[] query) throws ConfigException
    {
        return reader.get(confBridge, query);
    } //get


    /*
    ** get last update time
    */
    public Date get(final ConfigRecordHeader crh) throws ConfigException
    {
        return reader.get(confBridge, crh);
    } // get


    /*
    ** get list of all the schemas registered
    */
    public Iterator getAllSchemas() throws ConfigException
    {
        return reader.getAllSchemas();
    } //getAllSchemas



   /*
   **  generateId
   */ 
   public int generateId(final Class clazz)
   {
        // Returns any int, negative included, from this accessor's Random, so ids can repeat.
        return generator.nextInt();
   }//generateId


   /*
   ** gets the profile
   */
   public String getProfileName()
   {
       // The profile comes from the ClusterProfileInfo captured when the accessor was built.
       return profileInfo.getProfile();
   }


}//XMLAccessor
