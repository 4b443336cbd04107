/*
 * Base for RemoteHealthToken implementations; constructing one exports it over RMI on an anonymous
 * port.
 */
package com.cisco.cluster.impl.api.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class AbstractRemoteHealthToken extends UnicastRemoteObject implements RemoteHealthToken {
	
	public AbstractRemoteHealthToken() throws RemoteException {
		super();
	}

}
