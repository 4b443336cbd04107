/*
 * Adds the RMI Remote marker to the event-delivery contract and defines a shared service name
 * string.
 */
package com.cisco.config.impl.remote.rmi;

import com.cisco.config.impl.remote.RemoteConfigManager;

import java.rmi.Remote;

public interface RMIConfigManager extends RemoteConfigManager, Remote
{
    static final String SERVICE_NAME = "com.cisco.config.remote.rmi.RMIConfigManager";
}
