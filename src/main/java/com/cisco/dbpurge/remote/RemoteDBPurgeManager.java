package com.cisco.dbpurge.remote;

import java.rmi.RemoteException;
import java.util.TimeZone;

/**
 * What the database purge manager answers to other processes.
 */
public interface RemoteDBPurgeManager {

    /** Runs the purge now. */
    void doPurge() throws RemoteException;

    /** The time zone the purge schedule is expressed in. */
    TimeZone getTimezone() throws RemoteException;
}
