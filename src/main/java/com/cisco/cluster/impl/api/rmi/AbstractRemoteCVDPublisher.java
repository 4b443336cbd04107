/*
 * Base for RemoteCVDPublisher implementations; the constructor exports each instance over RMI on
 * an anonymous port.
 */
package com.cisco.cluster.impl.api.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class AbstractRemoteCVDPublisher extends UnicastRemoteObject implements RemoteCVDPublisher {

	public AbstractRemoteCVDPublisher() throws RemoteException {
		super();
	}
	
}
