/*
 * Test implementation of RMIFileManagerImpl that prints each update and rename request to standard
 * output instead of changing any files. The constructor validates the node id and requires a
 * prompts directory to exist under a fixed root. It throws InstantiationException otherwise, which
 * FileManagerService catches and prints.
 */
package com.cisco.file.impl.test;

import com.cisco.file.remote.rmi.RMIFileManagerImpl;
import com.cisco.util.FileProperties;

import java.io.File;
import java.rmi.RemoteException;

class InterFileManagerCommunication extends RMIFileManagerImpl
{
    private File logDirectory;
    private String nodeID;
    private FileProperties localeProperties;
    public InterFileManagerCommunication(int nodeID) throws RemoteException, InstantiationException
    {
	// Accepts 0 through 255 inclusive. For example, 256 or -1 throws before any directory check.
	if((nodeID < 0) || (nodeID > 255))
	    throw new InstantiationException("Invalid Node ID. Node ID = " + nodeID);

	// The id is kept as text with a leading zero: 1 becomes "01" and 42 becomes "042".
	this.nodeID = "0" + nodeID;

	String rootDirectory = new String("C://Program Files//wfavvid");
	System.out.println("rootDirectory = " + rootDirectory);

	File promptsDirectory = new File(rootDirectory + "//prompts/");
	System.out.println("logDirectory = " + promptsDirectory);

	// Construction fails when the prompts directory is absent, so the object can only be bound on
	// a host where that directory exists.
	if(!promptsDirectory.exists())
	    throw new InstantiationException("Directory doesn't exists. Diretory = " + promptsDirectory);
    }

    /**
     * Prints the domain, directory and file name between Start and Stop lines. clazz is ignored
     * and nothing on disk changes.
     */
    public void updateFile(Class clazz, String domain, String directory, String filename) throws RemoteException
    {
	System.out.println("Start updateFile");
	System.out.println("\tdomain = " + domain);
	System.out.println("\tdirectory = " + directory);
	System.out.println("\tfilename = " + filename);
	System.out.println("Stop updateFile");
    }

    /**
     * Same echo pattern one level up: only domain and directory are printed.
     */
    public void updateDirectory(Class clazz, String domain, String directory) throws RemoteException
    {
	System.out.println("Start updateDirectory");
	System.out.println("\tdomain = " + domain);
	System.out.println("\tdirectory = " + directory);
	System.out.println("Stop updateDirectory");
    }

    public void updateDomain(Class clazz, String domain) throws RemoteException
    {
	System.out.println("Start updateDomain");
	System.out.println("\tdomain = " + domain);
	System.out.println("Stop updateDomain");
    }

    /**
     * Echoes both the old and the new file name. No rename is performed.
     */
    public void renameFile(Class clazz, String domain, String directory, String filename, String newFilename) throws RemoteException
    {
	System.out.println("Start renameFile");
	System.out.println("\tdomain = " + domain);
	System.out.println("\tdirectory = " + directory);
	System.out.println("\tfilename = " + filename);
	System.out.println("\tnewFilename = " + newFilename);
	System.out.println("Stop renameFile");
    }

    public void renameDirectory(Class clazz, String domain, String directory, String newDirectory) throws RemoteException
    {
	System.out.println("Start renameDirectory");
	System.out.println("\tdomain = " + domain);
	System.out.println("\tdirectory = " + directory);
	System.out.println("\tnewDirectory = " + newDirectory);
	System.out.println("Stop renameDirectory");
    }

    /**
     * Like the other rename handlers, this only prints the current and new domain names.
     */
    public void renameDomain(Class clazz, String domain, String newDomain) throws RemoteException
    {
	System.out.println("Start renameDomain");
	System.out.println("\tdomain = " + domain);
	System.out.println("\tnewDomain = " + newDomain);
	System.out.println("Stop renameDomain");
    }

    public void deleteFile(Class clazz, String domain, String directory, String filename) throws RemoteException
    {
    }

    public void deleteFolder(Class clazz, String domain, String directory) throws RemoteException
    {
    }

    public void createFolder(Class clazz, String domain, String directory) throws RemoteException
    {
    }

    public void setFileLastModifiedStamp(Class clazz, String domain, String directory, String file) throws RemoteException
    {
    }

    public void setFolderLastModifiedStamp(Class clazz, String domain, String directory) throws RemoteException
    {

    }

    public void syncUpdateFile(Class clazz, String domain, String directory, String filename) throws RemoteException
    {

    }

    public void syncUpdateDirectory(Class clazz, String domain, String directory) throws RemoteException
    {

    }

    public void syncUpdateDomain(Class clazz, String domain) throws RemoteException
    {

    }
}
