package com.cisco.cluster.impl.api.rmi;

import java.io.Serializable;

/**
 * Interface defined for updates that get broadcasted to cluster
 * members.  Operations like synchoronization of a member state
 * and its children use this data path to distribute cluster
 * updates throughout the cluster. 
 */
public interface Cmd extends Serializable {
	
	/**
	 * Identifies the cluster member that the command was issued from.
	 * 
	 * @return		Source cluster member identifier.  
	 */
	public int getSourceNodeId();
	
	/**
	 * Scopes the current sequence number in respect to the sources context. The
	 * value identifies the current number assigned to the command.
	 * 
	 * @return		Sequence number.
	 */
	public int getSequenceNumber();
}
