/*
 * Declares the calls one file manager makes on another over RMI to report that a file, folder or
 * domain of a file class has changed, so the receiver can update its own copy. Each target is
 * named by its class plus domain, directory and file strings rather than by a File, and every
 * method throws RemoteException, as java.rmi.Remote requires.
 */
package com.cisco.file.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What one file manager tells another over RMI: a file, folder or domain of a
 * class was changed and the receiver should bring its own copy in line.
 */
public interface RemoteFileManager extends Remote {

    void updateFile(Class clazz, String domain, String directory, String filename)
        throws RemoteException;

    void updateDirectory(Class clazz, String domain, String directory) throws RemoteException;

    void updateDomain(Class clazz, String domain) throws RemoteException;

    /**
     * The file keeps its domain and directory; filename is its current name and newFilename the
     * name it has after the rename.
     */
    void renameFile(Class clazz, String domain, String directory, String filename,
        String newFilename) throws RemoteException;

    void renameDirectory(Class clazz, String domain, String directory, String newDirectory)
        throws RemoteException;

    void renameDomain(Class clazz, String domain, String newDomain) throws RemoteException;

    void deleteFile(Class clazz, String domain, String directory, String filename)
        throws RemoteException;

    void deleteFolder(Class clazz, String domain, String directory) throws RemoteException;

    void createFolder(Class clazz, String domain, String directory) throws RemoteException;

    void setFileLastModifiedStamp(Class clazz, String domain, String directory, String file)
        throws RemoteException;

    void setFolderLastModifiedStamp(Class clazz, String domain, String directory)
        throws RemoteException;

    void syncUpdateFile(Class clazz, String domain, String directory, String filename)
        throws RemoteException;
}
