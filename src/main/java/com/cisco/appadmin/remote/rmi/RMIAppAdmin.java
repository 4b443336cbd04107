package com.cisco.appadmin.remote.rmi;

import com.cisco.util.Properties;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What the administration service of a node answers to the other nodes.
 */
public interface RMIAppAdmin extends Remote {

    /** The external users' properties file of that node, at the given path. */
    Properties getExtUsersProperties(String path) throws RemoteException;
}
