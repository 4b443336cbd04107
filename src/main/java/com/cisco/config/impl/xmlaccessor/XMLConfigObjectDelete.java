/*
 * Deletes a set of XML config files in two phases. write() copies each existing .xml file to its
 * OLD temp name and then removes the file and its backup. close(commit) passes the names and the
 * directory to XMLConfigUtil.deleteClose, which completes or undoes the delete. writeAndClose runs
 * write() and then close(true), or runs close(false) on a ConfigException and rethrows it.
 * getState reports the files under the "delete" tag.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;

class XMLConfigObjectDelete implements XMLConfigObject, Mnemonics, LogLevels {

    private static final long serialVersionUID = -2460556654202281338L;
    private static final Log log = Log.getLog("CFG_MGR");
    private static final String OLD = ".old";
    private static final String DELETE = "delete";
    /**
     * Entries may be null or empty, and write() skips those. The array itself is read with no null
     * check.
     */
    private final String[] fileNames;
    private final String dir;

    /**
     * Always throws, so a usable instance comes only from the two-argument constructor.
     */
    XMLConfigObjectDelete(){
        fileNames = null;
        dir = null;
        throw new UnsupportedOperationException("no argument constructor not supporter");
    }

    XMLConfigObjectDelete(String[] fileNames, String dir) {
        this.fileNames = fileNames;
        this.dir = dir;
    }

    @Override
    public void writeAndClose() throws ConfigException {
        if(log.isEnabled(XDEBUG5))
             log.debug("XMLConfigObjectDelete - write and close called. Should be followed by individual calls to write() and close()");
        try{
            this.write();
            this.close(true);
        }catch(ConfigException ce){
            this.close(false);
            throw ce;
        }
    }

    @Override
    public void write() throws ConfigException {
        if(log.isEnabled(XDEBUG5))
              log.debug("XMLConfigObjectDelete.write() called");
        for(int i = 0; i < fileNames.length; i++){
            try{
                // Null or empty names are skipped. A name whose file is absent, or that does not
                // end in ".xml", is left untouched.
                if((fileNames[i] != null) && (fileNames[i].length() > 0)){
                    File file = new File(fileNames[i]);
                    if(file.exists() && fileNames[i].endsWith(".xml")){
                        // The copy must come before the removal, because the OLD copy is what a
                        // rollback restores. If the copy throws, the original file is not removed.
                        XMLConfigUtil.copyFile(fileNames[i],
                                XMLConfigUtil.genTempFilename(fileNames[i], XMLConfigUtil.Temptype.OLD));
                        XMLConfigUtil.removeFile(fileNames[i]);
                        XMLConfigUtil.removeBackupFile(fileNames[i]);
                    }
                }
            }catch(ConfigException ce){
                 log.debug(ERROR, "ConfigObjectDelete.copyFile failed to create: " + fileNames[i] + OLD +
                   " Exception: " + ce );
                // A failure stops the loop and is rethrown, so writeAndClose rolls back with
                // close(false).
                throw ce;
            }
        }
    }
    @Override
    public void close(boolean commit){
       if(log.isEnabled(XDEBUG5))
              log.debug("XMLConfigObjectDelete.close() called");

       try{
               // Errors are logged and not thrown. So when writeAndClose rethrows, the exception
               // is the one from write(), not one from close.
               XMLConfigUtil.deleteClose(commit, fileNames, dir);
       }catch(ConfigException ce){
            log.debug(ERROR, "XMLConfigObjectDelete.close produced the following exception: " + ce);
      }
    }

    @Override
    public String getState() {
        // The state string is built from the same file names. This lets a recover object redo this
        // close later.
        return XMLConfigUtil.getStateOfFiles(fileNames, DELETE);
    }


}
