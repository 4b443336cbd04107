/*
 * Declares one operation that delivers a ConfigEvent, failing with RemoteException or
 * interruption.
 */
package com.cisco.config.impl.remote;

import com.cisco.config.ConfigEvent;

import java.rmi.RemoteException;

public interface RemoteConfigManager
{
    public void processEvent( ConfigEvent ev ) throws RemoteException, InterruptedException;
}
