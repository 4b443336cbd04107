/*
 * Declares the remote interface that config managers call on each other over RMI. Its operations
 * fetch query results and their count, read named properties and the profile name, and check
 * whether a record has changed. Every method declares RemoteException, as RMI requires of a Remote
 * interface.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.util.Properties;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIIntraConfigManager extends Remote {

    public final static String SERVICE_NAME = "com.cisco.config.impl.RMIIntraConfigManager";

    ConfigImportRecord[] getAll(ConfigQuery query) throws ConfigException, IOException, RemoteException, ClassNotFoundException;

    int size(ConfigQuery query) throws ConfigException, RemoteException;

    Properties getRemoteProperties(String propName) throws IOException, RemoteException;

    String getProfileName() throws RemoteException;

    /** Tells whether the specified config record has changed */
    Boolean hasChanged(ConfigRecord rec) throws RemoteException;

}
