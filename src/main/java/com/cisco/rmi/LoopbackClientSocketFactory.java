package com.cisco.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Client socket factory of the remote objects that only this node calls: every connection goes
 * to the loopback address, whatever host the stub names.
 */
public class LoopbackClientSocketFactory implements RMIClientSocketFactory, Serializable {

    private static final long serialVersionUID = 1L;

    public Socket createSocket(String host, int port) throws IOException {
        // The host named by the stub is ignored; only its port is used.
        return new Socket(InetAddress.getLoopbackAddress(), port);
    }

    /**
     * The factory holds no state, so all instances are equal. This lets RMI treat stubs using it
     * as using the same factory.
     */
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
