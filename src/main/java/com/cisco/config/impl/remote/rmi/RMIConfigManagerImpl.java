/*
 * Abstract base for RMI server objects of the config manager; each constructor exports the object
 * through UnicastRemoteObject.
 */
package com.cisco.config.impl.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIConfigManagerImpl extends UnicastRemoteObject implements RMIConfigManager
{
    static final long serialVersionUID = 1111111111111111111L;

    protected RMIConfigManagerImpl() throws RemoteException
    {
    }

    /**
     * A port of 0 lets the RMI runtime pick any free port.
     */
    protected RMIConfigManagerImpl(int port) throws RemoteException
    {
        super(port);
    }

    protected RMIConfigManagerImpl(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException
    {
        super(port,csf,ssf);
    }
}
