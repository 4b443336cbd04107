/*
 * Holds one synchronized properties object, built from a registry key through
 * SynchronizedRegProperties or from a file through SynchronizedFileProperties, both with sync type
 * 2; getProperties exposes it.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SyncCustomSubsystemProperties
 */
 class SyncCustomSubsystemProperties 
{
    /**
     * Kept empty here; the same Vector instances are given to whichever synchronized properties
     * object the constructor creates.
     */
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SyncCustomSubsystemProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
       prop = new SynchronizedRegProperties(key, 2,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SyncCustomSubsystemProperties(File name) throws IOException,
                                                  MonitoringNotSupportedException {
       // Same empty merge lists as the registry constructor, so both sources are set up alike
       // apart from the backing store.
       prop = new SynchronizedFileProperties(name, 2,
                                              mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
