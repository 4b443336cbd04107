package com.cisco.file.remote.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base of the remote objects a file manager exports; the subclass answers the
 * calls. By default it is exported on an anonymous port of the host named by
 * java.rmi.server.hostname, or of 127.0.0.1 when that is not set.
 */
public abstract class RMIFileManagerImpl extends UnicastRemoteObject implements RMIFileManager {

    static final long serialVersionUID = 1L;

    protected RMIFileManagerImpl() throws RemoteException {
        // Port 0 lets the system pick a free port. A null client factory means default client
        // sockets.
        super(0, null, new HostServerSocketFactory());
    }

    protected RMIFileManagerImpl(int port) throws RemoteException {
        super(port);
    }

    protected RMIFileManagerImpl(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf)
        throws RemoteException {
        super(port, csf, ssf);
    }

    /**
     * Listens on the host named by java.rmi.server.hostname, 127.0.0.1 by default.
     */
    static class HostServerSocketFactory implements RMIServerSocketFactory, Serializable {

        static final long serialVersionUID = 1L;

        public ServerSocket createServerSocket(int port) throws IOException {
            // Binds one address, not all interfaces; with the property unset, only clients on this
            // host can connect.
            String host = System.getProperty("java.rmi.server.hostname", "127.0.0.1");
            // 50 is the connection backlog.
            return new ServerSocket(port, 50, InetAddress.getByName(host));
        }

        /**
         * RMI compares server socket factories to decide whether exports can share a listening
         * port, so all instances compare equal and hash alike.
         */
        public boolean equals(Object o) {
            return o instanceof HostServerSocketFactory;
        }

        public int hashCode() {
            return HostServerSocketFactory.class.hashCode();
        }
    }
}
