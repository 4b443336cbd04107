/*
 * Builds one synchronized properties object from a registry key through
 * SynchronizedBulkRegProperties, or from a file through SynchronizedFileProperties, both with sync
 * type 2 and empty merge lists.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SynchronizeSystemProperties
 */
 class SynchronizeSystemProperties 
{
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SynchronizeSystemProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
       // With both lists empty and no special key, SynchronizedBulkRegProperties.resolve hands
       // every key to its superclass resolve.
       prop = new SynchronizedBulkRegProperties(key, 2,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SynchronizeSystemProperties(File name) throws IOException,
                               MonitoringNotSupportedException {
       // The file path uses the non-bulk file class, unlike the registry path above.
       prop = new SynchronizedFileProperties(name, 2,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
