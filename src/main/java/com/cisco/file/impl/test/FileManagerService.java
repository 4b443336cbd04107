/*
 * Test launcher that exports an InterFileManagerCommunication through a local RMI registry, under
 * the name RMITest looks up. main installs an RMISecurityManager before constructing the service.
 */
package com.cisco.file.impl.test;

import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;

public class FileManagerService
{
    private HashMap clusterContext = new HashMap();

    public FileManagerService()
    {
	try
	{
	    // Starts an in-process registry on the standard RMI port 1099, then binds one instance
	    // with node id 1. Any failure is printed and swallowed, so construction still returns.
	    LocateRegistry.createRegistry(1099);

	    Naming.bind("//filemanager-host.example/filemanager", new InterFileManagerCommunication(1) );
	}
	catch (RemoteException remoteEx)
	{ remoteEx.printStackTrace(); }
	catch (AlreadyBoundException alreadyBoundEx)
	{ alreadyBoundEx.printStackTrace(); }
	catch (MalformedURLException badUrlEx)
	{ badUrlEx.printStackTrace(); }
	catch (InstantiationException createEx)
	{ createEx.printStackTrace(); }
    }

    public static void main(String[] args) throws Exception
    {
	System.out.println("Starting Test");
	System.setSecurityManager(new RMISecurityManager());

	new FileManagerService();

	System.out.println("End Test");
    }
}
