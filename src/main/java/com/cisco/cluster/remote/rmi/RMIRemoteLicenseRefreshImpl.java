/*
 * Abstract remote base for the refresh call; a subclass supplies the refresh itself.
 */
package com.cisco.cluster.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exported RMIRemoteLicenseRefresh; the license implementation does the refresh.
 */
public abstract class RMIRemoteLicenseRefreshImpl extends UnicastRemoteObject
    implements RMIRemoteLicenseRefresh {

    private static final long serialVersionUID = 1L;

    /**
     * UnicastRemoteObject's constructor exports the object at creation, so construction can throw
     * RemoteException.
     */
    protected RMIRemoteLicenseRefreshImpl() throws RemoteException {
        super();
    }
}
