/*
 * Builds one synchronized properties object from a registry key or a file, in both cases with sync
 * type 3 and five keys listed in the remote merge list, while the local list stays empty.
 * getProperties returns the built object.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * SynchronizedApplicationMADMProperties.java
 *
 */
class SynchronizedApplicationMADMProperties  
{
    /**
     * Filled with the same five key names by both constructors before the synchronized properties
     * object is created.
     */
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SynchronizedApplicationMADMProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
        // The keys are added before the properties object is constructed, so the list it receives
        // is already complete.
        mergeRemoteFields.add("com.cisco.manager.rmi.port");
        mergeRemoteFields.add("com.cisco.wfframework.HR_LICENSED_SESSIONS");
        mergeRemoteFields.add("com.cisco.icd.recordings");
        mergeRemoteFields.add("Enabled.Profile");
        mergeRemoteFields.add("com.cisco.securityfilter");
    	 
       prop = new SynchronizedRegProperties(key, 3,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SynchronizedApplicationMADMProperties(File name) throws IOException,
                                                  MonitoringNotSupportedException {
    	 
    	
       // Same five keys as the registry constructor; keep the two lists in step when adding or
       // removing a key.
       mergeRemoteFields.add("com.cisco.manager.rmi.port");
       mergeRemoteFields.add("com.cisco.wfframework.HR_LICENSED_SESSIONS");
       mergeRemoteFields.add("com.cisco.icd.recordings");
       mergeRemoteFields.add("Enabled.Profile");
       mergeRemoteFields.add("com.cisco.securityfilter");
       
       prop = new SynchronizedFileProperties(name, 3,
                                              mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
