/*
 * Wraps one configuration file in a SynchronizedFileProperties object built with sync type 2, and
 * hands that object out through getProperties.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Class SyncAlarmServiceProperties
 */
 class SyncAlarmServiceProperties 
{
    /**
     * Both merge lists start empty and nothing in this class adds to them; the same Vector objects
     * are passed on to the synchronized properties object.
     */
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SyncAlarmServiceProperties(File name) throws IOException,
                                                 MonitoringNotSupportedException {
       prop = new SynchronizedFileProperties(name, 2,
                                             mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
