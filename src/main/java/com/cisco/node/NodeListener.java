package com.cisco.node;

/**
 * Told by the node manager when the state of a service of the node changes.
 */
public interface NodeListener {

    /**
     * pInfo carries the service's new state as the node manager reports it.
     */
    void update(ProcessInfo pInfo);
}
