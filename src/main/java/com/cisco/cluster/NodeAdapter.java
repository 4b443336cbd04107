package com.cisco.cluster;

/**
 * A NodeListener that ignores every event; subclasses override the methods they need.
 */
public abstract class NodeAdapter implements NodeListener {

    public void nodeJoining(NodeEvent event) {
    }

    public void nodeLeaving(NodeEvent event) {
    }

    public void nodeRemoved(NodeEvent event) {
    }

    public void nodeAdded(NodeEvent event) {
    }

    /**
     * Takes NodeIdChangedEvent, the only method here that receives the subclass carrying the old
     * id.
     */
    public void nodeIdChanged(NodeIdChangedEvent event) {
    }

    public void nodeConfigurationChanged(NodeEvent event) {
    }
}
