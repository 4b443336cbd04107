/*
 * Builds one synchronized properties object, but the two sources differ: a registry key gives
 * SynchronizedRegProperties with sync type 3 and four remote merge keys, while a file gives
 * SynchronizedFileProperties with sync type 2 and two local merge keys.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SynchronizedApplicationMCVDProperties
 */
 class SynchronizedApplicationMCVDProperties  
{
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SynchronizedApplicationMCVDProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
        // Only the remote list is filled on this path; the local list stays empty.
        mergeRemoteFields.add("com.cisco.manager.rmi.port");
        mergeRemoteFields.add("com.cisco.cluster.heartbeat.port");
        mergeRemoteFields.add("com.cisco.cluster.masterlistener.port");
        mergeRemoteFields.add("com.cisco.archive.bars.port");
       prop = new SynchronizedRegProperties(key, 3,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SynchronizedApplicationMCVDProperties(File name) throws IOException,
                                                  MonitoringNotSupportedException {
       // This path fills only the local list and leaves the remote list empty, the reverse of the
       // registry constructor.
       mergeLocalFields.add("com.cisco.cluster.node.id");
       mergeLocalFields.add("com.cisco.uccx.nodejoin.rebootstatus.onconnectionexception");
       // Sync type 2 here, not the 3 used by the registry constructor.
       prop = new SynchronizedFileProperties(name, 2,
                                              mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
