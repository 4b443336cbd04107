package com.cisco.cluster;

/**
 * Receives the FeatureEvents of the cluster view.
 */
public interface FeatureListener extends com.cisco.event.EventListener {

    /**
     * Implementers must supply both methods; neither has a default body.
     */
    void featureAdded(FeatureEvent event);

    void featureRemoved(FeatureEvent event);
}
