package com.cisco.file.impl.test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.Arrays;

/**
 * Runs the main of the class named first with the other arguments, its RMI servers listening on
 * 127.0.0.1 only.
 */
public class LoopbackLauncher {

    public static void main(String[] args) throws Exception {
        // This is set before the named main runs, so every RMI server it exports uses the factory.
        // A JVM accepts only one such factory.
        RMISocketFactory.setSocketFactory(new RMISocketFactory() {
            public ServerSocket createServerSocket(int port) throws IOException {
                return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            }

            public Socket createSocket(String host, int port) throws IOException {
                return new Socket(host, port);
            }
        });
        // The cast to Object passes the array as the single String[] argument instead of spreading
        // it as varargs.
        Class.forName(args[0]).getMethod("main", String[].class)
            .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
