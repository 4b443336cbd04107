/*
 * Finishes or undoes an interrupted modify, working from a saved state string. Only close(commit)
 * works; the other operations always throw UnsupportedOperationException. Each path after the
 * first "$$"-separated field has a NEW temp file holding the new content and an OLD temp file
 * holding the prior content. On commit the NEW file replaces the target and the OLD copy is
 * dropped. On rollback the NEW file is dropped and the OLD copy is put back in the target's place.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;

public class XMLConfigObjectRecoverModify implements XMLConfigObject, Mnemonics, LogLevels {

    private static final long serialVersionUID = 1499417046493932176L;
    private static final Log log = Log.getLog("CFG_MGR");
    private final String state;

    XMLConfigObjectRecoverModify() {
        state = null;
        throw new UnsupportedOperationException("no argument constructor not supporter");
    }

    XMLConfigObjectRecoverModify(String state) {
        this.state = state;
    }

    @Override
    public void writeAndClose() throws ConfigException {
         throw new UnsupportedOperationException("Functionality not avaiable for recover");
    }

    @Override
    public void write() throws ConfigException {
         throw new UnsupportedOperationException("Functionality not avaiable for recover");
    }

    @Override
    public void close(boolean commit) {
           if(log.isEnabled(XDEBUG5))
               log.debug("XMLConfigObjectRecoverModify.close() called.");
           String[] files = state.split("\\$\\$");
           for(int i = 1; i < files.length; i++){
                if(files[i] != null){
                    File xml = new File(files[i]);
                    File xmlNew = new File(XMLConfigUtil.genTempFilename(files[i], XMLConfigUtil.Temptype.NEW));
                    File xmlOld = new File(XMLConfigUtil.genTempFilename(files[i], XMLConfigUtil.Temptype.OLD));
                    // On commit, the target is replaced only when a NEW file is present. Otherwise
                    // the current target stays.
                    if(commit){
                        if(xmlNew.exists()){
                            // The target is deleted before the rename, because renameTo is not
                            // guaranteed to overwrite an existing file.
                            xml.delete();
                            xmlNew.renameTo(xml);
                        }
                        // The OLD copy is dropped only after the new content is in place, so it is
                        // still there if the promotion above was never reached.
                        if(xmlOld.exists()){
                            xmlOld.delete();
                        }
                    } else {
                        // The NEW file is dropped before the restore, so a later commit cannot
                        // promote rejected content.
                        if(xmlNew.exists()){
                            xmlNew.delete();
                        }
                        // Same restore order as in the delete recovery: if both exist, the target
                        // is removed and then replaced. If the target is already gone, the OLD
                        // copy is simply renamed into its place.
                        if(xml.exists() && xmlOld.exists()){
                            xml.delete();
                            xmlOld.renameTo(xml);
                        }else if(!xml.exists() && xmlOld.exists()){
                             xmlOld.renameTo(xml);
                        }
                    }
              }
        }
    }


    @Override
    public String getState() {
         throw new UnsupportedOperationException("Functionality not avaiable for recover");
    }

}
