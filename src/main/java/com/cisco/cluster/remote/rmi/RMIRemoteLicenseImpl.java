package com.cisco.cluster.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exported RMIRemoteLicense; the license implementation gives the table.
 */
public abstract class RMIRemoteLicenseImpl extends UnicastRemoteObject implements RMIRemoteLicense {

    private static final long serialVersionUID = 1L;

    /**
     * The UnicastRemoteObject constructor exports the object, so it can take remote calls as soon
     * as it is built.
     */
    protected RMIRemoteLicenseImpl() throws RemoteException {
        super();
    }
}
