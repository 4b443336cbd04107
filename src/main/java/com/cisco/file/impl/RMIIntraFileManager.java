package com.cisco.file.impl;

import com.cisco.doc.Document;
import com.cisco.file.FileException;
import com.cisco.file.FileInfo;
import com.cisco.user.User;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * over the wire 
 *
 */
public interface RMIIntraFileManager extends Remote
{
    /**
     * A plain literal equal to this interface's fully qualified name; moving or renaming the
     * interface does not update it.
     */
    public final static String SERVICE_NAME = "com.cisco.file.impl.RMIIntraFileManager";
    
    /**
     * Return the capacity of free space for the given File class 
     * 
     * @param fileClass File class for the capacity in question.
     * @return long The number of bytes available in the file class 
     *         specified.
     */
    public long 
    getFreeSpace(
        final Class     fileClass
    ) throws FileException, RemoteException;
    
    /**
     * Counterpart of getFreeSpace for the same file class. Like every method here it declares
     * RemoteException, which RMI requires of remote interface methods.
     */
    public long 
    getUsedSpace(
        final Class     fileClass
    ) throws FileException, RemoteException;
    
    public String[]
    listPathnames(
        final Class     fileClass
    )   throws FileException, RemoteException;
    

    /** 
     * exists()
                                                                               
     * Tests whether the file or directory denoted by this abstract pathname
     * exists.
     *                                                                      
     * @see java.io.File#exists
     */                                                                     
    boolean exists(FileInfo fileName)
    throws RemoteException;
             
    /**
     * The query methods declare no FileException, so they cannot report a file failure with that
     * type.
     */
    long lastModified(FileInfo fileName)
    throws RemoteException;

    /**
     * @return the user that last modified the file
     */
    String lastModifiedUser(FileInfo fileName)
    throws RemoteException;
                   
    long length(FileInfo fileName)
    throws RemoteException;
    
    /**
     * FileInfo and User arguments, and results such as these arrays, are passed as serialized
     * copies unless they are remote objects, so the server's changes to them do not reach the
     * caller.
     */
    FileInfo[] listFiles(FileInfo dirName)
    throws FileException, RemoteException;

    /**
     * @param fileName the file to delete
     * @param user who is requesting the delete for accountability purposes
     */
    void delete(FileInfo fileName,User user)
    throws FileException, RemoteException;

    /**
     * @param srcFileName file to rename
     * @param dstFileName file to rename to
     * @param user user making the rename request for accountability purposes
     */
    void renameTo(FileInfo srcFileName,FileInfo dstFileName,User user)
    throws FileException, RemoteException;
             
    /**
     * @param dirName directory to create
     * @param user user making the directory request for accountability purposes
     */
    void mkdir(FileInfo dirName,User user)
    throws FileException, RemoteException;
                                
    /**
     * @param fileName file who's last modified time should be set
     * @param lastModified last modified time to set the file to
     * @param user user requesting last modified time set for accountability purposes
     */
    void setLastModified(FileInfo fileName,long lastModified,User user)
    throws FileException, RemoteException;
        
    /**
     * @param fileName file to save
     * @param fileContents the contents of the file to save
     * @param overwrite true if contents can overwrite existing file content
     * @param keepLastModified must the file mod date of the saved file equal the 
     *        mod date of the file content
     * @param user user making the upload request for accountability purposes
     */
    void upload(FileInfo fileName, Document fileContents, boolean overwrite, boolean keepLastModified, User user)
    throws IOException, FileException, RemoteException;

    /**
     * Unless Document is a remote object, the whole of it is serialized and returned in this one
     * call.
     */
    Document download(FileInfo fileName)
    throws FileException, RemoteException;

}
