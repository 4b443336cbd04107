/*
 * Builds one synchronized properties object from a registry key through SynchronizedRegProperties
 * or from a file through SynchronizedFileProperties, both with sync type 2 and merge lists that
 * are never filled here; getProperties returns the built object.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SynchronizedCurrencyProperties
 */
 class SynchronizedCurrencyProperties 
{
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

//---------------------------------------------
    SynchronizedCurrencyProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
       prop = new SynchronizedRegProperties(key, 2,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SynchronizedCurrencyProperties(File name) throws IOException,
                               MonitoringNotSupportedException {
       // Both constructors pass the same empty lists, so the two sources differ only in the
       // backing store and the class used.
       prop = new SynchronizedFileProperties(name, 2,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
