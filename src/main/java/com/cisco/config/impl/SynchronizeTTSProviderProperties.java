/*
 * Builds one synchronized properties object from a registry key or a file, with sync type 2, empty
 * merge lists and the extra key name TTSProviders.supported.custom passed to both
 * SynchronizedRegProperties and SynchronizedFileProperties; getProperties returns it.
 */
package com.cisco.config.impl;

import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * SynchronizeTTSProviderProperties.java
 *
 */
class SynchronizeTTSProviderProperties  
{
    private Vector mergeRemoteFields = new Vector();
    private Vector mergeLocalFields = new Vector();
    private Properties prop = null;

    //---------------------------------------------
    SynchronizeTTSProviderProperties(RegistryProperties key)
                                throws IOException,
                                       MonitoringNotSupportedException {
       // Unlike the other wrappers here, this passes a fifth argument, the key
       // TTSProviders.supported.custom; the merge lists themselves stay empty.
       prop = new SynchronizedRegProperties(key, 2,
                                        mergeRemoteFields, mergeLocalFields,"TTSProviders.supported.custom");
    }
    //---------------------------------------------
    SynchronizeTTSProviderProperties(File name) throws IOException,
                                                       MonitoringNotSupportedException {
       // Passes the same key name as the registry constructor, so both sources are configured
       // alike.
       prop = new SynchronizedFileProperties(name, 2,
                                          mergeRemoteFields, mergeLocalFields,"TTSProviders.supported.custom");
    }
    //---------------------------------------------
    public Properties getProperties() {
        return prop;
    }
}
