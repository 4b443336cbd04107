/*
 * Remote interface whose methods reload, unload or invoke applications by name, each able to fail
 * with RemoteException on the transport. The invoke overloads take a data map plus, optionally, a
 * timeout and a synch flag; invokeDefault takes the same map with an optional synch flag. Both
 * reloadAll forms can also throw WFException.
 */
package com.cisco.app.remote.rmi;

import com.cisco.wfapi.WFException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The application manager's remote face: reload, unload and invoke applications by name.
 */
public interface RMIApplicationManager extends Remote
{
    void reload(String name) throws WFException, RemoteException;

    void reloadAll() throws WFException, RemoteException;

    /** Reloads the applications that use the named script. */
    void reloadAll(String name) throws WFException, RemoteException;

    void unload(String name) throws RemoteException;

    void invoke(String name, Map data) throws InterruptedException, WFException, RemoteException;

    void invoke(String name, Map data, boolean synch) throws InterruptedException, WFException, RemoteException;

    void invoke(String name, Map data, long timeout) throws InterruptedException, WFException, RemoteException;

    void invoke(String name, Map data, long timeout, boolean synch)
        throws InterruptedException, WFException, RemoteException;

    void invokeDefault(String name, Map data) throws InterruptedException, WFException, RemoteException;

    void invokeDefault(String name, Map data, boolean synch) throws InterruptedException, WFException, RemoteException;
}
