/*
 * A NodeEvent fixed to NODE_ID_CHANGED that also keeps the node's previous id, while getNode gives
 * the node itself.
 */
package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that the id of a node changed.
 */
public class NodeIdChangedEvent extends NodeEvent {

    private static final long serialVersionUID = 1L;

    private final int oldNodeId;

    public NodeIdChangedEvent(Node node, Date date, int oldNodeId) {
        super(node, NODE_ID_CHANGED, date);
        this.oldNodeId = oldNodeId;
    }

    public int getOldNodeId() {
        return oldNodeId;
    }

    /**
     * Overrides the parent, whose switch gives null for this id.
     */
    protected String getListenerMethodName() {
        return "nodeIdChanged";
    }
}
