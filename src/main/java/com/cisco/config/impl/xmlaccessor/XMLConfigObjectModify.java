/*
 * Applies a modify whose new content already sits in a NEW temp file for each target. write()
 * first removes each previous file, and its backup, that matches a current file by parsed base
 * name, but only when that current file's NEW temp exists. It then copies every NEW temp file over
 * its .xml target. close(commit) hands both name arrays and the directory to
 * XMLConfigUtil.modifyClose and logs, rather than throws, its errors. writeAndClose pairs write()
 * with close(true), or with close(false) on failure.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class XMLConfigObjectModify implements  XMLConfigObject, Mnemonics, LogLevels {
    private static final long serialVersionUID = -5052045808166318777L;
    private static final Log log = Log.getLog("CFG_MGR");
    private static final String MODIFY = "modify";
    private final String[] fileNames;
    /**
     * Names the files had before the modify. They are matched to fileNames by parsed base name,
     * not by index, so the two arrays may differ in length and order.
     */
    private final String[] previousFileNames;
    private final String dir;

    XMLConfigObjectModify(){
        fileNames = null;
        previousFileNames = null;
        dir = null;
        throw new UnsupportedOperationException("no argument constructor not supporter");
    }
    XMLConfigObjectModify(String[] fileNames, String[] previousFileNames, String dir) {
        this.fileNames = fileNames;
        this.previousFileNames = previousFileNames;
        this.dir = dir;
    }


    /**
     * writeAndClose calls write() and then close(true). If write()
     * fails, close(false) is called and the exception is rethrown.
     * @throws ConfigException
     */
    @Override
    public void writeAndClose()  throws ConfigException {
       if(log.isEnabled(DEBUG))
           log.debug("XMLConfigObjectModify - write and close called. Should be followed by individual calls to write() and close()");
        try{
            this.write();
            this.close(true);
        } catch(ConfigException ce){
           this.close(false);
           throw ce;
        }
    }
    /**
     * write creates a file for a modify. First removes any previous
     * file whose new temporary file exists. Then copies the new
     * temporary file of each filename to the file specified by filename.
     * @throws ConfigException
     */
    @Override
    public void write() throws ConfigException {
        if(log.isEnabled(DEBUG))
           log.debug("XMLConfigObjectModify - write called.");

        // Holds the base names in the same order as fileNames, so indexOf turns a base name back
        // into its fileNames index. If two names share a base name, indexOf returns the first.
        List fileArray = new ArrayList();
        String baseName = "";
        for(int j = 0; j < fileNames.length; j++){
            baseName = XMLConfigUtil.parseConfigObject(fileNames[j]);
            fileArray.add(baseName);
        }
               // First remove any existing previous files
        for (int i = 0; i < previousFileNames.length; i++){
            log.debug("XMLConfigObjectModify.write: PreviousFilenames[" + i + "]: " + previousFileNames[i]);
            baseName = "";
          // A null previous name is skipped, with no removal for it.
          if(previousFileNames[i] != null){
                baseName = XMLConfigUtil.parseConfigObject(previousFileNames[i]);
                if(fileArray.contains(baseName) &&
                       (previousFileNames[i].endsWith(".xml")) &&
                       previousFileNames[i] != null){
                    // Example: if previousFileNames[1] parses to the same base name as
                    // fileNames[0], then fileArray.indexOf gives 0, and the NEW temp name of
                    // fileNames[0] is the one checked.
                    String s = XMLConfigUtil.genTempFilename(fileNames[fileArray.indexOf(baseName)], XMLConfigUtil.Temptype.NEW);
                    File file = new File(s);
                    // If there is no replacement content, the previous file is kept, so a modify
                    // never leaves a base name with neither file.
                    if (file.exists()){
                         // The previous file is removed, not renamed
                        XMLConfigUtil.removeFile(previousFileNames[i]);
                        XMLConfigUtil.removeBackupFile(previousFileNames[i]);
                    }
                }
            }
        }
        // Runs only after all removals, so a copy never lands before an older file with the same
        // base name is cleared.
        for(int i = 0; i < fileNames.length; i++){
           try{
               if( fileNames[i] != null && fileNames[i].endsWith(".xml")){
                  XMLConfigUtil.copyFile(XMLConfigUtil.genTempFilename(fileNames[i], XMLConfigUtil.Temptype.NEW), fileNames[i]);
               }
           }catch(ConfigException ce){
              // The new exception carries the original only in its message text.
              log.debug(ERROR, "XMLConfigObjectModify.write() failed to copy file. Exception: " + ce);
              // As in delete, a copy failure is rethrown, so writeAndClose rolls back with
              // close(false).
              throw new ConfigException("XMLConfigObjectModify.write() failed to copy file. Exception: " + ce);
           }
        }
    }
    @Override
    public void close(boolean commit){
         if(log.isEnabled(DEBUG))
             log.debug("XMLConfigObjectModify - close called");
         try{
            // The commit flag decides whether modifyClose keeps the new files or restores the
            // previous ones.
            XMLConfigUtil.modifyClose(commit, fileNames, previousFileNames, dir);
         }catch(ConfigException ce){
            log.debug(ERROR, "XMLConfigObjectModify.close produced the following exception: " + ce);
         }
    }
    @Override
    public String getState() {
         return XMLConfigUtil.getStateOfFiles(fileNames, MODIFY);
    }

}
