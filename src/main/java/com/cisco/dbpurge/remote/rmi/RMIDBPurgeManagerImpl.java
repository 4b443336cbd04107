package com.cisco.dbpurge.remote.rmi;


import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Implements remote interface for <code>DBPurgeManagerImpl</code>
 */
public abstract class RMIDBPurgeManagerImpl extends UnicastRemoteObject 
    implements RMIDBPurgeManager {
    /**
     * Construct a new RMIDBPurgeManagerImpl instance
     * @exception RemoteException
     */
    protected RMIDBPurgeManagerImpl() throws RemoteException {
    }

    /**
     * Construct a new RMIDBPurgeManagerImpl instance
     * @param port the port
     * @exception RemoteException
     */
    protected RMIDBPurgeManagerImpl(int port) throws RemoteException {
	// Exports the object on the given port; 0 lets the RMI runtime choose one.
	super(port);
    }

    /**
     * Construct a new RMIDBPurgeManagerImpl instance
     * @param port the port
     * @param csf the client socket factory
     * @param ssf the server socket factory
     * @exception RemoteException
     */
    protected RMIDBPurgeManagerImpl(int port,
				 RMIClientSocketFactory csf,
                                 RMIServerSocketFactory ssf)
        throws RemoteException {
	// Exports the object with custom socket factories; either factory may be null to use the
	// default.
	super(port, csf, ssf);
    }
}
