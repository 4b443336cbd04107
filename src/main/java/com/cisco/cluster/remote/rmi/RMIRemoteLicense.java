package com.cisco.cluster.remote.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The license table of the cluster, served over RMI to the other processes.
 */
public interface RMIRemoteLicense extends Remote {

    /**
     * The table is returned by value over RMI, so changes the caller makes to it do not reach the
     * server.
     */
    Hashtable getTable() throws RemoteException;
}
