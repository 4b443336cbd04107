/*
 * Acts as the FileManager that the manager framework runs, passing each lifecycle step and file
 * operation to a FileManagerWrapperInt delegate held in fileManagerObj. During init the delegate
 * is set up first. Then this object is registered through FileManager.setManager, and the
 * FileBridge it returns is given to the delegate. The delegate's resetState follows in every case.
 * The other public methods pass their arguments and results straight through to the delegate.
 */
package com.cisco.file.impl;

import com.cisco.file.File;
import com.cisco.file.FileBridge;
import com.cisco.file.FileException;
import com.cisco.file.FileManager;
import com.cisco.file.FileStub;
import com.cisco.file.FileSupport;
import com.cisco.file.InvalidFileClassException;
import com.cisco.license.impl.LicenseImpl;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;

public class FileManagerWrapper extends FileManager implements Constants, LogLevels, Mnemonics, FileManagerConstants
{
    static Log log = null;
    /**
     * Delegate that carries out every lifecycle step and file operation this wrapper exposes.
     */
    private FileManagerWrapperInt fileManagerObj = null;
    /**
     * Bridge returned by FileManager.setManager during init and also handed to the delegate
     * through setBridge.
     */
    FileBridge bridge = null;
    
    private boolean checkLicense()
    {
        LicenseImpl license = new LicenseImpl(true);
        boolean rval = license.checkout("EXTENDED_SERVICES");
        if(rval)
        {
           return false;
        }
        return true;
    }
    
    public final String getName()
    {
        return("File Manager");
    }

    /**
     * Lets subclasses and package code change the manager state through the inherited setState.
     */
    protected void setMgrState(int newState)
    {
        super.setState(newState);
    }
    
    protected void init( ManagerContainer args ) throws ManagerException
    {
        try
        {
            fileManagerObj.init(args);
            // Registration runs only after the delegate's init returns normally, so a failing init
            // leaves no bridge set on the delegate.
            this.bridge = FileManager.setManager((FileManager)this);
            fileManagerObj.setBridge(this.bridge);
        }
        finally
        {
            // Runs whether init succeeded or threw, so the delegate's state is reset even while a
            // ManagerException propagates.
            fileManagerObj.resetState();
        }
        
    }

    protected void initConfig()
    {
        fileManagerObj.initConfig();
    }

    protected void start() throws ManagerException
    {
        fileManagerObj.start();
    }
    protected void destroy()
    {
        fileManagerObj.destroy();
    }

    public void supports(Class clazz) throws InvalidFileClassException
    {
        fileManagerObj.supports(clazz);
    }
    
    public FileSupport getSupportFor(Class clazz)
    {
        return fileManagerObj.getSupportFor(clazz);
    }
    
    public void register(Class clazz, FileSupport support) throws FileException
    {
        fileManagerObj.register(clazz, support);
    }
    
    public String[] listPathnames(Class clazz) throws FileException
    {
        return fileManagerObj.listPathnames(clazz);
    }
    
    public FileStub defineStub(File file)
    {
        return fileManagerObj.defineStub(file);
    }
    
    public void uploadArchive(com.cisco.doc.Document content, 
                                    com.cisco.user.User user)
                            throws java.io.IOException, FileException
    {
        fileManagerObj.uploadArchive(content, user);
    }
        
    public long getFreeSpace(Class clazz) throws FileException
    {
        return fileManagerObj.getFreeSpace(clazz);
    }

    public long getUsedSpace(Class clazz) throws FileException
    {
        return fileManagerObj.getUsedSpace(clazz);
    }

}
