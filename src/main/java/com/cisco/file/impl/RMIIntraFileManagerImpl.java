/*
 * Abstract base that exports a remote file manager over RMI; subclasses implement the file
 * operations, while each constructor exports the object when it is built.
 */
package com.cisco.file.impl;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public abstract class 
RMIIntraFileManagerImpl 
extends UnicastRemoteObject
implements RMIIntraFileManager
{ 

protected RMIIntraFileManagerImpl()
throws RemoteException
{
    super();
}

protected RMIIntraFileManagerImpl(int port)
throws RemoteException
{
    super(port);
}

/**
 * Passing port 0 exports on an anonymous port.
 */
protected RMIIntraFileManagerImpl(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf)
throws RemoteException
{
    super(port,csf,ssf);
}
}
