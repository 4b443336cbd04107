/*
 * One callback per node event; nodeIdChanged alone takes a NodeIdChangedEvent, so it can read the
 * old node id.
 */
package com.cisco.cluster;

/**
 * Receives the NodeEvents of the cluster view.
 */
public interface NodeListener extends com.cisco.event.EventListener {

    void nodeJoining(NodeEvent event);

    void nodeLeaving(NodeEvent event);

    void nodeRemoved(NodeEvent event);

    void nodeAdded(NodeEvent event);

    void nodeIdChanged(NodeIdChangedEvent event);

    void nodeConfigurationChanged(NodeEvent event);
}
