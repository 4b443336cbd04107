package com.cisco.dbpurge.remote.rmi;

import com.cisco.dbpurge.remote.RemoteDBPurgeManager;

import java.rmi.Remote;

/**
 * The RMI face of the database purge manager.
 */
public interface RMIDBPurgeManager extends RemoteDBPurgeManager, Remote {
}
