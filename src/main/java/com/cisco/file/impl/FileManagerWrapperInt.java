/*
 * Declares the operations FileManagerWrapper passes on: lifecycle calls, per-class file support
 * lookup and registration, pathname listing, stub definition, archive upload and space queries.
 * The wrapper calls init, then setBridge with the bridge from FileManager.setManager, then
 * resetState.
 */
package com.cisco.file.impl;

import com.cisco.file.File;
import com.cisco.file.FileBridge;
import com.cisco.file.FileException;
import com.cisco.file.FileStub;
import com.cisco.file.FileSupport;
import com.cisco.file.InvalidFileClassException;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;

public interface FileManagerWrapperInt 
{
    public void initConfig();

    /**
     * Called by the wrapper in a finally block after init, so an implementation must cope with
     * being called after a failed init.
     */
    public void resetState();
    
    public void init( ManagerContainer args ) throws ManagerException;

    public void start() throws ManagerException;
    public void destroy();

    public void supports(Class clazz) throws InvalidFileClassException;
    
    public FileSupport getSupportFor(Class clazz);
    
    public void register(Class clazz, FileSupport support) throws FileException;
    
    public String[] listPathnames(Class clazz) throws FileException;
    
    public FileStub defineStub(File file);
    
    /**
     * Receives the bridge only once init has returned normally.
     */
    public void setBridge(FileBridge bridge);
    
    public void uploadArchive(com.cisco.doc.Document content, 
                                        com.cisco.user.User user)
                                throws java.io.IOException, FileException;
        
    public long getFreeSpace(Class clazz) throws FileException;
        
    public long getUsedSpace(Class clazz) throws FileException;
}
