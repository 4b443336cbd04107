/*
 * Abstract RMI remote object for the script manager. It is exported on any free port through a
 * server socket factory that binds each listening socket to the loopback address, so it accepts
 * only connections made through loopback.
 */
package com.cisco.script.remote.rmi;

import com.cisco.script.rmi.RMIScriptManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the script manager's remote face, exported on the loopback address; the manager gives
 * the methods.
 */
public abstract class RMIScriptManagerImpl extends UnicastRemoteObject implements RMIScriptManager
{
    protected RMIScriptManagerImpl() throws RemoteException
    {
        // Port 0 lets RMI choose a free port, and the null client factory gives default client
        // sockets.
        super(0, null, new LoopbackServerSocketFactory());
    }

    static final class LoopbackServerSocketFactory implements RMIServerSocketFactory, java.io.Serializable
    {
        public ServerSocket createServerSocket(int port) throws IOException
        {
            // 50 is the backlog of pending connections.
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        /**
         * All instances are equal and hash alike, so RMI can treat objects exported with this
         * factory as sharing one endpoint.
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
