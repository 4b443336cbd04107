package com.cisco.file.remote.rmi;

import com.cisco.file.remote.RemoteFileManager;

/**
 * The RMI face of a file manager, as kept in the cluster context.
 */
public interface RMIFileManager extends RemoteFileManager {

    /**
     * The name the remote object is bound under: the interface's fully qualified name.
     */
    String SERVICE_NAME = "com.cisco.file.remote.rmi.RMIFileManager";
}
