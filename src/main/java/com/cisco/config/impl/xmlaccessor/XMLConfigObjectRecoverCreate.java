/*
 * Finishes or undoes an interrupted create, working from a saved state string. Only close(commit)
 * does work; writeAndClose, write and getState always throw UnsupportedOperationException. close
 * splits the state on "$$", skips the first field and treats each later field as a file path. On
 * commit it removes any leftover NEW temp file and keeps the created file. On rollback it removes
 * both the NEW temp file and the created file, so the create is undone.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;

public class XMLConfigObjectRecoverCreate implements XMLConfigObject, Mnemonics, LogLevels{

    private static final long serialVersionUID = 4484774949360757424L;
    private static final Log log = Log.getLog("CFG_MGR");
    /**
     * The saved state string that close splits into file paths. It must be non-null before close
     * is called.
     */
    private final String state;

    XMLConfigObjectRecoverCreate(){
        state = null;
        throw new UnsupportedOperationException("no argument constructor not supporter");
    }

    XMLConfigObjectRecoverCreate(String state) {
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
                log.debug(XDEBUG5, "XMLConfigObjectRecoverCreate.close() called");
           // The "$$" is escaped because split takes a regex. Example: "x$$a.xml$$b.xml" splits
           // into ["x","a.xml","b.xml"], and the loop, starting at 1, acts on a.xml and b.xml
           // only.
           String[] files = state.split("\\$\\$");
           for(int i = 1; i < files.length; i++){
               if(files[i] != null){
                   File xml = new File(files[i]);
                   File xmlNew = new File(XMLConfigUtil.genTempFilename(files[i], XMLConfigUtil.Temptype.NEW));
                   // On commit the created file is kept as it is. Only its temp copy is cleared.
                   if(commit){
                       if(xmlNew.exists())
                           xmlNew.delete();
                   }else{
                       if(xmlNew.exists())
                           xmlNew.delete();
                       if(xml.exists())
                           xml.delete();
                   }
               }
           }
    }


    @Override
    public String getState() {
          throw new UnsupportedOperationException("Functionality not avaiable for recover");
    }
}
