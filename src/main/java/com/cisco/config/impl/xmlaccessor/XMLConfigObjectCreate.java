/*
 * Finishes a pending create of one file. write copies the temporary NEW-type file for fileName
 * over fileName itself, and close passes the commit flag, the file name and the directory to
 * XMLConfigUtil.createClose. writeAndClose runs write and then close(true), or close(false)
 * followed by a rethrow when write fails. getState asks XMLConfigUtil about the files under the
 * create tag.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

class XMLConfigObjectCreate implements XMLConfigObject, Mnemonics, LogLevels
{

    private static final long serialVersionUID = -3927922238357316884L;

    /*
    **  Constants
    */
    private static final Log log = Log.getLog("CFG_MGR");
    private static final String CREATE  =   "create";

    /*
    **  Class Data
    */  
    private final String fileName;
    private final String dir;

    /*
    **  Constructors
    */      
    XMLConfigObjectCreate()
    {
        fileName = null;
        dir = null;
        // Always throws, so usable objects come only from the two-argument constructor.
        throw new UnsupportedOperationException("no argument constructor not supporter");
    }//XMLConfigObjectCreate


    XMLConfigObjectCreate(final String fileName, final String dir)
    {
        this.fileName = fileName;
        this.dir = dir;
    }

    /*
    **  writeAndClose
    */  
    public void writeAndClose() throws ConfigException
    {
        if( log.isEnabled(XDEBUG5) )
        {
            log.debug("XMLConfigObjectCreate - write and close called. Should be followed by individual calls to write() and close()");
        }

        try
        {
            write();
            close(true);
        }
        catch( final ConfigException e )
        {
            // Closes without commit before rethrowing the exception from write.
            close(false);
            throw e;
        }

    }//writeAndClose


    public void write() throws ConfigException
    {

        if( log.isEnabled(XDEBUG5) )
        {
            log.debug("XMLConfigCreateObject - write() called.");
        }

        try
        {
            //xml file
            if(fileName!=null && fileName.endsWith(".xml"))
            {
                // Only names ending in .xml are copied; for a null or other name, write does
                // nothing.
                XMLConfigUtil.copyFile(XMLConfigUtil.genTempFilename(fileName, XMLConfigUtil.Temptype.NEW), fileName);
            }
        }
        catch(final ConfigException e)
        {
            log.debug(ERROR, "ConfigObjectCreate.copyFile failed to create: "+fileName);
            throw e;
        }
    }//write

    /*
    **  close
    */  

    public void close(final boolean commit)
	{
        if( log.isEnabled(XDEBUG5) )
        {
            log.debug("XMLConfigCreateObject - close() called.");
        }

        try
        {
            XMLConfigUtil.createClose(commit, fileName, dir);
        }
        catch( final ConfigException ce )
        {
            // Close failures are logged and not thrown, so writeAndClose never reports an error
            // from close(true).
            log.debug(ERROR,"XMLConfigObjectCreate.close produced the following exception: "+ce);
        }
    }//close



    /*
   **  getState
   */  
    public String getState()
    {
        return XMLConfigUtil.getStateOfFiles(fileName, CREATE);
    }//getState


}//XMLConfigObjectCreate
