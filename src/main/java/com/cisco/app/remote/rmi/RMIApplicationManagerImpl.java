package com.cisco.app.remote.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the application manager's remote face, exported on the loopback address; the manager
 * gives the methods.
 */
public abstract class RMIApplicationManagerImpl extends UnicastRemoteObject implements RMIApplicationManager
{
    /** Server sockets of the remote faces listen on 127.0.0.1 only. */
    static final RMIServerSocketFactory LOOPBACK = new LoopbackServerSocketFactory();

    protected RMIApplicationManagerImpl() throws RemoteException
    {
        // Port 0 lets the system choose a free port, the null client factory keeps default client
        // sockets, and LOOPBACK binds the listener to the loopback address.
        super(0, null, LOOPBACK);
    }

    static final class LoopbackServerSocketFactory implements RMIServerSocketFactory, java.io.Serializable
    {
        public ServerSocket createServerSocket(int port) throws IOException
        {
            // Backlog of 50 pending connections; bound to the loopback address, so other hosts
            // cannot connect.
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        /**
         * All instances are equal and hash alike, so exports made with this factory can share a
         * listening endpoint.
         */
        public boolean equals(Object o)
        {
            return o instanceof LoopbackServerSocketFactory;
        }

        public int hashCode()
        {
            return LoopbackServerSocketFactory.class.hashCode();
        }
    }
}
