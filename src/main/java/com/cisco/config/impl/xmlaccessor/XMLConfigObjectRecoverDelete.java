/*
 * Finishes or undoes an interrupted delete, working from a saved state string. Only close(commit)
 * works; the other operations always throw UnsupportedOperationException. After skipping the first
 * "$$"-separated field, each path is paired with its OLD temp copy. On commit both the OLD copy
 * and any surviving file are removed. On rollback the OLD copy is renamed back into the file's
 * place.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;

public class XMLConfigObjectRecoverDelete implements XMLConfigObject, Mnemonics, LogLevels {

    private static final long serialVersionUID = 7751711391001136572L;
    private static final Log log = Log.getLog("CFG_MGR");
    private final String state;

    XMLConfigObjectRecoverDelete(){
        state = null;
        throw new UnsupportedOperationException("no argument constructor not supporter");
    }
    XMLConfigObjectRecoverDelete(String state) {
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
              log.debug("XMLConfigObjectRecoverDelete.close() called.");
          // Same layout as the other recover states: the first field is skipped, and each later
          // field is a file path.
          String[] files = state.split("\\$\\$");
           for(int i = 1; i < files.length; i++){
               if(files[i] != null){
                   File xml = new File(files[i]);
                   File xmlOld = new File(XMLConfigUtil.genTempFilename(files[i], XMLConfigUtil.Temptype.OLD));
                   if(commit){
                      if (xmlOld.exists())
                         xmlOld.delete();
                      if(xml.exists())
                            xml.delete();
                   }else {
                       // renameTo is not guaranteed to replace an existing target, so the current
                       // file is deleted first. This covers a delete interrupted before the
                       // original was removed.
                       if (xml.exists() && xmlOld.exists()) {
                             xml.delete();
                             xmlOld.renameTo(xml);
                       }
                       // Handles a delete that already removed the original. It also retries the
                       // rename if the one above failed, since in that case xml is gone and xmlOld
                       // still exists.
                       if(!xml.exists() && xmlOld.exists())
                            xmlOld.renameTo(xml);
                   }
               }
           }
    }

    @Override
    public String getState() {
          throw new UnsupportedOperationException("Functionality not avaiable for recover");
    }


}
