/*
 * Client-side RMI test that looks up the file manager bound by FileManagerService. It calls its
 * three update and three rename methods once each for the en_us domain.
 */
package com.cisco.file.impl.test;

import com.cisco.file.remote.RemoteFileManager;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;

public class RMITest
{
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public static void main(String[] args) throws Exception
    {
	System.out.println("Start FileManager RMI Test");
	// Every call passes a null class. A lookup or remote failure skips the remaining calls and is
	// printed, and the END line is still written.
	try{
	    System.setSecurityManager(new RMISecurityManager());
	    System.out.println("Set Security Manager");
	    RemoteFileManager manager = (RemoteFileManager)Naming.lookup("//filemanager-host.example/filemanager");

	    System.out.println("Got object");

	    manager.updateFile( null, "en_us", "test", "test.wav" );
	    manager.updateDirectory( null, "en_us", "test" );
	    manager.updateDomain( null, "en_us" );
	    manager.renameFile( null, "en_us", "test", "test.wav", "rename_test.wav" );
	    manager.renameDirectory( null, "en_us", "test", "rename_test" );
	    manager.renameDomain( null, "en_us", "en_ca" );
	}
	catch (Exception e)
	{e.printStackTrace();}

	System.out.println("END FileManager RMI Test");
    }
}
