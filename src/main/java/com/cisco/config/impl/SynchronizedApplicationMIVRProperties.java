/*
 * Builds one synchronized properties object from a registry key through SynchronizedRegProperties
 * or from a file through SynchronizedFileProperties, both with sync type 3. Both constructors put
 * the same six keys in the remote merge list and leave the local list empty; getProperties returns
 * the built object.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * SynchronizedApplicationMIVRProperties.java
 *
 */

class SynchronizedApplicationMIVRProperties  
{
    /**
     * Filled with six key names by either constructor before it is passed on, and never changed
     * here afterwards.
     */
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SynchronizedApplicationMIVRProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
        // All six keys are added before the properties object is built, so it receives the
        // complete list.
        mergeRemoteFields.add("com.cisco.session.timeout");
        mergeRemoteFields.add("com.cisco.manager.rmi.port");
        mergeRemoteFields.add("com.cisco.dialog.codec");
        mergeRemoteFields.add("com.cisco.prompt.tts.provider");
        mergeRemoteFields.add("jvm.heap.memory.usage.threshold.percent");
        mergeRemoteFields.add("com.cisco.wfframework.RTR_SLIDING_WINDOW_1_DURATION_MILLISECOND");
       prop = new SynchronizedRegProperties(key, 3,
                                        mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    SynchronizedApplicationMIVRProperties(File name) throws IOException,
                                                  MonitoringNotSupportedException {
        // Same six keys in the same order as the registry constructor; keep both lists in step
        // when changing one.
        mergeRemoteFields.add("com.cisco.session.timeout");
        mergeRemoteFields.add("com.cisco.manager.rmi.port");
        mergeRemoteFields.add("com.cisco.dialog.codec");
        mergeRemoteFields.add("com.cisco.prompt.tts.provider");
        mergeRemoteFields.add("jvm.heap.memory.usage.threshold.percent");
        mergeRemoteFields.add("com.cisco.wfframework.RTR_SLIDING_WINDOW_1_DURATION_MILLISECOND");
        prop = new SynchronizedFileProperties(name, 3,
                                              mergeRemoteFields, mergeLocalFields);
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
