package com.cisco.cluster.impl.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote call-back subscriber that registers with a remote publisher.
 */
public interface RemoteSubscriber extends Remote {
	
	
	/**
	 * Method defines how the remote cluster node handles a command that was
	 * generated from another node in the cluster.
	 * 
	 * @param cmd						Remote command 
	 * @throws RemoteException
	 */
	public void execute(Cmd cmd) throws RemoteException;
	
	/**
	 * Retrieves an update for the specified node.
	 * 
	 * @param nodeId 					Id to retrieve.
	 * @param depth						Depth of children levels.
	 * @throws RemoteException
	 */
	public Cmd getNodeUpdate(int nodeId,int depth) throws RemoteException;
}
