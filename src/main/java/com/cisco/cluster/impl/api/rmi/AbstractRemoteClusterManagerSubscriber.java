/*
 * Base for RemoteSubscriber implementations, exported on an anonymous port with
 * LoopbackClientSocketFactory client sockets and default server sockets.
 */
package com.cisco.cluster.impl.api.rmi;

import com.cisco.rmi.LoopbackClientSocketFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class AbstractRemoteClusterManagerSubscriber extends UnicastRemoteObject implements
		RemoteSubscriber {
	
	public AbstractRemoteClusterManagerSubscriber() throws RemoteException {
		super(0,new LoopbackClientSocketFactory(),null);
	}

}
