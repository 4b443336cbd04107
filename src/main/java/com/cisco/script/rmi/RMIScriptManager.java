package com.cisco.script.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The script manager's remote face: tells it that scripts changed in the repository.
 */
public interface RMIScriptManager extends Remote
{
    /**
     * Tells the manager that the named script changed in the repository.
     */
    void refreshScript(String name) throws RemoteException;

    void refreshAllScripts() throws RemoteException;
}
