package com.cisco.cluster.impl.api.rmi;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote base class for CVD subscribers exported over RMI.
 */
public abstract class AbstractRemoteCVDSubscriber extends UnicastRemoteObject implements RemoteSubscriber {
	/**
	 * Constructor for the remote implementation of the
	 * <code>RemoteSubscriber</code>interface.
	 * 
	 * @throws RemoteException
	 */
	public AbstractRemoteCVDSubscriber() throws RemoteException {
		// Exported on an anonymous port with default socket factories.
		super();
	}
	
	/**
	 * Creates a remote representation of a CVD subscriber exported
	 * on an anonymous port using the given client socket factory and
	 * the default server socket factory.
	 * 
	 * @param f			Client socket factory.
	 * @throws 			RemoteException
	 */
	public AbstractRemoteCVDSubscriber(RMIClientSocketFactory f) throws

    RemoteException {
		// Port 0 picks an anonymous port and null keeps the default server socket factory; f
		// decides how callers connect to this subscriber.
		super(0,f,null);
	}
}
