package com.cisco.cluster.impl.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for health for inter-process 
 * exit notification.
 */
public interface RemoteHealthToken extends Remote {
	
	/**
	 * Used to communicate the node itself has shutdown.
	 */
	public void terminated() throws RemoteException;

}
