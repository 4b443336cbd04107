package com.cisco.cluster;

/**
 * Receives the ConvergenceEvents of the cluster view.
 */
public interface ConvergenceListener extends com.cisco.event.EventListener {

    /**
     * Implementers must supply all three; ConvergenceAdapter gives empty ones to override.
     */
    void convergenceStarted(ConvergenceEvent event);

    void convergenceCompleted(ConvergenceEvent event);

    void convergenceRemoved(ConvergenceEvent event);
}
