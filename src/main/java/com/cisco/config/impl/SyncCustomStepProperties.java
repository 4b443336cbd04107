/*
 * Picks the synchronized properties class by source: a registry key gives
 * SynchronizedRegProperties, a file gives SynchronizedFileProperties, each built with sync type 2
 * and exposed through getProperties.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SyncCustomStepProperties
 */
 class SyncCustomStepProperties 
{
    /**
     * The remote and local merge lists are never filled in this class, so no key is named for
     * either side when they are passed on.
     */
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SyncCustomStepProperties(RegistryProperties key) throws IOException,
                                                       MonitoringNotSupportedException {
      prop = new SynchronizedRegProperties(key, 2,
                                       mergeRemoteFields, mergeLocalFields);
    }

    //---------------------------------------------
    SyncCustomStepProperties(File name) throws IOException,
                                              MonitoringNotSupportedException {
      prop = new SynchronizedFileProperties(name, 2,
                                           mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        // Returns the object built by whichever constructor ran; it is non-null once construction
        // succeeds.
        return prop;
    }
}
