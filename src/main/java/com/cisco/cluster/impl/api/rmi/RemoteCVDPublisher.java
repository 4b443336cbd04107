package com.cisco.cluster.impl.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote publisher that controls subscribers and their registration into
 * the cluster.
 */

public interface RemoteCVDPublisher extends Remote {
	
	/**
	 * NAME is the fully qualified interface name, so moving or renaming the interface changes it.
	 */
	public static final String NAME = RemoteCVDPublisher.class.getName();
	
	
	/**
	 * Adds a new subscriber.
	 * 
	 * @param id			Cluster member identifier.
	 * @param subscriber 	Remote subscriber instance
	 * @throws 				RemoteException
	 */
	public Cmd addSubscriber(int id, RemoteSubscriber subscriber) throws RemoteException;
}
