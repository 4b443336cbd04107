package com.cisco.cluster;

/**
 * Receives the PrimaryEvents of the cluster view.
 */
public interface PrimaryListener extends com.cisco.event.EventListener {

    /**
     * Called for every PrimaryEvent; read getComponent to tell a clearing from a new setting.
     */
    void primaryChanged(PrimaryEvent event);
}
