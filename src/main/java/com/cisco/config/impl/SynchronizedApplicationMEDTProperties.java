/*
 * Builds one synchronized properties object from a registry key or a file, both with sync type 3
 * and a remote merge list holding the single key com.cisco.manager.rmi.port; the local list stays
 * empty.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * SynchronizedApplicationMEDTProperties.java
 *
 */
class SynchronizedApplicationMEDTProperties 
{
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SynchronizedApplicationMEDTProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
        // The key is added before construction so the list handed over already holds it.
        mergeRemoteFields.add("com.cisco.manager.rmi.port");
       prop = new SynchronizedRegProperties(key, 3,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SynchronizedApplicationMEDTProperties(File name) throws IOException,
                                                 MonitoringNotSupportedException {
        // Same single remote key as the registry constructor, so both sources are set up alike.
        mergeRemoteFields.add("com.cisco.manager.rmi.port");
       prop = new SynchronizedFileProperties(name, 3,
                                              mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
