/*
 * Builds one synchronized properties object either from a registry key or from a file, both with
 * sync type 2 and the same two merge lists, which stay empty here; getProperties returns whichever
 * object the chosen constructor built.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SyncCustomFileClasspathProperties
 */
 class SyncCustomFileClasspathProperties 
{
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SyncCustomFileClasspathProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
       // The registry constructor uses SynchronizedRegProperties, while the file constructor below
       // uses SynchronizedFileProperties.
       prop = new SynchronizedRegProperties(key, 2,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SyncCustomFileClasspathProperties(File name) throws IOException,
                                                  MonitoringNotSupportedException {
       prop = new SynchronizedFileProperties(name, 2,
                                              mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        // Non-null once construction succeeds, since each constructor either assigns prop or
        // throws.
        return prop;
    }
}
