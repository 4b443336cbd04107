package com.cisco.bootstrap;

/**
 * Told when the bootstrap configuration of the node is synchronized from another node.
 */
public interface BootstrapListener {

    /**
     * The outcome of this synchronization comes later, through synchronizeComplete, as a status
     * from 1 to 4.
     */
    void synchronizeStart();

    /**
     * @param status the result of the synchronization: 1 data modified, 2 data not modified,
     *     3 error, 4 timeout
     */
    void synchronizeComplete(int status);

    void repositoryShutdown(String svcHost);
}
