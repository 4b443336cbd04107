package com.cisco.cluster.remote.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Asks the license of a service to read its counts again; put in the service's cluster context.
 */
public interface RMIRemoteLicenseRefresh extends Remote {

    /**
     * A RemoteException here reports that the call could not reach the exporting process or failed
     * there.
     */
    void refresh() throws RemoteException;
}
