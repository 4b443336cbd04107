/*
 * Base for RemoteClusterManagerPublisher implementations, exported on an anonymous port with a
 * LoopbackClientSocketFactory for client sockets and the default server socket factory.
 */
package com.cisco.cluster.impl.api.rmi;

import com.cisco.rmi.LoopbackClientSocketFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class AbstractRemoteClusterManagerPublisher extends UnicastRemoteObject implements
		RemoteClusterManagerPublisher {
	
	public AbstractRemoteClusterManagerPublisher() throws RemoteException {
		super(0,new LoopbackClientSocketFactory(),null);
	}

}
