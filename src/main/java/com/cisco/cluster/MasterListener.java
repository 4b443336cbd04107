package com.cisco.cluster;

/**
 * Receives the MasterEvents of the cluster view.
 */
public interface MasterListener extends com.cisco.event.EventListener {

    /**
     * Implementers must supply all three methods; none has a default body.
     */
    void masterDropped(MasterEvent event);

    void masterElected(MasterEvent event);

    void masterRemoved(MasterEvent event);
}
